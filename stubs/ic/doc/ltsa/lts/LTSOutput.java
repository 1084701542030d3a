// Stand-in for the FSP core library's output (ic.doc.ltsa.lts), which no registry serves.
package ic.doc.ltsa.lts;

public interface LTSOutput {
	void out(String str);
	void outln(String str);
	void clearOutput();
	void showOutput();
}
