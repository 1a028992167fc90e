package com.dravivik.plaf.bene;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalInternalFrameTitlePane;

/**
 * 
 * 内部窗口的标题栏：激活时和未激活时绘制不同的区域
 *
 */
public class BeneInternalFrameTitlePane extends MetalInternalFrameTitlePane
{
	private static final long serialVersionUID = -2309713557946164521L;

	public BeneInternalFrameTitlePane(JInternalFrame f)
	{
		super( f );
	}

	/**
	 * Paints the activated or deactivated area, the frame icon and the title.
	 * A palette title, or one without an area, is painted as in Metal.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		BeneArea area = (BeneArea) UIManager.get( frame.isSelected() ?
				"InternalFrameUI.beneAreaActivated" : "InternalFrameUI.beneAreaDeactivated" );

		if ( isPalette || area == null ) {
			super.paintComponent( g );
			return;
		}

		area.paintArea( this, g, 0, 0, getWidth(), getHeight() );

		int x = 5;
		Icon icon = frame.getFrameIcon();
		if ( icon != null ) {
			icon.paintIcon( frame, g, x, ( getHeight() - icon.getIconHeight() ) / 2 );
			x += icon.getIconWidth() + 5;
		}

		String title = frame.getTitle();
		if ( title != null ) {
			g.setFont( getFont() );
			FontMetrics fm = g.getFontMetrics();
			g.setColor( frame.isSelected() ? selectedTextColor : notSelectedTextColor );

			// the title ends before the first button
			int end = getWidth() - 5;
			JButton[] buttons = { iconButton, maxButton, closeButton };
			for ( int i = 0; i < buttons.length; i++ )
				if ( buttons[i].getParent() == this && buttons[i].getX() > 0 )
					end = Math.min( end, buttons[i].getX() - 4 );

			g.drawString( getTitle( title, fm, end - x ), x, ( getHeight() - fm.getHeight() ) / 2 + fm.getAscent() );
		}
	}
}
