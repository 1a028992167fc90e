/*
 * Edits a Collection-valued property through the index-free ComplexPropertyEditor operations: add,
 * remove by object, count, iterate and copy out. The collection class comes from the feature
 * descriptor's property type. When the value is null, addElement creates an instance of that class
 * through Tools.newInstance and makes it the value. The four indexed operations throw
 * RuntimeException, and the supports methods report false for exactly those four. The element type
 * defaults to Object, can be changed only by the constructor or a subclass, and is what
 * createElement passes to the base class.
 */
package com.dravivik.util.beans.editors;

import com.dravivik.util.Tools;

import java.awt.Component;
import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.Iterator;

public class CollectionPropertyEditor extends AbstractPropertyFeatureEditor
	implements ComplexPropertyEditor {
    /**
     * Starts as Object, so with the no-argument constructor createElement is called with
     * Object.class.
     */
    private Class elementType = Object.class;

    public CollectionPropertyEditor() {
    }

    public CollectionPropertyEditor(Class elementType) {
	this();
	setElementType(elementType);
    }

    // --------------------------------------------------------------------

    public void addElement(Object element) {
	// The collection is changed in place. setValue runs only when a new collection is created, so
	// adding to an existing collection fires no property change. For example, a null value plus
	// two addElement calls fires one change, for the creation only.
	Collection col = getCollection();
	if (col == null)
	    try {
		col = createCollection();
		setValue(col);
	    } catch (Exception e) {
		// Any creation failure, including a null descriptor, is rethrown unchecked with the
		// original exception in string form as its message.
		throw new RuntimeException("" + e);
	    }
	// When the value was non-null, the element is added straight to the existing collection.
	if (col != null)
	    col.add(element);
    }

    // --------------------------------------------------------------------

    protected Collection createCollection() throws Exception {
	// With no feature descriptor, getCollectionType returns null, and that null is what reaches
	// Tools.newInstance.
	return (Collection) Tools.newInstance(getCollectionType());
    }

    // --------------------------------------------------------------------
    /**
     * Implemented to create a new instance of {@link #getElementType()}.
     */

    public Object createElement() throws Exception {
	return super.createElement(getElementType());
    }

    // --------------------------------------------------------------------

    public Collection getCollection() {
	return (Collection) getValue();
    }

    // --------------------------------------------------------------------

    /**
     * @return the Collection type from property class.
     */
    protected Class getCollectionType() {
	FeatureDescriptor feature = getFeatureDescriptor();
	if (feature == null)
	    return null;
	// The descriptor must be a PropertyDescriptor; any other FeatureDescriptor makes this cast
	// throw ClassCastException.
	PropertyDescriptor property = (PropertyDescriptor) feature;
	return property.getPropertyType();
    }

    // --------------------------------------------------------------------

    public Component getCustomEditor() {
	DefaultComplexCustomEditor custom = new DefaultComplexCustomEditor();
	custom.setPropertyEditor(this);
	return custom;
    }

    // --------------------------------------------------------------------

    public Object getElementAt(int i) {
	// This matches supportsGetElementAt returning false, so callers are expected to check the
	// supports methods before using indexed access.
	throw new RuntimeException("Method not supported!");
    }

    // --------------------------------------------------------------------

    public int getElementCount() {
	Collection col = getCollection();
	return col == null ? 0 : col.size();
    }

    // --------------------------------------------------------------------

    public Iterator getElements() {
	Collection col = getCollection();
	// With no collection this returns null instead of an empty iterator, as the interface
	// describes.
	return col == null ? null : col.iterator();
    }

    // --------------------------------------------------------------------

    /**
     * Adds current elements to specified destination collection.
     */
    public void getElements(Collection dst) {
	Collection col = getCollection();
	// With no collection this does nothing, and dst stays unchanged.
	if (col != null)
	    dst.addAll(col);
    }

    // --------------------------------------------------------------------

    public Class getElementType() {
	return elementType;
    }

    // --------------------------------------------------------------------

    public void insertElementAt(Object element, int i) {
	throw new RuntimeException("Method not supported!");
    }

    // --------------------------------------------------------------------

    public void removeElement(Object element) {
	Collection col = getCollection();
	if (col != null)
	    col.remove(element);
    }

    // --------------------------------------------------------------------

    public void removeElementAt(int i) {
	throw new RuntimeException("Method not supported!");
    }

    // --------------------------------------------------------------------

    public void setElementAt(Object element, int i) {
	throw new RuntimeException("Method not supported!");
    }

    // --------------------------------------------------------------------

    protected void setElementType(Class newCollectionElementType) {
	this.elementType = newCollectionElementType;
    }

    // --------------------------------------------------------------------

    public boolean supportsAddElement() {
	return true;
    }

    // --------------------------------------------------------------------

    /**
     * @return <code>true</code>.
     */
    public boolean supportsCustomEditor() {
	return true;
    }

    // --------------------------------------------------------------------

    public boolean supportsGetElementAt() {
	return false;
    }

    // --------------------------------------------------------------------

    public boolean supportsInsertElementAt() {
	return false;
    }

    // --------------------------------------------------------------------

    public boolean supportsRemoveElement() {
	return true;
    }

    // --------------------------------------------------------------------

    public boolean supportsRemoveElementAt() {
	return false;
    }

    // --------------------------------------------------------------------

    public boolean supportsSetElementAt() {
	return false;
    }
}
