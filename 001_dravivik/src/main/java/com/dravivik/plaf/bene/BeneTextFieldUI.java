package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTextFieldUI;
import javax.swing.text.JTextComponent;

/**
 * 
 * 文本框的皮肤
 *
 */
public class BeneTextFieldUI extends MetalTextFieldUI
{
	private BeneArea areaEnabled        = (BeneArea) UIManager.get("TextFieldUI.beneAreaEnabled");
	private BeneArea areaDisabled       = (BeneArea) UIManager.get("TextFieldUI.beneAreaDisabled");
	private BeneArea areaEnabledOpaque  = (BeneArea) UIManager.get("TextFieldUI.beneAreaEnabledOpaque");
	private BeneArea areaDisabledOpaque = (BeneArea) UIManager.get("TextFieldUI.beneAreaDisabledOpaque");

	/**
	 * Creates a delegate for one text field.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BeneTextFieldUI();
	}

	@Override
	protected void paintSafely(Graphics g)
	{
		JTextComponent c = getComponent();
		boolean enabled = c.isEnabled() && c.isEditable();
		BeneArea area = enabled ? areaEnabled : areaDisabled;

		// an opaque field gets its background from paintBackground
		if (!c.isOpaque() && area != null)
			area.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );

		super.paintSafely(g);
	}

	@Override
	protected void paintBackground(Graphics g)
	{
		JTextComponent c = getComponent();
		boolean enabled = c.isEnabled() && c.isEditable();
		BeneArea area = enabled ? areaEnabledOpaque : areaDisabledOpaque;

		if (area != null)
			area.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );
		else
			super.paintBackground(g);
	}
}
