package com.dravivik.util.swing;

import java.awt.Window;
import java.awt.event.WindowListener;

/**
 * Keeps track of the application's visible top-level windows, passes their
 * window events on to listeners and controls their opacity.
 */
public interface WindowManager {

	/**
	 * @return the windows known now.
	 */
	public Window[] getWindowArray();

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
	 * Makes the window opaque or translucent.
	 */
	public void setWindowOpaque(Window window, boolean flag) throws Exception;

	/**
	 * Sets the opacity of the window (0 to 1).
	 */
	public void setWindowOpacity(Window window, float opacity) throws Exception;

}
