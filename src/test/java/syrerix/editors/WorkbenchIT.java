/*
 * Tests the plug-in inside a running Eclipse workbench. earlyStartup queues a run of this class on
 * the UI thread, so all tests share one display, one page and one workspace project, jobs, which
 * workspace() creates once. Each test creates its own files in that project and opens them in
 * MultiPageEditor. It then drives menus, actions, tables and tabs with synthetic SWT events, pumps
 * the event queue with flush, and reads results from the compiler view's document through
 * output(). The tests cover LTS and BPEL files, the outline, the draw view and the Mappings page.
 */
package syrerix.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import syrerix.Bpel2fspTest;
import syrerix.LTSAFunctionsTest;
import syrerix.views.LTSACompilerView;
import syrerix.views.LTSADrawView;

/**
 * The plug-in's jobs in the running workbench. As the test fragment's startup hook it runs
 * itself, prints the summary line and ends the workbench with the result.
 */
public class WorkbenchIT implements IStartup {
	/**
	 * Static because JUnit creates a new instance per test, while workspace() sets these once for
	 * all of them.
	 */
	static IWorkbenchPage page;
	static IProject project;

	public void earlyStartup() {
		// asyncExec runs the tests on the UI thread once startup returns, since SWT widgets may
		// only be used from that thread.
		Display.getDefault().asyncExec(() -> {
			Result result = JUnitCore.runClasses(WorkbenchIT.class);
			for (Failure failure : result.getFailures())
				System.out.println(failure.getTestHeader() + ": " + failure.getTrace());
			System.out.println("workbench: " + (result.getRunCount() - result.getFailureCount()) + " passed, " + result.getFailureCount() + " failed");
			System.out.flush();
			// halt ends the JVM at once without running shutdown hooks. The exit code is 0 only
			// when every test passed. Output is flushed first so the summary line is not lost.
			Runtime.getRuntime().halt(result.wasSuccessful() ? 0 : 1);
		});
	}

	/**
	 * With force set, create writes the text as the file's contents. It fails when the name
	 * already exists, which is why every test uses new file names.
	 */
	static IFile file(String name, String text) throws Exception {
		IFile file = project.getFile(name);
		file.create(new ByteArrayInputStream(text.getBytes()), true, null);
		return file;
	}

	/**
	 * readAndDispatch returns false once the queue is empty. Repeating the drain twenty times also
	 * runs work that dispatched events queue in turn.
	 */
	static void flush() {
		for (int i = 0; i < 20; i++)
			while (Display.getCurrent().readAndDispatch())
				;
	}

	/**
	 * The cast holds for the .lts and .bpel files these tests open.
	 */
	static MultiPageEditor open(IFile file) throws Exception {
		MultiPageEditor editor = (MultiPageEditor) IDE.openEditor(page, file);
		flush();
		return editor;
	}

	static String output() {
		// The compiler view's document holds the text of the latest job, so assertEquals on it
		// compares the whole report.
		return ((LTSACompilerView) page.findView("syrerix.views.LTSACompilerView")).viewer.getDocument().get();
	}

	/**
	 * Walks up the parent chain to the first CTabFolder, which holds the editor's pages.
	 */
	static CTabFolder tabs(Control control) {
		while (!(control instanceof CTabFolder))
			control = control.getParent();
		return (CTabFolder) control;
	}

	static CTabFolder tabs(MultiPageEditor editor) {
		return tabs((Control) editor.getLTSEditor().getAdapter(Control.class));
	}

	/**
	 * setSelection sends no event, so the Selection listeners are notified by hand to make the
	 * editor switch pages.
	 */
	static void choose(CTabFolder tabs, int index) {
		tabs.setSelection(index);
		select(tabs, tabs.getItem(index));
	}

	static String rows(Table table) {
		String rows = "";
		for (TableItem item : table.getItems())
			rows += item.getText(0) + " " + item.getText(1) + ",";
		return rows;
	}

	/**
	 * The event carries only the item, which is what table and tab listeners read. The queue is
	 * drained so the listener's work is done before returning.
	 */
	static void select(Widget widget, Widget item) {
		Event event = new Event();
		event.item = item;
		widget.notifyListeners(SWT.Selection, event);
		flush();
	}

