package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRadioButtonUI;

/**
 * 
 * 单选按钮的皮肤
 *
 */
public class BeneRadioButtonUI extends MetalRadioButtonUI
{
	private static LookAndFeel       laf;
	private static BeneRadioButtonUI beneRadioButtonUI;

	BeneArea beneArea              = (BeneArea) UIManager.get("RadioButtonUI.beneArea");
	BeneArea beneAreaOpaque        = (BeneArea) UIManager.get("RadioButtonUI.beneAreaOpaque");
	BeneArea beneAreaPressed       = (BeneArea) UIManager.get("RadioButtonUI.beneAreaPressed");
	BeneArea beneAreaOpaquePressed = (BeneArea) UIManager.get("RadioButtonUI.beneAreaOpaquePressed");

	/**
	 * Returns the shared delegate of the current look and feel.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		if((BeneRadioButtonUI.beneRadioButtonUI == null)||(BeneRadioButtonUI.laf != UIManager.getLookAndFeel())) {
			BeneRadioButtonUI.laf               = UIManager.getLookAndFeel();
			BeneRadioButtonUI.beneRadioButtonUI = new BeneRadioButtonUI();
		}

		return BeneRadioButtonUI.beneRadioButtonUI;
	}

	@Override
	public void paint( Graphics g, JComponent c )
	{
		BeneArea bnArea = c.isOpaque() ? beneAreaOpaque : beneArea;

		if( bnArea != null )
			bnArea.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );

		boolean opaque = c.isOpaque();

		if (opaque)
			c.setOpaque(false);

		try {
			super.paint(g, c);
		}
		finally {
			if (opaque)
				c.setOpaque(true);
		}
	}

	@Override
	protected void paintButtonPressed( Graphics g, AbstractButton b )
	{
		BeneArea bnArea = b.isOpaque() ? beneAreaOpaquePressed : beneAreaPressed;

		if ( bnArea != null )
			bnArea.paintArea( b, g, 0, 0, b.getWidth(), b.getHeight() );
	}
}
