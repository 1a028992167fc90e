/*
 * Draws list cells as a non-opaque label that fills its own background with a Paint. By default
 * the Paint is fully transparent for normal rows and a translucent pale yellow for selected rows.
 * getListCellRendererComponent picks the Paint for each cell, and paintComponent fills with it
 * before the label draws its text.
 */
package com.dravivik.plaf.bene;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * 
 * 列表单元格绘制器
 *
 */
public class BeneListCellRenderer extends DefaultListCellRenderer
{
	/**
	 * 序列号
	 */
	private static final long serialVersionUID = -6388297140984996291L;

	private Paint             backPaint;
	/**
	 * Alpha 0 lets unselected rows show whatever lies behind the list; the selection colour has
	 * alpha 100 of 255, about 39 percent.
	 */
	private Color             transListBackground          		= new Color(0, 0, 0, 0);
    private Color             transListSelectionBackground 		= new Color( 255, 255, 200, 100 );
			
	public BeneListCellRenderer( )
	{
		setOpaque( false );
	}	
		
	@Override
	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
	{
		super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
		
		// Set on every call because the same renderer instance draws each cell in turn.
		setBackPaint( isSelected ? getTransListSelectionBackground() : getTransListBackground() );
	    return this;
	}
	
	@Override
	protected void paintComponent(Graphics g) 
	{
		if (g instanceof Graphics2D) {
		    Paint   savePaint = getBackPaint();
		    
		    // With no back paint the cell falls back to its background colour, as it also does
		    // when the Graphics is not a Graphics2D.
		    if ( savePaint == null )
		    	savePaint = getBackground();
			
		    ((Graphics2D) g).setPaint( savePaint );
		}
		else
		    g.setColor(getBackground());
		
		g.fillRect(0, 0, getWidth(), getHeight());
		
		// The fill comes first, and because the renderer is non-opaque the inherited paint adds
		// only text and icon over it.
		super.paintComponent(g);
	}
		
	public Color getTransListBackground()
	{
		return transListBackground;
	}
	
	public Color getTransListSelectionBackground()
	{
		return transListSelectionBackground;
	}
	
	public void setTransListBackground( Color newLangListBackground )
	{
		transListBackground = newLangListBackground;
	}
	
	public void setTransListSelectionBackground( Color newLangListSelectionBackground )
	{
		transListSelectionBackground = newLangListSelectionBackground;
	}

	public Paint getBackPaint()
	{
		return backPaint;
	}

	public void setBackPaint(Paint backPaint)
	{
		this.backPaint = backPaint;
	}	
}
