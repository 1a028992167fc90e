/*
 * Paints option panes with the painter registered as OptionPaneUI.beneArea, looked up once per UI,
 * before the basic UI lays out icon, message and buttons.
 */
package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

/**
 * 
 * 选项面板的皮肤
 *
 */
public class BeneOptionPaneUI extends BasicOptionPaneUI
{
	private BeneArea area = (BeneArea) UIManager.get("OptionPaneUI.beneArea");
	
	public static ComponentUI createUI(JComponent x) {
		return new BeneOptionPaneUI();
	}
	
    @Override
	protected void installDefaults()
	{		
		super.installDefaults();	
	}
	
	@Override
	public void paint( Graphics g, JComponent c ) 
	{
        if ( area != null )
			area.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );			
		
		super.paint(g, c);
	}		
}
