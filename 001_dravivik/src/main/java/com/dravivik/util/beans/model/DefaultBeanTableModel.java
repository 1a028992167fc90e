/*
 * Table of beans in which each row is a bean and each column a property descriptor. It builds a
 * column model whose columns share one property-editor renderer, editor and header renderer, and
 * it sizes each column by sampling rows. Bean and descriptor change notices become Swing row or
 * structure events, and property change events from beans refresh the matching cells.
 */
package com.dravivik.util.beans.model;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.components.DefaultFeatureHeaderRenderer;
import com.dravivik.util.beans.components.DefaultPropertyEditorCellEditor;
import com.dravivik.util.beans.components.DefaultPropertyEditorCellRenderer;
import com.dravivik.util.beans.components.DefaultPropertyEditorCellToolkit;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DefaultBeanTableModel extends AbstractBeanTableModel {

	public DefaultBeanTableModel(BeansToolkit btk) {
		super(btk);
	}

	/**
	 * Samples at most rowsToCheck rows spread evenly. With 45 rows and 10 to check the step is 4,
	 * so rows 0, 4, ... 36 are measured; with 5 rows the step is raised to 1 and all 5 are
	 * measured. The result is the widest preferred cell width plus spacing, and never less than
	 * twice the spacing.
	 */
	protected int computePreferredColumnWidth(TableCellRenderer renderer, int column, int spacing, int rowsToCheck) {
		int result = spacing * 2;

		int rows = getRowCount();
		if (rows > 0) {
			int row = 0;
			int step = rows / rowsToCheck;
			if (step < 1) {
				step = 1;
			}

			for (int c = 0; c < rowsToCheck && row < rows; row += step, c++) {
				Dimension pref = computePreferredCellSize(renderer, row, column);

				if (pref != null) {
					int width = pref.width + spacing;
					if (width > result) {
						result = width;
					}
				}
			}
		}

		return result;
	}

	protected TableColumnModel createTableColumnModel(Vector propertyDescriptors, Vector propertyEditors, Vector propertyEditorBeanContexts) throws Exception {
		// One toolkit, renderer, editor and header renderer are built once here and shared by
		// every column.
		DefaultPropertyEditorCellToolkit cellToolkit = new DefaultPropertyEditorCellToolkit(getToolkit(), this, 0, propertyDescriptors, propertyEditors, propertyEditorBeanContexts);
		DefaultPropertyEditorCellRenderer renderer = new DefaultPropertyEditorCellRenderer(cellToolkit);
		DefaultPropertyEditorCellEditor editor = new DefaultPropertyEditorCellEditor(cellToolkit);
		DefaultFeatureHeaderRenderer headerRenderer = new DefaultFeatureHeaderRenderer(getToolkit());

		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();

		int spacing = 10;
		int rowsToCheck = 10;

		// create columns
		for (int c = 0, colCount = getColumnCount(); c < colCount; c++) {
			TableColumn column = new TableColumn(c);

			column.setCellRenderer(renderer);
			column.setCellEditor(editor);
			// The header value is the property descriptor object itself rather than a text.
			column.setHeaderValue(getPropertyDescriptorAt(c));
			column.setHeaderRenderer(headerRenderer);
			column.setResizable(true);

			int width = computePreferredColumnWidth(renderer, c, spacing, rowsToCheck);
			// Preferred and current width are both set so the column starts at the sampled width.
			column.setPreferredWidth(width);
			column.setWidth(width);

			columnModel.addColumn(column);
		}

		return columnModel;
	}

	protected void fireBeansDeleted(int firstIndex, int lastIndex) {
		fireTableRowsDeleted(firstIndex, lastIndex);
	}

	protected void fireBeansInserted(int firstIndex, int lastIndex) {
		fireTableRowsInserted(firstIndex, lastIndex);
	}

	protected void fireBeansUpdated(int firstIndex, int lastIndex) {
		fireTableRowsUpdated(firstIndex, lastIndex);
	}

	/**
	 * Any change to the descriptor list changes the columns, so the whole structure is reported
	 * rather than a range.
	 */
	protected void firePropertyDescriptorsDeleted(int firstIndex, int lastIndex) {
		fireTableStructureChanged();
	}

	protected void firePropertyDescriptorsInserted(int firstIndex, int lastIndex) {
		fireTableStructureChanged();
	}

	protected void firePropertyDescriptorsUpdated(int firstIndex, int lastIndex) {
		fireTableStructureChanged();
	}

	public Class getColumnClass(int columnIndex) {
		PropertyDescriptor pd = getPropertyDescriptorAt(columnIndex);
		// Columns without a descriptor fall back to String.
		return (pd == null ? String.class : pd.getPropertyType());
	}

	public int getColumnCount() {
		return getPropertyDescriptorCount();
	}

	public String getColumnDisplayName(int columnIndex) {
		PropertyDescriptor pd = getPropertyDescriptorAt(columnIndex);
		return (pd == null ? "" + (columnIndex + 1) : pd.getDisplayName());
	}

	/**
	 * Overwritten
	 */
	public String getColumnName(int columnIndex) {
		PropertyDescriptor pd = getPropertyDescriptorAt(columnIndex);
		return (pd == null ? "" + (columnIndex + 1) : pd.getName());
	}

	public int getRowCount() {
		return getBeanCount();
	}

	public Object getValueAt(int row, int col) {
		// A negative column returns the row's bean rather than a property value.
		if (col < 0) {
			// return bean at row
			if (row < 0) {
				return null;
			}

			return getBeanAt(row);
		}

		PropertyDescriptor descr = getPropertyDescriptorAt(col);
		if (descr == null) {
			return null;
		}

		return getValue(row, descr);
	}

	public boolean isCellEditable(int row, int column) {
		PropertyDescriptor descr = getPropertyDescriptorAt(column);
		// A cell is editable only when its property has a write method.
		return (descr == null ? false : descr.getWriteMethod() != null);
	}

	public void propertyChange(PropertyChangeEvent ev) {
		Object bean = ev.getSource();
		if (bean == null) {
			return;
		}

		// Events whose property name has no descriptor are ignored.
		int col = getPropertyDescriptorIndex(ev.getPropertyName());
		if (col < 0) {
			return;
		}

		int row;
		// The search resumes after each hit and stops at the first negative index, firing one cell
		// update per returned row; if getBeanIndex yields 2, then 5, then -1, cells (2, col) and
		// (5, col) are refreshed.
		for (int pos = 0; (row = getBeanIndex(bean, pos)) >= 0; pos = (row + 1)) {
			fireTableCellUpdated(row, col);
		}
	}

	public void setValueAt(Object value, int row, int col) {
		PropertyDescriptor descr = getPropertyDescriptorAt(col);
		if (descr == null) {
			return;
		}

		setValue(row, descr, value);
		fireTableCellUpdated(row, col);
	}

	public PropertyDescriptor getPropertyDescriptorAt(int row, int col) {
		// The row is ignored; the descriptor depends only on the column.
		return getPropertyDescriptorAt(col);
	}

}
