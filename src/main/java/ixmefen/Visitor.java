package ixmefen;

/** Visits the parts of a specification: a method for each type. */
public interface Visitor {
	void visit(Input input);

	void visit(Output output);

	void visit(Divider divider);

	void visit(Transition transition);
}
