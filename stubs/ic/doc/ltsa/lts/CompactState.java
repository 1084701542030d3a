// Stand-in for the FSP core library's labelled transition system (ic.doc.ltsa.lts), which no registry serves.
package ic.doc.ltsa.lts;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A machine: states 0 (initial) to maxStates - 1, and for each state the Vector of its
 * transitions {from, action, to}, the action an index into the sorted alphabet.
 */
public class CompactState {
	public String name;
	public String[] alphabet;
	public int maxStates;
	public Vector succ = new Vector();
	/** The END state, -1 when there is none. */
	public int end = -1;

	/**
	 * Builds the machine of the states reachable from state 0 of the transitions
	 * {Integer from, String action, Integer to}, numbered in breadth-first order.
	 */
	public CompactState(String name, Vector tr, int end) {
		this.name = name;
		TreeSet labels = new TreeSet();
		for (Object o : tr)
			labels.add(((Object[]) o)[1]);
		alphabet = (String[]) labels.toArray(new String[0]);
		List actions = Arrays.asList(alphabet);
		Hashtable num = new Hashtable();
		Vector queue = new Vector();
		num.put(0, 0);
		queue.add(0);
		for (int i = 0; i < queue.size(); i++) {
			Vector out = new Vector();
			succ.add(out);
			for (Object o : tr) {
				Object[] t = (Object[]) o;
				if (!t[0].equals(queue.get(i)))
					continue;
				if (!num.containsKey(t[2])) {
					num.put(t[2], num.size());
					queue.add(t[2]);
				}
				out.add(new int[] {i, actions.indexOf(t[1]), (Integer) num.get(t[2])});
			}
		}
		maxStates = queue.size();
		if (num.containsKey(end))
			this.end = (Integer) num.get(end);
	}

	public Vector out(int state) {
		return (Vector) succ.get(state);
	}

	public int transitions() {
		int count = 0;
		for (Object o : succ)
			count += ((Vector) o).size();
		return count;
	}

	public void printTransitions(LTSOutput output) {
		for (int s = 0; s < maxStates; s++)
			for (Object o : out(s)) {
				int[] t = (int[]) o;
				output.out("\t" + t[0] + " -- " + alphabet[t[1]] + " -> " + t[2] + "\n");
			}
	}

	/** The machine reduced up to strong bisimulation, by refining blocks of states. */
	public CompactState minimise() {
		int[] block = new int[maxStates];
		for (int count = 0;;) {
			Hashtable ids = new Hashtable();
			int[] next = new int[maxStates];
			for (int s = 0; s < maxStates; s++) {
				TreeSet moves = new TreeSet();
				for (Object o : out(s)) {
					int[] t = (int[]) o;
					moves.add(alphabet[t[1]] + "/" + block[t[2]]);
				}
				String key = block[s] + (s == end ? "END" : "") + moves;
				if (!ids.containsKey(key))
					ids.put(key, ids.size());
				next[s] = (Integer) ids.get(key);
			}
			block = next;
			if (ids.size() == count)
				break;
			count = ids.size();
		}
		Vector tr = new Vector();
		HashSet seen = new HashSet();
		for (int s = 0; s < maxStates; s++)
			for (Object o : out(s)) {
				int[] t = (int[]) o;
				if (seen.add(block[s] + " " + t[1] + " " + block[t[2]]))
					tr.add(new Object[] {block[s], alphabet[t[1]], block[t[2]]});
			}
		return new CompactState(name, tr, end < 0 ? -1 : block[end]);
	}
}
