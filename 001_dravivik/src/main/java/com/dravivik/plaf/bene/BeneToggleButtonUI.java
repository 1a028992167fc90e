package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * 
 * 开关按钮的皮肤
 *
 */
public class BeneToggleButtonUI extends MetalToggleButtonUI
{
	private static LookAndFeel laf;
	private static BeneToggleButtonUI beneToggleButtonUI;

	BeneArea beneArea              = (BeneArea) UIManager.get("ToggleButtonUI.beneArea");
	BeneArea beneAreaOpaque        = (BeneArea) UIManager.get("ToggleButtonUI.beneAreaOpaque");
	BeneArea beneAreaPressed       = (BeneArea) UIManager.get("ToggleButtonUI.beneAreaPressed");
	BeneArea beneAreaOpaquePressed = (BeneArea) UIManager.get("ToggleButtonUI.beneAreaOpaquePressed");

	/**
	 * Returns the shared delegate of the current look and feel.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		if((BeneToggleButtonUI.beneToggleButtonUI == null)||(BeneToggleButtonUI.laf != UIManager.getLookAndFeel())) {
			BeneToggleButtonUI.laf = UIManager.getLookAndFeel();
			BeneToggleButtonUI.beneToggleButtonUI = new BeneToggleButtonUI();
		}

		return BeneToggleButtonUI.beneToggleButtonUI;
	}

	@Override
	public void update(Graphics g, JComponent c)
	{
		paint( g, c );
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		AbstractButton b = (AbstractButton) c;
		boolean pressed = (b.getModel().isArmed() && b.getModel().isPressed()) || b.getModel().isSelected();

		// the pressed area is painted by paintButtonPressed instead
		if (b.isContentAreaFilled() && !pressed) {
			BeneArea bnArea = c.isOpaque() ? beneAreaOpaque : beneArea;

			if (bnArea != null)
				bnArea.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );
		}

		super.paint(g, c);
	}

	@Override
	protected void paintButtonPressed( Graphics g, AbstractButton b )
	{
		if ( b.isContentAreaFilled() )
		{
			BeneArea bnArea = b.isOpaque() ? beneAreaOpaquePressed : beneAreaPressed;

			if (bnArea != null)
				bnArea.paintArea(b, g, 0, 0, b.getWidth(), b.getHeight());
		}
	}
}
