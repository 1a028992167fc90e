package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.model.BeanModel;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.beancontext.BeanContext;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * This class provides a programmer interface for translating access to
 * property-editors, -descriptors, -beans, etc ... for the CellEditors and
 * -renderer.
 */
public class DefaultPropertyEditorCellToolkit {

	/**
	 * With BEANS_IN_ROWS the row picks the bean and the column picks the property; any other value
	 * swaps them. For example, cell (3,1) gives bean 3 and property 1, or bean 1 and property 3.
	 */
	public static final int BEANS_IN_ROWS = 0;

	public static final int BEANS_IN_COLUMNS = 1;

	/**
	 * Help the programmer to catch errors.
	 * 
	 * @see java.util.logging.Logger
	 */
	private static final Logger logger = Logger.getLogger(DefaultPropertyEditorCellToolkit.class.getName());

	/**
	 * Orientation
	 */
	private int orientation = BEANS_IN_ROWS;

	/**
	 * PropertyEditor(s) of current row
	 */
	private Vector propertyEditors;

	/**
	 * PropertyDescriptor(s) of current row
	 */
	private Vector propertyDescriptors;

	/**
	 * Informations from our beans ..
	 */
	private BeansToolkit beansToolkit;

	/**
	 * BeanContexts of current beans-editors columns
	 */
	private Vector propertyEditorBeanContexts;

	/**
	 * Model providing the beans.
	 */
	private BeanModel model;

	/**
	 * Create toolkit
	 */
	public DefaultPropertyEditorCellToolkit(BeansToolkit newBeansToolkit,
			final BeanModel model, final int newOrientation,
			final Vector newPropertyDescriptors, final Vector newPropertyEditors,
			final Vector newPropertyEditorBeanContexts) {
		// The vectors are stored as given, not copied; the three of them are indexed by the same
		// property index and must stay parallel.
		super();

                // Remember it
		setBeansToolkit(newBeansToolkit);

                // Remember the current BeanModel
		setModel(model);

		setOrientation(newOrientation);

		setPropertyDescriptors(newPropertyDescriptors);
		setPropertyEditors(newPropertyEditors);
		setPropertyEditorBeanContexts(newPropertyEditorBeanContexts);
	}

	public Object getBean(final int row, final int column) {
		final int index = getBeanIndex(row, column);

		if (index >= 0) {

			final BeanModel m = getModel();
			if (m != null) {
				// Only negative indices are filtered here; range checking against getBeanCount is
				// left to the model.
				final Object rc = m.getBeanAt(index);
				logger
						.fine("Getting bean for "
								+ row + "," + column + " => " + index
								+ " of " + m.getBeanCount() + " => " + rc);

				return rc;
			}
		}

		return null;
	}

	/**
	 * By default asking the model by giving it back the bean-index
	 * 
	 * @see #getBeanIndex
	 */
	public BeanContext getBeanContextOfBean(final int row, final int column) {
		final int index = getBeanIndex(row, column);

		if (index >= 0) {

			final BeanModel m = getModel();
			if (m != null) {
				final BeanContext rc = m.getBeanContextOfBeanAt(index);
				logger
						.fine("Getting beanContext for "
								+ row + "," + column + " => "
								+ index + " => " + rc);

				return rc;
			}
		}

		return null;
	}

	public int getBeanIndex(final int row, final int column) {
		return (getOrientation() == BEANS_IN_ROWS) ? row : column;
	}

	public BeansToolkit getBeansToolkit() {
		return beansToolkit;
	}

	public BeanModel getModel() {
		return model;
	}

	public int getOrientation() {
		return orientation;
	}

	public PropertyDescriptor getPropertyDescriptor(final int row,
			final int column) {
		final Vector v = getPropertyDescriptors();
		if (v == null)
			return null;

		int index = getPropertyIndex(row, column);
		// A negative or out-of-range index yields null rather than an exception.
		if ((index >= 0) && (index < v.size())) {
			return (PropertyDescriptor) v.get(index);
		} else {
			return null;
		}
	}

