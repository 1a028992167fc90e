/*
 * Paints menu items by drawing a BeneArea background from UIManager, using the selected key while
 * the item's model is armed, before the basic UI draws text and accelerator. A new UI is created
 * for each item.
 */
package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * 
 * 菜单子项的皮肤
 *
 */
public class BeneMenuItemUI extends BasicMenuItemUI
{	
	public static ComponentUI createUI(JComponent c)
	{
		return new BeneMenuItemUI();
	}
	
	@Override
	public void paint(Graphics g, JComponent comp) {
		try {
			BeneArea area = null;
			
			if (comp != null) {
				boolean armed = false;
		
				if (comp instanceof JMenuItem) {
					ButtonModel model = ((JMenuItem) comp).getModel();
		    		armed = (model != null) && model.isArmed();
				}
	
				area = (BeneArea) UIManager.get( armed ? "MenuItemUI.beneAreaSelected" : "MenuItemUI.beneArea" );
			}
			
			// Any exception from the lookup or the painter is swallowed, so super.paint still
			// runs.
			if (area != null) area.paintArea( comp, g, 0, 0, comp.getWidth(), comp.getHeight() );
		}
		catch (Throwable e)	{
		}
		
		super.paint(g, comp);
	}
}
