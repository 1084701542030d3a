package syrerix.editors;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.editors.text.TextEditor;

import syrerix.editor.ui.actions.CompileAction;

/** The text editor of the FSP pages; its context menu offers Compile. */
public class LTSATextEditor extends TextEditor {
	private MultiPageEditor mpe;

	public LTSATextEditor(MultiPageEditor mpe) {
		this.mpe = mpe;
	}

	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		CompileAction compile = new CompileAction();
		compile.setActiveEditor(mpe);
		menu.add(compile);
	}
}
