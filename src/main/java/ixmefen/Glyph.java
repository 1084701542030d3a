/*
 * Stores one drawn element's position and label, hit-tests it against a point and paints it on a
 * Graphics2D. The paint style depends on the component: no component, a Divider, or anything else
 * drawn as an arrow.
 */
package ixmefen;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/** A drawn piece of a bMSC: an instance (no component), a message arrow or a divider line. */
class Glyph
{
	BMSCComponent	o_component;
	String			o_label;
	int				o_x1, o_x2, o_y;

	Glyph(final BMSCComponent component, final String label, final int x1, final int x2, final int y)
	{
		o_component = component;
		o_label = label;
		o_x1 = x1;
		o_x2 = x2;
		o_y = y;
	}

	/**
	 * The hit box is the horizontal span widened by 6 pixels on each side, and 6 pixels above and
	 * below o_y. Instances never match because their component is null.
	 */
	boolean contains(final Point p)
	{
		return o_component != null && Math.abs(p.y - o_y) <= 6
				&& p.x >= Math.min(o_x1, o_x2) - 6 && p.x <= Math.max(o_x1, o_x2) + 6;
	}

	void paint(final Graphics2D g, final int height)
	{
		if (o_component == null) {
			g.drawString(o_label, o_x1 - 20, o_y);
			// The instance lifeline runs from just below its label down to height.
			g.drawLine(o_x1, o_y + 5, o_x1, height);
		} else if (o_component instanceof Divider) {
			// Dashed stroke: 6 pixels drawn, 4 skipped.
			g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {6, 4}, 0));
			g.drawLine(o_x1, o_y, o_x2, o_y);
			// Restores a default stroke so that later drawing is solid.
			g.setStroke(new BasicStroke());
		} else {
			arrow(g, o_x1, o_y, o_x2, o_y);
			g.drawString(o_label, (o_x1 + o_x2) / 2 - 20, o_y - 4);
		}
	}

	static void arrow(final Graphics g, final int x1, final int y1, final int x2, final int y2)
	{
		g.drawLine(x1, y1, x2, y2);
		double a = Math.atan2(y2 - y1, x2 - x1);
		// The barbs are 10 pixels long at ±0.4 radians from the line angle. For a rightward line,
		// a is 0, so the barbs end at x2-9, y2±3.
		for (double d : new double[] {-0.4, 0.4})
			g.drawLine(x2, y2, x2 - (int) (10 * Math.cos(a + d)), y2 - (int) (10 * Math.sin(a + d)));
	}
}
