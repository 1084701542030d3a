/*
 * Turns one bMSC element into a list of Glyphs and paints them. refresh rebuilds that list in two
 * passes: first the instances, each given a column by its order, then the components, which reach
 * this canvas through apply and the visit methods. Messages find their columns by looking up
 * instance names in o_instances, so the instance pass must come first. A mouse listener built with
 * this canvas uses timeIndexAt and glyphAt to turn pointer positions back into time indices and
 * glyphs. A null bMSC leaves the canvas blank.
 */
package ixmefen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * Shows one bMSC: its instances as named vertical lines, its messages as arrows and its
 * dividers as dashed lines at the height of their time index, each a Glyph.
 */
class BMSCEditorCanvas extends JPanel implements Visitor
{
	/**
	 * A component at time index t is drawn at y = TOP + STEP * t, so t = 2 gives 140; instance
	 * names sit at TOP - 20 = 40.
	 */
	static final int	TOP		= 60;
	static final int	STEP	= 40;

	Specification		o_spec;
	Element				o_bmsc;
	final List			o_glyphs	= new ArrayList();
	private final List	o_instances	= new ArrayList();

	BMSCEditorCanvas()
	{
		setBackground(Color.white);
		setPreferredSize(new Dimension(800, 400));
		CanvasMouseListener listener = new CanvasMouseListener(this);
		addMouseListener(listener);
		addMouseMotionListener(listener);
	}

	void setBMSC(final Specification spec, final Element bmsc)
	{
		o_spec = spec;
		o_bmsc = bmsc;
		refresh();
	}

	/** Lays the glyphs out anew from the bMSC's elements and repaints. */
	void refresh()
	{
		// Both lists restart together so that column numbers begin again at 0 for the new bMSC.
		o_glyphs.clear();
		o_instances.clear();
		if (o_bmsc != null) {
			for (Object o : o_bmsc.getChildren("instance")) {
				String name = ((Element) o).getAttributeValue("name");
				o_glyphs.add(new Glyph(null, name, x(o_instances.size()), 0, TOP - 20));
				o_instances.add(name);
			}
			// o_spec must be set whenever o_bmsc is non-null.
			for (Object o : o_spec.getComponents(o_bmsc))
				((BMSCComponent) o).apply(this);
		}
		repaint();
	}

	private int x(final int instance)
	{
		// Instance 0 is at x = 100 and instance 2 is at x = 420.
		return 100 + 160 * instance;
	}

	private int y(final BMSCComponent component)
	{
		return TOP + STEP * component.getTimeIndex();
	}

	int timeIndexAt(final int y)
	{
		// Reverses y() and rounds to the nearest step, so y = 150 gives 2.25, which rounds to 2;
		// any y at or above TOP yields 1, never 0 or less.
		return Math.max(1, Math.round((y - TOP) / (float) STEP));
	}

	Glyph glyphAt(final Point p)
	{
		// The first hit in list order wins; instance glyphs never match, because contains needs a
		// component.
		for (Object o : o_glyphs)
			if (((Glyph) o).contains(p))
				return (Glyph) o;
		return null;
	}

	private void message(final InputOrOutput message, final String kind)
	{
		// A name that is not an instance gives indexOf -1, which places that end at x = -60.
		o_glyphs.add(new Glyph(message, kind + message.getName(), x(o_instances.indexOf(message.getFrom())),
				x(o_instances.indexOf(message.getTo())), y(message)));
	}

	public void visit(final Input input)
	{
		message(input, "?");
	}

	public void visit(final Output output)
	{
		message(output, "!");
	}

	public void visit(final Divider divider)
	{
		// A divider reaches 40 px past the first and last instance columns.
		o_glyphs.add(new Glyph(divider, "", x(0) - 40, x(o_instances.size() - 1) + 40, y(divider)));
	}

	public void visit(final Transition transition)
	{
	}

	@Override
	protected void paintComponent(final Graphics g)
	{
		super.paintComponent(g);
		g.setColor(Color.black);
		// getHeight lets each instance line run to the bottom of the canvas.
		for (Object o : o_glyphs)
			((Glyph) o).paint((Graphics2D) g, getHeight());
	}
}
