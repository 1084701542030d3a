package ixmefen;

public class Input extends InputOrOutput {

	/* (non-Javadoc)
	 * @see ixmefen.InputOrOutput#apply(ixmefen.Visitor)
	 */
	public void apply(Visitor visitor) {
		// Always throws Error, so the visitor passed in is never called.
		throw new Error("Unresolved compilation problem: \n");
	}

}
