/*
 * Draws the hMSC held by the window's specification. nodes wraps the matching node elements in new
 * BMSCGraphics on each call, so a graphic keeps no state of its own, and moving one writes
 * straight into the XML. paintComponent draws transition arrows first and boxes over them. A null
 * specification gives no nodes and an empty canvas.
 */
package ixmefen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jdom.Element;

/** Shows the hMSC of the window's specification: a box for each node, an arrow for each transition. */
class HMSCEditorCanvas extends JPanel
{
	final XMLGui o_gui;

	HMSCEditorCanvas(final XMLGui gui)
	{
		o_gui = gui;
		setBackground(Color.white);
		setPreferredSize(new Dimension(800, 300));
		HMSCCanvasMouseListener listener = new HMSCCanvasMouseListener(this);
		addMouseListener(listener);
		addMouseMotionListener(listener);
	}

	List nodes(final String name)
	{
		List list = new ArrayList();
		if (o_gui.o_spec != null)
			for (Object o : o_gui.o_spec.getHMSC().getChildren("node"))
				if (name == null || name.equals(((Element) o).getAttributeValue("bmsc")))
					list.add(new BMSCGraphic((Element) o));
		return list;
	}

	BMSCGraphic graphicAt(final Point p)
	{
		BMSCGraphic found = null;
		// The last box that contains the point wins; boxes are painted in the same order, so that
		// is the topmost box.
		for (Object o : nodes(null))
			if (((BMSCGraphic) o).getBounds().contains(p))
				found = (BMSCGraphic) o;
		return found;
	}

	@Override
	protected void paintComponent(final Graphics g)
	{
		super.paintComponent(g);
		if (o_gui.o_spec == null)
			return;
		for (Object o : o_gui.o_spec.getTransitions()) {
			Transition t = (Transition) o;
			List from = nodes(t.getFrom()), to = nodes(t.getTo());
			// A transition whose end names no node is skipped; when several nodes show the same
			// bMSC, only the first is used.
			if (from.isEmpty() || to.isEmpty())
				continue;
			Rectangle a = ((BMSCGraphic) from.get(0)).getBounds(), b = ((BMSCGraphic) to.get(0)).getBounds();
			// The arrow runs from the bottom centre of the source box to the top centre of the
			// target box.
			Glyph.arrow(g, (int) a.getCenterX(), a.y + a.height, (int) b.getCenterX(), b.y);
		}
		for (Object o : nodes(null))
			((BMSCGraphic) o).paint(g);
	}
}
