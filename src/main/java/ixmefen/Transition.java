/*
 * Wraps a JDOM transition element, keeping from and to as its attributes and turning its output
 * and input children into event wrappers on request.
 */
package ixmefen;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class Transition {

	Element o_xml;

	public Transition() {
		o_xml = new Element("transition");
	}

	public String getTo() {
		return o_xml.getAttributeValue("to");
	}

	public String getFrom() {
		return o_xml.getAttributeValue("from");
	}

	public void setTo(String to) {
		o_xml.setAttribute("to", to);
	}

	public void setFrom(String from) {
		o_xml.setAttribute("from", from);
	}

	/**
	 * The Outputs among its element's children; the raw List gives callers no element type.
	 */
	public List getOutputs() {
		return events("output");
	}

	public List getInputs() {
		return events("input");
	}

	/**
	 * Each call returns a new list, but its wrappers share the child elements, so their setters
	 * edit this transition's XML.
	 */
	private List events(String name) {
		List list = new ArrayList();
		for (Object o : o_xml.getChildren(name))
			list.add(InputOrOutput.of((Element) o));
		return list;
	}

	public void apply(Visitor v) {
		v.visit(this);
	}
}
