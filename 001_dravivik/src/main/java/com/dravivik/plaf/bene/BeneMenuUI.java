/*
 * Paints menus by drawing a BeneArea background from UIManager, with the key chosen by the menu's
 * selected state. The basic UI then paints the text using the menu's foreground colour. Opacity is
 * cleared when the UI is created and again on each paint.
 */
package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuUI;

/**
 * 
 * 普通菜单的皮肤
 *
 */
public class BeneMenuUI extends BasicMenuUI
{	
	public static ComponentUI createUI(JComponent c)
	{
		BeneMenuUI ui = new BeneMenuUI();
		
		c.setOpaque(false);
		
		return ui;
	}
	
	@Override
	public void paint(Graphics g, JComponent comp) {
		try {			
			BeneArea area = null;
			
			if (comp != null) {
				comp.setOpaque(false);
		
				boolean selected = false;
				
				if (comp instanceof JMenu)
					selected = ((JMenu) comp).isSelected();
				    
				area = (BeneArea) UIManager.get( comp.isOpaque() ? 
							( selected ? "MenuUI.beneAreaSelectedOpaque" : "MenuUI.beneAreaOpaque" ) : 
							( selected ? "MenuUI.beneAreaSelected" : "MenuUI.beneArea" ) );		
			}
			
			if (area != null) area.paintArea( comp, g, 0, 0, comp.getWidth(), comp.getHeight() );
		}
		catch (Throwable e)	{
		}
		
		// The flag is cleared around super.paint so the basic UI does not fill the background over
		// the painter, and the value read here is restored afterwards.
		boolean op = comp.isOpaque();
		comp.setOpaque(false);
		g.setColor(comp.getForeground());
		
		super.paint(g, comp);
		
		comp.setOpaque(op);
	}
	
}
