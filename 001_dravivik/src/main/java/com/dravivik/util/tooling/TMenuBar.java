package com.dravivik.util.tooling;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * A menu bar: builds a {@link JMenuBar} holding the instances of its children
 * (menus, glue, monitor trays).
 */
public class TMenuBar extends ToolGroup {

	/**
	 * Creates an empty menu bar.
	 */
	public TMenuBar() {
	}

	protected JComponent createContainer(Class type) {
		return new JMenuBar();
	}

	protected Class getChildType() {
		return JMenu.class;
	}

}
