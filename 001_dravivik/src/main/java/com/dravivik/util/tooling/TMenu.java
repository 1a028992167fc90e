package com.dravivik.util.tooling;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A menu: builds a {@link JMenu} with the text and icon of the tool, holding
 * the menu items of its children.
 */
public class TMenu extends ToolGroup {

	/**
	 * Creates an empty menu.
	 */
	public TMenu() {
	}

	protected JComponent createContainer(Class type) {
		return new JMenu();
	}

	protected Class getChildType() {
		return JMenuItem.class;
	}

	protected void refreshInstance(Object instance) {
		if (!(instance instanceof JMenu))
			return;
		JMenu menu = (JMenu) instance;
		menu.setText(getText());
		menu.setIcon(getIcon());
		menu.setToolTipText(getTooltip());
	}

}
