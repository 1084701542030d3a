/*
 * Shows a two-column table in which each row holds an action's text and a read-only CCombo. A
 * TableEditor places the combo in the Label column, and the combo is also stored as the item's
 * data. setActionList rebuilds all rows. updateRelabelList refills every combo from ownerlist, so
 * after SetOwnerList the existing rows show the new labels only once updateRelabelList runs.
 */
package syrerix.views;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The mappings table: a row for each action of the translated process, with a label column
 * whose choices are the labels of the imported specification. It is its own task list.
 */
public class LTSAActionTable {
	private Table table;
	/**
	 * Starts empty, so combos have no choices until a list is set.
	 */
	private LinkedList ownerlist = new LinkedList();

	public LTSAActionTable(Composite parent, LTSADrawView view, String title) {
		table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		String[] titles = {"Action", "Label"};
		for (int i = 0; i < titles.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(titles[i]);
			column.setWidth(200);
		}
	}

	public Control getControl() {
		return table;
	}

	public LTSAActionTable getTaskList() {
		return this;
	}

	public void SetOwnerList(LinkedList list) {
		ownerlist = list;
	}

	public void setActionList(List actions) {
		// The combos are child controls of the table, and removeAll removes only the items, so
		// each combo is disposed first through its item data.
		for (TableItem item : table.getItems())
			((Control) item.getData()).dispose();
		table.removeAll();
		for (Object action : actions) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(0, action.toString());
			TableEditor editor = new TableEditor(table);
			CCombo combo = new CCombo(table, SWT.READ_ONLY);
			editor.grabHorizontal = true;
			editor.setEditor(combo, item, 1);
			item.setData(combo);
		}
		// Gives the new combos the current labels.
		updateRelabelList();
	}

	public void updateRelabelList() {
		for (TableItem item : table.getItems()) {
			CCombo combo = (CCombo) item.getData();
			combo.setItems((String[]) ownerlist.toArray(new String[0]));
		}
	}
}
