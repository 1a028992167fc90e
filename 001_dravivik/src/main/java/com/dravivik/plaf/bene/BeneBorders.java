package com.dravivik.plaf.bene;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.plaf.metal.MetalBorders;

/**
 * Thin translucent bevel borders that suit the glassy Bene areas: light on the top
 * and left, dark on the bottom and right (reversed for sunken borders). The insets
 * are those of the {@link MetalBorders Metal borders} they extend.
 */
public class BeneBorders
{
	private static final Color LIGHT = new Color( 1f, 1f, 1f, 0.6f );
	private static final Color DARK  = new Color( 0f, 0f, 0f, 0.4f );

	/**
	 * Paints a one pixel bevel around the given rectangle.
	 */
	public static void paintBevel( Graphics g, int x, int y, int w, int h, boolean raised )
	{
		Color saved = g.getColor();
		g.setColor( raised ? LIGHT : DARK );
		g.drawLine( x, y, x + w - 2, y );
		g.drawLine( x, y, x, y + h - 2 );
		g.setColor( raised ? DARK : LIGHT );
		g.drawLine( x + w - 1, y, x + w - 1, y + h - 1 );
		g.drawLine( x, y + h - 1, x + w - 1, y + h - 1 );
		g.setColor( saved );
	}

	/**
	 * Paints a button bevel: sunken while the button is pressed or selected.
	 */
	static void paintButtonBevel( Component c, Graphics g, int x, int y, int w, int h )
	{
		boolean raised = true;
		if ( c instanceof AbstractButton ) {
			ButtonModel m = ( (AbstractButton) c ).getModel();
			raised = !( ( m.isArmed() && m.isPressed() ) || m.isSelected() );
		}
		paintBevel( g, x, y, w, h, raised );
	}

	/** Border of buttons. */
	public static class ButtonBorder extends MetalBorders.ButtonBorder
	{
		@Override
		public void paintBorder( Component c, Graphics g, int x, int y, int w, int h )
		{
			paintButtonBevel( c, g, x, y, w, h );
		}
	}

	/** Border of toggle buttons. */
	public static class ToggleButtonBorder extends MetalBorders.ToggleButtonBorder
	{
		@Override
		public void paintBorder( Component c, Graphics g, int x, int y, int w, int h )
		{
			paintButtonBevel( c, g, x, y, w, h );
		}
	}

	/** Border of tool bar buttons: painted only while the mouse is over, or pressed or selected. */
	public static class RolloverButtonBorder extends MetalBorders.RolloverButtonBorder
	{
		@Override
		public void paintBorder( Component c, Graphics g, int x, int y, int w, int h )
		{
			ButtonModel m = ( (AbstractButton) c ).getModel();
			if ( m.isRollover() || m.isPressed() || m.isSelected() )
				paintButtonBevel( c, g, x, y, w, h );
		}
	}

	/** Sunken border of text fields, password fields and progress bars. */
	public static class TextFieldBorder extends MetalBorders.TextFieldBorder
	{
		@Override
		public void paintBorder( Component c, Graphics g, int x, int y, int w, int h )
		{
			paintBevel( g, x, y, w, h, false );
		}
	}

	/** Sunken border of scroll panes. */
	public static class ScrollPaneBorder extends MetalBorders.ScrollPaneBorder
	{
		@Override
		public void paintBorder( Component c, Graphics g, int x, int y, int w, int h )
		{
			paintBevel( g, x, y, w, h, false );
		}
	}

	/** Raised border of popup menus. */
	public static class PopupMenuBorder extends MetalBorders.PopupMenuBorder
	{
		@Override
		public void paintBorder( Component c, Graphics g, int x, int y, int w, int h )
		{
			paintBevel( g, x, y, w, h, true );
		}
	}

	/** Border of menu bars: a translucent line at the bottom. */
	public static class MenuBarBorder extends MetalBorders.MenuBarBorder
	{
		@Override
		public void paintBorder( Component c, Graphics g, int x, int y, int w, int h )
		{
			Color saved = g.getColor();
			g.setColor( DARK );
			g.drawLine( x, y + h - 1, x + w - 1, y + h - 1 );
			g.setColor( saved );
		}
	}

	/** Border of menu items, as in Metal. */
	public static class MenuItemBorder extends MetalBorders.MenuItemBorder
	{
	}

	/** Border of internal frames, as in Metal. */
	public static class InternalFrameBorder extends MetalBorders.InternalFrameBorder
	{
	}

	/** Border of palette frames, as in Metal. */
	public static class PaletteBorder extends MetalBorders.PaletteBorder
	{
	}
}
