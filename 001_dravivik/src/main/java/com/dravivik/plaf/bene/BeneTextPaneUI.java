package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextPaneUI;
import javax.swing.text.JTextComponent;

/**
 * 
 * 文本面板的皮肤
 *
 */
public class BeneTextPaneUI extends BasicTextPaneUI
{
	private BeneArea areaEnabled  = (BeneArea) UIManager.get("TextPaneUI.beneAreaEnabled");
	private BeneArea areaDisabled = (BeneArea) UIManager.get("TextPaneUI.beneAreaDisabled");

	/**
	 * Creates a delegate for one text pane.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BeneTextPaneUI();
	}

	@Override
	protected void paintSafely(Graphics g)
	{
		// an opaque component gets its area from paintBackground
		if (!getComponent().isOpaque())
			paintArea(g);

		super.paintSafely(g);
	}

	@Override
	protected void paintBackground(Graphics g)
	{
		super.paintBackground(g);
		paintArea(g);
	}

	/**
	 * Paints the enabled or disabled area, if there is one.
	 */
	protected void paintArea(Graphics g)
	{
		JTextComponent c = getComponent();
		BeneArea area = (c.isEnabled() && c.isEditable()) ? areaEnabled : areaDisabled;

		if (area != null)
			area.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );
	}
}