	/** Runs the editor action with this id from the LTSA menu, as a click on it would. */
	static void action(MultiPageEditor editor, String id) {
		// Editor contributions arrive wrapped in SubContributionItem, so the wrapper is unwrapped
		// to reach the ActionContributionItem.
		IContributionManager menu = editor.getEditorSite().getActionBars().getMenuManager().findMenuUsingPath("syrerix.menu");
		IContributionItem item = menu.find(id);
		if (item instanceof SubContributionItem)
			item = ((SubContributionItem) item).getInnerItem();
		((ActionContributionItem) item).getAction().runWithEvent(new Event());
		flush();
	}

	/** Drops the file at path on the Mappings table and closes the dialog that follows; returns its title. */
	static String drop(Table table, String path) throws Exception {
		// DNDEvent cannot be built with new from here, so reflection creates it. It gets the table
		// as widget, a one-path String array as data, and the first FileTransfer type. It is then
		// wrapped in a DropTargetEvent and passed straight to the table's first drop listener.
		Class dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor create = dndEvent.getDeclaredConstructor();
		create.setAccessible(true);
		Event event = (Event) create.newInstance();
		event.widget = table;
		event.data = new String[] {path};
		Field type = dndEvent.getDeclaredField("dataType");
		type.setAccessible(true);
		type.set(event, FileTransfer.getInstance().getSupportedTypes()[0]);
		String[] dialog = new String[1];
		// The drop opens a modal dialog whose event loop blocks the drop call. This timer fires
		// inside that loop after one second, records the dialog's title and closes it, letting
		// drop return.
		Display.getCurrent().timerExec(1000, () -> {
			Shell shell = Display.getCurrent().getActiveShell();
			dialog[0] = shell.getText();
			shell.close();
		});
		DropTargetEvent drop = (DropTargetEvent) DropTargetEvent.class.getConstructor(dndEvent).newInstance(event);
		((DropTarget) table.getData(DND.DROP_TARGET_KEY)).getDropListeners()[0].drop(drop);
		return dialog[0];
	}

	@BeforeClass
	public static void workspace() throws Exception {
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("jobs");
		project.create(null);
		project.open(null);
		page.showView("syrerix.views.LTSADrawView");
	}

	@Test
	public void ltsFileOpensOnOneTextPageWhoseMenuCompiles() throws Exception {
		MultiPageEditor editor = open(file("p1.lts", LTSAFunctionsTest.HOUSE));
		// A .lts file gets only one page, its text editor.
		assertEquals(1, tabs(editor).getItemCount());
		StyledText text = (StyledText) editor.getLTSEditor().getAdapter(Control.class);
		assertTrue(text.getText().startsWith("SWITCH"));
		Menu menu = text.getMenu();
		// The Show event makes the menu's listeners fill in its items before they are searched for
		// Compile.
		menu.notifyListeners(SWT.Show, new Event());
		MenuItem compile = null;
		for (MenuItem item : menu.getItems())
			if (item.getText().contains("Compile"))
				compile = item;
		select(compile, null);
		assertTrue(output(), output().contains("Compiled composition: Default"));
	}

	@Test
	public void outlineListsNamesAndChoosesTheComposition() throws Exception {
		MultiPageEditor editor = open(file("p2.lts", LTSAFunctionsTest.HOUSE));
		page.showView(IPageLayout.ID_OUTLINE);
		flush();
		String names = "";
		for (TreeItem item : ((Tree) editor.page.getControl()).getItems())
			names += item.getText() + " ";
		// The outline lists the definitions sorted by name, as the parse table does.
		assertEquals("D HOUSE LAMP P Q R SWITCH T ", names);
		editor.page.setSelection(new StructuredSelection("HOUSE"));
		assertEquals("HOUSE", editor.page.currentselection);
	}

	@Test
	public void compileShowsOutputOrMarksTheErrorLine() throws Exception {
		MultiPageEditor editor = open(file("p3.lts", LTSAFunctionsTest.HOUSE));
		editor.page.setSelection(new StructuredSelection("HOUSE"));
		editor.doCompile();
		flush();
		assertTrue(output(), output().contains("Compiled: SWITCH\nCompiled: LAMP\nCompiled composition: HOUSE"));
		assertEquals(2, editor.getCurrentState().machines.size());
		IFile bad = file("bad.lts", "P = (a -> ).\n");
		open(bad).doCompile();
		flush();
		assertTrue(output(), output().contains("found ')'"));
		assertEquals(1, bad.findMarkers(IMarker.PROBLEM, true, 0)[0].getAttribute(IMarker.LINE_NUMBER, 0));
	}

