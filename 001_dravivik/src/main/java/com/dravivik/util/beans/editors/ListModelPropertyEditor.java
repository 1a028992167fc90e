/*
 * Presents a javax.swing.ListModel property as a read-only sequence through the
 * ComplexPropertyEditor operations. Reads go to the current value, cast to ListModel at each
 * access, and every mutator throws. The supports* queries report which operations work, so callers
 * can test before calling. The custom editor is a DefaultComplexCustomEditor bound to this editor.
 */
package com.dravivik.util.beans.editors;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ListModel;

/**
 * Property editor for ListModel properties.
 * <p>
 * This property editor does not support changes to the underlying ListModel!
 * </p>
 *
 */
public class ListModelPropertyEditor extends AbstractPropertyFeatureEditor implements ComplexPropertyEditor {

    /**
     * Creates an instance.
     */
    public ListModelPropertyEditor() {
        super();
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#addElement(java.lang.Object)
     */
    @Override
    public void addElement(Object element) {
        // Throws at once; supportsAddElement returns false to warn callers ahead of time.
        throw new RuntimeException("Method not supported!");
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#createElement()
     */
    @Override
    public Object createElement() throws Exception {
        // Element creation is refused as well, because no element can be added.
        throw new RuntimeException("Method not supported!");
    }

    @Override
    public Component getCustomEditor() {
        // Each call builds a new custom editor bound to this instance, so it reads elements
        // through the methods below.
        DefaultComplexCustomEditor custom = new DefaultComplexCustomEditor();
        custom.setPropertyEditor(this);
        return custom;
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#getElementAt(int)
     */
    @Override
    public Object getElementAt(int i) {
        // Unlike getElementCount, this does not check for a null model, so callers should first
        // check that the count is above zero.
        return getListModel().getElementAt(i);
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#getElementCount()
     */
    @Override
    public int getElementCount() {
        ListModel model = getListModel();
        // A null value counts as an empty list with 0 elements.
        return model == null ? 0 : model.getSize();
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#getElements()
     */
    @Override
    public Iterator getElements() {
        // The size is captured once at creation, so elements added later are not visited, and a
        // model that shrinks makes next ask for an index that no longer exists.
        final int len = getElementCount();
        return new Iterator() {
            private int i = 0;

            @Override
            public boolean hasNext() {
                return i < len;
            }

            @Override
            public Object next() {
                // Post-increment returns index 0 first; with a size of 3 the iterator yields
                // indexes 0, 1 and 2, and then hasNext is false.
                return getElementAt(i++);
            }

            // Does nothing, in keeping with the read-only view.
            @Override
            public void remove() {
            }
        };
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#getElements(java.util.Collection)
     */
    @Override
    public void getElements(Collection dst) {
        // Appends the elements to dst in index order; with a null model the count is 0, so the
        // loop never touches the model.
        int count = getElementCount();
        ListModel model = getListModel();
        for (int c = 0; c < count; c++) {
            dst.add(model.getElementAt(c));
        }
    }

    /**
     * Returns the value of this editor as a ListModel instance.
     */
    public ListModel getListModel() {
        // A value that is not a ListModel raises ClassCastException here and in every method that
        // reads through this one.
        return (ListModel) getValue();
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#insertElementAt(java.lang.Object, int)
     */
    @Override
    public void insertElementAt(Object element, int i) {
        // Positional insert is not supported, as supportsInsertElementAt reports.
        throw new RuntimeException("Method not supported!");
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#removeElement(java.lang.Object)
     */
    @Override
    public void removeElement(Object element) {
        // Removal by element is not supported, as supportsRemoveElement reports.
        throw new RuntimeException("Method not supported!");
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#removeElementAt(int)
     */
    @Override
    public void removeElementAt(int i) {
        // Removal by index is not supported, as supportsRemoveElementAt reports.
        throw new RuntimeException("Method not supported!");
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#setElementAt(java.lang.Object, int)
     */
    @Override
    public void setElementAt(Object element, int i) {
        // Replacement is not supported, as supportsSetElementAt reports.
        throw new RuntimeException("Method not supported!");
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#supportsAddElement()
     */
    @Override
    public boolean supportsAddElement() {
        return false;
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#supportsGetElementAt()
     */
    @Override
    public boolean supportsGetElementAt() {
        // true because getElementAt reads straight from the model.
        return true;
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#supportsInsertElementAt()
     */
    @Override
    public boolean supportsInsertElementAt() {
        return false;
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#supportsRemoveElement()
     */
    @Override
    public boolean supportsRemoveElement() {
        return false;
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#supportsRemoveElementAt()
     */
    @Override
    public boolean supportsRemoveElementAt() {
        return false;
    }

    /**
     * @see com.dravivik.util.beans.editors.ComplexPropertyEditor#supportsSetElementAt()
     */
    @Override
    public boolean supportsSetElementAt() {
        return false;
    }

}
