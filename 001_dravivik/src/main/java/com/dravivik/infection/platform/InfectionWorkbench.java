/*
 * Runs the application's main window, either as its own frame or placed inside a parent `Window`
 * handed over through a runtime property. Window bounds and the active perspective are kept in the
 * "platform.workbench" preferences: `createWindow` reads them back and `savePreferences` writes
 * them. `refreshInternal` pushes background, animation, auto-hide and always-on-top settings to
 * the window and its perspectives. Project references are stored under a key made from the sync
 * manager's user and database URL. Closing may fade the window out: a timer drives a
 * `WindowDisposer`, and a shutdown hook blocks until that fade has finished.
 */
package com.dravivik.infection.platform;

import com.dravivik.infection.Infection;
import com.dravivik.infection.InfectionRuntime;
import com.dravivik.util.Platform;
import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;
import com.dravivik.util.RuntimeContext;
import com.dravivik.util.Tools;
import com.dravivik.util.swing.BackgroundPanel;
import com.dravivik.util.swing.LookAndFeelManager;
import com.dravivik.util.swing.WindowManager;
import com.dravivik.util.tooling.ToolGroup;
import com.dravivik.util.workbench.DefaultPerspective;
import com.dravivik.util.workbench.DefaultWorkbench;
import com.dravivik.util.workbench.Perspective;
import com.dravivik.util.workspace.Project;
import com.dravivik.util.workspace.ProjectReference;
import com.dravivik.util.workspace.SyncManager;
import com.dravivik.util.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The very workbench.
 */
