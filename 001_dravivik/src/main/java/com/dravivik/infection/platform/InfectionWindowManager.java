package com.dravivik.infection.platform;

import com.dravivik.util.Data;
import com.dravivik.util.swing.WindowManager;

import java.awt.AWTEventMulticaster;
import java.awt.Frame;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * A window manager based on the Infection platform.
 */
public class InfectionWindowManager implements WindowManager {

	/**
	 * Visible windows that currently carry windowHandler. A window is added and given the listener
	 * together, and removed together, so each window holds the listener at most once.
	 */
	private List windowList = new ArrayList();

	private WindowHandler windowHandler = new WindowHandler();

	/**
	 * An AWTEventMulticaster chain, or null when no listener is registered; every fire method
	 * checks for null first.
	 */
	private transient WindowListener windowListeners;

	private static final Logger logger
	= Logger.getLogger( InfectionWindowManager.class.getName());

	/**
	 * Utility object for window opacity.
	 */
	private Method isWindowOpaqueMethod;

	/**
	 * Utility object for window opacity.
	 */
	private Method setWindowOpaqueMethod;

	/**
	 * Utility object for window opacity.
	 */
	private Method getWindowOpacityMethod;

	/**
	 * Utility object for window opacity.
	 */
	private Method setWindowOpacityMethod;

	/**
	 * Utility object for window shape.
	 */
	private Method getWindowShapeMethod;

	/**
	 * Utility object for window shape.
	 */
	private Method setWindowShapeMethod;

	/**
	 * Each event first resyncs the window list, then forwards the event to the registered
	 * listeners, so listeners see an up-to-date list.
	 */
	protected class WindowHandler extends WindowAdapter {
		/**
		 * Invoked when a window is activated.
		 */
		@Override
		public void windowActivated( WindowEvent e) {
			refreshWindowList();
			fireWindowActivated( e);
		}

		/**
		 * Invoked when a window is de-activated.
		 */
		@Override
		public void windowDeactivated( WindowEvent e) {
			refreshWindowList();
			fireWindowDeactivated( e);
		}

		/**
		 * Invoked the first time a window is made visible.
		 */
		@Override
		public void windowOpened( WindowEvent e) {
			refreshWindowList();
			fireWindowOpened( e);
		}

		/**
		 * Invoked when a window has been closed as the result
		 * of calling dispose on the window.
		 */
		@Override
		public void windowClosed( WindowEvent e) {
			refreshWindowList();
			fireWindowClosed( e);
		}

		/**
		 * Invoked when a window is changed from a normal to a
		 * minimized state.  For many platforms, a minimized window
		 * is displayed as the icon specified in the window's
		 * iconImage property.
		 * @see java.awt.Frame#setIconImage
		 */
		@Override
		public void windowIconified( WindowEvent e) {
			refreshWindowList();
			fireWindowIconified( e);
		}

		/**
		 * Invoked when a window is changed from a minimized
		 * to a normal state.
		 */
		@Override
		public void windowDeiconified( WindowEvent e) {
			refreshWindowList();
			fireWindowDeiconified( e);
		}

		/**
		 * Invoked when the user attempts to close the window
		 * from the window's system menu.  If the program does not
		 * explicitly hide or dispose the window while processing
		 * this event, the window close operation will be cancelled.
		 */
		@Override
		public void windowClosing( WindowEvent e) {
			refreshWindowList();
			fireWindowClosing( e);
		}

	}

	/**
	 * The window list is filled once at construction; after that, only window events or explicit
	 * calls refresh it.
	 */
	public InfectionWindowManager() {
		initInfectionWindowManager();
		refreshWindowList();
	}

