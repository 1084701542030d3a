// Stand-in for the FSP core library's source input (ic.doc.ltsa.lts), which no registry serves.
package ic.doc.ltsa.lts;

public interface LTSInput {
	char nextChar();
	char backChar();
	int getMarker();
}
