/*
 * Shows a bean's properties in a table backed by a CascadingPropertyTableModel built from the
 * current BeansToolkit, with all columns resized together.
 */
package com.dravivik.util.beans.customizers;

import com.dravivik.util.beans.model.AbstractBeanTableModel;
import com.dravivik.util.beans.model.CascadingPropertyTableModel;

import javax.swing.JTable;

public class PropertySheetCustomizer extends PropertyTableCustomizer {

	private static final long serialVersionUID = 7980482327813734706L;

	public PropertySheetCustomizer() {
		super();
		initPropertySheetCustomizer();
	}

	@Override
	protected AbstractBeanTableModel createTableModel() {
		return new CascadingPropertyTableModel(getBeansToolkit());
	}

	protected void initPropertySheetCustomizer() {
		// AUTO_RESIZE_ALL_COLUMNS spreads any width change across every column, not just the last
		// one.
		getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	}
}
