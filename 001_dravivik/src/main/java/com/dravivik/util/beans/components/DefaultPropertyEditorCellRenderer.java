package com.dravivik.util.beans.components;

import java.awt.event.MouseEvent;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.beancontext.BeanContext;

/**
 * Renderer counterpart of DefaultPropertyEditorCellEditor; every bean, descriptor and editor
 * lookup is delegated to the cell toolkit.
 */
public class DefaultPropertyEditorCellRenderer extends
		AbstractPropertyEditorCellRenderer {

	private static final long serialVersionUID = -2362875414959137408L;

	private DefaultPropertyEditorCellToolkit cellToolkit;

	/**
	 * Public constructor of this renderer class.
	 */
	public DefaultPropertyEditorCellRenderer(
			final DefaultPropertyEditorCellToolkit tk) {
		super();
		
                // The setter is private, so the toolkit stays fixed and must be non-null for any
                // lookup to work.
                setCellToolkit(tk);
	}

	/**
	 * Delegate to the cell-toolkit for obtaining the given property bean
	 * instance
	 */
	@Override
	protected Object getBean(final int row, final int column) {
		return getCellToolkit().getBean(row, column);
	}

	/**
	 * Delegate to the cell-toolkit for obtaining the bean-context of the
	 * given property bean
	 */
	@Override
	protected BeanContext getBeanContextOfBean(final int row, final int column) {
		return getCellToolkit().getBeanContextOfBean(row, column);
	}

	/**
	 * Getter for cellToolKit
	 * 
	 * @see setCellToolkit
	 */
	public DefaultPropertyEditorCellToolkit getCellToolkit() {
		return cellToolkit;
	}

	/**
	 * Delegate to the cell-toolkit for obtaining the given property
	 * descriptor
	 */
	@Override
	protected PropertyDescriptor getPropertyDescriptor(final int row,
			final int column) {
		return getCellToolkit().getPropertyDescriptor(row, column);
	}

	/**
	 * Delegate to the cell-toolkit for obtaining the given property editor
	 */
	@Override
	protected PropertyEditor getPropertyEditor(final int row, final int column) {
		return getCellToolkit().getPropertyEditor(row, column);
	}

	/**
	 * Delegate to the cell-toolkit for obtaining the given property editor's
	 * bean-context
	 */
	protected BeanContext getPropertyEditorBeanContext(
			final PropertyEditor propertyEditor, final int row, final int column) {
		return getCellToolkit().getPropertyEditorBeanContext(propertyEditor,
				row, column);
	}

	/**
	 * Obtain the tooltip for the rendered cell from the cell-toolkit.
	 */
	@Override
	public String getToolTipText() {
		// First, obtain the ed
		PropertyEditor ped = getCellToolkit().getPropertyEditor(getRow(),
				getColumn());
		// A cell without a property editor gets no tooltip.
		if (ped == null)
			return null;

		// Let the toolkit provide the details to the tip ..
		return getCellToolkit().getPropertyEditorToolTip(ped, getRow(),
				getColumn());
	}

	/**
	 * @see #getToolTipText()
	 */
	@Override
	public String getToolTipText(final MouseEvent ev) {
		// The mouse position is ignored; the tip depends only on the row and column this renderer
		// currently holds.
		return getToolTipText();
	}

	/**
	 * Setter for cellToolkit
	 * 
	 * @see getCellToolkit
	 */
	private void setCellToolkit(final DefaultPropertyEditorCellToolkit newCellToolkit) {
		cellToolkit = newCellToolkit;
	}
}
