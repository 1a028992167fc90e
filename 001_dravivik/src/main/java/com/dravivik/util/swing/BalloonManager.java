package com.dravivik.util.swing;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Shows balloons in small windows of their own, pointing at a spot of a
 * component.
 */
public class BalloonManager {

	private static BalloonManager sharedInstance;

	/**
	 * @return the shared manager, or null when there is no screen.
	 */
	public static synchronized BalloonManager getSharedInstance() {
		if (GraphicsEnvironment.isHeadless())
			return null;
		if (sharedInstance == null)
			sharedInstance = new BalloonManager();
		return sharedInstance;
	}

	/**
	 * Shows a balloon whose pointer points at (x,y) of the source component;
	 * the balloon is moved to stay on the screen. Does nothing if the source
	 * is not showing.
	 * 
	 * @param source
	 *            the component pointed at
	 * @param balloon
	 *            the balloon, sized
	 * @param x
	 *            x relative to the source
	 * @param y
	 *            y relative to the source
	 */
	public void showBalloon(final Component source, final Balloon balloon,
			final int x, final int y) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showBalloon(source, balloon, x, y);
				}
			});
			return;
		}
		if (source == null || !source.isShowing())
			return;
		Window owner = source instanceof Window ? (Window) source
				: SwingUtilities.getWindowAncestor(source);
		JWindow window = new JWindow(owner);
		window.setFocusableWindowState(false);
		GraphicsConfiguration gc = source.getGraphicsConfiguration();
		GraphicsDevice gd = gc.getDevice();
		window.setContentPane(balloon);
		if (balloon.getWidth() <= 0 || balloon.getHeight() <= 0)
			balloon.setSize(balloon.getPreferredSize());
		window.setSize(balloon.getSize());
		// show only the balloon's shape, where the desktop allows it
		if (gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT))
			window.setShape(balloon.getBalloonShape());
		Point p = source.getLocationOnScreen();
		int wx = p.x + x - Balloon.POINTER_X;
		int wy = p.y + y;
		Rectangle screen = gc.getBounds();
		wx = Math.max(screen.x, Math.min(wx, screen.x + screen.width
				- window.getWidth()));
		wy = Math.max(screen.y, Math.min(wy, screen.y + screen.height
				- window.getHeight()));
		window.setLocation(wx, wy);
		window.setVisible(true);
	}

}
