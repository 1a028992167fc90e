/*
 * Swing component that draws one image at its top-left corner over its background colour and sizes
 * itself to that image; setting an image triggers relayout and repaint.
 */
package com.dravivik.infection.plugin.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

public class ImageViewer extends JComponent {
	
	private static final long serialVersionUID = -3896228330113224249L;
	
	private Image image;
	
    @Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Image img = getImage();
		
		if ( img == null)
			return;
		
		Color bgcolor = getBackground();
		int x = 0;
		int y = 0;
		
		g.drawImage(img, x, y, bgcolor, null);
	}
	
	public Image getImage() {
		return image;
	}
	
	public void setImage(Image image) {
		this.image = image;
		
		// Revalidate so the layout asks again for the preferred size of the new image.
		revalidate();
		repaint();
	}
	
	@Override
	public Dimension getPreferredSize() {
		
		if ( this.image != null ) {
			
			int w = image.getWidth(null);
			int h = image.getHeight(null);
			
			// Width or height is -1 while still unknown, so fall back to the default size.
			if ( w > 0 && h > 0) {
				return new Dimension(w, h);
			}
		}
		
		return super.getPreferredSize();
		
	}
}
