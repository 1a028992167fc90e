package com.dravivik.plaf.bene;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * This class provides a smooth gradient border with one or many colors, implemented by filling a graphic drawing area.
 */
public class SmoothArea implements BeneArea {
	
	private Color color; // fill color
	private Color[] upperLeftColors; // upper and left border colors
	private Color[] lowerRightColors; // lower and right border colors
	
	/**
	 * Constructs a new <code>SmoothArea</code> object.
	 * @param fillColor the color to fill the area
	 * @param ulColors the border colors, top and left
	 * @param lrColors the border colors, bottom and right
	 */
	public SmoothArea(Color fillColor, Color[] ulColors, Color[] lrColors) {
		setColor(fillColor);
		setUpperLeftColors(ulColors);
		setLowerRightColors(lrColors);
	}
	
	/**
	 * Gets the fill color of the painted area.
	 * @return the fill color of the painted area.
	 */
	protected Color getColor() {
		return color;
	}
	
	/**
	 * Gets the border colors for bottom and right sides, as an array.
	 * @return the border colors for bottom and right sides, as an array.
	 */
	protected Color[] getLowerRightColors() {
		return lowerRightColors;
	}
	
	/**
	 * Gets the border colors for top and left sides of the painted area.
	 * @return the border colors for top and left sides, as an array.
	 */
	protected Color[] getUpperLeftColors() {
		return upperLeftColors;
	}
	
	/* (non-Javadoc)
	 * @see com.dravivik.plaf.bene.BeneArea#paintArea(java.awt.Component, java.awt.Graphics, int, int, int, int)
	 */
	public void paintArea(Component comp, Graphics g, int x, int y, int w, int h) {
		
		// Last pixel column and row inside the area. For x=0 and w=10, x2=9.
		int x2 = x + w - 1;
		int y2 = y + h - 1;
		
		Color[] cols = getUpperLeftColors();
		int n = cols.length;
		// Ring c sits c pixels in from the edge. The left line covers the full height, and the top
		// line starts one pixel right so the corner is not drawn twice.
		for(int c=0;c<n;c++) {
			g.setColor(cols[c]);
			g.drawLine(x+c,y+c,x+c,y2-c);
			g.drawLine(x+c+1,y+c,x2-c,y+c);
		}
		
		cols = getLowerRightColors();
		int m = cols.length;
		// The right line starts one pixel lower and the bottom line stops one pixel short, so
		// these rings leave the upper-left corners alone. Both arrays must be non-null; an empty
		// array draws no border on that side.
		for(int c=0;c<m;c++) {
			g.setColor(cols[c]);
			g.drawLine(x2-c,y+c+1,x2-c,y2-c);
			g.drawLine(x+c+1,y2-c,x2-c-1,y2-c);
		}
		
		Color col = getColor();
		if(col != null) {
			g.setColor(getColor());
			// The fill starts inside the n upper-left rings and shrinks by both borders. For w=10,
			// n=2 and m=1 it is 7 pixels wide, starting at x+2.
			g.fillRect(x+n,y+n,w-m-n,h-m-n);
		}
		
	}
	
	private void setColor(Color newColor) {
		color = newColor;
	}
	
	private void setLowerRightColors(Color[] newLowerRightColors) {
		lowerRightColors = newLowerRightColors;
	}
	
	private void setUpperLeftColors(Color[] newUpperLeftColors) {
		upperLeftColors = newUpperLeftColors;
	}
	
}
