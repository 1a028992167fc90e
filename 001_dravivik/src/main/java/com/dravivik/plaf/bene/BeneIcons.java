/*
 * Holds two configurable Icon implementations, one for check boxes and one for radio buttons; the
 * private constructor keeps the holder itself from being created. Each icon reads the selected and
 * pressed flags from the model of the AbstractButton it is painted for, draws a background for
 * that state, then draws an optional selected-state icon on top. Settings are plain fields filled
 * through setters before painting. A missing painter, outline colour or selected icon in the
 * check-box icon is skipped.
 */
package com.dravivik.plaf.bene;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;

public class BeneIcons
{
	private BeneIcons()
	{

	}

	/**
	 * Square check-box icon, 14 by 14 by default. Width and height set both the reported icon size
	 * and the area handed to the painter.
	 */
	public static class BeneCheckBoxIcon implements Icon
	{
		private int   width          = 14;
		private int   height         = 14;
		private BeneArea beneArea;
		private BeneArea beneAreaPressed;
		private Icon  selectedIcon;
		private Color outlineColor;
		@Override
		public int getIconHeight()
		{
			return height;
		}

		@Override
		public int getIconWidth()
		{
			return width;
		}

		@Override
		public void paintIcon(Component c,Graphics g,int x,int y)
		{
			// The component must be an AbstractButton, or the cast fails. The pressed flag decides
			// the background, so a pressed, selected box uses beneAreaPressed and still gets the
			// selected icon on top.
			AbstractButton 	 b = (AbstractButton)c;
			ButtonModel            model = b.getModel();
			boolean                selected = model.isSelected();
			boolean                pressed = model.isPressed();
			BeneArea                  beneAreaCurrent = pressed ? beneAreaPressed : beneArea;

			if(beneAreaCurrent != null)
				beneAreaCurrent.paintArea( c, g, x, y, width, height);

			/**
			 * 外框线颜色
			 */
			if ( outlineColor != null ) {
				g.setColor( outlineColor );
				g.drawRect( x, y, width, height );
			}

			/**
			 * 选中时绘制选中图标
			 */
			if ( selected && selectedIcon != null )
				selectedIcon.paintIcon( c, g, x,y );

		}

		public BeneArea getBeneArea()
		{
			return beneArea;
		}

		public void setBeneArea( BeneArea beneArea )
		{
			this.beneArea = beneArea;
		}

		public BeneArea getBeneAreaPressed()
		{
			return beneAreaPressed;
		}

		public void setBeneAreaPressed( BeneArea beneAreaPressed )
		{
			this.beneAreaPressed = beneAreaPressed;
		}

		public int getHeight()
		{
			return height;
		}

		public void setHeight( int height )
		{
			this.height = height;
		}

		public int getWidth()
		{
			return width;
		}

		public void setWidth( int width )
		{
			this.width = width;
		}

		public Icon getSelectedIcon()
		{
			return selectedIcon;
		}

		public void setSelectedIcon( Icon selectedIcon )
		{
			this.selectedIcon = selectedIcon;
		}

		public Color getOutlineColor()
		{
			return outlineColor;
		}

		public void setOutlineColor( Color outlineColor )
		{
			this.outlineColor = outlineColor;
		}
	}

	/**
	 * Round radio-button icon drawn from colour fields rather than painters. Its circle uses a
	 * fixed 13-pixel diameter starting at x,y, whatever the width and height fields hold.
	 */
	public static class BeneRadioButtonIcon implements Icon
	{
		private int   width          = 14;
		private int   height         = 14;
		private Icon  selectedIcon;
		private Color outlineColor;
		private Color centerColor;
		private Color pressedColor;
		private Color light1;
		private Color light2;
		private Color dark1;
		private Color dark2;

		@Override
		public int getIconHeight()
		{
			return height;
		}

		@Override
		public int getIconWidth()
		{
			return width;
		}

		@Override
		public void paintIcon( Component c, Graphics g, int x, int y)
		{
			AbstractButton 	 b        = (AbstractButton) c;
			ButtonModel            model    = b.getModel();
			boolean                selected = model.isSelected();
			boolean                pressed  = model.isPressed();

			// Pressed gives a solid disc in pressedColor. Otherwise a bevel is made from two
			// rings: light arcs sweep 180 degrees from 45, the upper left, and dark arcs from 235,
			// the lower right. The outer ring is inset 1 with diameter 11, the inner ring is inset
			// 2 with diameter 9, and centerColor fills the middle.
			if ( pressed ) {
				g.setColor( pressedColor );
				g.fillArc( x , y , 13, 13, 0,360);
			}
			else {
				g.setColor( light1 );
				g.drawArc( x + 1, y + 1, 11, 11, 45, 180 );
				g.setColor( dark1 );
				g.drawArc( x + 1, y + 1, 11, 11, 235,180 );
				g.setColor( light2 );
				g.drawArc( x + 2, y + 2, 9, 9, 45, 180 );
				g.setColor( dark2 );
				g.drawArc( x + 2, y + 2, 9, 9, 235,180 );
				g.setColor( centerColor );
				g.fillArc( x + 2, y + 2, 9, 9, 0,360 );
			}

			// A black ring at 60 percent opacity forms the outer edge in both states.
			g.setColor(new Color( 0f, 0f, 0f, 0.6f ) );
			g.drawArc( x, y, 13, 13, 0, 360 );

			/**
			 * 选中时绘制选中图标
			 */
			if ( selected && selectedIcon != null )
				selectedIcon.paintIcon(c, g, x + 1,y + 1);
		}


		public int getHeight()
		{
			return height;
		}

		public void setHeight( int height )
		{
			this.height = height;
		}

		public int getWidth()
		{
			return width;
		}

		public void setWidth( int width )
		{
			this.width = width;
		}

		public Icon getSelectedIcon()
		{
			return selectedIcon;
		}

		public void setSelectedIcon( Icon selectedIcon )
		{
			this.selectedIcon = selectedIcon;
		}

		public Color getOutlineColor()
		{
			return outlineColor;
		}

		public void setOutlineColor( Color outlineColor )
		{
			this.outlineColor = outlineColor;
		}

		public Color getDark1()
		{
			return dark1;
		}

		public void setDark1( Color dark1 )
		{
			this.dark1 = dark1;
		}

		public Color getDark2()
		{
			return dark2;
		}

		public void setDark2( Color dark2 )
		{
			this.dark2 = dark2;
		}

		public Color getLight1()
		{
			return light1;
		}

		public void setLight1( Color light )
		{
			this.light1 = light;
		}

		public Color getLight2()
		{
			return light2;
		}

		public void setLight2( Color light )
		{
			this.light2 = light;
		}

		public Color getCenterColor()
		{
			return centerColor;
		}

		public void setCenterColor( Color centerColor )
		{
			this.centerColor = centerColor;
		}

		public Color getPressedColor()
		{
			return pressedColor;
		}

		public void setPressedColor( Color pressedColor )
		{
			this.pressedColor = pressedColor;
		}
	}

}
