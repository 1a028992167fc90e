package com.dravivik.util.status;

import com.dravivik.util.tooling.ToolGroup;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * A status bar: builds a panel laying out the instances of its children from
 * left to right, with a vertical separator at child index
 * <code>separatorPosition</code>; like any separator it is left out at the
 * start or the end.
 */
public class TStatusBar extends ToolGroup {

	private int separatorPosition;

	/**
	 * Creates an empty status bar.
	 */
	public TStatusBar() {
	}

	protected JComponent createContainer(Class type) {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		return panel;
	}

	protected Class getChildType() {
		return AbstractButton.class;
	}

	protected void addComponents(JComponent container, List comps) {
		if (separatorPosition > 0 && separatorPosition < comps.size())
			comps.add(separatorPosition, new JSeparator(SwingConstants.VERTICAL));
		super.addComponents(container, comps);
	}

	/**
	 * Sets the child index where the separator goes.
	 */
	public void setSeparatorPosition(int separatorPosition) {
		this.separatorPosition = separatorPosition;
	}

}
