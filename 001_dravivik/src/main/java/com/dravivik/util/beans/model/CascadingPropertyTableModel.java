/*
 * Single-column property table over several beans at once: each row is a property, the one "Value"
 * column shows a value shared by the beans, and a write goes to every bean. The column header
 * reflects how many beans are selected.
 */
package com.dravivik.util.beans.model;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.components.DefaultFeatureHeaderRenderer;

import java.beans.PropertyDescriptor;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class CascadingPropertyTableModel extends DefaultPropertyTableModel {

	public CascadingPropertyTableModel(BeansToolkit tk) {
		super(tk);
	}

	protected TableColumn createTableColumn(int modelIndex, TableCellRenderer renderer, TableCellEditor editor, DefaultFeatureHeaderRenderer headerRenderer) throws Exception {
		TableColumn column = super.createTableColumn(modelIndex, renderer, editor, headerRenderer);

		Object value = null;
		// Header choice: a message for zero beans, the bean object itself for one, and otherwise a
		// count, so three beans give "3 beans".
		int num = getBeanCount();
		if (num < 1) {
			value = "No bean selected";
		} else if (num == 1) {
			value = getBeanAt(0);
		} else {
			value = "" + num + " beans";
		}

		column.setHeaderValue(value);

		return column;
	}

	public int getColumnCount() {
		return 1;
	}

	public String getColumnName(int columnIndex) {
		return "Value";
	}

	public Object getValueAt(int row, int col) {
		PropertyDescriptor descr = getPropertyDescriptorAt(row);
		if (descr == null) {
			return null;
		}

		int beanIndex = col;
		// A negative column returns the row's descriptor itself, and any column above 0 returns
		// null, so only column 0 reads bean values.
		if (beanIndex < 0) {
			return descr;
		} else if (beanIndex > 0) {
			return null;
		}

		// look up the values of at most 20 beans and
		// stop at the first one that differs from the previous value.
		Object value = null;
		int count = getBeanCount();
		if (count > 20) {
			count = 20;
		}

		// "Differs" is a reference comparison. For values A, A, B the loop stops at B before
		// assigning it and returns A. A null earlier value never stops the loop, so null then X
		// gives X.
		for (int c = 0; c < count; c++) {
			Object o = getValue(c, descr);
			if (o != value && c > 0 && value != null) {
				break;
			}

			value = o;
		}

		return value;
	}

	public void setValueAt(Object value, int row, int col) {
		PropertyDescriptor descr = getPropertyDescriptorAt(row);
		if (descr == null) {
			return;
		}

		int beanIndex = col;
		if (beanIndex != 0) {
			return;
		}

		int count = getBeanCount();
		// Writes to every bean, not only the first 20 read by getValueAt, then refreshes just this
		// one cell.
		for (int c = 0; c < count; c++) {
			setValue(c, descr, value);
		}

		fireTableCellUpdated(row, col);
	}

}
