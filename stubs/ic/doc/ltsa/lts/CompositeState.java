// Stand-in for the FSP core library's composite process (ic.doc.ltsa.lts), which no registry serves.
package ic.doc.ltsa.lts;

import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

/** A compiled composition: its component machines and, once composed, their product. */
public class CompositeState {
	public String name;
	public Vector machines;
	public CompactState composition;

	public CompositeState(String name, Vector machines) {
		this.name = name;
		this.machines = machines;
	}

	/** The parallel composition: each action moves every machine whose alphabet holds it. */
	CompactState product() {
		TreeSet actions = new TreeSet();
		for (Object m : machines)
			actions.addAll(Arrays.asList(((CompactState) m).alphabet));
		Vector tr = new Vector();
		Vector queue = new Vector();
		Hashtable num = new Hashtable();
		int[] start = new int[machines.size()];
		queue.add(start);
		num.put(Arrays.toString(start), 0);
		int end = -1;
		for (int i = 0; i < queue.size(); i++) {
			int[] s = (int[]) queue.get(i);
			boolean atEnd = true;
			for (int j = 0; j < s.length; j++)
				atEnd &= ((CompactState) machines.get(j)).end == s[j];
			if (atEnd)
				end = i;
			for (Object a : actions) {
				Vector next = new Vector();
				next.add(s);
				for (int j = 0; j < s.length; j++) {
					CompactState m = (CompactState) machines.get(j);
					if (!Arrays.asList(m.alphabet).contains(a))
						continue;
					Vector moved = new Vector();
					for (Object p : next)
						for (Object o : m.out(s[j])) {
							int[] t = (int[]) o;
							if (m.alphabet[t[1]].equals(a)) {
								int[] q = ((int[]) p).clone();
								q[j] = t[2];
								moved.add(q);
							}
						}
					next = moved;
				}
				for (Object p : next) {
					String key = Arrays.toString((int[]) p);
					if (!num.containsKey(key)) {
						num.put(key, num.size());
						queue.add(p);
					}
					tr.add(new Object[] {i, a, num.get(key)});
				}
			}
		}
		return new CompactState(name, tr, end);
	}

	private CompactState composed() {
		return composition != null ? composition : product();
	}

	public void compose(LTSOutput output) {
		composition = product();
		output.out("Composition:\n\t" + name + " States: " + composition.maxStates + " Transitions: " + composition.transitions() + "\n");
	}

	/** Looks for a reachable state with no way out that is not END, with the shortest trace to it. */
	public void analyse(LTSOutput output) {
		CompactState c = composed();
		int[] parent = new int[c.maxStates];
		String[] via = new String[c.maxStates];
		Arrays.fill(parent, -1);
		// states are numbered in breadth-first order, so visiting them in order gives shortest traces
		for (int s = 0; s < c.maxStates; s++) {
			// This stub searches only for deadlocks, that is, reachable states other than END with
			// no transitions out; the LTSA library's safety analysis also reports traces to ERROR
			// states, such as property violations.
			if (c.out(s).isEmpty() && s != c.end) {
				String trace = "";
				for (int t = s; t != 0; t = parent[t])
					trace = "\t" + via[t] + "\n" + trace;
				output.out("Trace to DEADLOCK:\n" + trace);
				return;
			}
			for (Object o : c.out(s)) {
				int[] t = (int[]) o;
				if (parent[t[2]] < 0 && t[2] != 0) {
					parent[t[2]] = s;
					via[t[2]] = c.alphabet[t[1]];
				}
			}
		}
		output.out("No deadlocks/errors\n");
	}

	/** For each terminal set of states, reports the actions that never occur in it. */
	public void checkProgress(LTSOutput output) {
		CompactState c = composed();
		BitSet[] reach = new BitSet[c.maxStates];
		for (int s = 0; s < c.maxStates; s++) {
			reach[s] = new BitSet();
			reach[s].set(s);
			Vector stack = new Vector();
			stack.add(s);
			while (!stack.isEmpty())
				for (Object o : c.out((Integer) stack.remove(stack.size() - 1))) {
					int to = ((int[]) o)[2];
					if (!reach[s].get(to)) {
						reach[s].set(to);
						stack.add(to);
					}
				}
		}
		boolean violated = false;
		HashSet done = new HashSet();
		for (int s = 0; s < c.maxStates; s++) {
			boolean terminal = true;
			for (int t = reach[s].nextSetBit(0); t >= 0; t = reach[s].nextSetBit(t + 1))
				terminal &= reach[t].get(s);
			if (!terminal || !done.add(reach[s]))
				continue;
			TreeSet missing = new TreeSet(Arrays.asList(c.alphabet));
			boolean moves = false;
			for (int t = reach[s].nextSetBit(0); t >= 0; t = reach[s].nextSetBit(t + 1))
				for (Object o : c.out(t)) {
					missing.remove(c.alphabet[((int[]) o)[1]]);
					moves = true;
				}
			if (moves && !missing.isEmpty()) {
				violated = true;
				output.out("Progress violation for actions: " + missing + " in terminal set of states " + reach[s] + "\n");
			}
		}
		if (!violated)
			output.out("No progress violations detected.\n");
	}

	public void minimise(LTSOutput output) {
		if (composition == null)
			compose(output);
		output.out("Minimising " + name + ": " + composition.maxStates + " states");
		composition = composition.minimise();
		output.out(" minimised to " + composition.maxStates + " states\n");
	}
}
