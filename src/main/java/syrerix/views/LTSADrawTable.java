/*
 * Keeps a single-selection SWT table of machines in step with a Vector of ExampleTask entries.
 * addTask appends to both, so row i always holds the task at index i, and removeTask depends on
 * that to find the row. Each row carries its task as data, and the selection listener reads that
 * data to pass the task's name to the draw view.
 */
package syrerix.views;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The table of machines (name, states); selecting a row shows that machine in the draw view.
 * It is its own task list.
 */
public class LTSADrawTable {
	private Table table;
	private Vector tasks = new Vector();

	public LTSADrawTable(Composite parent, final LTSADrawView view) {
		table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		String[] titles = {"Name", "States"};
		for (int i = 0; i < titles.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(titles[i]);
			column.setWidth(80);
		}
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// With no view given, selecting a row does nothing.
				if (view != null)
					view.updateView(((ExampleTask) e.item.getData()).name);
			}
		});
	}

	public LTSADrawTable getTaskList() {
		return this;
	}

	public Vector getTasks() {
		return tasks;
	}

	public void addTask(String name, String states) {
		ExampleTask task = new ExampleTask(name, states);
		tasks.add(task);
		TableItem item = new TableItem(table, SWT.NONE);
		item.setText(new String[] {name, states});
		item.setData(task);
	}

	/**
	 * The row index is looked up before the task leaves the Vector, since indexOf could no longer
	 * find it afterwards.
	 */
	public void removeTask(ExampleTask task) {
		table.remove(tasks.indexOf(task));
		tasks.remove(task);
	}
}
