package ixmefen;

/** A part of a bMSC that stands at a time index. */
public interface BMSCComponent {
	int getTimeIndex();

	void setTimeIndex(int timeIndex);

	void apply(Visitor visitor);
}
