package ixmefen;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A specification: its bMSCs and one hMSC, over the root element of its XML document. The
 * model objects it hands out write their changes into that element.
 */
public class Specification {
	private final Element o_root;

	public Specification(final Element root) {
		o_root = root;
	}

	/** The hMSC: its node elements (bmsc, x, y) and its transitions. */
	public Element getHMSC() {
		return o_root.getChild("hmsc");
	}

	public Element getBMSC(final String name) {
		for (Object o : o_root.getChildren("bmsc"))
			if (name.equals(((Element) o).getAttributeValue("name")))
				return (Element) o;
		return null;
	}

	public List getTransitions() {
		List list = new ArrayList();
		for (Object o : getHMSC().getChildren("transition")) {
			Transition t = new Transition();
			t.o_xml = (Element) o;
			list.add(t);
		}
		return list;
	}

	/** The outputs, inputs and dividers of the bMSC, in document order. */
	public List getComponents(final Element bmsc) {
		List list = new ArrayList();
		for (Object o : bmsc.getChildren()) {
			Element e = (Element) o;
			if (e.getName().equals("divider")) {
				Divider d = new Divider();
				d.o_xml = e;
				list.add(d);
			} else if (e.getName().equals("output") || e.getName().equals("input"))
				list.add(InputOrOutput.of(e));
		}
		return list;
	}

	public String asXML() {
		return new XMLOutputter(Format.getPrettyFormat()).outputString(o_root);
	}
}
