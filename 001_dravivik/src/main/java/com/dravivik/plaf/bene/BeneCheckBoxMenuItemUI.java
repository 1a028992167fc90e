/*
 * Paints check-box menu items by first drawing a BeneArea background from UIManager, using the
 * selected key while the item's model is armed. The basic UI then draws the text and check mark
 * over it, and each component gets its own UI object.
 */
package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;

/**
 * 
 * 复选框的MenuItemUI
 *
 */
public class BeneCheckBoxMenuItemUI extends BasicCheckBoxMenuItemUI
{
	public static ComponentUI createUI( JComponent c )
	{
		return new BeneCheckBoxMenuItemUI();
	}
	
	@Override
	public void paint(Graphics g, JComponent comp) {
		try {
			BeneArea area = null;
			
			if (comp != null) {
				boolean armed = false;
		
				if (comp instanceof JCheckBoxMenuItem) {
					ButtonModel model = ((JCheckBoxMenuItem) comp).getModel();
		    		armed = (model != null) && model.isArmed();
				}
	
				area = (BeneArea) UIManager.get( armed ? "CheckBoxMenuItemUI.beneAreaSelected" : "CheckBoxMenuItemUI.beneArea" );
			}
			
			// Any exception from the lookup or the painter is swallowed, so the basic painting
			// below still runs.
			if (area != null) area.paintArea( comp, g, 0, 0, comp.getWidth(), comp.getHeight() );
		}
		catch (Throwable e)	{
		}
		
		super.paint(g, comp);
	}
		
}
