package com.dravivik.util.tooling;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A popup menu: builds a {@link JPopupMenu} holding the menu items of its
 * children.
 */
public class TPopupMenu extends ToolGroup {

	/**
	 * Creates an empty popup menu.
	 */
	public TPopupMenu() {
	}

	protected JComponent createContainer(Class type) {
		return new JPopupMenu();
	}

	protected Class getChildType() {
		return JMenuItem.class;
	}

}
