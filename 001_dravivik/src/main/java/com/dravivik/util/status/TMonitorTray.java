package com.dravivik.util.status;

import com.dravivik.util.tooling.ToolGroup;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A monitor tray: builds a small transparent panel that holds the monitor
 * widgets of its children side by side, for use in a menu bar or tool bar.
 */
public class TMonitorTray extends ToolGroup {

	/**
	 * Creates an empty tray.
	 */
	public TMonitorTray() {
	}

	protected JComponent createContainer(Class type) {
		JPanel panel = new JPanel() {
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}
		};
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		return panel;
	}

	protected Class getChildType() {
		return AbstractButton.class;
	}

}
