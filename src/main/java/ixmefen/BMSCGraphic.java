package ixmefen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.jdom.Element;

/** A bMSC node of the hMSC: a box with the bMSC's name at the place its element holds. */
class BMSCGraphic
{
	Element o_xml;

	BMSCGraphic(final Element node)
	{
		o_xml = node;
	}

	String getName()
	{
		return o_xml.getAttributeValue("bmsc");
	}

	Rectangle getBounds()
	{
		return new Rectangle(Integer.parseInt(o_xml.getAttributeValue("x", "0")),
				Integer.parseInt(o_xml.getAttributeValue("y", "0")), 100, 40);
	}

	void setLocation(final int x, final int y)
	{
		o_xml.setAttribute("x", String.valueOf(x));
		o_xml.setAttribute("y", String.valueOf(y));
	}

	void paint(final Graphics g)
	{
		Rectangle r = getBounds();
		g.setColor(Color.white);
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(Color.black);
		g.drawRect(r.x, r.y, r.width, r.height);
		g.drawString(getName(), r.x + 10, r.y + 25);
	}
}
