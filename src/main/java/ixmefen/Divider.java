package ixmefen;

import org.jdom.Element;

/**
 * A divider is a line to indicate some section in a MSC.
 */
public class Divider implements BMSCComponent
{
	Element o_xml = new Element("divider");

	@Override
	public int getTimeIndex()
	{
		return Integer.parseInt(o_xml.getAttributeValue("timeIndex", "0"));
	}

	@Override
	public void setTimeIndex(final int timeIndex)
	{
		o_xml.setAttribute("timeIndex", String.valueOf(timeIndex));
	}

	@Override
	public void apply(final Visitor visitor)
	{
		visitor.visit(this);
	}
}
