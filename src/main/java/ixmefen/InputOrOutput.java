package ixmefen;

import org.jdom.Element;

/**
 * Shared base for Input and Output; each of them overrides apply. The event is held in its
 * element: from, to, name, timeIndex and negative.
 */
public abstract class InputOrOutput implements BMSCComponent {

	Element o_xml;

	public InputOrOutput() {
		o_xml = new Element(getClass().getSimpleName().toLowerCase());
	}

	/** The Output or Input over the element of that name. */
	static InputOrOutput of(Element xml) {
		InputOrOutput event = xml.getName().equals("output") ? new Output() : new Input();
		event.o_xml = xml;
		return event;
	}

	public void apply(Visitor visitor) {
	}

	public int getTimeIndex() {
		return Integer.parseInt(o_xml.getAttributeValue("timeIndex", "0"));
	}

	public void setTimeIndex(int timeIndex) {
		o_xml.setAttribute("timeIndex", String.valueOf(timeIndex));
	}

	public String getTo() {
		return o_xml.getAttributeValue("to");
	}

	public void setTo(String to) {
		o_xml.setAttribute("to", to);
	}

	public String getFrom() {
		return o_xml.getAttributeValue("from");
	}

	public void setFrom(String from) {
		o_xml.setAttribute("from", from);
	}

	public String getName() {
		return o_xml.getAttributeValue("name");
	}

	public void setName(String name) {
		o_xml.setAttribute("name", name);
	}

	public String getId() {
		return o_xml.getName() + " " + getName() + " " + getFrom() + "->" + getTo() + " at " + getTimeIndex();
	}

	public boolean isNegative() {
		return "true".equals(o_xml.getAttributeValue("negative"));
	}

	public void setNegative(boolean negative) {
		o_xml.setAttribute("negative", String.valueOf(negative));
	}

}
