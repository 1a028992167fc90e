package com.dravivik.infection.plugin.image;

import java.awt.BorderLayout;
import java.awt.Image;
import java.beans.Customizer;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Customizer of <code>java.awt.Image</code> beans: shows the image in an
 * {@link ImageViewer} inside a scroll pane.
 */
public class ImageCustomizer extends JPanel implements Customizer {

	private static final long serialVersionUID = 5837640591530741282L;

	private ImageViewer imageViewer = new ImageViewer();

	public ImageCustomizer() {
		super(new BorderLayout());
		add(new JScrollPane(imageViewer), BorderLayout.CENTER);
	}

	/**
	 * Shows the given bean: an Image, or an image File (loaded here).
	 */
	public void setObject(Object bean) {
		if (bean instanceof File) {
			bean = new ImageIcon(((File) bean).getPath()).getImage();
		}
		setImage((Image) bean);
	}

	public Image getImage() {
		return imageViewer.getImage();
	}

	/**
	 * Shows the image.
	 */
	public void setImage(Image image) {
		Image old = imageViewer.getImage();
		imageViewer.setImage(image);
		firePropertyChange("image", old, image);
	}
}
