/*
 * Paints check boxes with BeneArea painters from UIManager, picking the opaque or plain variant by
 * the component's opacity. The Metal UI then draws the icon and text. One instance is shared and
 * rebuilt when the look and feel changes. paintButtonPressed draws the pressed variant with no
 * check on content-area filling.
 */
package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;

/**
 * 
 * 复选框的皮肤
 *
 */
public class BeneCheckBoxUI extends MetalCheckBoxUI
{
	private static LookAndFeel    laf;
	private static BeneCheckBoxUI beneCheckBoxUI;
	
	/**
	 * 普通
	 */
	BeneArea beneArea 			  = (BeneArea) UIManager.get("CheckBoxUI.beneArea");
	
	/**
	 * 有色
	 */
	BeneArea beneAreaOpaque 	  = (BeneArea) UIManager.get("CheckBoxUI.beneAreaOpaque");
	
	/**
	 * 按下
	 */
	BeneArea beneAreaPressed 	  = (BeneArea) UIManager.get("CheckBoxUI.beneAreaPressed");
	
	/**
	 * 有色，按下
	 */
	BeneArea beneAreaOpaquePressed = (BeneArea) UIManager.get("CheckBoxUI.beneAreaOpaquePressed");
	
	public static ComponentUI createUI(JComponent c)
	{
		if((BeneCheckBoxUI.beneCheckBoxUI == null)||(BeneCheckBoxUI.laf != UIManager.getLookAndFeel())) {
			BeneCheckBoxUI.laf 		  = UIManager.getLookAndFeel();
			BeneCheckBoxUI.beneCheckBoxUI = new BeneCheckBoxUI();
		}
		
		return BeneCheckBoxUI.beneCheckBoxUI;
	}
	
	@Override
	public void paint( Graphics g, JComponent c ) 
	{
		BeneArea bnArea = null;
		
		bnArea = c.isOpaque() ? beneAreaOpaque : beneArea;		
		
		if( bnArea != null )
			bnArea.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );
		
		// Opacity is turned off around super.paint so the inherited paint does not fill the
		// background colour over the painter. The finally block restores it even if painting
		// throws.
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
		BeneArea  bnArea = null;
		
		// The choice rests on opacity alone, e.g. an opaque box uses
		// CheckBoxUI.beneAreaOpaquePressed.
		bnArea = b.isOpaque() ? beneAreaOpaquePressed : beneAreaPressed;
			
		if ( bnArea != null )
			bnArea.paintArea( b, g, 0, 0, b.getWidth(), b.getHeight() );		
	}
}
