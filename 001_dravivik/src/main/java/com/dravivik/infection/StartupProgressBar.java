/*
 * Swing component that draws a segmented progress bar. Its width is divided into cells tickSize
 * pixels apart, and (value - minimum)/(maximum - minimum), clamped to 0..1, sets how many leading
 * cells are filled with the foreground color, with optional light top and left edges and dark
 * bottom and right edges. The remaining cells are filled with the background color. The setters
 * only store values, so the caller must repaint to show a change.
 */
package com.dravivik.infection;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public class StartupProgressBar extends JComponent
{
	private static final long serialVersionUID = 8285335893664156767L;

	private double minimum = 0;
	private double maximum = 1;
	private double value = 0;
	private int tickSize = 10;
	private int tickSpacing = 1;
	private Color lightColor;
	private Color darkColor;
	
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		int width = getWidth();
		int height = getHeight();
		
	 	Color fore = getForeground();
	 	Color back = getBackground();

		// Rounds up so a partly visible last cell is still counted. For example, width 95 with
		// tickSize 10 gives 94/10+1 = 10 cells.
		int tickCount = (width-1)/tickSize+1;

		double v = (value - minimum)/(maximum - minimum);
		if(v < 0) v = 0;
		if(v > 1) v = 1;
		// Truncates toward zero. For example, min 0, max 1 and value 0.45 with 10 cells fill 4 of
		// them.
		int ticks = (int)(tickCount*v);
		
		int x = 0;
		for(int c=0; c<ticks; c++)
		{
			g.setColor(fore);
			// Each cell is tickSize-tickSpacing pixels wide, and the tickSpacing gap after it is
			// left as painted by super.paintComponent.
			g.fillRect(x,0,tickSize-tickSpacing,height);
			if(lightColor != null)
			{
				g.setColor(lightColor);
				g.drawLine(x,0,x+tickSize-tickSpacing-1,0);
				g.drawLine(x,0,x,height-1);
			}
			if(darkColor != null)
			{
				g.setColor(darkColor);
				// x2 is the cell's last filled column, where the dark right edge is drawn.
				int x2 = x+tickSize-tickSpacing-1;
				g.drawLine(x,height-1,x2,height-1);
				g.drawLine(x2,1,x2,height-1);
			}
			x += tickSize;
		}

		g.setColor(back);
		// Continues from the x where the filled cells stopped and paints only the cell bodies,
		// again leaving the gaps untouched.
		for(int c=ticks; c<tickCount; c++)
		{
			g.fillRect(x,0,tickSize-tickSpacing,height);
			x += tickSize;
		}		
	}

	public double getMaximum()
	{
		return maximum;
	}

	public void setMaximum(double maximum)
	{
		this.maximum = maximum;
	}

	public double getMinimum()
	{
		return minimum;
	}

	public void setMinimum(double minimum)
	{
		this.minimum = minimum;
	}

	public int getTickSize()
	{
		return tickSize;
	}

	public void setTickSize(int tickSize)
	{
		this.tickSize = tickSize;
	}

	public int getTickSpacing()
	{
		return tickSpacing;
	}

	public void setTickSpacing(int tickSpacing)
	{
		this.tickSpacing = tickSpacing;
	}

	public double getValue()
	{
		return value;
	}

	public void setValue(double value)
	{
		this.value = value;
	}

  public Color getDarkColor()
  {
    return darkColor;
  }

  public void setDarkColor(Color darkColor)
  {
    this.darkColor = darkColor;
  }

  public Color getLightColor()
  {
    return lightColor;
  }

  public void setLightColor(Color lightColor)
  {
    this.lightColor = lightColor;
  }
}
