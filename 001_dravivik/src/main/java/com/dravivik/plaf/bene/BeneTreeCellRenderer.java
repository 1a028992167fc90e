package com.dravivik.plaf.bene;

import java.awt.Color;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 
 * 透明的树节点绘制器，选中时绘制半透明的背景
 *
 */
public class BeneTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 4629481772135095402L;

	public BeneTreeCellRenderer()
	{
		setOpaque( false );
		setBackgroundNonSelectionColor( new Color( 0, 0, 0, 0 ) );
		setBackgroundSelectionColor( new Color( 255, 255, 200, 100 ) );
	}
}
