/*
 * Shows a bean's properties in a BeanTable inside a scroll pane, and lets cell values be dragged
 * out and beans be dropped onto writable property cells. setBean stores the bean and passes it to
 * setObject, which builds a model through getTableModel and installs that model's column model
 * before the model itself. DragGestureHandler gathers the values of the selected cells and hands
 * them to the shared DefaultDragSourceHandler. DropTargetHandler asks getTargetBeanContext for a
 * DropBeanContext aimed at the cell under the pointer and hands it to the BeanDropSupport; that
 * context's add writes a value into the cell through drop. The code keeps a single DropBeanContext
 * and re-aims it on every lookup, so its row, column and type always describe the last cell
 * tested.
 */
package com.dravivik.util.beans.customizers;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.Sys;
import com.dravivik.util.beans.AnchorlessBeanContext;
import com.dravivik.util.beans.BeanDropSupport;
import com.dravivik.util.beans.BeanEditor;
import com.dravivik.util.beans.DefaultDragSourceHandler;
import com.dravivik.util.beans.FeatureDescriptorFilter;
import com.dravivik.util.beans.TypeContext;
import com.dravivik.util.beans.components.BeanTable;
import com.dravivik.util.beans.model.AbstractBeanTableModel;
import com.dravivik.util.beans.model.DefaultPropertyTableModel;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.beans.PropertyDescriptor;
import java.beans.beancontext.BeanContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class PropertyTableCustomizer extends AbstractTableCustomizer
		implements BeanEditor
{
	private static final long serialVersionUID = 1229286216944765565L;

	/**
	 * Optional; while it is null, getBeansToolkit falls back to the superclass's toolkit.
	 */
	private BeansToolkit beansToolkit;
	
	private FeatureDescriptorFilter featureDescriptorFilter;
	private DragGestureHandler dragGestureHandler = new DragGestureHandler();

	/**
	 * One handler serves every drag; its BeanDropSupport is set again at the start of each drag.
	 */
	private DefaultDragSourceHandler dragSourceHandler = new DefaultDragSourceHandler();

	private DropTargetHandler dropTargetHandler = new DropTargetHandler();

	/**
	 * Created on the first hit test in getTargetBeanContext and reused after that.
	 */
	private DropBeanContext dropBeanContext;

	private JScrollPane ivjJScrollPane1 = null;
	private javax.swing.event.ListSelectionListener listSelectionListener;
	private BeanTable fieldTable = new BeanTable(null);

	private Object bean;

	private BeanContext beanContextOfBean;
	
	private static final Logger logger = Logger
			.getLogger(PropertyTableCustomizer.class.getName());

	/**
	 * Turns a drag gesture on the table into a bean drag carrying the selected cell values, read
	 * row by row.
	 */
	protected class DragGestureHandler implements DragGestureListener {
		public void dragGestureRecognized(DragGestureEvent dge) {
			ArrayList beans = new ArrayList();

			int[] rows = getTable().getSelectedRows();
			int[] cols = getTable().getSelectedColumns();

			TableModel model = getTable().getModel();
			if (model == null)
				return;

			int columns = model.getColumnCount();

			for (int i = 0; i < rows.length; i++) {
				int row = rows[i];

				// With no column selected, each selected row contributes every column. For
				// example, 2 selected rows in a 3-column model give 6 values, in row order.
				if (cols.length < 1) // Extract all columns
				{
					for (int column = 0; column < columns; column++) {
						Object obj = model.getValueAt(row, column);
						beans.add(obj);
					}
				}
				else // Extract selected columns
				{
					for (int k = 0; k < cols.length; k++) {
						int col = cols[k];
						Object obj = model.getValueAt(row, col);
						beans.add(obj);
					}
				}
			}

			// No drag is started when nothing was collected. This also happens when rows are
			// selected but the model has no columns.
			if (beans.isEmpty()) {
				return;
			}

			dragSourceHandler.setBeanDropSupport(getBeanDropSupport());
			dragSourceHandler.startDrag(dge, beans);
		}
	}

	/**
	 * dropBeans holds the beans from the latest enumeration. It is cleared on enter, on exit and
	 * after each drop, so beans never carry over from an earlier drag.
	 */
	protected class DropTargetHandler implements DropTargetListener {
		private Collection dropBeans = new ArrayList();

		public void dragEnter(DropTargetDragEvent dtde) {
			BeanDropSupport bds = getBeanDropSupport();
			if (bds == null) {
				return;
			}

			Point pos = dtde.getLocation();
			BeanContext target = getTargetBeanContext(pos.x, pos.y);

			// Cleared before enumerating; over a cell that cannot take a drop it simply stays
			// empty.
			dropBeans.clear();

			if (target != null) {
				bds.enumerateDropBeans(target, dtde, dropBeans);
			}
		}

		public void dragExit(DropTargetEvent dte) {
			dropBeans.clear();
		}

		public void dragOver(DropTargetDragEvent dtde) {
			BeanDropSupport bds = getBeanDropSupport();
			if (bds == null) {
				return;
			}

			Point pos = dtde.getLocation();
			BeanContext target = getTargetBeanContext(pos.x, pos.y);
			// A cell without a writable, typed property refuses the drag outright.
			if(target == null) {
				dtde.rejectDrag();
				return;
			}

			ArrayList temp = new ArrayList();
			boolean searchSuccess = bds.enumerateDropBeans(target, dtde, temp);
			// target is always non-null at this point. If enumeration fails, the drag is still
			// accepted with its current action, and dropBeans keeps whatever the last successful
			// pass left in it.
			if (target != null && searchSuccess) {
				this.dropBeans.clear();
				this.dropBeans.addAll(temp);

				boolean accepted = false;
				for (Iterator i = dropBeans.iterator(); i.hasNext();) {
					Object o = i.next();
					// Accepting needs at least one non-null enumerated bean that the drop support
					// accepts for this cell.
					if (o != null && bds.acceptDropBean(target, o)) {
						// Acceptable bean found
						accepted = true;
						break;
					}
				}

				if(accepted) {
					dtde.acceptDrag(dtde.getDropAction());
				}
				else { 
					dtde.rejectDrag();
				}
			}
			else {
				dtde.acceptDrag(dtde.getDropAction());
			}
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {
		}

		public void drop(DropTargetDropEvent dtde) {
			BeanDropSupport bds = getBeanDropSupport();
			if (bds == null) {
				return;
			}

			Transferable trans = dtde.getTransferable();
			int dropAction = dtde.getDropAction();

			Point pos = dtde.getLocation();
			BeanContext target = getTargetBeanContext(pos.x, pos.y);
			Sys.println(" - Drop target context: " + target);

			ArrayList temp = new ArrayList();
			// Unlike dragOver, this enumerates from the Transferable and passes target even when
			// it is null. If enumeration fails, the beans collected by the last dragOver are used
			// instead.
			boolean enumSuccess = bds.enumerateDropBeans(target, trans, temp);
			if (enumSuccess) {
				this.dropBeans.clear();
				this.dropBeans.addAll(temp);
			}

			Sys.println(" - Drop beans: " + dropBeans.size());

			if (!dropBeans.isEmpty()) {
				// The drop is accepted before the beans are written. A null target or an exception
				// from dropBeans then falls through to the failure signals below.
				dtde.acceptDrop(dropAction); // Signal drop ok -- dnd
														// protocol
				if (target != null)
				{
					try {
						Sys.println(" - Drop beans..");
						bds.dropBeans(dropBeans, target, dropAction);
						Sys.println(" - Drop completed.");

						dtde.dropComplete(true);

						dropBeans.clear();

						// The success path returns here, so the failure signalling below runs only
						// when no drop took place.
						return;
					}
					catch (Exception e) {
						handleException(e);
					}
				}
				else {
					Sys.println("DEBUG: drop target is null!");
				}
			}

			Sys.println(" - Drop failed!");
			try {
				// Any InvalidDnDOperationException from rejecting is ignored, so
				// dropComplete(false) is still signalled.
				dtde.rejectDrop(); // Signal drop failed -- dnd protocol
			}
			catch (InvalidDnDOperationException e) {
			}
			dtde.dropComplete(false); // Signal the drop has been terminated --
																// dnd protocol

			this.dropBeans.clear();
		}
	}

	/**
	 * Stands for one table cell as a drop target, holding its row, column and the bean types it
	 * accepts.
	 */
	protected class DropBeanContext extends AnchorlessBeanContext implements
			TypeContext
	{
		private static final long serialVersionUID = 1616988649969955037L;

		private Set supportedTypes = new HashSet();
		private int row, column;

		public DropBeanContext()
		{
		}

		public Iterator getSupportedTypes()
		{
			return supportedTypes.iterator();
		}

		/**
		 * Checks for an exact type first, then for any supported class the type can be assigned
		 * to. For example, with Number supported, Integer passes; with Object supported, every
		 * class passes.
		 */
		public boolean supports(Class type)
		{
			if (supportedTypes.contains(type))
				return true;

			for (Iterator i = supportedTypes.iterator(); i.hasNext();) {
				Class clazz = (Class) i.next();
				if (clazz.isAssignableFrom(type))
					return true;
			}

			return false;
		}

		public boolean supports(Object bean)
		{
			// bean must be non-null; add checks for null before calling this.
			return supports(bean.getClass());
		}

		public boolean add(Object targetChild)
		{
			if (targetChild == null)
				return false;

			if (!supports(targetChild))
				return false;

			// Returns drop's result, which is false for a cell with no descriptor, no write method
			// or no type.
			return drop(row, column,  targetChild);
		}

		protected void setSupportedTypes(Set supportedTypes)
		{
			// Keeps the given set itself, so a later setSupportedType clears and refills that same
			// set.
			this.supportedTypes = supportedTypes;
		}

		protected void setSupportedType(Class type)
		{
			this.supportedTypes.clear();
			this.supportedTypes.add(type);
		}

		public int getColumn()
		{
			return column;
		}

		protected void setColumn(int column)
		{
			this.column = column;
		}

		public int getRow()
		{
			return row;
		}

		protected void setRow(int row)
		{
			this.row = row;
		}
	}

	public PropertyTableCustomizer()
	{
		super();

		// Order matters: initialize creates the scroll pane, then tableCustomizer_Initialize puts
		// the table into it and wires drag and drop.
		initialize();

		tableCustomizer_Initialize();
	}

	/* (non-Javadoc)
	 * @see com.dravivik.util.beans.customizers.AbstractTableCustomizer#createTableModel()
	 */
	protected AbstractBeanTableModel createTableModel()
	{
		// Uses getBeansToolkit, so the model gets the superclass's toolkit when none was set here.
		return new DefaultPropertyTableModel(this.getBeansToolkit());
	}

	/**
	 * Returns the bean field
	 */
	public Object getBean()
	{
		return bean;
	}

	/**
	 * Returns the beanContextOfBean field
	 */
	public java.beans.beancontext.BeanContext getBeanContextOfBean()
	{
		return beanContextOfBean;
	}

	/**
	 * Ignores its argument and returns the same context for any bean.
	 */
	protected BeanContext getBeanContextOfBean(Object bean) {
		return getBeanContextOfBean();
	}

	/**
	 * No bean selection context is used; always returns null.
	 */
	public BeanSelectionContext getBeanSelectionContext()
	{
		return null;
	}

	/**
	 * Returns the beansToolkit field
	 */
	public com.dravivik.util.BeansToolkit getBeansToolkit()
	{
		if(beansToolkit == null)
		{
			return super.getBeansToolkit();
		}
		return beansToolkit;
	}

	/**
	 * Returns the featureDescriptorFilter field
	 */
	public FeatureDescriptorFilter getFeatureDescriptorFilter()
	{
		return featureDescriptorFilter;
	}

	/**
	 * Return the JScrollPane1 property value.
	 * 
	 * @return JScrollPane
	 */
	private JScrollPane getJScrollPane1()
	{
		// Created once on first use, with both scroll bars always shown.
		if (ivjJScrollPane1 == null)
		{
			try
			{
				ivjJScrollPane1 = new JScrollPane();
				ivjJScrollPane1.setName("JScrollPane1");
				ivjJScrollPane1
						.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				ivjJScrollPane1
						.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			}
			catch (Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJScrollPane1;
	}

	/**
	 * Returns the listSelectionListener field
	 */
	public javax.swing.event.ListSelectionListener getListSelectionListener()
	{
		return listSelectionListener;
	}

	/**
	 * Returns the fieldTable field
	 */
	public com.dravivik.util.beans.components.BeanTable getTable()
	{
		return fieldTable;
	}

	/**
	 * Passes the exception to the customizer exception handler.
	 * 
	 * @param exception
	 *            java.lang.Throwable
	 */
	private void handleException(Throwable exception)
	{
		handleCustomizerException(exception);
	}

	/**
	 * Sets up the layout and the scroll pane.
	 */
	private void initialize()
	{
		setName("TableCustomizer");
		setLayout(new java.awt.GridBagLayout());
		// Default size is 378 by 273; the scroll pane sits in the single grid cell and takes all
		// the space through weights of 1.0.
		setSize(378, 273);

		java.awt.GridBagConstraints constraintsJScrollPane1 = new java.awt.GridBagConstraints();
		constraintsJScrollPane1.gridx = 0;
		constraintsJScrollPane1.gridy = 0;
		constraintsJScrollPane1.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJScrollPane1.weightx = 1.0;
		constraintsJScrollPane1.weighty = 1.0;
		add(getJScrollPane1(), constraintsJScrollPane1);
	}

	/**
	 * Starts the application.
	 * 
	 * @param args
	 *            an array of command-line arguments
	 */
	public static void main(java.lang.String[] args)
	{
		// Opens the customizer alone in a frame; closing the window exits the VM.
		try
		{
			JFrame frame = new JFrame();
			PropertyTableCustomizer aPropertyTableCustomizer;
			aPropertyTableCustomizer = new PropertyTableCustomizer();
			frame.setContentPane(aPropertyTableCustomizer);
			frame.setSize(aPropertyTableCustomizer.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter()
			{
				public void windowClosing(java.awt.event.WindowEvent e)
				{
					System.exit(0);
				}
			});
			frame.setVisible(true);
			java.awt.Insets insets = frame.getInsets();
			// After the frame is shown, it is grown by its insets so the content area keeps the
			// customizer's own size.
			frame.setSize(frame.getWidth() + insets.left + insets.right, frame
					.getHeight()
					+ insets.top + insets.bottom);
			frame.setVisible(true);
		}
		catch (Throwable exception)
		{
			System.err
					.println("Exception occurred in main() of com.dravivik.util.beans.customizers.AbstractTableCustomizer");
			logger.log(Level.SEVERE, exception.getMessage(), exception);
		}
	}

	/**
	 * Sets the bean field
	 */
	public void setBean(Object newBean)
	{
		this.bean = newBean;
		// Rebuilds the table for the new bean. Calling setObject directly rebuilds the table
		// without updating the bean field.
		setObject(newBean);
	}

	/**
	 * Sets the beanContextOfBean field
	 */
	public void setBeanContextOfBean(java.beans.beancontext.BeanContext newBeanContextOfBean)
	{
		this.beanContextOfBean = newBeanContextOfBean;
	}

	public void setBeanSelectionContext(BeanSelectionContext ctx)
	{
	}

	/**
	 * Sets the beansToolkit field
	 */
	public void setBeansToolkit(com.dravivik.util.BeansToolkit newBeansToolkit)
	{
		this.beansToolkit = newBeansToolkit;
	}

	/**
	 * Sets the featureDescriptorFilter field
	 */
	public void setFeatureDescriptorFilter(FeatureDescriptorFilter newFeatureDescriptorFilter)
	{
		this.featureDescriptorFilter = newFeatureDescriptorFilter;
	}

	/**
	 * Sets the listSelectionListener field
	 */
	public void setListSelectionListener(javax.swing.event.ListSelectionListener newListSelectionListener)
	{
		this.listSelectionListener = newListSelectionListener;
	}

	public void setObject(Object bean)
	{
		try
		{
			// The column model is taken from the new model and installed before setModel.
			// Automatic column creation is off, so setModel does not replace these columns. Any
			// failure goes to the customizer exception handler.
			AbstractBeanTableModel model = getTableModel(bean);

			getTable().setColumnModel(
					model.createTableColumnModel(getBeanContextOfBean()));

			getTable().setModel(model);
		}
		catch (Exception e)
		{
			handleCustomizerException(e);
		}
	}

	/**
	 * Sets the fieldTable field
	 */
	void setTable(com.dravivik.util.beans.components.BeanTable table)
	{
		BeanTable oldValue = this.fieldTable;
		this.fieldTable = table;
		// Fires a "table" property change carrying the old and new tables.
		firePropertyChange("table", oldValue, table);
	}

	/**
	 * Configures the table and installs the drag source and drop target.
	 */
	private void tableCustomizer_Initialize()
	{
		setOpaque(false);

		getJScrollPane1().setViewportView(getTable());
		JTable table = getTable();
		// Columns come only from the model's column model set in setObject.
		table.setAutoCreateColumnsFromModel(false);
		table.getTableHeader().setReorderingAllowed(false);

		table.setOpaque(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		initTable(table, getJScrollPane1());

		DragSource ds = new DragSource();
		ds.addDragSourceListener(dragSourceHandler);

		// Drags from the table may copy, move or link.
		int actions = java.awt.dnd.DnDConstants.ACTION_COPY | java.awt.dnd.DnDConstants.ACTION_MOVE
				| java.awt.dnd.DnDConstants.ACTION_LINK;
		DragGestureRecognizer dgr = ds.createDefaultDragGestureRecognizer(
				getTable(), actions, dragGestureHandler);

		dgr.getComponent();

		// All drop events on the table go to dropTargetHandler.
		DropTarget dt = new DropTarget(table, dropTargetHandler);
		table.setDropTarget(dt);
	}

	/**
	 * Returns null for a point outside any cell, or for a cell with no descriptor, no write method
	 * or no property type. String and StringBuffer properties accept any bean, because drop
	 * converts the value to text. A primitive type is widened to its wrapper, so an int property
	 * accepts an Integer bean.
	 */
	protected BeanContext getTargetBeanContext(int x, int y)
	{
		Point p = new Point(x, y);

		int row = getTable().rowAtPoint(p);
		int col = getTable().columnAtPoint(p);

		if (row < 0 || col < 0)
			return null;

		AbstractBeanTableModel model = (AbstractBeanTableModel) getTable()
				.getModel();
		PropertyDescriptor descr = model.getPropertyDescriptorAt(row, col);
		if (descr == null)
			return null;
		if (descr.getWriteMethod() == null)
			return null;

		Class propertyType = descr.getPropertyType();
		if (propertyType == null)
			return null;

		logger.fine("Property: " + descr.getName() + " >> " + propertyType);

		if (propertyType == String.class)
			propertyType = Object.class;
		if (propertyType == StringBuffer.class)
			propertyType = Object.class;
		if (propertyType.isPrimitive())
			propertyType = getPrimitiveWrapperClass(propertyType);

		if (dropBeanContext == null)
		{
			dropBeanContext = new DropBeanContext();
		}

		dropBeanContext.setRow(row);
		dropBeanContext.setColumn(col);
		dropBeanContext.setSupportedType(propertyType);

		return dropBeanContext;
	}

	/**
	 * Maps each of the eight value primitives to its wrapper; any other class throws
	 * UnsupportedOperationException.
	 */
	protected Class getPrimitiveWrapperClass(Class type)
	{
		if (type == boolean.class)
			return Boolean.class;
		if (type == byte.class)
			return Byte.class;
		if (type == char.class)
			return Character.class;
		if (type == short.class)
			return Short.class;
		if (type == int.class)
			return Integer.class;
		if (type == long.class)
			return Long.class;
		if (type == float.class)
			return Float.class;
		if (type == double.class)
			return Double.class;

		throw new UnsupportedOperationException("Invalid primitive type: "
				+ type);
	}

	/**
	 * Checks the cell's descriptor again, because the row and column come from the context and may
	 * point at any cell. A String property receives String.valueOf(value), so an Integer 42
	 * becomes "42". A StringBuffer property gets the value wrapped unless it already is one.
	 * Values for other types go to setValueAt unchanged.
	 */
	protected boolean drop(int row, int column, Object value)
	{
		AbstractBeanTableModel model = (AbstractBeanTableModel) getTable()
				.getModel();
		PropertyDescriptor descr = model.getPropertyDescriptorAt(row, column);
		if (descr == null)
			return false;
		if (descr.getWriteMethod() == null)
			return false;

		Class propertyType = descr.getPropertyType();
		if (propertyType == null)
			return false;

		if (propertyType == String.class)
			value = String.valueOf(value);
		if (propertyType == StringBuffer.class
				&& !(value instanceof StringBuffer))
			value = new StringBuffer(String.valueOf(value));

		model.setValueAt(value, row, column);

		return true;
	}
}
