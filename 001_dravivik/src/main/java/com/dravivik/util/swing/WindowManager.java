package com.dravivik.util.swing;

import java.awt.Shape;
import java.awt.Window;
import java.awt.event.WindowListener;

/**
 * Keeps track of the application's visible top-level windows, passes their
 * window events on to listeners and controls their opacity and shape.
 */
public interface WindowManager {

	/**
	 * @return the windows known now.
	 */
	public Window[] getWindowArray();

	/**
	 * @return the window at the index.
	 */
	public Window getWindowAt(int idx);

	/**
	 * @return the number of windows.
	 */
	public int getWindowCount();

	/**
	 * Reads the list of windows again.
	 */
	public void refreshWindowList();

	/**
	 * Adds a listener for the events of all windows.
	 */
	public void addWindowListener(WindowListener listener);

	/**
	 * Removes a window listener.
	 */
	public void removeWindowListener(WindowListener listener);

	/**
	 * Asks a window to close, as its close button does.
	 */
	public void closeWindow(Window window);

	/**
	 * Disposes a window.
	 */
	public void disposeWindow(Window window);

	/**
	 * @return whether the window is opaque.
	 */
	public boolean isWindowOpaque(Window window) throws Exception;

	/**
	 * Makes the window opaque or translucent.
	 */
	public void setWindowOpaque(Window window, boolean flag) throws Exception;

	/**
	 * @return the opacity of the window (0 to 1).
	 */
	public float getWindowOpacity(Window window) throws Exception;

	/**
	 * Sets the opacity of the window (0 to 1).
	 */
	public void setWindowOpacity(Window window, float opacity) throws Exception;

	/**
	 * @return the shape of the window, or null.
	 */
	public Shape getWindowShape(Window window) throws Exception;

	/**
	 * Sets the shape of the window.
	 */
	public void setWindowShape(Window window, Shape shape) throws Exception;

}
