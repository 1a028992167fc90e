package com.dravivik.plaf.bene;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JRootPane;
import javax.swing.JScrollPane;

/**
 * Class that fills the graphic drawing area with a texture.
 *
 */
public class TextureArea implements BeneArea {
	
	private Paint texture; // texture used in fill
	private boolean fixed; // flags whether texture is applied in absolute position
	
	private int test = 0;
	
	/**
	 * Constructs a new <code>TextureArea</code> object with the specified texture.
	 * @param texture texture used to fill the painted area.
	 */
	public TextureArea(Paint texture) {
		setTexture(texture);
	}
	
	/**
	 * Constructs a new <code>TextureArea</code> object with the specified texture.
	 * @param texture texture used to fill the painted area.
	 * @param fixed flags whether texture is applied in absolute or relative position
	 * to the owner component of the painted area.
	 */
	public TextureArea(Paint texture, boolean fixed) {
		this(texture);
		setFixed(fixed);
	}
	
	/**
	 * Returns the position of the component relative to its nearest JRootPane or
	 * Window ancestor, including the view positions of enclosing scroll panes.
	 * @param c component whose ancestor is the desired reference component 
	 * @param dst <code>Point</code> instance where the relative x,y position is set.
	 */
	protected void getRelativePosition(Component c, Point dst) {
		dst.x = 0;
		dst.y = 0;
		// The walk stops before the first JRootPane or Window, so that ancestor's own position is
		// not added. A null component leaves 0,0.
		while((c != null) && (!(c instanceof JRootPane) && (!(c instanceof Window)))) {
			dst.x += c.getX();
			dst.y += c.getY();
			if(c instanceof JScrollPane) {
				JScrollPane pane = (JScrollPane)c;
				Point pos = pane.getViewport().getViewPosition();
				dst.x += pos.x;
				dst.y += pos.y;
			}
			c = c.getParent();
		}
	}
	
	/**
	 * Gets the texture used to fill the painted area. 
	 * @return the texture used to fill the painted area.
	 */
	protected Paint getTexture() {
		return texture;
	}
	
	public void paintArea(Component comp, Graphics g, int x, int y, int w, int h) {
		
		Paint paint = getTexture();
		
		if(paint != null) {
			
			// Throws unless the Graphics is a Graphics2D.
			Graphics2D g2 = (Graphics2D)g;
			g2.setPaint(paint);
			
			Rectangle clip = g2.getClipBounds();
			// Clip is narrowed to the area so the widened fill below cannot spill out; the old
			// bounds are put back afterwards.
			g2.clipRect(x,y,w,h);
			
			if(fixed) {
				g2.fillRect(x,y,w,h);	
			} else {
				Point rel = new Point();
				getRelativePosition(comp,rel);
				// Shifting by the offset from the root pane or window anchors the texture there,
				// so neighbouring components show one continuous pattern. Drawing at x,y now lands
				// rel further up-left, so width and height grow by rel to still reach x+w, y+h.
				g2.translate(-rel.x,-rel.y);
				g2.fillRect(x,y,w+rel.x,h+rel.y);
				g2.translate(rel.x,rel.y);
			}
			
			// restore old clip if applied
			if(clip != null) {
				g2.setClip(clip.x,clip.y,clip.width,clip.height);
			}
		}
	}
	
	private void setTexture(Paint newTexture) {
		texture = newTexture;
	}

	public boolean isFixed() {
		return fixed;
	}

	private void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

}
