package syrerix.editor.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

import syrerix.editors.MultiPageEditor;

/**
 * Compiles the active editor's FSP. As the delegate of the editor's actions in plugin.xml it
 * runs the editor method that the action's id ends with.
 */
public class CompileAction extends Action implements IEditorActionDelegate {
	private MultiPageEditor editor;

	public CompileAction() {
		super("&Compile");
	}

	public void setActiveEditor(MultiPageEditor editor) {
		this.editor = editor;
	}

	public void setActiveEditor(IAction action, IEditorPart part) {
		if (part instanceof MultiPageEditor)
			setActiveEditor((MultiPageEditor) part);
	}

	public void run() {
		editor.doCompile();
	}

	public void run(IAction action) {
		String id = action.getId();
		if (id.endsWith("compose"))
			editor.doCompose();
		else if (id.endsWith("safety"))
			editor.doAnalyse();
		else if (id.endsWith("progress"))
			editor.doProgress();
		else if (id.endsWith("minimise"))
			editor.doMinimise();
		else if (id.endsWith("map"))
			editor.doTranslateMap();
		else
			run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
