package ixmefen;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * This mouse listener belongs to the EditorCanvas. It controls movements
 * of components and double clicks.
 *
 */
class HMSCCanvasMouseListener extends MouseInputAdapter
{
	// the canvas on which all events are fired
	private HMSCEditorCanvas o_canvas;
	// this counts the number of mouse clicks (=2 means double click)
	private int		o_clicks;
	// if a component is moved this is set to that component else its null
	private BMSCGraphic	o_moving;

	public HMSCCanvasMouseListener(final HMSCEditorCanvas canvas)
	{
		o_canvas = canvas;
	}

	/** A double click on a node opens its bMSC on the bMSC canvas. */
	@Override
	public void mouseClicked(final MouseEvent me)
	{
		o_clicks = me.getClickCount();
		BMSCGraphic graphic = o_canvas.graphicAt(me.getPoint());
		if (o_clicks == 2 && graphic != null) {
			XMLGui gui = o_canvas.o_gui;
			gui.o_bmsc.setBMSC(gui.o_spec, gui.o_spec.getBMSC(graphic.getName()));
		}
	}

	@Override
	public void mouseDragged(final MouseEvent me)
	{
		if (o_moving == null)
			o_moving = o_canvas.graphicAt(me.getPoint());
		if (o_moving != null) {
			o_moving.setLocation(me.getX() - 50, me.getY() - 20);
			o_canvas.repaint();
		}
	}

	@Override
	public void mouseReleased(final MouseEvent me)
	{
		o_moving = null;
	}
}