	/**
	 * Initializes the Infection window manager.
	 */
	protected void initInfectionWindowManager() {

		Class classAWTUtilities = null;

		try {
			// Looked up reflectively so the class still loads on runtimes without AWTUtilities;
			// each method field stays null when it is unavailable.
			classAWTUtilities = Class.forName( "com.sun.awt.AWTUtilities");
		} catch ( ClassNotFoundException e) {
			logger.fine( "AWTUtilities class not found.");
		}

		if ( classAWTUtilities != null) {

			// If one lookup fails, the fields assigned before it keep their values and the rest
			// stay null. Each accessor checks only its own field.
			try {
				isWindowOpaqueMethod = classAWTUtilities.getMethod( "isWindowOpaque", new Class[] {
					Window.class
				});
				setWindowOpaqueMethod = classAWTUtilities.getMethod( "setWindowOpaque", new Class[] {
					Window.class, Boolean.TYPE
				});
				getWindowOpacityMethod = classAWTUtilities.getMethod( "getWindowOpacity", new Class[] {
					Window.class
				});
				setWindowOpacityMethod = classAWTUtilities.getMethod( "setWindowOpacity", new Class[] {
					Window.class, Float.TYPE
				});
				getWindowShapeMethod = classAWTUtilities.getMethod( "getWindowShape", new Class[] {
					Window.class
				});
				setWindowShapeMethod = classAWTUtilities.getMethod( "setWindowShape", new Class[] {
					Window.class, Shape.class
				});
			} catch ( Throwable e) {
				logger.log( Level.WARNING, e.getMessage(), e);
			}

		}

	}

    /**
     * Returns an array of <tt>Window</tt> objects in this window manager.
     *
     * @return array of the current windows.
     */
    public Window[] getWindowArray() {
		// A copy: changes to the returned array do not affect the manager's list.
		return (Window[])windowList.toArray( new Window[ windowList.size()]);
	}

    /**
     * Returns the window at the specified index.
     *
     * @param	idx		A window index.
     * @return		The window at the specified index.
     */
    public Window getWindowAt( int idx) {
		return (Window)windowList.get( idx);
	}

    /**
     *  Returns the number of windows in this window manager.
     * @return the number of window objects in this window manager.
     */
    public int getWindowCount() {
		return windowList.size();
	}

    /**
     * Updates the window list to reflect the current window state.
     */
	public void refreshWindowList() {
		ArrayList wins = new ArrayList();
		Frame[] frames = Frame.getFrames();
		if ( frames != null) {
			for ( int i = 0; i < frames.length; i++) {
				Frame frame = frames[ i];
				if ( frame != null) {
					wins.add( frame);
				}
			}
		}
		// Also collect ownerless windows when the runtime provides them.
		try {
			// Looked up reflectively because getOwnerlessWindows is missing from older runtimes;
			// NoSuchMethodException is then the expected path.
			Method meth = Window.class.getMethod( "getOwnerlessWindows");
			if ( meth != null) {
				// Static method, so the target is null.
				Object arr = meth.invoke( null, new Object[] {});
				if ( arr != null && arr instanceof Window[]) {
					Window[] warr = (Window[])arr;
					for ( int i = 0; i < warr.length; i++) {
						Window win = warr[ i];
						if ( win != null) {
							wins.add( win);
						}
					}
				}
			}
		} catch ( NoSuchMethodException e) {
			// Method not available on this runtime
		} catch ( Throwable e) {
			logger.log( Level.SEVERE, e.getMessage(), e);
		}
		Iterator i = wins.iterator();
		while ( i.hasNext()) {
			Window win = (Window)i.next();
			// Runs on every frame found, visible or not, so EXIT_ON_CLOSE is replaced even before
			// the frame is shown.
			checkWindow( win);
			boolean exists = windowList.contains( win);
			// Only visibility decides membership: newly visible windows are added, and windows
			// that became hidden are dropped together with the listener.
			if ( win.isVisible()) {
				if ( ! exists) {
					windowList.add( win);
					win.addWindowListener( windowHandler);
				}
			} else {
				if ( exists) {
					windowList.remove( win);
					win.removeWindowListener( windowHandler);
				}
			}
		}
	}

