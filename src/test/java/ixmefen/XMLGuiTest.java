/*
 * Drives the Swing MSC editor XMLGui through its File menu and through synthetic mouse events on
 * the hMSC and bMSC canvases. Every GUI call runs on the event dispatch thread through
 * invokeAndWait. A background thread, started first by answer, fills in the modal dialogs those
 * calls open and records each dialog's title in titles. The test opens SPEC, edits a message,
 * moves a node, saves, saves a copy and tries to open a non-XML file. It then checks the saved XML
 * and the sequence of dialogs seen.
 */
package ixmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The MSC editor window: File menu, hMSC and bMSC canvases driven by mouse events. */
public class XMLGuiTest {
	/**
	 * Written by the answering thread and read by the test only after the dialogs have closed.
	 */
	final List titles = new ArrayList();

	/**
	 * Searches depth-first for the first JTextField inside the container, and returns null when
	 * there is none.
	 */
	static JTextField field(Container container) {
		for (Component c : container.getComponents()) {
			JTextField found = c instanceof JTextField ? (JTextField) c : c instanceof Container ? field((Container) c) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Answers the next dialogs in turn: enters the text into a dialog's text field, or closes one that has none. */
	void answer(final String... texts) {
		// The thread must start before the menu action, because invokeAndWait blocks until the
		// modal dialog closes. It busy-waits until a JDialog is showing.
		new Thread(() -> {
			for (String text : texts) {
				JDialog dialog = null;
				while (dialog == null)
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing())
							dialog = (JDialog) w;
				final JDialog shown = dialog;
				// Pauses 0.3 s (300,000,000 ns) so the dialog is laid out before it is filled in.
				LockSupport.parkNanos(300000000L);
				titles.add(dialog.getTitle());
				SwingUtilities.invokeLater(() -> {
					JTextField field = field(shown);
					// The dialog's default button is preferred. Without one, the field's action is
					// fired, and a dialog with neither is disposed.
					JButton ok = shown.getRootPane().getDefaultButton();
					if (field != null)
						field.setText(text);
					if (ok != null)
						ok.doClick();
					else if (field != null)
						field.postActionEvent();
					else
						shown.dispose();
				});
				// Waits until this dialog has gone before looking for the next one, so the same
				// dialog is not answered twice.
				while (dialog.isShowing())
					LockSupport.parkNanos(10000000L);
			}
		}).start();
	}

	static void edt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/**
	 * Builds the event with zero timestamp and modifiers and dispatches it straight to the canvas
	 * on the event thread.
	 */
	static void mouse(Component canvas, int id, int x, int y, int clicks) throws Exception {
		edt(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, 0, 0, x, y, clicks, false)));
	}

	/**
	 * No MOUSE_PRESSED is sent. The gesture is a drag event at the start point, a drag event at
	 * the end point, then a release there with click count 1.
	 */
	static void drag(Component canvas, int x, int y, int toX, int toY) throws Exception {
		mouse(canvas, MouseEvent.MOUSE_DRAGGED, x, y, 0);
		mouse(canvas, MouseEvent.MOUSE_DRAGGED, toX, toY, 0);
		mouse(canvas, MouseEvent.MOUSE_RELEASED, toX, toY, 1);
	}

	/**
	 * From the titles this test records, item 0 opens a dialog titled Open, item 2 one titled
	 * Save, and item 1 opens none.
	 */
	void menu(XMLGui gui, int item, String... answers) throws Exception {
		answer(answers);
		edt(() -> gui.getJMenuBar().getMenu(0).getItem(item).doClick());
	}

	@Test
	public void openEditSaveAndSaveAs() throws Exception {
		File file = SpecificationTest.write(SpecificationTest.SPEC), copy = new File(file.getPath() + ".copy.xml");
		XMLGui[] window = new XMLGui[1];
		edt(() -> (window[0] = new XMLGui()).setVisible(true));
		XMLGui gui = window[0];
		menu(gui, 0, file.getPath());
		assertEquals("Login", gui.o_hmsc.graphicAt(new Point(50, 50)).getName());

		// A double click at (60, 60) falls inside the Login node at (40, 40) and opens that bMSC.
		// It shows five glyphs: two instances, the output, the input and the divider.
		mouse(gui.o_hmsc, MouseEvent.MOUSE_CLICKED, 60, 60, 2);
		assertEquals("Login", gui.o_bmsc.o_bmsc.getAttributeValue("name"));
		assertEquals(5, gui.o_bmsc.o_glyphs.size());
		// Dragging the output down from y 100 to 220 and double-clicking it there opens a dialog
		// titled Input, answered with logon. After the save, the output has name logon and time
		// index 4.
		drag(gui.o_bmsc, 180, 100, 180, 220);
		answer("logon");
		mouse(gui.o_bmsc, MouseEvent.MOUSE_CLICKED, 180, 220, 2);
		// After this drag and the save, the Login node is stored with x 210.
		drag(gui.o_hmsc, 60, 60, 260, 60);
		menu(gui, 1);

		Specification saved = XMLUtil.loadFromFile(file);
		Output output = (Output) saved.getComponents(saved.getBMSC("Login")).get(0);
		assertEquals("logon 4", output.getName() + " " + output.getTimeIndex());
		assertTrue(saved.asXML(), saved.asXML().contains("<node bmsc=\"Login\" x=\"210\" y=\"40\" />"));
		menu(gui, 2, copy.getPath());
		assertEquals(saved.asXML(), XMLUtil.loadFromFile(copy).asXML());

		// The non-XML file leads to a second dialog, also titled Open, which is answered with an
		// empty string. The failed open leaves the editor on the copy saved last.
		menu(gui, 0, SpecificationTest.write("not xml").getPath(), "");
		assertEquals("[Open, Input, Save, Open, Open]", titles.toString());
		assertEquals(copy, gui.o_file);
		gui.dispose();
	}
}
