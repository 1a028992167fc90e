package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * 
 * 选项卡面板的皮肤
 *
 */
public class BeneTabbedPaneUI extends MetalTabbedPaneUI
{
	private BeneArea beneArea         = (BeneArea) UIManager.get("TabbedPaneUI.beneArea");
	private BeneArea beneAreaSelected = (BeneArea) UIManager.get("TabbedPaneUI.beneAreaSelected");

	/**
	 * Creates a delegate for one tabbed pane.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BeneTabbedPaneUI();
	}

	@Override
	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected)
	{
		BeneArea area = isSelected ? beneAreaSelected : beneArea;

		if ( area != null )
			area.paintArea( tabPane, g, x, y, w, h );
		else
			super.paintTabBackground( g, tabPlacement, tabIndex, x, y, w, h, isSelected );
	}
}
