package com.dravivik.util.swing;

import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Registry of the {@link LookAndFeelType}s. It sets the look and feel and updates
 * the registered top-level components (held weakly) to it.
 */
public class LookAndFeelManager {

	private static LookAndFeelManager instance;

	private List types = new ArrayList();
	private List components = new ArrayList();

	/**
	 * Returns the shared manager.
	 */
	public static synchronized LookAndFeelManager getInstance() {
		if (instance == null) {
			instance = new LookAndFeelManager();
		}
		return instance;
	}

	protected LookAndFeelManager() {
	}

	/**
	 * Returns the registered types, in the order they were added.
	 */
	public synchronized LookAndFeelType[] getLookAndFeelTypes() {
		return (LookAndFeelType[]) types.toArray(new LookAndFeelType[types.size()]);
	}

	/**
	 * Registers a type.
	 */
	public synchronized void addLookAndFeelType(LookAndFeelType type) {
		if (!types.contains(type)) {
			types.add(type);
		}
	}

	/**
	 * Removes a type.
	 */
	public synchronized void removeLookAndFeelType(LookAndFeelType type) {
		types.remove(type);
	}

	/**
	 * Registers a component (usually a window) that follows look and feel changes.
	 */
	public synchronized void registerComponent(Component comp) {
		components.add(new WeakReference(comp));
	}

	/**
	 * Sets the look and feel and updates the component trees of the registered components.
	 */
	public void setLookAndFeel(LookAndFeel laf) throws Exception {
		UIManager.setLookAndFeel(laf);

		Component[] comps;
		synchronized (this) {
			List live = new ArrayList();
			for (Iterator i = components.iterator(); i.hasNext();) {
				Component c = (Component) ((WeakReference) i.next()).get();
				if (c == null) {
					i.remove();
				} else {
					live.add(c);
				}
			}
			comps = (Component[]) live.toArray(new Component[live.size()]);
		}
		for (int i = 0; i < comps.length; i++) {
			SwingUtilities.updateComponentTreeUI(comps[i]);
		}
	}
}
