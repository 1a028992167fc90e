package com.dravivik.infection;

import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A logger whose configuration is frozen by {@link #seal()}: afterwards the
 * level, handlers, parent and filter can no longer be changed, so a reload of
 * the logging configuration cannot detach the System.out/System.err channels.
 * It is not registered with the LogManager.
 */
class SealedLogger extends Logger {
	
	/**
	 * Whether the configuration is sealed.
	 */
	private boolean sealed;
	
	/**
	 * Creates an unregistered logger.
	 * 
	 * @param name The logger name
	 * @param resourceBundleName The resource bundle name or null
	 */
	SealedLogger(String name, String resourceBundleName) {
		super(name, resourceBundleName);
	}
	
	/**
	 * Freezes the configuration.
	 */
	void seal() {
		sealed = true;
	}
	
	public void setLevel(Level newLevel) {
		if (!sealed) super.setLevel(newLevel);
	}
	
	public void addHandler(Handler handler) {
		if (!sealed) super.addHandler(handler);
	}
	
	public void removeHandler(Handler handler) {
		if (!sealed) super.removeHandler(handler);
	}
	
	public void setUseParentHandlers(boolean useParentHandlers) {
		if (!sealed) super.setUseParentHandlers(useParentHandlers);
	}
	
	public void setParent(Logger parent) {
		if (!sealed) super.setParent(parent);
	}
	
	public void setFilter(Filter newFilter) {
		if (!sealed) super.setFilter(newFilter);
	}
}
