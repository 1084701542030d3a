/*
 * Input event; apply hands this Input to the given visitor.
 */
package ixmefen;

public class Input extends InputOrOutput {

	/* (non-Javadoc)
	 * @see ixmefen.InputOrOutput#apply(ixmefen.Visitor)
	 */
	public void apply(Visitor visitor) {
		visitor.visit(this);
	}

}
