// Stand-in for the BPEL4WS to FSP translator (ic.doc.ltsa.bpel), which no registry serves.
// It translates a plain subset: process, sequence, receive, invoke, reply, flow, switch, pick, while.
package ic.doc.ltsa.bpel;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Builds the process's transition graph from its activities (state 0 the start, 1 the end),
 * then writes one FSP process with a local process for each reachable state.
 */
public class bpel2fsp {
	private static final List ACTIVITIES = Arrays.asList(new String[] {"receive", "invoke", "reply", "sequence", "flow", "switch", "pick", "while", "case", "otherwise", "onMessage", "onAlarm"});
	private Document bpel;
	private PrintStream fsp, out;
	private Vector tr;
	private Hashtable same;
	private int n;
	private LinkedList actions = new LinkedList();

	/** Reads the BPEL4WS process from the text given, or from the file it names. */
	public void loadBPEL(String source, boolean isFile) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		bpel = isFile ? factory.newDocumentBuilder().parse(new File(source))
				: factory.newDocumentBuilder().parse(new InputSource(new StringReader(source)));
	}

	public void setFSPOutput(OutputStream stream) {
		fsp = new PrintStream(stream, true);
	}

	public void setOutput(OutputStream stream) {
		out = new PrintStream(stream, true);
	}

	public LinkedList getActionList() {
		return actions;
	}

	/** The action labels (each once, sorted) of the FSP specification file. */
	public LinkedList extractFSPSpecLabels(String file) {
		TreeSet labels = new TreeSet();
		try {
			Matcher m = Pattern.compile("\\b([a-z]\\w*)\\s*->").matcher(new String(Files.readAllBytes(new File(file).toPath())));
			while (m.find())
				labels.add(m.group(1));
		} catch (Exception e) {
		}
		return new LinkedList(labels);
	}

	public void translateToFSP(boolean verbose) {
		Element process = bpel.getDocumentElement();
		String name = process.getAttribute("name");
		name = name.length() == 0 ? "PROCESS" : Character.toUpperCase(name.charAt(0)) + name.substring(1).replaceAll("\\W", "_");
		out.println("\nTranslating process " + name);
		tr = new Vector();
		same = new Hashtable();
		actions = new LinkedList();
		n = 2;
		sequence(process, 0, 1);
		// number the states reachable from the start and write a local process for each
		Vector states = new Vector();
		states.add(find(0));
		String text = "";
		for (int i = 0; i < states.size(); i++) {
			String choice = "";
			for (Object o : tr) {
				Object[] t = (Object[]) o;
				if (find(t[0]) != (Integer) states.get(i))
					continue;
				if (!states.contains(find(t[2])))
					states.add(find(t[2]));
				choice += (choice.length() > 0 ? "\n\t| " : "") + t[1] + " -> " + name + (states.indexOf(find(t[2])) > 0 ? "_" + states.indexOf(find(t[2])) : "");
			}
			text += (i > 0 ? ",\n" + name + "_" + i : name) + " = "
					+ (choice.length() > 0 ? "(" + choice + ")" : (Integer) states.get(i) == find(1) ? "END" : "STOP");
		}
		fsp.println(text + ".");
		out.println("Actions: " + actions);
		out.println("States: " + states.size() + "\nTranslation done.");
	}

	private int find(Object state) {
		int s = (Integer) state;
		while (same.containsKey(s))
			s = (Integer) same.get(s);
		return s;
	}

	private void join(int s, int t) {
		if (find(s) != find(t))
			same.put(find(s), find(t));
	}

	private void add(int s, String action, int t) {
		tr.add(new Object[] {s, action, t});
		if (!actions.contains(action))
			actions.add(action);
	}

	private Vector children(Element e) {
		Vector list = new Vector();
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element && ACTIVITIES.contains(c.getLocalName()))
				list.add(c);
		return list;
	}

	/** The activities inside e, one after the other, from state s to state t. */
	private void sequence(Element e, int s, int t) {
		Vector list = children(e);
		if (list.isEmpty())
			join(t, s);
		for (int i = 0; i < list.size(); i++) {
			int next = i == list.size() - 1 ? t : n++;
			activity((Element) list.get(i), s, next);
			s = next;
		}
	}

	/** The activity e, from state s to state t. */
	private void activity(Element e, int s, int t) {
		String kind = e.getLocalName();
		if (kind.equals("switch") || kind.equals("pick"))
			for (Object branch : children(e))
				activity((Element) branch, s, t);
		else if (kind.equals("while")) {
			sequence(e, s, s);
			join(t, s);
		} else if (kind.equals("flow"))
			flow(e, s, t);
		else if (kind.matches("receive|invoke|reply|onMessage")) {
			String action = (kind.equals("onMessage") ? "receive" : kind) + "_" + e.getAttribute("partnerLink") + "_" + e.getAttribute("operation");
			action = action.replaceAll("\\W", "_");
			if (children(e).isEmpty())
				add(s, action, t);
			else {
				int m = n++;
				add(s, action, m);
				sequence(e, m, t);
			}
		} else
			sequence(e, s, t);
	}

	/** The branches of the flow interleaved: each state of the product is a tuple of branch states. */
	private void flow(Element e, int s, int t) {
		Vector branches = children(e);
		int[] start = new int[branches.size()], end = new int[branches.size()];
		for (int i = 0; i < start.length; i++) {
			start[i] = n++;
			end[i] = n++;
			activity((Element) branches.get(i), start[i], end[i]);
		}
		for (int i = 0; i < start.length; i++) {
			start[i] = find(start[i]);
			end[i] = find(end[i]);
		}
		Hashtable num = new Hashtable();
		HashSet seen = new HashSet();
		Vector queue = new Vector();
		queue.add(start);
		seen.add(Arrays.toString(start));
		num.put(Arrays.toString(start), s);
		num.put(Arrays.toString(end), t);
		int size = tr.size();
		for (int q = 0; q < queue.size(); q++) {
			int[] tuple = (int[]) queue.get(q);
			for (int i = 0; i < tuple.length; i++)
				for (int k = 0; k < size; k++) {
					Object[] move = (Object[]) tr.get(k);
					if (find(move[0]) != tuple[i])
						continue;
					int[] next = tuple.clone();
					next[i] = find(move[2]);
					String key = Arrays.toString(next);
					if (!num.containsKey(key))
						num.put(key, n++);
					if (seen.add(key))
						queue.add(next);
					add((Integer) num.get(Arrays.toString(tuple)), (String) move[1], (Integer) num.get(key));
				}
		}
	}
}
