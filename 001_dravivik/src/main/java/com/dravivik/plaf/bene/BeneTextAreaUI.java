package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.JTextComponent;

/**
 * 
 * 多行文本的皮肤
 *
 */
public class BeneTextAreaUI extends BasicTextAreaUI
{
	private BeneArea areaEnabled  = (BeneArea) UIManager.get("TextAreaUI.beneAreaEnabled");
	private BeneArea areaDisabled = (BeneArea) UIManager.get("TextAreaUI.beneAreaDisabled");

	/**
	 * Creates a delegate for one text area.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BeneTextAreaUI();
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
