package ixmefen;

import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.event.MouseInputAdapter;

/**
 * This mouse listener belongs to the EditorCanvas. It controls movements
 * of components and double clicks.
 *
 */
class CanvasMouseListener extends MouseInputAdapter
{
	// the canvas on which all events are fired
	private BMSCEditorCanvas o_canvas;
	// this counts the number of mouse clicks (=2 means double click)
	private int		o_clicks;
	// if a component is moved this is set to that component else its null
	private Glyph	o_moving;

	public CanvasMouseListener(final BMSCEditorCanvas canvas)
	{
		o_canvas = canvas;
	}

	/** A double click on a message asks for its new name. */
	@Override
	public void mouseClicked(final MouseEvent me)
	{
		o_clicks = me.getClickCount();
		Glyph glyph = o_canvas.glyphAt(me.getPoint());
		if (o_clicks == 2 && glyph != null && glyph.o_component instanceof InputOrOutput) {
			InputOrOutput message = (InputOrOutput) glyph.o_component;
			String name = JOptionPane.showInputDialog(o_canvas, "Message name", message.getName());
			if (name != null) {
				message.setName(name);
				o_canvas.refresh();
			}
		}
	}

	@Override
	public void mouseDragged(final MouseEvent me)
	{
		if (o_moving == null)
			o_moving = o_canvas.glyphAt(me.getPoint());
		if (o_moving != null) {
			o_moving.o_y = me.getY();
			o_canvas.repaint();
		}
	}

	/** A moved message or divider takes the time index where it is let go. */
	@Override
	public void mouseReleased(final MouseEvent me)
	{
		if (o_moving != null) {
			o_moving.o_component.setTimeIndex(o_canvas.timeIndexAt(me.getY()));
			o_canvas.refresh();
		}
		o_moving = null;
	}
}
