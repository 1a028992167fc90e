package com.dravivik.infection.plugin.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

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
}
