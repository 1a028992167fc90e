/*
 * Paints the menu bar with the painter registered as MenuBarUI.beneArea, looked up when each UI is
 * created, before the basic UI paints; with no painter only the basic painting happens.
 */
package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuBarUI;

/**
 * 
 * 菜单的附属组件MenuBar的皮肤
 *
 */
public class BeneMenuBarUI extends BasicMenuBarUI
{
	private BeneArea beneArea = (BeneArea) UIManager.get("MenuBarUI.beneArea");

	public static ComponentUI createUI(JComponent c)
	{
		return new BeneMenuBarUI();
	}
	
	@Override
    public void paint(Graphics g, JComponent c)
    {		
    	if ( this.beneArea != null )
    		this.beneArea.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );
    	
    	super.paint( g, c );
    }
}
