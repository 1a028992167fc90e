/*
 * Paints Swing buttons by handing the filled content area to BeneArea painters registered in
 * UIManager, then lets the Metal button UI draw text, icon and focus on top. createUI hands out
 * one shared instance, rebuilt whenever the installed look and feel changes. paint draws the
 * normal or opaque background, and paintButtonPressed, reached through the inherited paint while
 * the button is pressed, draws the pressed variant over it.
 */
package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * 
 * 按钮的皮肤
 *
 */
public class BeneButtonUI extends MetalButtonUI
{

	/**
	 * Look and feel that was active when the shared instance was built; a different one causes a
	 * rebuild, so the four painter lookups are redone.
	 */
	private static LookAndFeel laf;
	private static BeneButtonUI  beneButtonUI;
	
	/**
	 * 普通
	 */
	BeneArea               beneArea 			= (BeneArea) UIManager.get("ButtonUI.beneArea");
	
	/**
	 * 有色，就是有色的皮肤
	 */
	BeneArea               beneAreaOpaque 		= (BeneArea) UIManager.get("ButtonUI.beneAreaOpaque");
	
	/**
	 * 按下
	 */
	BeneArea               beneAreaPressed 		= (BeneArea) UIManager.get("ButtonUI.beneAreaPressed");
	
	/**
	 * 有色，按下
	 */
	BeneArea               beneAreaOpaquePressed = (BeneArea) UIManager.get("ButtonUI.beneAreaOpaquePressed");	
	
	
	public static ComponentUI createUI(JComponent c)
	{
		if((BeneButtonUI.beneButtonUI == null)||(BeneButtonUI.laf != UIManager.getLookAndFeel())) {
			BeneButtonUI.laf = UIManager.getLookAndFeel();
			BeneButtonUI.beneButtonUI = new BeneButtonUI();
		}
		
		return BeneButtonUI.beneButtonUI;
	}
	
	@Override
	public void update(Graphics g, JComponent c)
	{
		// Calls paint directly instead of the inherited update, so no background fill from update
		// covers what the painter draws.
		paint( g, c );	
	}
	
	@Override
	public void paint(Graphics g, JComponent c)
	{
		AbstractButton b = (AbstractButton) c;
		BeneArea bnArea = null;
		
		// Buttons with content-area filling turned off get no painter background, neither here nor
		// when pressed.
		if (b.isContentAreaFilled()) {
			
			bnArea = c.isOpaque() ? beneAreaOpaque : beneArea;
			
			if (bnArea != null)
				bnArea.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );
		}
		
		super.paint(g, c);			

	}	
	
	@Override
	protected void paintButtonPressed( Graphics g, AbstractButton b )
	{
		BeneArea bnArea = null;
		
		if ( b.isContentAreaFilled() )
		{
		        
			bnArea = b.isOpaque() ? beneAreaOpaquePressed : beneAreaPressed;
			
			if (bnArea != null)
				bnArea.paintArea(b, g, 0, 0, b.getWidth(), b.getHeight());
		}		
		
	}	
}
