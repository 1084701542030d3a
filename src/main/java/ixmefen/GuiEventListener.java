package ixmefen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

abstract class GuiEventListener implements ActionListener
{
	/**
	 * Protected so that subclasses can reach the XMLGui they act on.
	 */
	protected XMLGui o_gui;

	public GuiEventListener(final XMLGui gui)
	{
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe import org.jdom cannot be resolved\n"
				+ "\tThe method loadFromFile(File) is undefined for the type XMLUtil\n"
				+ "\tThe method asXML() is undefined for the type Specification\n"
				+ "\tThe method asXML() is undefined for the type Specification\n");
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
}
