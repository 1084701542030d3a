package ixmefen;

/**
 * A divider is a line to indicate some section in a MSC.
 */
public class Divider implements BMSCComponent
{
	@Override
	public int getTimeIndex()
	{
		throw new Error("Unresolved compilation problem: \n"
				+ "\to_xml cannot be resolved\n");
	}

	@Override
	public void setTimeIndex(final int timeIndex)
	{
		throw new Error("Unresolved compilation problem: \n"
				+ "\to_xml cannot be resolved\n");
	}

	@Override
	public void apply(final Visitor visitor)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
}
