package com.dravivik.util.tooling;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

/**
 * An action with an on/off state: it makes a check box menu item or a toggle
 * button; {@link #invoke(Object)} is called after each toggle.
 */
public abstract class TToggleAction extends TAction {

	/**
	 * Creates the action; the properties are set afterwards.
	 */
	public TToggleAction() {
	}

	protected AbstractButton createButton(Class type) {
		if (isMenuType(type))
			return new JCheckBoxMenuItem();
		return new JToggleButton();
	}

	/**
	 * @param instance
	 *            an instance of this action.
	 * @return the toggle state of that instance.
	 */
	public boolean isSelected(Object instance) {
		return instance instanceof AbstractButton
				&& ((AbstractButton) instance).isSelected();
	}

}