    /**
     * Keeps frames from exiting the application when closed.
     * @param win Window
     */
    protected void checkWindow( Window win) {

		// Only JFrame exposes a default close operation; other windows are left as they are.
		// Closing a frame then disposes it instead of ending the whole application.
		if ( win instanceof JFrame) {
			JFrame frame = (JFrame)win;
			int dco = frame.getDefaultCloseOperation();
			if ( dco == JFrame.EXIT_ON_CLOSE) {
				frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE); // Change to dispose
			}
		}

	}

    protected void fireWindowOpened( WindowEvent e) {
		if ( windowListeners == null) {
			return;
		}
		windowListeners.windowOpened( e);
	}

    protected void fireWindowClosing( WindowEvent e) {
		if ( windowListeners == null) {
			return;
		}
		windowListeners.windowClosing( e);
	}

    protected void fireWindowClosed( WindowEvent e) {
		if ( windowListeners == null) {
			return;
		}
		windowListeners.windowClosed( e);
	}

    protected void fireWindowIconified( WindowEvent e) {
		if ( windowListeners == null) {
			return;
		}
		windowListeners.windowIconified( e);
	}

    protected void fireWindowDeiconified( WindowEvent e) {
		if ( windowListeners == null) {
			return;
		}
		windowListeners.windowDeiconified( e);
	}

    protected void fireWindowActivated( WindowEvent e) {
		if ( windowListeners == null) {
			return;
		}
		windowListeners.windowActivated( e);
	}

    protected void fireWindowDeactivated( WindowEvent e) {
		if ( windowListeners == null) {
			return;
		}
		windowListeners.windowDeactivated( e);
	}

    /**
     *  Adds a window listener to this window manager.
     *
     * @param  listener  the window listener to be added.
     */
    public void addWindowListener( WindowListener listener) {
		// AWTEventMulticaster.add with a null listener leaves the chain unchanged.
		windowListeners = AWTEventMulticaster.add( windowListeners, listener);
	}

    /**
     *  Removes the window listener from this window manager.
     *
     * @param  listener  the window listener to be removed.
     */
    public void removeWindowListener( WindowListener listener) {
		windowListeners = AWTEventMulticaster.remove( windowListeners, listener);
	}

    /**
     *  Returns the array of current window listeners.
     *
     * @return  an array of the window listeners.
     */
    protected WindowListener[] getWindowListeners() {
		return (WindowListener[])AWTEventMulticaster.getListeners( windowListeners, WindowListener.class);
	}

    /**
     * Closes the specified window.
     *
     * @param window Window
     */
    public void closeWindow( Window window) {
		// Sends the same event as the system menu close, so the default close operation and any
		// windowClosing listeners decide the outcome instead of disposing directly.
		WindowEvent ev = new WindowEvent( window, WindowEvent.WINDOW_CLOSING);
		window.dispatchEvent( ev);
	}

    /**
     * Disposes the specified window.
     *
     * @param window Window
     */
    public void disposeWindow( Window window) {
		window.dispose();
	}

	/**
	 * Returns a value determining if the window is opaque.
	 * @param window The window to test.
	 * @return A value determining if the window is opaque.
	 */
	public boolean isWindowOpaque( Window window) throws Exception {
		// The AWTUtilities accessors below all throw UnsupportedOperationException when their
		// method was not found during initialization.
		if ( isWindowOpaqueMethod != null) {
			Object result = isWindowOpaqueMethod.invoke( null, new Object[] {
				window
			});
			return ( (Boolean)result).booleanValue();
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Sets the given window's opaque property.
	 * @param window The window.
	 * @param flag The opaque property flag.
	 */
	public void setWindowOpaque( Window window, boolean flag) throws Exception {
		if ( setWindowOpaqueMethod != null) {
			// Reflection needs the primitive flag passed as a Boolean object.
			setWindowOpaqueMethod.invoke( null, new Object[] {
				window, flag ? Boolean.TRUE : Boolean.FALSE
			});
		} else {
			throw new UnsupportedOperationException();
		}
	}

    /**
     * Returns the opacity of the given window.
     * @param window The window.
     * @return The opacity.
     */
    public float getWindowOpacity( Window window) throws Exception {
		if ( getWindowOpacityMethod != null) {
			Object result = getWindowOpacityMethod.invoke( null, new Object[] {
				window
			});
			return ( (Float)result).floatValue();
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Sets the window's opacity.
	 * @param window The window.
	 * @param opacity The opacity.
	 */
	public void setWindowOpacity( Window window, float opacity) throws Exception {
		if ( setWindowOpacityMethod != null) {
			setWindowOpacityMethod.invoke( null, new Object[] {
				window, Data.toFloat( opacity)
			});
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Returns the shape of the given window.
	 * @param window The window.
	 * @return The window shape.
	 */
	public Shape getWindowShape( Window window) throws Exception {
		if ( getWindowShapeMethod != null) {
			Object result = getWindowShapeMethod.invoke( null, new Object[] {
				window
			});
			return (Shape)result;
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Sets the shape of the given window.
	 * @param window The window.
	 * @param shape The shape.
	 */
	public void setWindowShape( Window window, Shape shape) throws Exception {
		if ( setWindowShapeMethod != null) {
			setWindowShapeMethod.invoke( null, new Object[] {
				window, shape
			});
		} else {
			throw new UnsupportedOperationException();
		}
	}
    
}
