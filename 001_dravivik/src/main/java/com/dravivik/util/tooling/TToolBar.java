package com.dravivik.util.tooling;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * A tool bar: builds a non-floatable {@link JToolBar} holding the buttons of
 * its children.
 */
public class TToolBar extends ToolGroup {

	/**
	 * Creates an empty tool bar.
	 */
	public TToolBar() {
	}

	protected JComponent createContainer(Class type) {
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.setRollover(true);
		return bar;
	}

	protected Class getChildType() {
		return AbstractButton.class;
	}

}
