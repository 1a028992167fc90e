package com.dravivik.util.beans.editors;

import java.util.Collection;
import java.util.List;

/**
 * PropertyEditor supporting List properties
 */
public class ListPropertyEditor extends CollectionPropertyEditor {

    /**
     * Creates an instance.
     */
    public ListPropertyEditor() {
        super();
    }

    /**
     * Creates an instance for the given element type.
     */
    public ListPropertyEditor(Class elementType) {
        super(elementType);
    }

    @Override
    public Object getElementAt(int i) {
        // Index rules are those of java.util.List. With no value this throws NullPointerException.
        return getList().get(i);
    }

    /**
     * Returns this PropertyEditor's java.util.List instance, or null if no such instance is available.
     */
    public List getList() {
        return (List) getValue();
    }

    /**
     * Inserts the element at the given index; the collection must be a List.
     */
    @Override
    public void insertElementAt(Object element, int i) {
        Collection col = getCollection();
        if (col == null) {
            try {
                // A missing collection is created before inserting. Only the text of a creation
                // failure survives in the RuntimeException.
                col = createCollection();
            } catch (Exception e) {
                throw new RuntimeException("" + e);
            }
        }

        // The collection must be a List or the cast throws. As with List.add, i may equal the size
        // to append.
        if (col != null) {
            ((List) col).add(i, element);
        }
    }

    @Override
    public void removeElementAt(int i) {
        getList().remove(i);
    }

    @Override
    public void setElementAt(Object element, int i) {
        getList().set(i, element);
    }

    @Override
    public boolean supportsGetElementAt() {
        return true;
    }

    @Override
    public boolean supportsInsertElementAt() {
        return true;
    }

    @Override
    public boolean supportsRemoveElementAt() {
        return true;
    }

    @Override
    public boolean supportsSetElementAt() {
        return true;
    }
}
