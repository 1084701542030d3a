package ixmefen;

/**
 * Shared base for Input and Output; each of them overrides apply. Every member here throws Error
 * instead of returning.
 */
public abstract class InputOrOutput {

	public InputOrOutput() {
		// Always throws Error, so neither Input nor Output can be built: each subclass constructor
		// runs this one first.
		throw new Error("Unresolved compilation problems: \n\tThe import org.jdom cannot be resolved\n\tThe import org.jdom cannot be resolved\n\tThe import org.jdom cannot be resolved\n\tElement cannot be resolved to a type\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\tElement cannot be resolved to a type\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\tElement cannot be resolved to a type\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\tElement cannot be resolved to a type\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\to_xml cannot be resolved\n");
	}

	public void apply(Visitor visitor) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public int getTimeIndex() {
		throw new Error("Unresolved compilation problem: \n\to_xml cannot be resolved\n");
	}

	/**
	 * Throws Error before storing anything, so a failed setter call leaves no partial change
	 * behind.
	 */
	public void setTimeIndex(int timeIndex) {
		throw new Error("Unresolved compilation problem: \n\to_xml cannot be resolved\n");
	}

	public String getTo() {
		throw new Error("Unresolved compilation problem: \n\to_xml cannot be resolved\n");
	}

	public void setTo(String to) {
		throw new Error("Unresolved compilation problems: \n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\tElement cannot be resolved to a type\n");
	}

	public String getFrom() {
		throw new Error("Unresolved compilation problem: \n\to_xml cannot be resolved\n");
	}

	public void setFrom(String from) {
		throw new Error("Unresolved compilation problems: \n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\tElement cannot be resolved to a type\n");
	}

	public String getName() {
		throw new Error("Unresolved compilation problem: \n\to_xml cannot be resolved\n");
	}

	public void setName(String name) {
		throw new Error("Unresolved compilation problems: \n\to_xml cannot be resolved\n\to_xml cannot be resolved\n\tElement cannot be resolved to a type\n");
	}

	public String getId() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Error is not an Exception, so a catch (Exception) block around any of these calls will not
	 * stop it.
	 */
	public boolean isNegative() {
		throw new Error("Unresolved compilation problems: \n\to_xml cannot be resolved\n\to_xml cannot be resolved\n");
	}

	public void setNegative(boolean negative) {
		throw new Error("Unresolved compilation problems: \n\to_xml cannot be resolved\n\to_xml cannot be resolved\n");
	}

}
