package com.dravivik.util.beans.model;

import java.beans.PropertyDescriptor;

import javax.swing.table.TableModel;

/**
 * This interface defines the mechanism of a bean table model. A bean table model is a table model
 * that holds a list of beans and a list of property descriptors. It is a pluggable table model as
 * known from javax.swing.table, with the beans as the underlying data.<br>
 * <br>
 * Five basic methods are provided for the beans (see BeanModel):
 * <ul>
 * <li>addBean() adds a bean to the bottom of the list</li>
 * <li>insertBeanAt() inserts a bean at an arbitrary position in the model</li>
 * <li>removeBeanAt() removes the bean at the specified position from the model</li>
 * <li>setBeanAt() replaces the bean at a position in the table model</li>
 * <li>getBeanAt() returns the bean at the specified row</li>
 * </ul>
 */
public interface BeanTableModel extends BeanModel, TableModel {

    /**
     * Appends a single property descriptor to the list of descriptors. There is no notification
     * mechanism defined as that is up to the implementation of this method in a corresponding
     * subclass.
     * 
     * @param pd
     *            the property descriptor to append
     */
    public void addPropertyDescriptor(PropertyDescriptor pd);

    /**
     * Returns the property descriptor object at the index specified.
     * 
     * @return the property descriptor.
     * @param columnIndex
     *            the descriptor index
     */
    public PropertyDescriptor getPropertyDescriptorAt(int columnIndex);

    /**
     * Returns the number of property descriptors in the table model.
     */
    public int getPropertyDescriptorCount();

    /**
     * Returns the index of a property descriptor with the specified property name. If no such
     * property name exists, <code>-1</code> is returned.
     */
    public int getPropertyDescriptorIndex(String propertyName);

    /**
     * Inserts the property descriptor at the specified position. There is no notification mechanism
     * defined as that is up to the implementation of this method in a corresponding subclass.
     * 
     * @param pd
     *            the new property descriptor
     * @param index
     *            the index at which to insert the property
     */
    public void insertPropertyDescriptorAt(PropertyDescriptor pd, int index);

    /**
     * Removes the specified property descriptor from the list of property descriptors. There is no
     * notification mechanism defined as that is up to the implementation of this method in a
     * corresponding subclass.
     * 
     * @param pd
     *            the property descriptor to remove
     */
    public void removePropertyDescriptor(PropertyDescriptor pd);

    /**
     * Removes the indexed property descriptor from the list of property descriptors. There is no
     * notification mechanism defined as that is up to the implementation of this method in a
     * corresponding subclass.
     * 
     * @param index
     *            int; the index of the property descriptor to remove
     */
    public void removePropertyDescriptorAt(int index);

    /**
     * Replaces the indexed property descriptor object. There is no notification mechanism defined
     * as that is up to the implementation of this method in a corresponding subclass.
     * 
     * @param pd
     *            the new property descriptor
     * @param index
     *            int; the index of the property descriptor to set.
     */
    public void setPropertyDescriptorAt(PropertyDescriptor pd, int index);

}
