package com.dravivik.util.beans.model;

import java.beans.beancontext.BeanContext;

/**
 * This interface describes a class that stores a "list" of beans and allows a view to access
 * individual beans of such list. This allows the decoupling of the user interface view from the
 * bean data and the backend mechanism used.
 */
public interface BeanModel {

    /**
     * Adds a bean at the end of the list of beans. There is no notification mechanism defined as
     * that is up to the implementation of this method in a corresponding subclass.
     * 
     * @param bean
     *            the bean to add
     */
    public void addBean(Object bean);

    /**
     * Returns the bean at the specified index in the model.
     * 
     * @return Object the bean.
     * @param index
     *            the index of the bean to retrieve.
     */
    public Object getBeanAt(int index);

    /**
     * Returns the beancontext to which the bean at the specified row in the model is associated. If
     * that information is not available, this method should return <code>null</code>.
     * 
     * @return the beancontext of the bean if it can be determined, and <code>null</code> otherwise.
     * @param index
     *            the index of the bean whose beancontext to return.
     */
    public BeanContext getBeanContextOfBeanAt(int index);

    /**
     * Returns the total number of beans stored in this model.
     */
    public int getBeanCount();

    /**
     * Returns the index of the specified bean in the model.
     * 
     * @param bean
     *            the bean to look for.
     */
    public int getBeanIndex(Object bean);

    /**
     * Returns the index of the specified bean in the model starting at the specified index.
     * 
     * @param bean
     *            the bean to look for.
     * @param fromIndex
     *            the index to start from.
     */
    public int getBeanIndex(Object bean, int fromIndex);

    /**
     * Inserts the bean at the specified position. There is no notification mechanism defined as
     * that is up to the implementation of this method in a corresponding subclass.
     * 
     * @param bean
     *            the bean to insert
     * @param index
     *            int; the index where the bean is to be inserted
     */
    public void insertBeanAt(Object bean, int index);

    /**
     * Remove all beans from the list of beans. There is no notification mechanism defined as that is
     * up to the implementation of this method in a corresponding subclass.
     */
    public void removeAllBeans();

    /**
     * Removes the specified bean from the list of beans. There is no notification mechanism defined
     * as that is up to the implementation of this method in a corresponding subclass.
     * 
     * @param bean
     *            the bean to remove.
     */
    public void removeBean(Object bean);

    /**
     * Remove the bean at the specified position. There is no notification mechanism defined as that
     * is up to the implementation of this method in a corresponding subclass.
     * 
     * @param index
     *            the index of the bean to remove.
     */
    public void removeBeanAt(int index);

    /**
     * Replaces the bean at <code>index</code> with the specified bean. There is no notification
     * mechanism defined as that is up to the implementation of this method in a corresponding
     * subclass.
     * 
     * @param bean
     *            the new bean to store at the index.
     * @param index
     *            the index of the bean to replace.
     */
    public void setBeanAt(Object bean, int index);

    /**
     * Register the supplied beancontext as the beancontext of the bean at the specified row in the
     * model, so that a call to getBeanContextOfBeanAt will return this beancontext for this row.
     * No notification is fired for such a change.
     * <p>
     * Note that this association is already kept in the bean itself if the bean implements
     * beancontextchild and it is already part of a beancontext. Use this method to store it if you
     * need it and, for some reason, not keep it in the bean.
     */
    public void setBeanContextOfBeanAt(BeanContext bc, int index);

}
