package com.dravivik.util.beans;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The application clipboard of Java objects: copy sets the objects, paste
 * reads them. Listeners hear of every change (property "objects").
 */
public class ClipboardManager {

    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private Collection objects = new ArrayList();

    /** Returns a copy of the objects on the clipboard. */
    public synchronized Collection getObjects() {
        return new ArrayList(objects);
    }

    /** Puts the objects on the clipboard, replacing the former ones. */
    public void setObjects(Collection newObjects) {
        Collection old;
        synchronized (this) {
            old = objects;
            objects = newObjects == null ? new ArrayList() : new ArrayList(newObjects);
        }
        changes.firePropertyChange("objects", old, getObjects());
    }

    /** Adds a listener for clipboard changes. */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    /** Removes a listener for clipboard changes. */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        changes.removePropertyChangeListener(l);
    }
}
