package com.dravivik.util.beans.editors;

import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextChild;
import java.util.Collection;
import java.util.Iterator;

/**
 * This interface defines possible specialized structure editing methods for
 *  Property Editors.
 */
public interface ComplexPropertyEditor extends BeanContextChild {
    // --------------------------------------------------------------------
    /**
     * Adds a new element to the collection or array edited by this editor at
     * the end of element list. If property being edited doesn't support this
     * method, no operation is performed.
     */
    public void addElement( final Object element );
    // --------------------------------------------------------------------
    /**
     * Creates a new element based on the collection or array element type. If
     * likely element type is unknown, asks it from the user.
     */
    public Object createElement() throws Exception;
    // --------------------------------------------------------------------
    public BeanContext getBeanContext();
    // --------------------------------------------------------------------
    /**
     * Retrieves the element at the given index. If operation cannot be
     *  performed for some reason, <code>null</code> is returned.
     */
    public Object getElementAt( final int i );
    // --------------------------------------------------------------------
    /**
     * @return number of elements contained in the collection. If property
     *  does not support this, <code>0</code> is returned.
     */
    public int getElementCount();
    // --------------------------------------------------------------------
    /**
     * @return an iterator for the elements of the <code>Collection</code>
     * being edited. If property doesn't support this property,
     * returns <code>null</code>.
     */
    public Iterator getElements();
    // --------------------------------------------------------------------
    /**
     * Adds elements of the <code>Collection</code> being edited to the
     * specified destination collection. If property does not support this
     * operation, no operation is performed.
     * @param dst target collection to which to add element objects.
     */
    public void getElements( final Collection dst );
    // --------------------------------------------------------------------
    /**
     * Inserts specified element to specified position into collection owned
     * by this editor. If property being edited doesn't support this method,
     * no operation is performed.
     */
    public void insertElementAt( final Object element, final int i );
    // --------------------------------------------------------------------
    /**
     * Removes specified element from collection owned by this editor. If
     * property being edited does not contain this element or property doesn't
     * support this method, no operation is performed.
     */
    public void removeElement( final Object element );
    // --------------------------------------------------------------------
    /**
     * Removes element at specified index from collection owned by this editor.
     * If property being edited doesn't support this method, no operation is
     * performed.
     */
    public void removeElementAt( final int i );
    // --------------------------------------------------------------------
    /**
     * Replaces old elemnt at specified index in collection owned by this editor
     * with specified element. If property being edited doesn't support this
     * method, no operation is performed.
     */
    public void setElementAt( final Object element, final int i );
    // --------------------------------------------------------------------
    /**
     * @return <code>true</code> if this editor supports editing of the
     * 	<code>Collection</code> by adding elements to it and
     * 	<code>false</code> if not.
     */
    public boolean supportsAddElement();
    // --------------------------------------------------------------------
    /**
     * @return <code>true</code> if this editor supports retrieving elements
     * of the <code>Collection</code> by indexing it.
     */
    public boolean supportsGetElementAt();
    // --------------------------------------------------------------------
    /**
     * @return <code>true</code> if this editor supports editing of the
     * <code>Collection</code> by insertions to indexed position.
     */
    public boolean supportsInsertElementAt();
    // --------------------------------------------------------------------
    /**
     * @return <code>true</code> if this editor supports editing of the
     * <code>Collection</code> by removing elements from it by object.
     */
    public boolean supportsRemoveElement();
    // --------------------------------------------------------------------
    /**
     * @return <code>true</code> if this editor supports editing of the
     * <code>Collection</code> by removing elements from it by indexing it.
     */
    public boolean supportsRemoveElementAt();
    // --------------------------------------------------------------------
    /**
     * @return <code>true</code> if this editor supports editing of the
     * <code>List</code> by setting elements to them by indexing them.
     */
    public boolean supportsSetElementAt();
}
