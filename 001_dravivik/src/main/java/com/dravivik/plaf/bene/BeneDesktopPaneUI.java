/*
 * Paints a desktop pane's background with the painter registered as DesktopPaneUI.beneArea, or
 * with a plain fill in the background colour when none is registered. paint skips panes that sit
 * directly in a root pane, act as their container's glass or layered pane, or have a class name
 * ending in JPanelPopup. It paints the rest only when they are opaque.
 */
package com.dravivik.plaf.bene;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicDesktopPaneUI;

public class BeneDesktopPaneUI extends BasicDesktopPaneUI
{
	private BeneArea area = (BeneArea)UIManager.get("DesktopPaneUI.beneArea");

	/**
	 * 用纹理填充指定区域，之后恢复原来的合成方式
	 */
	public static Graphics2D createGraphics2D( int width,int height,Paint texture,Graphics g )
	{
		// The composite is saved and restored after the fill, so the SrcOver switch does not carry
		// over to later drawing on this Graphics. A null texture leaves the drawing untouched.
		Graphics2D g2 = (Graphics2D)g;
		Composite  composite = g2.getComposite();

		if( texture != null ) {
			g2.setComposite(AlphaComposite.SrcOver);
			g2.setPaint(texture);
			g2.fillRect( 0, 0, width, height );
		}
		if(composite != null)
			g2.setComposite(composite);

		return g2;
	}

	public static ComponentUI createUI( JComponent c )
	{
		BeneDesktopPaneUI ui = new BeneDesktopPaneUI();
		return ui;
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

		if (c.isOpaque())
			paintBackground(g, c);
	}

	protected void paintBackground( Graphics g, JComponent c )
	{
		if( area == null) {
			g.setColor(c.getBackground());
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		} else
			area.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );
	}

	@Override
	public void update( Graphics g, JComponent c )
	{
	    // Goes straight to paint, so the skip rules above also govern update.
	    paint( g, c );
	}
}