	public Vector getPropertyDescriptors() {
		return propertyDescriptors;
	}

	public PropertyEditor getPropertyEditor(final int row, final int column) {
		final Vector v = getPropertyEditors();
		if (v == null)
			return null;

		final int index = getPropertyIndex(row, column);
		if ((index >= 0) && (index < v.size())) {
			return (PropertyEditor) v.get(index);
		} else {
			return null;
		}
	}

	/**
	 * Obtain the bean-context of the property editor at the given cell.
	 */
	public BeanContext getPropertyEditorBeanContext(
			final PropertyEditor propertyEditor, final int row, final int column) {
		final Vector v = getPropertyEditorBeanContexts();
		if (v == null)
			return null;

		final int index = getPropertyIndex(row, column);
		if ((index >= 0) && (index < v.size())) {
			// The propertyEditor argument plays no part in the lookup; only the cell position
			// matters.
			return (BeanContext) v.get(index);
		} else {
			return null;
		}
	}

	public Vector getPropertyEditorBeanContexts() {
		return propertyEditorBeanContexts;
	}

	public Vector getPropertyEditors() {
		return propertyEditors;
	}

	/**
	 * @param row
	 *            The concrete row of the table, where this is being rendered.
	 * @param column
	 *            The concrete column of the table, where this is being
	 *            rendered.
	 */
	public String getPropertyEditorToolTip(final PropertyEditor propertyEditor,
			final int row, final int column) {

		// Get editor itself ..
		if (propertyEditor == null)
			return null;

		// Derive the tip from the editor's current value ..
		try {
			// Any exception from getValue or the formatting yields no tooltip.
			return getPropertyEditorToolTip(propertyEditor.getValue());
		} catch (Throwable e) {
		}

		return null;
	}

	/**
	 * Enrichable function to provide more visible details for the value
	 * of a property editor.
	 * 
	 * @param value
	 *            The current value of the edited object.
	 */
	protected String getPropertyEditorToolTip(final Object value) {
		String rc = null;

		// Evaluate value ..
		final Class clazz = (value == null) ? null : value.getClass();
		if (clazz != null && clazz.isArray()) {
			// Arrays show only their type: an int[] gives "int[]", and an int[][] gives "[I[]",
			// because getName of int[] is "[I".
			rc = clazz.getComponentType().getName() + "[]";
		} else {
			// A null value becomes the string "null" here, not null.
			rc = String.valueOf(value);
		}

		// If empty string => pass null
		if ((rc != null) && (rc.length() < 1))
			rc = null;

		return rc;
	}

	public int getPropertyIndex(final int row, final int column) {
		return (getOrientation() == BEANS_IN_ROWS) ? column : row;
	}

	/**
	 * Setter for beansToolkit
	 * 
	 * @see #getBeansToolkit
	 */
	private void setBeansToolkit(BeansToolkit newBeansToolkit) {
		beansToolkit = newBeansToolkit;
	}

	private void setModel(BeanModel newModel) {
		model = newModel;
	}

	/**
	 * Setter for orientation
	 * 
	 * @see #getOrientation
	 */
	private void setOrientation(int newOrientation) {
		orientation = newOrientation;
	}

	/**
	 * Setter for propertyDescriptors
	 * 
	 * @see #getPropertyDescriptors
	 */
	private void setPropertyDescriptors(Vector newPropertyDescriptors) {
		propertyDescriptors = newPropertyDescriptors;
	}

	/**
	 * Setter for propertyEditorBeanContexts
	 * 
	 * @see #getPropertyEditorBeanContexts
	 */
	private void setPropertyEditorBeanContexts(Vector newPropertyEditorBeanContexts) {
		propertyEditorBeanContexts = newPropertyEditorBeanContexts;
	}

	/**
	 * Setter for propertyEditors
	 * 
	 * @see #getPropertyEditors
	 */
	private void setPropertyEditors(Vector newPropertyEditors) {
		propertyEditors = newPropertyEditors;
	}
}
