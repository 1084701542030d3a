/*
 * Runs the FSP core. Each parse creates a new FSPParser, and doCompile compiles with the parser
 * its own doParse leaves, so parsing must precede compiling. Because the class is an LTSOutput,
 * the core's messages append to result. Each do-method clears result first, so callers read result
 * and the error fields after the call returns.
 */
package syrerix;

import ic.doc.ltsa.lts.CompactState;
import ic.doc.ltsa.lts.CompositeState;
import ic.doc.ltsa.lts.FSPParser;
import ic.doc.ltsa.lts.LTSOutput;

import java.util.Hashtable;

/**
 * Runs the FSP core for the compiler view: each call leaves its own output in result, and a
 * failed parse or compile its error, line and offset.
 */
public class LTSAFunctions implements LTSOutput {
	public String result = "";
	public String error = "";
	public int errorline;
	public int errorpos;

	private Hashtable parsetable;
	private FSPParser parser;
	private CompositeState currentstate;

	/**
	 * The error fields are written only on failure and keep their old values after a success.
	 */
	public boolean doParse(String source) {
		result = "";
		parsetable = null;
		parser = new FSPParser(source);
		try {
			parsetable = parser.parse();
			return true;
		} catch (Exception e) {
			error = e.getMessage();
			// The parser's position at the point where parsing stopped.
			errorline = parser.line;
			errorpos = parser.pos;
			result = "ERROR " + error + "\n";
			return false;
		}
	}

	public Hashtable getParsetable() {
		return parsetable;
	}

	public boolean doCompile(String source, String name) {
		currentstate = null;
		if (!doParse(source))
			return false;
		// Messages are appended after the result of the successful parse, which is empty.
		currentstate = parser.compile(name);
		for (Object m : currentstate.machines)
			out("Compiled: " + ((CompactState) m).name + "\n");
		out("Compiled composition: " + name + "\n");
		return true;
	}

	public CompositeState getCurrentState() {
		return currentstate;
	}

	public void doCompose(CompositeState cs) {
		result = "";
		cs.compose(this);
	}

	public void doAnalyse(CompositeState cs) {
		result = "";
		cs.analyse(this);
	}

	public void doProgress(CompositeState cs) {
		result = "";
		cs.checkProgress(this);
	}

	public void doMinimise(CompositeState cs) {
		result = "";
		cs.minimise(this);
	}

	/**
	 * out and outln both append to result; only clearOutput and the do-methods reset it.
	 */
	public void out(String str) {
		result += str;
	}

	public void outln(String str) {
		result += str + "\n";
	}

	public void clearOutput() {
		result = "";
	}

	public void showOutput() {
	}
}
