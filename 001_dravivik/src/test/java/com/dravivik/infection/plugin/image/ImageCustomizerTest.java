package com.dravivik.infection.plugin.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An image file opened from the File Explorer ("Open with... ImageCustomizer") is shown whole.
 */
public class ImageCustomizerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void imageFileAndImageAreShown() throws Exception {
		BufferedImage img = new BufferedImage(37, 21, BufferedImage.TYPE_INT_RGB);
		File file = new File(tmp.getRoot(), "pic.png");
		ImageIO.write(img, "png", file);

		ImageCustomizer customizer = new ImageCustomizer();
		customizer.setObject(file);
		assertEquals(37, customizer.getImage().getWidth(null));
		assertEquals(21, customizer.getImage().getHeight(null));

		customizer.setObject(img);
		assertSame(img, customizer.getImage());
	}

	@Test
	public void aLargerImageGrowsTheShownViewer() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ImageCustomizer customizer = new ImageCustomizer();
		customizer.setImage(new BufferedImage(37, 21, BufferedImage.TYPE_INT_RGB));
		JFrame frame = new JFrame();
		frame.setContentPane(customizer);
		frame.pack();
		frame.setVisible(true);
		try {
			new Robot().waitForIdle(); // the shown frame is laid out
			customizer.setImage(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB));
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			assertEquals(new Dimension(300, 200), ((JScrollPane) customizer.getComponent(0)).getViewport().getView().getSize());
		} finally {
			frame.dispose();
		}
	}
}
