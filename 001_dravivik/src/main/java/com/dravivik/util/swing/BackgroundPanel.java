package com.dravivik.util.swing;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel that paints an image at its top left corner behind its children.
 */
public class BackgroundPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private Image backgroundImage;

	/**
	 * Creates the panel without an image.
	 */
	public BackgroundPanel() {
	}

	/**
	 * Sets the background image and repaints.
	 */
	public void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (backgroundImage != null)
			g.drawImage(backgroundImage, 0, 0, this);
	}

}
