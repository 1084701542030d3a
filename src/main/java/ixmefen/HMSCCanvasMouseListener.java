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
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe import org.jdom cannot be resolved\n"
				+ "\tElement cannot be resolved to a type\n"
				+ "\tElement cannot be resolved to a type\n");
	}

	@Override
	public void mouseClicked(final MouseEvent me)
	{
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void mouseDragged(final MouseEvent me)
	{
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void mouseReleased(final MouseEvent me)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
}