	@Test
	public void composeSafetyProgressAndMinimiseFromTheMenu() throws Exception {
		MultiPageEditor editor = open(file("p4.lts", LTSAFunctionsTest.HOUSE));
		editor.page.setSelection(new StructuredSelection("HOUSE"));
		editor.doCompile();
		flush();
		action(editor, "syrerix.compose");
		assertTrue(output(), output().contains("HOUSE States: 3 Transitions: 3"));
		action(editor, "syrerix.safety");
		assertTrue(output(), output().contains("No deadlocks"));
		action(editor, "syrerix.progress");
		assertTrue(output(), output().contains("No progress violations"));
		action(editor, "syrerix.minimise");
		// HOUSE is already minimal, so minimising keeps 3 states.
		assertTrue(output(), output().contains("3 states minimised to 3 states"));
		editor.page.setSelection(new StructuredSelection("D"));
		editor.doCompile();
		flush();
		action(editor, "syrerix.safety");
		// The output holds only the deadlock trace, so each job replaces the view's text rather
		// than adding to it.
		assertEquals("Trace to DEADLOCK:\n\tx\n", output());
	}

	@Test
	public void drawViewListsDrawsAndDescribesMachines() throws Exception {
		MultiPageEditor editor = open(file("p8.lts", LTSAFunctionsTest.HOUSE));
		LTSADrawView draw = (LTSADrawView) page.showView("syrerix.views.LTSADrawView");
		CTabFolder folder = (CTabFolder) draw.drawCanvas.getParent();
		// The machine table is the first child of the parent that also holds the draw view's tab
		// folder.
		Table table = (Table) folder.getParent().getChildren()[0];
		editor.page.setSelection(new StructuredSelection("HOUSE"));
		editor.doCompile();
		flush();
		assertEquals("SWITCH 2,LAMP 3,", rows(table));
		action(editor, "syrerix.compose");
		// Composing adds a row, ||HOUSE, with 3 states.
		assertEquals("SWITCH 2,LAMP 3,||HOUSE 3,", rows(table));
		select(table, table.getItem(1));
		assertEquals("LAMP", draw.drawCanvas.mach.name);
		choose(folder, 1);
		// Tab 1 shows the selected machine's alphabet and tab 2 its transitions. LAMP has 3
		// transitions, so its text holds 3 arrows.
		assertTrue(((StyledText) folder.getItem(1).getControl()).getText().contains("LAMP\nAlphabet: \n\t{ lit, off, on }"));
		choose(folder, 2);
		StyledText transitions = (StyledText) folder.getItem(2).getControl();
		assertEquals(transitions.getText(), 3, transitions.getText().split(" -> ").length - 1);
		select(table, table.getItem(0));
		assertTrue(transitions.getText(), transitions.getText().contains("SWITCH\nTransitions: \n\t0 -- on -> 1"));
		select(table, table.getItem(1));
		// Recompiling changed text refreshes the drawn machine. Once no process is left, the
		// table, the transition text and the drawn machine are all cleared.
		IDocument source = editor.getLTSEditor().getDocumentProvider().getDocument(editor.getLTSEditor().getEditorInput());
		source.set("A = (a -> A).\n");
		editor.doCompile();
		flush();
		choose(folder, 1);
		assertTrue(((StyledText) folder.getItem(1).getControl()).getText().contains("A\nAlphabet: \n\t{ a }"));
		source.set("// no processes\n");
		editor.doCompile();
		flush();
		choose(folder, 2);
		assertEquals(null, draw.drawCanvas.mach);
		assertEquals("", rows(table) + transitions.getText());
	}

	@Test
	public void bpelPagesWorkWithoutOutlineAndSaveFromMappings() throws Exception {
		// With the outline hidden the editor creates no outline page, so page stays null. finally
		// shows the outline again for the tests that follow.
		page.hideView(page.findView(IPageLayout.ID_OUTLINE));
		IFile file = file("q1.bpel", Bpel2fspTest.ORDER);
		MultiPageEditor editor = open(file);
		try {
			assertEquals(null, editor.page);
			tabs(editor).setSelection(1);
			// setSelection alone sends no event, so pageChange is called directly.
			editor.pageChange(1);
			IDocument bpel = ((TextEditor) editor.findEditors(editor.getEditorInput())[0]).getDocumentProvider().getDocument(editor.getEditorInput());
			bpel.set(bpel.get().replace("Order", "Sale"));
			choose(tabs(editor), 2);
			// Saving while the Mappings page is active still writes the BPEL text edited on the
			// first page.
			editor.doSave(null);
		} finally {
			page.showView(IPageLayout.ID_OUTLINE);
		}
		assertTrue(new String(file.getContents().readAllBytes()).contains("Sale"));
	}

