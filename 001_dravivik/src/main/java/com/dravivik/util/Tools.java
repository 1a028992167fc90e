package com.dravivik.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A collection of generally useful utilities.
 * 
 */
public final class Tools {
	
	//-----------------------------------------------
	/// @name Static Methods
	//-----------------------------------------------
	// @{
	
	private Tools() {
		// prevent instantiation
	}
	
	/**
	 * Creates a new instance using the public no-arg constructor of the class.
	 * @param clazz The class of the new instance.
	 * @returns A new instance of the <code>clazz</code> instance.
	 */
	public static Object newInstance(Class clazz) 
		throws IllegalAccessException, InstantiationException, 
			NoSuchMethodException, InvocationTargetException 
	{
		// getConstructor finds only a public no-arg constructor. Otherwise NoSuchMethodException
		// is thrown.
		return clazz.getConstructor(NULL_TYPES).newInstance(NULL_OBJECTS);
	}
	
	/**
	 * Returns a readably icon constructed from a resource location 
	 * given the class specification.
	 * @param clazz The class to load the resource from.
	 * @param resource The resource relative path.
	 * @return The icon instance or null if not found.
	 */
	public static Icon getIcon(Class clazz, String resource) {
		URL url = clazz.getResource(resource);
		if (url == null) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("Icon resource not found: class=" + clazz + ", resource=" + resource);
			}
			// A missing resource is logged and returns null rather than throwing, so callers must
			// handle a null icon.
			return null;
		}
		return new ImageIcon(url);
	}
	
	/**
	 * Gets the {@link URL} for the specified file.
	 * @param file the file
	 * @return The URL for the file
	 */
	public static URL getFileURL(File file) throws MalformedURLException {
		return getFileURI(file).toURL();
	}
	
	/**
	 * Gets the {@link URI} for the specified file.
	 * @param file the file
	 * @return The URI for the file
	 */
	public static URI getFileURI(File file) {
		return file.toURI();
	}
	
	/**
	 * Returns a URL as a local File, or null if not a file.
	 * @param fileURL The file URL.
	 * @return The URL as a File instance.
	 * @throws Exception Thrown if unable to convert URL to file.
	 */
	public static File getURLFile(URL fileURL) throws Exception {
		if (fileURL == null) {
			return null;
		}
		if ("file".equals(fileURL.getProtocol())) {
			String path = fileURL.getPath();
            // URLDecoder treats '+' as a space. Escaping it first keeps literal plus signs, so
            // "/a+b%20c" becomes "/a+b c".
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
            File file = new File(path);
            return file;
		}
		return null;
	}

	/**
	 * Returns a URI as a local File, or null if not a file.
	 * @param fileURI The file URI.
	 * @return The URI as a File instance.
	 * @throws Exception Thrown if unable to convert URI to file.
	 */
	public static File getURIFile(URI fileURI) throws Exception {
		if (fileURI == null) {
			return null;
		}
		if ("file".equals(fileURI.getScheme())) {
			// URI.getPath() is already decoded
			String path = fileURI.getPath();
            File file = new File(path);
            return file;
		}
		return null;
	}

	/**
	 * Returns the level of the logger or of its nearest parent that has one.
	 * @return the logger's level, or null if none is set
	 */
	public static Level getLoggerLevel(Logger logger) {
		// Climbs the parent chain until a logger has an explicit level. Returns null if none in
		// the chain has one.
		for (; logger != null; logger = logger.getParent()) {
			Level level = logger.getLevel();
			if (level != null) {
				return level;
			}
		}
	    return null;
	}
	
	/**
	 * Returns the literal pattern String for the specified String.
	 * "\\Q" and "\\E" protect everything between them; occurrences of
	 * "\\E" in the string are escaped separately.
	 * 
	 * This method produces a String that can be used to create a Pattern 
	 * that would match the string s as if it were a literal pattern.
	 * 
	 * @param s The contained literal string.
	 * @return Return the substituted string value.
	 */
	public static String quoteRegex(String s) {
		int slashEIndex = s.indexOf("\\E");
		// Text inside \Q...\E cannot itself contain \E. Each occurrence closes the quote, matches
		// a backslash and E literally, then reopens it. "a\Eb" becomes \Qa\E\\E\Qb\E.
		if (slashEIndex == -1)
			return "\\Q" + s + "\\E";

		// Capacity is a guess. The buffer grows as needed.
		StringBuffer sb = new StringBuffer(s.length() * 2);
		sb.append("\\Q");
		slashEIndex = 0;
		int current = 0;
		while ((slashEIndex = s.indexOf("\\E", current)) != -1) {
			sb.append(s.substring(current, slashEIndex));
			current = slashEIndex + 2;
			sb.append("\\E\\\\E\\Q");
		}
		sb.append(s.substring(current, s.length()));
		sb.append("\\E");
		return sb.toString();
	}
	
    /**
     * Quotes the string as a Java string literal, escaping tabs, newlines,
     * form feeds, carriage returns, double quotes and backslashes.
     * @param s The string to quote.
     * @return The quoted string, or "null" if s is null.
     */
    public static String quoteJava(String s) {
        if (s == null) {
            return "null";
        }
        StringBuffer sbuf = new StringBuffer();
        sbuf.append('"');
        int len = s.length();
        for (int i = 0; i < len; ++i) {
            char c = s.charAt(i);
            switch (c) {
            case '\t':
                sbuf.append("\\t");
                break;
            case '\n':
                sbuf.append("\\n");
                break;
            case '\f':
                sbuf.append("\\f");
                break;
            case '\r':
                sbuf.append("\\r");
                break;
            case '"':
                sbuf.append("\\\"");
                break;
            case '\\':
                sbuf.append("\\\\");
                break;
            default:
                sbuf.append(c);
            }
        }
        sbuf.append('"');
        return sbuf.toString();
    }
	
    /**
	 * Creates a new image from the specified resource.
	 * @param comp The component responsible for generating the image.
	 * @param baseClass The base class for the resource.
	 * @param resource The image resource.
	 * @return Returns an instance of the image.
	 */
	public static Image createImage(Component comp, Class baseClass, String resource) throws Exception {

		// Load the image
		URL url = baseClass.getResource(resource);
		if (url == null) {
            return null;
		}
		Image img = new ImageIcon(url).getImage();

		MediaTracker tracker = new MediaTracker(comp);
		tracker.addImage(img, 0);
		// Blocks until the image has loaded, so its width and height are known when it is
		// returned. Returns null when the resource is missing.
		tracker.waitForID(0);

		// Return image.
		return img;
	}
	
	public static TexturePaint createImageTexture(Component comp, Image img) {
		// Create an image buffer the size of the image.
		BufferedImage bi;

		// determine w/h extents for buffered image.
		int iw = img.getWidth(comp);
		int ih = img.getHeight(comp);
		// The image must be fully loaded. Otherwise getWidth/getHeight return -1 and the
		// BufferedImage constructor throws IllegalArgumentException.
		bi = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB);

		// Paint a buffered image with the tiled image.
		Graphics2D tG2 = bi.createGraphics();
		tG2.drawImage(img, 0, 0, comp);

		// Create a rectangle to paint the image.
		Rectangle r = new Rectangle(0, 0, iw, ih);
		return new TexturePaint(bi, r);
	}

	/**
	 * Centers the window on the screen.
	 *  
	 * @param window The window to center. 
	 */
	public static void centerWindow(Window window) {
		centerWindow(null, window);
	}

	/**
	 * Centers the window relative to the given component on the screen. If there is no
	 * showing owner, the window is centered on the screen.  
	 *  
	 * @param owner The owner component. Can be null.
	 * @param window The window to center.
	 */
	public static void centerWindow(Component owner, Window window) {
		// look for a centered location over the parent
		Dimension windowSize = window.getSize();
		Rectangle ownerBounds = null;
		// getLocationOnScreen requires a showing component. getBounds is relative to the parent,
		// so x and y are replaced with screen coordinates.
		if (owner != null && owner.isShowing()) {
			try {
				Point p = owner.getLocationOnScreen();
				if (p != null) {
					ownerBounds = owner.getBounds();
					ownerBounds.x = p.x;
					ownerBounds.y = p.y;
				}
			} catch (Exception e) { 
				logger.log(Level.SEVERE, e.getMessage(), e); 
			}
		}
		try {

			Point center;
			if (ownerBounds != null) {
				center = 
					new Point(ownerBounds.x + (ownerBounds.width / 2), 
							  ownerBounds.y + (ownerBounds.height / 2));
			} else {

				// center window over screen
				GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
				center = env.getCenterPoint();
				if (center == null) {
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					center = new Point(screenSize.width / 2, screenSize.height / 2);
				}
			}
			// Owner at (100,50) sized 400x300 gives center (300,200). A 200x100 window is then
			// placed at (200,150).
			window.setLocation(center.x - (windowSize.width / 2), 
					           center.y - (windowSize.height / 2));
		} catch (Exception e) { 
			logger.log(Level.SEVERE, e.getMessage(), e); 
		}

		// verify the window fits on screen and move it inside if it does not
		ensureWindowFitsScreen(window);
	}

	/**
	 * Ensures the window fits in the screen bounds, shrinking and moving
	 * it inside the screen if it does not fit.
	 * 
	 * @param window The window to verify bounds for.
	 */
	public static void ensureWindowFitsScreen(Window window) {

		// Checked only after positioning, so a window centered partly off screen is pulled back
		// inside.
		Rectangle windowBounds = window.getBounds();
		try {

			// get the usable screen bounds
			GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
			// Maximum window bounds exclude areas such as taskbars. The full screen size is used
			// only as a fallback.
			Rectangle screenBounds = env.getMaximumWindowBounds();
			if (screenBounds == null) {
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				screenBounds = new Rectangle(0, 0, screenSize.width, screenSize.height);
			}

			boolean valid = true;

			// size doesn't fit
			if (windowBounds.width > screenBounds.width) {
				// Shrinking comes first, so the right and bottom corrections below can never push
				// the window past the left or top edge.
				windowBounds.width = screenBounds.width;
				valid = false;
			}
			if (windowBounds.height > screenBounds.height) {
				windowBounds.height = screenBounds.height;
				valid = false;
			}

			// left and top edge doesn't fit
			if (windowBounds.x < screenBounds.x) {
				windowBounds.x = screenBounds.x;
				valid = false;
			}
			if (windowBounds.y < screenBounds.y) {
				windowBounds.y = screenBounds.y;
				valid = false;
			}

			// right and bottom edge doesn't fit
			if ((windowBounds.x + windowBounds.width) > (screenBounds.x + screenBounds.width)) {
				// Screen 0..1024 wide and window at x=900 with width 300 gives x = 1024 - 300 =
				// 724.
				windowBounds.x = screenBounds.x + screenBounds.width - windowBounds.width;
				valid = false;
			}
			if ((windowBounds.y + windowBounds.height) > (screenBounds.y + screenBounds.height)) {
				windowBounds.y = screenBounds.y + screenBounds.height - windowBounds.height;
				valid = false;
			}

			// setBounds is called only when something changed.
			if (!valid) {
				window.setBounds(windowBounds);
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e); 
		}
	}

	/**
	 * Propagates a font to an array of components.
	 * Propagates only to valid (non-null) Component objects and 
	 * font specification.
	 * 
	 * @param font The font
	 * @param comps The target component array.
	 */
	public static void propagateFont(Font font, Component[] comps) {
		// A null font or array does nothing, and null entries are skipped.
		if (font == null)
			return;
		if (comps == null)
			return;
		int n = comps.length;
		for (int i = 0; i < n; i++) {
			Component comp = comps[i];
			if (comp == null)
				continue;
			comp.setFont(font);
		}
	}

	/**
	 * Gets the default font from a dummy label.
	 * @return the default font
	 */
	public static Font getDefaultFont() {
		Font font = defaultFont;
		// Computed once and kept in a static field. Falls back to plain dialog 12 if the label has
		// no font.
		if (font == null) {
			JLabel dummyLabel = new JLabel();
			font = dummyLabel.getFont();
			if (font == null)
				font = new Font("dialog", Font.PLAIN, 12);
			defaultFont = font;
		}
		return font;
	}

	/**
	 * Gets a font of the default font name and the specified style.
	 * @return A new style font
	 */
	public static Font getDefaultFont(int style) {
		Font font = getDefaultFont();
		// Keeps the default name and size, and only the style changes.
		return new Font(font.getName(), style, font.getSize());
	}

    /**
     * Modulus whose result has the sign of the divisor.
     * @param x first operand
     * @param y second operand
     * @return x mod y
     */
    public static int floorMod (int x, int y) {
        int mod = x % y;
        // if the signs are different and modulo not zero, adjust result
        if ((mod ^ y) < 0 && mod != 0) {
           // floorMod(-7, 3): -7 % 3 = -1, the signs differ, so -1 + 3 = 2. floorMod(7, -3): 1 +
           // (-3) = -2. A zero remainder is left unchanged.
           mod += y;
        }
        return mod;
    }

    /**
     * Modulus whose result has the sign of the divisor.
     * @param x first operand
     * @param y second operand
     * @return x mod y
     */
    public static long floorMod (long x, long y) {
        long mod = x % y;
        // if the signs are different and modulo not zero, adjust result
        if ((x ^ y) < 0 && mod != 0) {
           mod += y;
        }
        return mod;
    }
        
    
	// @}

	//-----------------------------------------------
	/// @name Static Attributes
	//-----------------------------------------------
	// @{

	private static final Logger logger = Logger.getLogger(Tools.class.getName());
	/**
	 * Shared empty arrays for reflective calls with no arguments.
	 */
	private static final Class[] NULL_TYPES = new Class[0];
	private static final Object[] NULL_OBJECTS = new Object[0];
	private static Font defaultFont;	
	
	// @}

}
