package com.dravivik.util.tooling;

import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * A separator placed by priority: a menu separator in menus, a tool bar
 * separator elsewhere.
 */
public class TSeparator extends AbstractTool {

	/**
	 * Creates a separator.
	 */
	public TSeparator() {
	}

	public Object createInstance(ToolContext context, Class type) {
		if (TAction.isMenuType(type))
			return new JPopupMenu.Separator();
		return new JToolBar.Separator();
	}

}