public class InfectionWorkbench extends DefaultWorkbench
		implements
			InfectionPreferencesConstants {
	/**
	 * Property for {@link Infection}. <b>Specifies the parent container of the
	 * window, if the Workbench should not create an own window.</b>
	 */
	public static final String PROPERTY_PARENT_COMPONENT = "infection.parent.component";
	/**
	 * Preferences key holding a `Rectangle`; `createWindow` applies it to a standalone frame and
	 * `savePreferences` writes the current window bounds under it.
	 */
	public static final String KEY_WINDOW_BOUNDS = "window.bounds";
	/**
	 * Preferences key under which `savePreferences` stores the active perspective's name, or null
	 * when none is active.
	 */
	public static final String KEY_ACTIVE_PERSPECTIVE = "active.perspective";

	/**
	 * Logging.
	 */
	private static final Logger logger = Logger.getLogger(InfectionWorkbench.class
			.getName());

	/**
	 * Disposes a window with fade-out animation.
	 */
	protected class WindowDisposer implements ActionListener {
		/**
		 * Associated window manager.
		 */
		private WindowManager windowManager;
		/**
		 * Window to fade out and dispose.
		 */
		private Window window;
		/**
		 * Overlaying window for fade-out.
		 */
		private Window fadewindow;
		/**
		 * Number of fade-out steps.
		 */
		private int steps;
		/**
		 * Number of steps already fade-out.
		 */
		private int done;
		/**
		 * The timer performing the fading.
		 */
		private Timer timer;

		/**
		 * Creates fader.
		 * 
		 * @param steps
		 *            number of fading steps
		 */
		public WindowDisposer(WindowManager windowManager, Window window,
				Window fadewindow, int steps) {
			// No timer is passed here; `setTimer` has to be called before the timer starts,
			// because the final tick stops the timer through that field.
			this.windowManager = windowManager;
			this.window = window;
			this.fadewindow = fadewindow;
			this.steps = steps;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public synchronized void actionPerformed(ActionEvent e) {
			if (logger.isLoggable(Level.FINER))
				logger.finer("WindowDisposer.actionPerformed: done=" + done
						+ ", steps=" + steps);
			// Each tick before the end lowers opacity by 1/steps. With steps = 20, tick 1 gives
			// 0.95 and tick 20 gives 0.0. Tick 21 takes the else branch and disposes, so a fade
			// takes steps + 1 ticks.
			if (done < steps) {
				done++;
				try {
					windowManager.setWindowOpacity(fadewindow, 1f - (float)done
							/ (float)steps);
				} catch (Exception ex) {
					logger.log(Level.SEVERE, ex.getMessage(), ex);
					// Jumping to the end makes the next tick dispose both windows, instead of
					// retrying an opacity change that already failed.
					done = steps;
				}
			} else {
				// Wakes threads blocked in `join`; the method is synchronized, so the monitor is
				// held as `notifyAll` requires.
				notifyAll();
				timer.stop();
				// The overlay is disposed first, then the real window, which was already hidden
				// before the fade began.
				fadewindow.dispose();
				window.dispose();
			}
		} // actionPerformed

		protected void setTimer(Timer timer) {
			this.timer = timer;
		} // setTimer

		/**
		 * Waits on this disposer's monitor until the final tick calls `notifyAll`. Swing timer
		 * ticks run on the event dispatch thread, so waiting there would block the very ticks that
		 * end the wait; hence the exception.
		 */
		protected synchronized void join() throws InterruptedException {
			if (SwingUtilities.isEventDispatchThread())
				throw new IllegalStateException(
						"Cannot join from EventDispatchThread!");
			// Only waits while fade steps remain.
			if (done < steps)
				wait();
		} // join

	} // class WindowDisposer

	/**
	 * Helper for shutdown.
	 */
	protected static class WindowDisposerShutdownHook implements Runnable {
		/**
		 * The associated disposer.
		 */
		WindowDisposer disposer;
		
		/**
		 * Creates hook.
		 * 
		 * @param disposer
		 *            associated window disposer
		 */
		public WindowDisposerShutdownHook(WindowDisposer disposer) {
			// Holds the disposer so the hook can block on it when the platform shuts down.
			this.disposer = disposer;
		} // WindowDisposerShutdownHook
		
		/*
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			logger.fine("Waiting for window disposer...");
			try {
				// Blocks the shutdown thread until the fade-out has disposed both windows; errors
				// are only logged, so shutdown goes on anyway.
				disposer.join();
			} catch (Exception e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
			logger.fine("WindowDisposer completed.");
		} // run
	} // class WindowDisposerShutdownHook

	/**
	 * Parent component for creating an embedded Workbench, may be NULL.
	 */
	private Container parentContainer;
	/**
	 * A rootpane for a parent component, or NULL, if the Workbench is not
	 * embedded.
	 */
	private JRootPane rootPane;

	/**
	 * Creates workbench.
	 */
	public InfectionWorkbench() {
		// Setup runs in the constructor, so the embedding decision is made before any window is
		// created.
		initInfectionWorkbench();
	} // InfectionWorkbench

	/**
	 * Initializes this workbench.
	 */
	protected void initInfectionWorkbench() {
		RuntimeContext rtc = Platform.getInstance().getRuntimeContext();
		setRuntimeContext(rtc);

		// Embedded?
		Object parent = null;
		try {
			// Any `Throwable` while asking the runtime for the parent property is logged. `parent`
			// then stays null and the workbench runs standalone.
			InfectionRuntime runtime = Infection.getInstance().getInfectionRuntime();
			if (runtime != null)
				parent = runtime.getProperty(PROPERTY_PARENT_COMPONENT);
		} catch (Throwable e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		// Only a `Window` parent switches to embedded mode; any other value of the property is
		// ignored and a normal frame is built.
		if (parent != null && parent instanceof Window)
			parentContainer = (Window)parent;
		Platform.getInstance().debugReference(this);
	} // initInfectionWorkbench

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dravivik.util.workbench.DefaultWorkbench#createWindow()
	 */
	protected Window createWindow() {
		Window window = null;
		// No parent: build a standalone frame. `rootPane` stays null, which `installContentPane`
		// and `refreshMenuBar` read as "not embedded".
		if (parentContainer == null) {
			// Standalone app, create the main Infection application frame...
			InfectionFrame frame = new InfectionFrame(this);
			window = frame;
			
			frame.addWindowListener(getWindowHandler());
			frame.setContentPane(getContentPane());
			// Order matters: default size 800x650, then centering, then any saved bounds, and
			// finally the screen-fit check at the end of this branch, so restored bounds are
			// checked too.
			frame.setSize(800, 650);
			
			// Center the window (saved bounds may override)
			Tools.centerWindow(frame);
	
			// from registry...
			Platform plat = null;
			try {
				plat = Platform.getInstance();
				PreferencesRegistry reg = plat.getPreferencesRegistry();
				Preferences prefs = reg.getPreferences("platform.workbench");
				if (prefs != null) {
					// bounds:
					Object obj = prefs.getObject(KEY_WINDOW_BOUNDS);
					// A stored value that is not a `Rectangle` is ignored, keeping the centered
					// default.
					if (obj != null && obj instanceof Rectangle) {
						Rectangle bounds = (Rectangle)obj;
						frame.setBounds(bounds);
					}
				} // if populated prefs
			} catch (Exception e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
			String title = plat.getApplicationTitle();
			// A missing application title shows as "N/A".
			if (title == null)
				title = "N/A";
			frame.setInfectionTitle(title);
			
			// add the <infection> icon to the title bar
			Image iconImage = null;
			// The small icon is only fetched when the platform is an `InfectionPlatform`; a
			// failure is logged and the frame keeps its default icon.
			try {
				// we need the small icon, not the large one.
				if (plat instanceof InfectionPlatform)
					iconImage = ((InfectionPlatform)plat).getDistributionResourceImage("icon16");
				if (iconImage != null)
					frame.setInfectionIconImage(iconImage);
			} catch (Throwable e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}

			Tools.ensureWindowFitsScreen(frame);
		} else {
			// Embedded
			window = (Window)parentContainer;
			logger.fine("Using embedded window: " + window);
			window.removeAll();
			window.setLayout(new GridLayout(1, 1));
			rootPane = new JRootPane();
			rootPane.setLayout(new BorderLayout());
			Panel panel = new Panel();
			panel.setBackground(null);
			panel.setLayout(new GridLayout(1, 1));
			panel.add(rootPane);
			window.add(panel);
			window.validate();
			window.repaint();
		}

		// register the window for the look-and-feel manager
		LookAndFeelManager lafManager = LookAndFeelManager.getInstance();
		// Both the standalone frame and the embedded parent are registered for look-and-feel
		// updates.
		if (lafManager != null)
			lafManager.registerComponent(window);

		return window;
	} // createWindow

	/* (non-Javadoc)
	 * @see com.dravivik.util.workbench.DefaultWorkbench#getWindow()
	 */
	protected synchronized Window getWindow() {
		return super.getWindow();
	} // getWindow
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dravivik.util.workbench.DefaultWorkbench#installContentPane(com.dravivik.util.workbench.Perspective)
	 */
	protected void installContentPane(Perspective newPerspective) {
		// Embedded content goes into the workbench's own root pane, not a frame content pane.
		if (rootPane == null) {
			super.installContentPane(newPerspective);
		} else {
			logger.fine("installContentPane into: " + parentContainer);
			// A null perspective component installs nothing. Otherwise it is wrapped in an opaque
			// single-cell panel placed in the root pane's center.
			Component content = newPerspective.getComponent();
			if (content != null) {
				JPanel background = new JPanel();
				background.setOpaque(true);
				background.setBackground(Color.blue.brighter());
				background.setLayout(new GridLayout(1, 1));
				background.add(content);
				
				rootPane.add(background, BorderLayout.CENTER);
				rootPane.validate();
				rootPane.repaint();
			}
		}
	} // installContentPane

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dravivik.util.workbench.DefaultWorkbench#refreshMenuBar()
	 */
	protected void refreshMenuBar() {
		getWindow();
		if (rootPane == null) {
			super.refreshMenuBar();
		} else {
			logger.fine("installMenuBar into: " + parentContainer);
			
			// The menu bar is shown only when the menu group has at least one child; with an empty
			// or missing group, any existing bar is removed from the root pane.
			boolean showMenuBar = false;
			ToolGroup group = getMenuGroup();
			if (group != null && group.getChildCount() > 0)
				showMenuBar = true;

			if (showMenuBar) {
				JMenuBar bar = getMenuBar();
				if (bar != null) {
					rootPane.add(bar, BorderLayout.NORTH);
					rootPane.validate();
					rootPane.repaint();
				}
			} else {
				JMenuBar bar = getMenuBar();
				if (bar != null) {
					rootPane.remove(bar);
					rootPane.validate();
					rootPane.repaint();
				}
			}
		}
	} // refreshMenuBar

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dravivik.util.workbench.DefaultWorkbench#refresh()
	 */
	public void refresh() {
		// Errors from reading preferences are logged here so that `super.refresh()` still runs.
		try {
			refreshInternal();
		} catch (Throwable e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		super.refresh();
	} // refresh

	/**
	 * Refreshes views and other widgets in the associated perspectives from the
	 * preferences system.
	 * 
	 * @throws Exception
	 *             on error
	 */
	protected synchronized void refreshInternal() throws Exception {
		// read background settings from preferences
		boolean backTypeCustom = false;
		// These defaults apply when the registry holds no "platform.workbench" preferences or
		// reading them fails.
		String backFilePath = null;
		boolean backStretch = false;
		boolean alwaysOnTop = false;
		boolean autoHideDetached = false;
		boolean windowAnimation = false;
		try {
			PreferencesRegistry reg = Platform.getInstance().getPreferencesRegistry();
			// Without a registry, neither the window nor the perspectives are touched.
			if (reg == null)
				return; 
			Preferences prefs = reg.getPreferences("platform.workbench");
			if (prefs != null) {
				// A custom background needs both type "custom" and a non-empty file path. For
				// example, type "custom" with file "" leaves it disabled.
				String backType = (String)prefs.getObject("background.type");
				backTypeCustom = false;
				if (backType != null && backType.equals("custom"))
					backTypeCustom = true;
				backFilePath = (String)prefs.getObject("background.file");
				if (backFilePath == null || backFilePath.length() < 1)
					backTypeCustom = false;
				String stretch = (String)prefs.getObject("background.stretch");
				// `new Boolean(String)` yields true only for "true" in any letter case; any other
				// text gives false.
				if (stretch != null)
					backStretch = new Boolean(stretch).booleanValue();
				String value = (String)prefs.getObject("window.alwaysOnTop");
				if (value != null)
					alwaysOnTop = new Boolean(value).booleanValue();
				// The value under "window.audioHideDetachedViews" drives
				// `setAutoHideDetachedViews` below.
				value = (String)prefs.getObject("window.audioHideDetachedViews");
				if (value != null)
					autoHideDetached = new Boolean(value).booleanValue();
				value = (String)prefs.getObject("window.animation");
				if (value != null)
					windowAnimation = new Boolean(value).booleanValue();
			} // if populated prefs
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		// The file is built from any non-empty path, even when the custom background is disabled,
		// so perspectives still receive its URL.
		File file = null;
		if (backFilePath != null && backFilePath.length() > 0)
			file = new File(backFilePath);
		
		// apply always on top, if possible
		Window window = getWindow();
		if (window != null) {
			try {
				// Called through reflection so the code still runs where `Window` has no
				// `setAlwaysOnTop`; that case is silently skipped.
				Method methSetAlwaysOnTop = Window.class.getMethod("setAlwaysOnTop",
						new Class[]{boolean.class});
				methSetAlwaysOnTop.invoke(window,
						new Object[]{(alwaysOnTop ? Boolean.TRUE : Boolean.FALSE)});
	          } catch (NoSuchMethodException e) {
	        	  // method not available
	          } catch (Exception e) {
	        	  logger.log(Level.SEVERE, e.getMessage(), e);
	          }
		}

		// override animation setting by system property
		String disableWindowAnimation = System.getProperty("infection.disable.window.animation");
		// The system property can only turn animation off, overriding the user setting.
		if (disableWindowAnimation != null && "true".equalsIgnoreCase(disableWindowAnimation))
			windowAnimation = false;
	
		// push settings to associated perspectives
		int persCount = getPerspectiveCount();
		for (int i = 0; i < persCount; i++) {
			Perspective pers = getPerspectiveAt(i);
			// Only `DefaultPerspective` instances receive these settings; other perspectives are
			// skipped.
			if (pers != null && (Object)pers instanceof DefaultPerspective) {
				DefaultPerspective defPers = (DefaultPerspective)(Object)pers;
				defPers.setAutoHideDetachedViews(autoHideDetached);

				defPers.setWindowAnimationEnabled(windowAnimation);
				defPers.setCustomBackgroundEnabled(backTypeCustom);
				String backURL = null;
				if (file != null)
					backURL = file.toURI().toURL().toString();
				defPers.setCustomBackgroundStretch(backStretch);
				defPers.setCustomBackgroundURL(backURL);
			}
		}
	} // refreshInternal

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dravivik.util.workbench.DefaultWorkbench#savePreferences()
	 */
	protected void savePreferences() {
		// The superclass saves first; this method then adds the workbench and per-perspective
		// entries.
		super.savePreferences();

		Platform plat = Platform.getInstance();
		PreferencesRegistry reg = plat.getPreferencesRegistry();
		if (reg == null)
			return;

		try {
			logger.fine("Saving workbench preferences...");
			// save workbench properties:
			Preferences prefs = reg.getPreferences("platform.workbench");
			// Missing preference sets are created, so bounds are saved even on first run.
			if (prefs == null)
				prefs = reg.createPreferences("platform.workbench");
			Window win = getWindow();
			if (win != null) {
				Rectangle bounds = win.getBounds();
				prefs.setObject(KEY_WINDOW_BOUNDS, bounds);
			}
			Perspective activePers = getPerspective();
			String activePersName = (activePers == null) ? null : activePers.getName();
			prefs.setObject(KEY_ACTIVE_PERSPECTIVE, activePersName);
			reg.savePreferences(prefs);
			// save all of the perspectives:
			int persCount = getPerspectiveCount();
			for (int c = 0; c < persCount; c++) {
				Perspective pers = getPerspectiveAt(c);
				if (pers != null) {
					logger.fine("Saving perspective: " + pers);
					try {
						String persName = pers.getName();
						// Each perspective gets its own key, such as "perspective.Editor". A
						// failure is logged per perspective, so the others are still saved.
						String prefsKey = "perspective." + persName;
						Preferences persPrefs = reg.getPreferences(prefsKey);
						if (persPrefs == null)
							persPrefs = reg.createPreferences(prefsKey);
						pers.savePreferences(persPrefs);
						reg.savePreferences(persPrefs);
					} catch (Exception e) {
						logger.log(Level.SEVERE, e.getMessage(), e);
					}
				} // if perspective
			} // for all perspectives
			logger.fine("Saved workbench preferences.");
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	} // savePreferences

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dravivik.util.workbench.DefaultWorkbench#saveProjectReferences()
	 */
	protected void saveProjectReferences() {
		super.saveProjectReferences();

		Workspace ws = getWorkspace();
		if (ws == null)
			return;
		Platform plat = Platform.getInstance();
		PreferencesRegistry reg = plat.getPreferencesRegistry();
		if (reg == null)
			return;

		logger.fine("Enumerate project references: " + ws.size());
		// Collects references in ascending project-name order by insertion sort. Entries that are
		// not projects, or have a null reference, name or path, are skipped.
		ArrayList projectRefs = new ArrayList();
		Iterator i = ws.iterator();
		while (i.hasNext()) {
			Object proj = i.next();
			if (proj == null || !(proj instanceof Project))
				continue;
			Project project = (Project)proj;
			ProjectReference ref = project.getProjectReference();
			if (ref == null)
				continue;
			String name = ref.getProjectName();
			Object path = ref.getProjectPath();
			logger.fine("Project reference: " + ref + " => " + path);
			if (path == null || name == null)
				continue;
			// Finds the first stored name that sorts after this one. Example: with [Alpha, Delta]
			// and new Beta, Delta is the first greater name, so index = 1 and the list becomes
			// [Alpha, Beta, Delta]. Equal names go after existing ones; no greater name appends at
			// the end.
			int index = -1;
			int num = projectRefs.size(); 
			for (int j = 0; j < num; j++) {
				ProjectReference x = (ProjectReference)projectRefs.get(j);
				if (name.compareTo(x.getProjectName()) < 0) {
					index = j;
					break;
				}
			}
			if (index < 0)
				projectRefs.add(ref);
			else
				projectRefs.add(index, ref);
		}

		try {
			SyncManager sync = ws.getSyncManager();
			// References are only written while the sync manager is activated;
			// `loadProjectReferences` reads them without that check.
			if (sync != null && sync.isActivated()) {
				logger.fine("Saving project references: " + projectRefs.size());
				String databaseURL = sync.getDatabaseURL();
				String databaseUser = sync.getDatabaseUser();
				// Key example: user u and URL d give "platform.workspace.u.d"; a null part appears
				// as "null".
				String prefsKey = "platform.workspace"
						+ "." + databaseUser + "." + databaseURL;
				Preferences prefs = reg.getPreferences(prefsKey);
				if (prefs == null)
					prefs = reg.createPreferences(prefsKey);
				prefs.setObject("projectReferences", projectRefs);
				reg.savePreferences(prefs);
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	} // saveProjectReferences

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dravivik.util.workbench.DefaultWorkbench#loadProjectReferences()
	 */
	protected List loadProjectReferences() {
		// The result is the superclass list followed by the saved references; duplicates are not
		// removed.
		ArrayList list = new ArrayList();

		List superList = super.loadProjectReferences();
		if (superList != null)
			list.addAll(superList);

		Workspace ws = getWorkspace();
		if (ws == null)
			return list;
		Platform plat = Platform.getInstance();
		PreferencesRegistry reg = plat.getPreferencesRegistry();
		if (reg == null)
			return list;

		try {
			SyncManager sync = ws.getSyncManager();
			if (sync != null) {
				String databaseURL = sync.getDatabaseURL();
				String databaseUser = sync.getDatabaseUser();
				String prefsKey = "platform.workspace"
						+ "." + databaseUser + "." + databaseURL;
				Preferences prefs = reg.getPreferences(prefsKey);
				if (prefs != null) {
					Object objProjectRefs = prefs.getObject(
							"projectReferences");
					// Only a stored `Collection` is taken; any other value is ignored.
					if (objProjectRefs != null
							&& objProjectRefs instanceof java.util.Collection) {
						Collection refs = (Collection)objProjectRefs;
						list.addAll(refs);
					}
				}
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return list;
	} // loadProjectReferences

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dravivik.util.workbench.DefaultWorkbench#disposeWindow(java.awt.Window)
	 */
	protected void disposeWindow(Window window) {
		try {
			InfectionPlatform plat = InfectionPlatform.getInfectionPlatform();
	
			// Get animation mode from user settings:
			boolean windowAnimation = true;
			try {
				PreferencesRegistry reg = plat.getPreferencesRegistry();
				if (reg != null) {
					Preferences prefs = reg.getPreferences("platform.workbench");
					if (prefs != null) {
						String value = (String)prefs.getObject("window.animation");
						if (value != null)
							windowAnimation = new Boolean(value).booleanValue();
					}
				}
			} catch (Exception e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
			String disableWindowAnimation = System.getProperty("infection.disable.window.animation");
			if (disableWindowAnimation != null && "true".equalsIgnoreCase(disableWindowAnimation))
					windowAnimation = false;
			// Without animation the superclass disposes the window directly.
			if (!windowAnimation) {
				super.disposeWindow(window);
				return;
			}
	
			logger.fine("Performing window close animation...");
	
			// create new window over the window specified to close:
	
			// 1. Get window manager:
			WindowManager windowManager = plat.getWindowManager();
			
			// 2. create new window with specified title and bounds:
			
			// Use only the device of window's GC !!!:
			GraphicsConfiguration gc = window.getGraphicsConfiguration();
			// Any failure in this setup, such as a null graphics configuration or an unsupported
			// `Robot`, reaches the outer catch and falls back to plain disposal.
			GraphicsDevice gd = gc.getDevice();
	
			// Bounds for rectangle to fade:
			Rectangle bounds = window.getBounds();

			window.getGraphicsConfiguration().getDevice();
			// The `Robot` is bound to the window's own device, so the capture of the window's
			// bounds comes from the screen it is on.
			Robot robot = new Robot(gd);
			
			// create background image for animation:
			BufferedImage bi = robot.createScreenCapture(bounds);
			BackgroundPanel back = new BackgroundPanel();
			back.setBackgroundImage(bi);
	
			// create popup window:
	
			String title = null;
			if (window instanceof JFrame) {
				JFrame f = (JFrame)window;
				title = f.getTitle();
			}
	
			// Create new temp window above the present one:
			JDialog fadeWindow = new JDialog();
			fadeWindow.setTitle(title);
			// Undecorated and non-opaque, so the overlay has no frame and its opacity can be
			// lowered step by step.
			fadeWindow.setUndecorated(true); // don't show title
			fadeWindow.setBounds(bounds);
			fadeWindow.setContentPane(back);
				
			// Enable transparency support for new window:
			windowManager.setWindowOpaque(fadeWindow, false);
	
			// The overlay is shown before the real window is hidden, so no gap appears on screen.
			fadeWindow.setVisible(true);
			window.setVisible(false);
				
			// 20 steps at a 5 ms delay give roughly 100 ms of fading, plus the final disposal
			// tick.
			int steps = 20;
			int delay = 5; // ms
			int initDelay = 0;
				
			// Use WindowDisposer to fade out and dispose both windows:
			WindowDisposer disposer = new WindowDisposer(windowManager, window, fadeWindow, steps);
			Thread hook = new Thread(new WindowDisposerShutdownHook(disposer),
					"WindowDisposerShutdownHook");
			// Registering the hook makes a platform shutdown wait for the fade to finish.
			plat.addShutdownHook(hook);
			Timer timer = new Timer(delay,
					disposer);
			// Set before `start` so the final tick can stop the timer. Coalescing merges ticks
			// that queue up while the event thread is busy.
			disposer.setTimer(timer);
			timer.setInitialDelay(initDelay);
			timer.setCoalesce(true);
			timer.setRepeats(true);
			timer.start();
		} catch (Throwable e) {
			logger.log(Level.SEVERE, e.getMessage(), e); 
			// On any failure the window is still disposed, just without animation.
			super.disposeWindow(window);
		}
	} // disposeWindow
	
} // class InfectionWorkbench
