/*
 * Loads a specification on "Open"; any other command, once one is loaded, writes its XML to the
 * current file, or for "Save As" to a newly chosen file. Errors are shown in a dialog titled with
 * the command.
 */
package ixmefen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** Handles the File menu: Open loads a specification, Save and Save As write it as XML. */
abstract class GuiEventListener implements ActionListener
{
	protected XMLGui o_gui;

	public GuiEventListener(final XMLGui gui)
	{
		o_gui = gui;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		String command = event.getActionCommand();
		JFileChooser chooser = o_gui.o_chooser;
		try {
			if (command.equals("Open")) {
				if (chooser.showOpenDialog(o_gui) == JFileChooser.APPROVE_OPTION)
					o_gui.setSpecification(XMLUtil.loadFromFile(chooser.getSelectedFile()), chooser.getSelectedFile());
			} else if (o_gui.o_spec != null) {
				File file = o_gui.o_file;
				if (command.equals("Save As")) {
					if (chooser.showSaveDialog(o_gui) != JFileChooser.APPROVE_OPTION)
						return;
					file = chooser.getSelectedFile();
				}
				try (Writer out = new FileWriter(file)) {
					out.write(o_gui.o_spec.asXML());
				}
				// Recorded only after a successful write, so a failed "Save As" leaves the
				// previous target in place.
				o_gui.o_file = file;
			}
		} catch (Exception e) {
			// Concatenating with "" shows a null message as the text "null".
			JOptionPane.showMessageDialog(o_gui, "" + e.getMessage(), command, JOptionPane.ERROR_MESSAGE);
		}
	}
}
