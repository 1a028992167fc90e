package com.dravivik.util.beans.editors;

import java.beans.FeatureDescriptor;
import java.beans.IndexedPropertyDescriptor;

/**
 * Property editor for indexed properties.
 *
 */
public class IndexedPropertyEditor extends ArrayPropertyEditor {

    /**
     * Creates an instance.
     */
    public IndexedPropertyEditor() {
        super();
    }

    /**
     *
     * @see com.dravivik.util.beans.editors.ArrayPropertyEditor#getArrayElementType()
     */
    @Override
    protected Class getArrayElementType() {
        IndexedPropertyDescriptor ipd = getIndexedPropertyDescriptor();
        // Null when no indexed descriptor is set. Otherwise it is the type of a single indexed
        // element.
        return ipd == null ? null : ipd.getIndexedPropertyType();
    }

    /**
     * Returns this PropertyEditor's indexed property descriptor instance, or null if no such instance is available.
     */
    protected IndexedPropertyDescriptor getIndexedPropertyDescriptor() {
        FeatureDescriptor fd = getFeatureDescriptor();
        // A plain PropertyDescriptor or any other feature descriptor gives null.
        if (fd != null && fd instanceof IndexedPropertyDescriptor) {
            return (IndexedPropertyDescriptor) fd;
        } else {
            return null;
        }
    }
}