	@Test
	public void compilerViewCompilesTheSelectedFile() throws Exception {
		IFile file = file("p9.lts", "A = (a -> b -> A).\n");
		ISetSelectionTarget explorer = (ISetSelectionTarget) page.showView(IPageLayout.ID_PROJECT_EXPLORER);
		explorer.selectReveal(new StructuredSelection(file));
		flush();
		LTSACompilerView view = (LTSACompilerView) page.showView("syrerix.views.LTSACompilerView");
		flush();
		((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager().getItems()[0]).getAction().runWithEvent(new Event());
		flush();
		assertTrue(output(), output().contains("Compiled: A\nCompiled composition: Default"));
	}

	@Test
	public void bpelTranslatesMapsAndVerifies() throws Exception {
		MultiPageEditor editor = open(file("order.bpel", Bpel2fspTest.ORDER));
		CTabFolder tabs = tabs(editor);
		// A .bpel file gets three pages: its source, the generated .lts file, which exists in the
		// workspace, and Mappings.
		assertEquals("order.bpel order.bpel.lts Mappings ", tabs.getItem(0).getText() + " " + tabs.getItem(1).getText() + " " + tabs.getItem(2).getText() + " ");
		assertTrue(((IFileEditorInput) editor.getLTSEditor().getEditorInput()).getFile().exists());
		choose(tabs, 1);
		String fsp = editor.getLTS();
		assertTrue(fsp, fsp.contains("(receive_client_order -> ") && fsp.contains("reply_client_order -> ") && fsp.contains("invoke_billing_charge -> "));
		assertTrue(output(), output().contains("Translating process Order"));
		editor.doCompile();
		flush();
		assertTrue(output(), output().contains("Compiled: Order"));
		Table table = (Table) ((Composite) ((Composite) tabs.getItem(2).getControl()).getChildren()[0]).getChildren()[0];
		// Four rows, one for each action of ORDER.
		assertEquals(4, table.getItemCount());

		File outside = File.createTempFile("spec", ".lts");
		Files.writeString(outside.toPath(), "SPEC = (receive_client_order -> END).\n");
		drop(table, outside.getPath());
		action(editor, "syrerix.map");
		// After a drop from outside the workspace, mapping adds no page.
		assertEquals(3, tabs.getItemCount());
		outside.delete();
		IFile spec = file("spec.lts", "SPEC = (receive_client_order -> reply_client_order -> END).\n");
		// A spec dropped from the workspace brings up the mapping dialog. The first row's combo
		// then offers an empty entry followed by the spec's action labels.
		assertEquals("LTSA BPEL4WS Mapping", drop(table, spec.getLocation().toString()));
		assertEquals(", receive_client_order, reply_client_order", String.join(", ", ((CCombo) table.getItem(0).getData()).getItems()));

		action(editor, "syrerix.map");
		// Mapping now adds a fourth page, Verification LTS. Compiling it builds Order and SPEC
		// together, giving 6 states, 6 transitions and no deadlock.
		assertEquals("Verification LTS", tabs.getItem(3).getText());
		choose(tabs, 3);
		editor.doCompile();
		flush();
		assertTrue(output(), output().contains("Compiled: Order\nCompiled: SPEC\n"));
		action(editor, "syrerix.compose");
		assertTrue(output(), output().contains("Default States: 6 Transitions: 6"));
		action(editor, "syrerix.safety");
		assertTrue(output(), output().contains("No deadlocks"));
	}

	@Test
	public void saveWritesThePageAndUpdatesTheOutline() throws Exception {
		IFile file = file("p12.lts", "A = (a -> A).\n");
		MultiPageEditor editor = open(file);
		page.showView(IPageLayout.ID_OUTLINE);
		editor.getLTSEditor().getDocumentProvider().getDocument(editor.getLTSEditor().getEditorInput()).set("B = (b -> B).\n");
		// Saving writes the page's text to the file and rebuilds the outline from it.
		editor.doSave(null);
		flush();
		assertTrue(new String(file.getContents().readAllBytes()).startsWith("B = (b"));
		assertEquals("B", ((Tree) editor.page.getControl()).getItem(0).getText());
	}
}
