package com.dravivik.util.beans;

import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;

/**
 * A detached, named and typed value slot, edited by PropertyField and
 * PropertyPage. It fires a PropertyChangeEvent when its value changes.
 */
public interface Property {

    /** Returns the descriptor (name and type) of the property. */
    PropertyDescriptor getDescriptor();

    /** Returns the value. */
    Object getValue() throws Exception;

    /** Sets the value. */
    void setValue(Object value) throws Exception;

    /** Adds a listener for value changes. */
    void addPropertyChangeListener(PropertyChangeListener l);

    /** Removes a listener for value changes. */
    void removePropertyChangeListener(PropertyChangeListener l);
}
