// Stand-in for the FSP compiler of the FSP core library (ic.doc.ltsa.lts), which no registry serves.
// It compiles a plain subset: P = (a -> b -> P | c -> STOP). with local processes, STOP, END,
// // comments, and composites ||C = (A || B).
package ic.doc.ltsa.lts;

import java.util.Hashtable;
import java.util.Vector;

public class FSPParser {
	private final String src;
	private int at;
	/** The current token ("" at the end), its line from 1 and its offset. */
	public String tok;
	public int line = 1, pos;
	/** Each definition by name: a CompactState for a process, the Vector of part names for a composite. */
	public Hashtable defs = new Hashtable();
	private final Vector processes = new Vector(), parts = new Vector();
	// the process being read: its local names' states, aliases, transitions, state count, END state
	private Hashtable local, same;
	private Vector tr;
	private int n, end;

	public FSPParser(String source) {
		src = source;
	}

	private void next() {
		while (at < src.length() && (Character.isWhitespace(src.charAt(at)) || src.startsWith("//", at)))
			if (src.startsWith("//", at))
				while (at < src.length() && src.charAt(at) != '\n')
					at++;
			else if (src.charAt(at++) == '\n')
				line++;
		pos = at;
		while (at < src.length() && (Character.isLetterOrDigit(src.charAt(at)) || src.charAt(at) == '_'))
			at++;
		if (at == pos && at < src.length())
			at += src.startsWith("->", at) || src.startsWith("||", at) ? 2 : 1;
		tok = src.substring(pos, at);
	}

	private boolean accept(String s) {
		if (!tok.equals(s))
			return false;
		next();
		return true;
	}

	private void expect(String s) throws Exception {
		if (!accept(s))
			fail("'" + s + "'");
	}

	private void fail(String expected) throws Exception {
		throw new Exception("line " + line + ": found '" + (tok.length() > 0 ? tok : "end of input") + "', expected " + expected);
	}

	private String name(boolean process) throws Exception {
		String s = tok;
		if (s.length() == 0 || !Character.isLetter(s.charAt(0)) || Character.isUpperCase(s.charAt(0)) != process)
			fail(process ? "a process name" : "an action");
		next();
		return s;
	}

	private void reference(Vector refs) {
		refs.add(new Object[] {tok, line, pos});
	}

	private void check(Vector refs, Hashtable names) throws Exception {
		for (Object o : refs) {
			Object[] r = (Object[]) o;
			if (!names.containsKey(r[0])) {
				line = (Integer) r[1];
				pos = (Integer) r[2];
				throw new Exception("line " + line + ": " + r[0] + " is not defined");
			}
		}
	}

	/** Reads the whole source; throws at the first error, leaving line and pos on it. */
	public Hashtable parse() throws Exception {
		next();
		while (tok.length() > 0)
			if (accept("||")) {
				String name = name(true);
				expect("=");
				expect("(");
				Vector composite = new Vector();
				do {
					reference(parts);
					composite.add(name(true));
				} while (accept("||"));
				expect(")");
				expect(".");
				defs.put(name, composite);
			} else
				process();
		check(parts, defs);
		return defs;
	}

	private void process() throws Exception {
		String name = tok;
		local = new Hashtable();
		same = new Hashtable();
		tr = new Vector();
		n = 0;
		end = -1;
		Vector refs = new Vector();
		Hashtable defined = new Hashtable();
		do {
			String l = name(true);
			expect("=");
			defined.put(l, l);
			body(state(l), refs);
		} while (accept(","));
		expect(".");
		check(refs, defined);
		Vector t = new Vector();
		for (Object o : tr) {
			Object[] x = (Object[]) o;
			t.add(new Object[] {find(x[0]), x[1], find(x[2])});
		}
		CompactState m = new CompactState(name, t, end < 0 ? -1 : find(end));
		defs.put(name, m);
		processes.add(m);
	}

	private int state(String name) {
		if (!local.containsKey(name))
			local.put(name, n++);
		return (Integer) local.get(name);
	}

	private int find(Object state) {
		int s = (Integer) state;
		for (int i = 0; i < n && same.containsKey(s); i++)
			s = (Integer) same.get(s);
		return s;
	}

	/** Makes state s behave as the local process that starts at the current token. */
	private void body(int s, Vector refs) throws Exception {
		if (accept("(")) {
			do
				prefix(s, refs);
			while (accept("|"));
			expect(")");
		} else if (accept("END")) {
			if (end < 0)
				end = s;
			else
				same.put(s, end);
		} else if (!accept("STOP")) {
			reference(refs);
			same.put(s, state(name(true)));
		}
	}

	private void prefix(int s, Vector refs) throws Exception {
		String action = name(false);
		expect("->");
		int t = n++;
		tr.add(new Object[] {s, action, t});
		if (tok.length() > 0 && Character.isLowerCase(tok.charAt(0)))
			prefix(t, refs);
		else
			body(t, refs);
	}

	/** The named composite's or process's machines; every process when no definition has the name. */
	public CompositeState compile(String name) {
		Vector machines = new Vector();
		if (defs.containsKey(name))
			add(name, machines);
		else
			machines = processes;
		return new CompositeState(name, machines);
	}

	private void add(String name, Vector machines) {
		Object d = defs.get(name);
		if (d instanceof Vector)
			for (Object part : (Vector) d)
				add((String) part, machines);
		else
			machines.add(d);
	}
}
