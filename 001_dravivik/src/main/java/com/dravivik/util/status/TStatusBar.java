package com.dravivik.util.status;

import com.dravivik.util.tooling.ToolGroup;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A status bar: builds a panel laying out the instances of its children from
 * left to right. Glue is put at child index <code>separatorPosition</code>,
 * so the children before it stay left and the others go to the right end.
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
		int pos = Math.max(0, Math.min(separatorPosition, comps.size()));
		comps.add(pos, Box.createHorizontalGlue());
		super.addComponents(container, comps);
	}

	/**
	 * @return the child index where the glue goes.
	 */
	public int getSeparatorPosition() {
		return separatorPosition;
	}

	/**
	 * Sets the child index where the glue goes.
	 */
	public void setSeparatorPosition(int separatorPosition) {
		this.separatorPosition = separatorPosition;
	}

}
