package com.dravivik.util.beans.model;

import com.dravivik.util.BeansToolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.beancontext.BeanContext;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * This is a simple, vector based pluggable table model based on a list of property descriptors
 * that all function on the same set of beans. See BeanTableModel for a discussion of the basic
 * functionality of this table model.
 */
public abstract class AbstractBeanTableModel extends AbstractBeanModel implements BeanTableModel {

    /**
     * Column list of the table. Unlike the beans, it is changed without any lock.
     */
    private Vector propertyDescriptors = new Vector();

    private EventListenerList listenerList = new EventListenerList();

    /**
     * Constructs the table model. The bean toolkit object is set as a property to be used later in
     * various methods.
     * 
     * @param tk
     *            the toolkit to use for bean operations.
     */
    public AbstractBeanTableModel(BeansToolkit tk) {
        super(tk);
    }

    /**
     * Appends a single property descriptor to the list of descriptors.
     * 
     * @param pd
     *            the property descriptor to append
     */
    public void addPropertyDescriptor(PropertyDescriptor pd) {
        insertPropertyDescriptorAt(pd, getPropertyDescriptorCount());
    }

    /**
     * Adds a listener to the list that's notified each time a change to the data model occurs.
     * 
     * @param l
     *            the TableModelListener
     */
    public void addTableModelListener(TableModelListener l) {
        listenerList.add(TableModelListener.class, l);
    }

    /**
     * Attempts to determine the preferred dimension of the table cell at the specified row and
     * column, using the specified renderer. The value is first retrieved with
     * <code>getValueAt(row,col)</code> and then passed to the
     * <code>getTableCellRendererComponent</code> method of <code>TableCellRenderer</code> to
     * determine the size.
     * 
     * @return the preferred size of this cell, if no size could be determined at all,
     *         <code>null</code> is returned.
     */
    protected Dimension computePreferredCellSize(TableCellRenderer renderer, int row, int column) {
        try {
            Object v = getValueAt(row, column);
            // The renderer gets a null table. Any exception this causes, or one from getValueAt,
            // is turned into a null size below.
            Component comp = renderer.getTableCellRendererComponent(null, v, false, false, row,
                    column);
            if (comp == null)
                return null;
            return comp.getPreferredSize();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Creates a suitable property editor for the property descriptor specified, using the
     * toolkit.
     * 
     * @return the property editor, or null if there is no property descriptor.
     * @exception java.lang.Exception
     *                the exception
     */
    protected PropertyEditor createPropertyEditor(int propertyDescrIndex) throws Exception {

        PropertyDescriptor property = getPropertyDescriptorAt(propertyDescrIndex);
        if (property == null)
            return null;
        return getToolkit().createPropertyEditor(property);
    }

    /**
     * Creates a default table column model for this table model, with one property editor and the
     * given bean context for each property descriptor.
     */
    public TableColumnModel createTableColumnModel(BeanContext propertyEditorBeanContext)
            throws Exception {

        // The three vectors are parallel: entry c of each describes column c. Every column gets
        // the same bean context.
        Vector descr = new Vector();
        Vector editor = new Vector();
        Vector beanContexts = new Vector();
        int count = getPropertyDescriptorCount();
        for (int c = 0; c < count; c++) {
            PropertyDescriptor pd = getPropertyDescriptorAt(c);
            descr.add(pd);
            // An exception from any single editor aborts the whole column model.
            editor.add(createPropertyEditor(c));
            beanContexts.add(propertyEditorBeanContext);
        }

        return createTableColumnModel(descr, editor, beanContexts);
    }

    /**
     * Creates a table column model for this table model from the given vectors of property
     * descriptors, property editors and bean contexts.
     * 
     * @exception java.lang.Exception
     *                the exception
     */
    protected abstract TableColumnModel createTableColumnModel(Vector descriptors, Vector editors,
            Vector beanContexts) throws Exception;

    /**
     * Notifies all listeners that the specified descriptors have been deleted.
     */
    protected abstract void firePropertyDescriptorsDeleted(int firstColumn, int lastColumn);

    /**
     * Notifies all listeners that the specified descriptors have been inserted.
     */
    protected abstract void firePropertyDescriptorsInserted(int firstColumn, int lastColumn);

    /**
     * Notifies all listeners that the specified descriptors have been changed.
     */
    protected abstract void firePropertyDescriptorsUpdated(int firstColumn, int lastColumn);

    /**
     * Notifies all Listeners that the specified table cell has been changed.
     * 
     * @param row
     *            int the row index
     * @param col
     *            int the column index
     */
    protected final void fireTableCellUpdated(int row, int col) {
        // A single-cell event: the row range row..row in column col, with the default type UPDATE.
        fireTableChanged(new TableModelEvent(this, row, row, col));
    }

    /**
     * Forwards the given event to all registered TableModelListeners.
     * 
     * @param e
     *            the TableModelEvent
     */
    protected final void fireTableChanged(TableModelEvent e) {
        Object listeners[] = listenerList.getListenerList();
        // The listener list alternates class and listener entries. Stepping by one with instanceof
        // skips the class entries. Walking backwards notifies the most recently added listener
        // first.
        for (int i = listeners.length - 1; i >= 0; i -= 1) {
            if (listeners[i] instanceof TableModelListener) {
                ((TableModelListener) listeners[i]).tableChanged(e);
            }
        }
    }

    /**
     * Notifies all Listeners that the specified rows have been deleted.
     */
    protected final void fireTableRowsDeleted(int firstRow, int lastRow) {
        // Row events span ALL_COLUMNS because a whole bean row is affected.
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS,
                TableModelEvent.DELETE));
    }

