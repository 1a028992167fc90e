package com.dravivik.util.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;

/**
 * A {@link Property} that holds its value itself.
 */
public class DefaultProperty implements Property {

    /** Descriptor without read and write methods that reports the given type. */
    private static class TypedPropertyDescriptor extends PropertyDescriptor {
        private final Class type;

        TypedPropertyDescriptor(String name, Class type) throws IntrospectionException {
            super(name, null, null);
            this.type = type;
        }

        public synchronized Class getPropertyType() {
            return type;
        }
    }

    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private final PropertyDescriptor descriptor;
    private final boolean readable;
    private final boolean writable;
    private final boolean nullable;
    private Object value;

    /**
     * Creates the property.
     * @param name the name
     * @param type the value type
     * @param value the initial value
     * @param readable whether the value can be read
     * @param writable whether the value can be set
     * @param nullable whether null may be set
     */
    public DefaultProperty(String name, Class type, Object value, boolean readable, boolean writable, boolean nullable) {
        try {
            descriptor = new TypedPropertyDescriptor(name, type);
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        this.value = value;
        this.readable = readable;
        this.writable = writable;
        this.nullable = nullable;
    }

    public PropertyDescriptor getDescriptor() {
        return descriptor;
    }

    /** Returns the value; fails if the property is not readable. */
    public Object getValue() throws Exception {
        if (!readable) throw new IllegalStateException("Property not readable: " + descriptor.getName());
        return value;
    }

    /**
     * Sets the value and fires a change event; fails if the property is not
     * writable or if null is set on a property that is not nullable.
     */
    public void setValue(Object newValue) throws Exception {
        if (!writable) throw new IllegalStateException("Property not writable: " + descriptor.getName());
        if (newValue == null && !nullable) throw new IllegalArgumentException("Property not nullable: " + descriptor.getName());
        Object old = value;
        value = newValue;
        changes.firePropertyChange(descriptor.getName(), old, newValue);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        changes.removePropertyChangeListener(l);
    }

    public String toString() {
        return descriptor.getName() + "=" + value;
    }
}
