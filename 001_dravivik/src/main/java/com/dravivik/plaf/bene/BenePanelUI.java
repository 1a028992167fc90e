package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.LookAndFeel;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * 
 * 面板的皮肤：不透明的面板用纹理代替单色背景
 *
 */
public class BenePanelUI extends BasicPanelUI
{
	private static LookAndFeel laf;
	private static BenePanelUI benePanelUI;

	private BeneArea area = (BeneArea) UIManager.get("PanelUI.beneArea");

	/**
	 * Returns the shared delegate of the current look and feel.
	 */
	public static ComponentUI createUI( JComponent c )
	{
		if ( ( BenePanelUI.benePanelUI == null ) || ( BenePanelUI.laf != UIManager.getLookAndFeel() ) ) {
			BenePanelUI.laf         = UIManager.getLookAndFeel();
			BenePanelUI.benePanelUI = new BenePanelUI();
		}

		return BenePanelUI.benePanelUI;
	}

	@Override
	public void paint( Graphics g, JComponent c )
	{
		if (c.getParent() instanceof JRootPane)
			return;
		if (c.getClass().getName().endsWith("JPanelPopup"))
			return;
		if ((c.getParent() instanceof RootPaneContainer)
				&& ((((RootPaneContainer)c.getParent()).getGlassPane() == c)
						|| (((RootPaneContainer) c.getParent()).getLayeredPane() == c)
				))
			return;

		if (c.isOpaque()) {
			if( area == null) {
				g.setColor(c.getBackground());
				g.fillRect(0, 0, c.getWidth(), c.getHeight());
			} else
				area.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );
		}
	}

	@Override
	public void update( Graphics g, JComponent c )
	{
		paint( g, c );
	}
}