    /**
     * Notifies all Listeners that the specified rows have been inserted.
     */
    protected final void fireTableRowsInserted(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS,
                TableModelEvent.INSERT));
    }

    /**
     * Notifies all Listeners that the specified rows have been updated.
     */
    protected final void fireTableRowsUpdated(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS,
                TableModelEvent.UPDATE));
    }

    /**
     * Notifies all Listeners that the table's structure has changed.
     */
    protected final void fireTableStructureChanged() {
        // HEADER_ROW as the first row signals a structure change, so a JTable rebuilds its
        // columns.
        fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
    }

    /**
     * Returns the property descriptor object at the index specified.
     * 
     * @return the property descriptor.
     * @param index
     *            the descriptor index
     */
    public PropertyDescriptor getPropertyDescriptorAt(int index) {
        return (PropertyDescriptor) propertyDescriptors.get(index);
    }

    /**
     * Returns the number of property descriptors in the table model.
     */
    public int getPropertyDescriptorCount() {
        return propertyDescriptors.size();
    }

    /**
     * Returns the index of a property descriptor with the specified property name. If no such
     * property name exists, <code>-1</code> is returned.
     */
    public int getPropertyDescriptorIndex(String propertyName) {
        int count = getPropertyDescriptorCount();
        for (int c = 0; c < count; c++) {
            // Returns the first match, compared case-sensitively. A null propertyName matches
            // nothing and gives -1. This relies on the list never holding null, which the null
            // checks on insert and set ensure.
            if (getPropertyDescriptorAt(c).getName().equals(propertyName)) {
                return c;
            }
        }

        return -1;
    }

    /**
     * Inserts the property descriptor at the specified position. A <code>null</code> descriptor is
     * ignored.
     */
    public void insertPropertyDescriptorAt(PropertyDescriptor pd, int index) {
        if (pd == null)
            return;
        propertyDescriptors.insertElementAt(pd, index);
        firePropertyDescriptorsInserted(index, index);
    }

    /**
     * Removes the specified property descriptor from the list of property descriptors.
     */
    public void removePropertyDescriptor(PropertyDescriptor pd) {
        // indexOf compares with equals; only the first equal descriptor is removed.
        int i = propertyDescriptors.indexOf(pd);
        if (i >= 0)
            removePropertyDescriptorAt(i);
    }

    /**
     * Removes the indexed property descriptor from the list of property descriptors. Fires the
     * corresponding descriptors deleted event.
     */
    public void removePropertyDescriptorAt(int index) {
        propertyDescriptors.removeElementAt(index);
        firePropertyDescriptorsDeleted(index, index);
    }

    /**
     * Removes a listener from the list that's notified each time a change to the data model occurs.
     * 
     * @param l
     *            the TableModelListener
     */
    public void removeTableModelListener(TableModelListener l) {
        listenerList.remove(TableModelListener.class, l);
    }

    /**
     * Replaces the indexed property descriptor object. A <code>null</code> descriptor is ignored.
     */
    public void setPropertyDescriptorAt(PropertyDescriptor pd, int index) {
        if (pd == null)
            return;
        propertyDescriptors.setElementAt(pd, index);
        firePropertyDescriptorsUpdated(index, index);
    }

    /**
     * Cell-level lookup left to subclasses. The single-argument form above only reads the column
     * list.
     */
    public abstract PropertyDescriptor getPropertyDescriptorAt(int row, int column);
}
