package ixmefen;

import java.util.List;

public class Transition {
	
	public Transition() {
		// Always throws Error, so no Transition can be created and none of the methods below can
		// be reached through an instance.
		throw new Error("Unresolved compilation problems: \n\tThe import org.jdom cannot be resolved\n\tThe import org.jdom cannot be resolved\n\tThe import org.jdom cannot be resolved\n\tElement cannot be resolved to a type\n\tElement cannot be resolved to a type\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n");
	}

	public String getTo() {
		throw new Error("Unresolved compilation problem: \n\to_xml cannot be resolved\n");
	}

	public String getFrom() {
		throw new Error("Unresolved compilation problem: \n\to_xml cannot be resolved\n");
	}

	public void setTo(String to) {
		throw new Error("Unresolved compilation problem: \n\to_xml cannot be resolved\n");
	}

	public void setFrom(String from) {
		throw new Error("Unresolved compilation problem: \n\to_xml cannot be resolved\n");
	}

	/**
	 * The raw List gives callers no element type, and no list is ever returned because this throws
	 * Error.
	 */
	public List getOutputs() {
		throw new Error("Unresolved compilation problem: \n\to_xml cannot be resolved\n");
	}

	public List getInputs() {
		throw new Error("Unresolved compilation problem: \n\to_xml cannot be resolved\n");
	}

	public void apply(Visitor v) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
