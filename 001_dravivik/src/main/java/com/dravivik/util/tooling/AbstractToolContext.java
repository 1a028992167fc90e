package com.dravivik.util.tooling;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base tool context with bound-property support, so that tool instances can
 * follow the context's properties.
 */
public abstract class AbstractToolContext implements ToolContext {

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(
			this);

	/**
	 * Adds a listener for all properties.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	/**
	 * Removes a listener for all properties.
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		changeSupport.removePropertyChangeListener(l);
	}

	/**
	 * Adds a listener for one property.
	 */
	public void addPropertyChangeListener(String name, PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(name, l);
	}

	/**
	 * Notifies the listeners of a property change.
	 */
	protected void firePropertyChange(String name, Object oldValue,
			Object newValue) {
		changeSupport.firePropertyChange(name, oldValue, newValue);
	}

	/**
	 * Notifies the listeners of a boolean property change.
	 */
	protected void firePropertyChange(String name, boolean oldValue,
			boolean newValue) {
		changeSupport.firePropertyChange(name, oldValue, newValue);
	}

}
