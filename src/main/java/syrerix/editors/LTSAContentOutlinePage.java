package syrerix.editors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * The Outline of the editor: the names of the processes and composites of the active page.
 * The chosen name is the composition that Compile compiles.
 */
public class LTSAContentOutlinePage extends ContentOutlinePage {
	public String currentselection = "";
	private MultiPageEditor mpe;

	public LTSAContentOutlinePage(IFile file) {
	}

	public void SetEditor(MultiPageEditor editor) {
		mpe = editor;
	}

	/** A new source for the page: a name chosen in the old one no longer applies. */
	public void setPageInput(String input) {
		currentselection = "";
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
		getTreeViewer().setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return ((List) input).toArray();
			}

			public Object[] getChildren(Object element) {
				return new Object[0];
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return false;
			}
		});
		update();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		super.selectionChanged(event);
		Object name = ((IStructuredSelection) event.getSelection()).getFirstElement();
		currentselection = name == null ? "" : name.toString();
	}

	public void update() {
		if (getTreeViewer() == null || getTreeViewer().getControl().isDisposed())
			return;
		Hashtable names = mpe.doParse();
		List sorted = names == null ? new ArrayList() : new ArrayList(names.keySet());
		Collections.sort(sorted);
		getTreeViewer().setInput(sorted);
	}
}
