package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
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
	private static LookAndFeel laf;
	
	private static BeneMenuBarUI beneMenuBarUI;
	
	private BeneArea beneArea = (BeneArea) UIManager.get("MenuBarUI.beneArea");

	public static ComponentUI createUI(JComponent c)
	{
		if ( ( BeneMenuBarUI.beneMenuBarUI == null ) || ( BeneMenuBarUI.laf != UIManager.getLookAndFeel() ) ) {
			BeneMenuBarUI.laf        = UIManager.getLookAndFeel();
			BeneMenuBarUI.beneMenuBarUI = new BeneMenuBarUI();
		}
		
		return BeneMenuBarUI.beneMenuBarUI;
	}
	
	@Override
    public void paint(Graphics g, JComponent c)
    {		
    	if ( this.beneArea != null )
    		this.beneArea.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );
    	
    	super.paint( g, c );
    }
}
