/*
 * Builds the editor window: the hMSC and bMSC canvases in a vertical split, and a File menu whose
 * three items share one listener. setSpecification replaces o_spec, which the hMSC canvas reads on
 * every paint, and blanks the bMSC canvas. main loads the file named by its first argument before
 * showing the window.
 */
package ixmefen;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/** The MSC editor's window: the hMSC above, the bMSC opened from it below, and a File menu. */
public class XMLGui extends JFrame {
	Specification o_spec;
	File o_file;
	final JFileChooser o_chooser = new JFileChooser(".");
	/**
	 * The canvas only stores this reference; o_spec stays null until setSpecification, and the
	 * canvas draws nothing until then.
	 */
	final HMSCEditorCanvas o_hmsc = new HMSCEditorCanvas(this);
	final BMSCEditorCanvas o_bmsc = new BMSCEditorCanvas();

	public XMLGui() {
		super("MSC Editor");
		GuiEventListener listener = new GuiEventListener(this) {
		};
		JMenu menu = new JMenu("File");
		for (String item : new String[] {"Open", "Save", "Save As"})
			menu.add(item).addActionListener(listener);
		setJMenuBar(new JMenuBar());
		getJMenuBar().add(menu);
		getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(o_hmsc), new JScrollPane(o_bmsc)));
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(900, 800);
	}

	void setSpecification(final Specification spec, final File file) {
		o_spec = spec;
		o_file = file;
		setTitle("MSC Editor - " + file.getName());
		o_hmsc.repaint();
		// A null bMSC empties the lower view until a node is opened.
		o_bmsc.setBMSC(spec, null);
	}

	public static void main(final String[] args) throws Exception {
		XMLGui gui = new XMLGui();
		// A load failure leaves main before the window is shown.
		if (args.length > 0)
			gui.setSpecification(XMLUtil.loadFromFile(new File(args[0])), new File(args[0]));
		gui.setVisible(true);
	}
}
