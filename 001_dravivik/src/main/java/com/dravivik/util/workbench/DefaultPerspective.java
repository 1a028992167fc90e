package com.dravivik.util.workbench;

import com.dravivik.util.Preferences;
import com.dravivik.util.swing.LookAndFeelManager;
import com.dravivik.util.tooling.ToolGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The desktop of the main window: the tool bar of the perspective above a
 * desktop pane showing the views as internal frames. A view can be maximized,
 * minimized, detached into an own window and restored; the desktop has a
 * context menu and a default or custom background image. The layout of the
 * views created by view providers is saved in the preferences.
 */
public class DefaultPerspective extends View implements Perspective {

	private static final Logger logger = Logger.getLogger(DefaultPerspective.class.getName());

	/** View states in the preferences. */
	static final String STATE_NORMAL = "normal";
	static final String STATE_MAXIMIZED = "maximized";
	static final String STATE_MINIMIZED = "minimized";
	static final String STATE_DETACHED = "detached";
	/** Preferences key of the saved views. */
	static final String KEY_VIEWS = "views";

	private String name;
	private ToolGroup menuGroup;
	private ToolGroup toolbarGroup;
	private ToolGroup contextMenuGroup;
	private Workbench workbench;

	private boolean autoHideDetachedViews;
	private boolean windowAnimationEnabled;
	private boolean customBackgroundEnabled;
	private boolean customBackgroundStretch;
	private String customBackgroundURL;
	/** Loaded background image and its URL. */
	private Image backgroundImage;
	private String backgroundImageURL;

	private Desktop desktop;
	/** View to internal frame. */
	private final Map frames = new HashMap();
	/** View to window of a detached view. */
	private final Map detached = new HashMap();
	private View selectedView;
	private final List focusListeners = new ArrayList();
	/** Updates frame titles when a view's title, tool tip or icon change. */
	private final PropertyChangeListener viewHandler = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
			applyViewProperties((View)e.getSource());
		}
	};

	/**
	 * The desktop pane, painting the background image and showing the context
	 * menu.
	 */
	protected class Desktop extends JDesktopPane {

		private static final long serialVersionUID = -2672001934373096254L;

		Desktop() {
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					maybeShowPopup(e);
				}

				public void mouseReleased(MouseEvent e) {
					maybeShowPopup(e);
				}
			});
		}

		void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger() && contextMenuGroup != null) {
				Workbench wb = getWorkbench();
				JPopupMenu popup = (JPopupMenu)contextMenuGroup.createInstance(
						wb == null ? null : wb.getToolContext(), JPopupMenu.class);
				popup.show(this, e.getX(), e.getY());
			}
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Image img = getBackgroundImage();
			if (img == null) {
				return;
			}
			int w = img.getWidth(this);
			int h = img.getHeight(this);
			if (customBackgroundStretch) {
				g.drawImage(img, 0, 0, getWidth(), getHeight(), this);
			} else {
				g.drawImage(img, (getWidth() - w) / 2, (getHeight() - h) / 2, this);
			}
		}
	}

	/**
	 * Creates the perspective.
	 */
	public DefaultPerspective() {
	}

	// ------------------------------------------------------------------
	// View
	// ------------------------------------------------------------------

	protected Component createComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		if (toolbarGroup != null) {
			Workbench wb = getWorkbench();
			JToolBar bar = (JToolBar)toolbarGroup.createInstance(wb == null ? null
					: wb.getToolContext(), JToolBar.class);
			panel.add(bar, BorderLayout.NORTH);
		}
		panel.add(getDesktop(), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * @return the desktop pane holding the internal frames
	 */
	protected JDesktopPane getDesktop() {
		if (desktop == null) {
			desktop = new Desktop();
		}
		return desktop;
	}

	protected void installChildComponent(View child, Component childComponent) {
		child.addPropertyChangeListener(viewHandler);
		JInternalFrame frame = createFrame(child, childComponent);
		JDesktopPane desk = getDesktop();
		frame.pack();
		Dimension size = frame.getSize();
		if (desk.getWidth() > 0 && desk.getHeight() > 0) {
			size.width = Math.min(size.width, desk.getWidth());
			size.height = Math.min(size.height, desk.getHeight());
		}
		int offset = 24 * (desk.getAllFrames().length % 8);
		Rectangle bounds = new Rectangle(offset, offset, size.width, size.height);
		desk.add(frame);
		if (windowAnimationEnabled) {
			animateOpen(frame, bounds);
		} else {
			frame.setBounds(bounds);
		}
		frame.setVisible(true);
		selectView(child);
	}

	protected void uninstallChildComponent(View child, Component childComponent) {
		child.removePropertyChangeListener(viewHandler);
		JInternalFrame frame = (JInternalFrame)frames.remove(child);
		if (frame != null) {
			frame.dispose();
		}
		Window win = (Window)detached.remove(child);
		if (win != null) {
			win.dispose();
		}
		if (selectedView == child) {
			setSelectedView(null);
		}
	}

	/**
	 * Creates the internal frame of a view.
	 *
	 * @param view the view
	 * @param comp its component
	 * @return the frame, registered for the view
	 */
	protected JInternalFrame createFrame(final View view, Component comp) {
		JInternalFrame frame = new JInternalFrame(view.getTitle(), true, true, true, true);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		if (comp != null) {
			frame.getContentPane().add(comp, BorderLayout.CENTER);
		}
		frame.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				view.close();
			}

			public void internalFrameActivated(InternalFrameEvent e) {
				setSelectedView(view);
			}
		});
		frames.put(view, frame);
		applyViewProperties(view);
		return frame;
	}

	/**
	 * Grows a new frame from its center to its bounds.
	 *
	 * @param frame the frame
	 * @param bounds the final bounds
	 */
	protected void animateOpen(final JInternalFrame frame, final Rectangle bounds) {
		final int steps = 8;
		frame.setBounds(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, 1, 1);
		final Timer timer = new Timer(15, null);
		timer.addActionListener(new ActionListener() {
			int step = 0;

			public void actionPerformed(ActionEvent e) {
				step++;
				int w = bounds.width * step / steps;
				int h = bounds.height * step / steps;
				frame.setBounds(bounds.x + (bounds.width - w) / 2, bounds.y
						+ (bounds.height - h) / 2, w, h);
				frame.validate();
				if (step >= steps) {
					timer.stop();
				}
			}
		});
		timer.start();
	}

	/**
	 * Applies title, tool tip and icon of a view to its frame or window.
	 *
	 * @param view the view
	 */
	protected void applyViewProperties(View view) {
		JInternalFrame frame = (JInternalFrame)frames.get(view);
		if (frame != null) {
			frame.setTitle(view.getTitle());
			frame.setFrameIcon(view.getIcon());
			frame.setToolTipText(view.getTooltip());
		}
		Window win = (Window)detached.get(view);
		if (win instanceof Frame) {
			((Frame)win).setTitle(view.getTitle());
		} else if (win instanceof JDialog) {
			((JDialog)win).setTitle(view.getTitle());
		}
	}

	/*
	 * Refreshes the views and repaints the desktop.
	 */
	public void refresh() {
		super.refresh();
		repaintDesktop();
	}

	// ------------------------------------------------------------------
	// View states
	// ------------------------------------------------------------------

	public View getSelectedView() {
		return selectedView;
	}

	/**
	 * Sets the selected view and tells the focus listeners.
	 *
	 * @param view the selected view, or null
	 */
	protected void setSelectedView(View view) {
		if (view == selectedView) {
			return;
		}
		selectedView = view;
		ViewFocusEvent e = new ViewFocusEvent(this, view);
		Object[] ls;
		synchronized (focusListeners) {
			ls = focusListeners.toArray();
		}
		for (int i = 0; i < ls.length; i++) {
			((ViewFocusListener)ls[i]).viewFocusChanged(e);
		}
	}

	public void selectView(View view) {
		Window win = (Window)detached.get(view);
		if (win != null) {
			win.toFront();
			setSelectedView(view);
			return;
		}
		JInternalFrame frame = (JInternalFrame)frames.get(view);
		if (frame == null) {
			return;
		}
		try {
			if (frame.isIcon()) {
				frame.setIcon(false);
			}
			frame.toFront();
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
			logger.log(Level.FINE, e.getMessage(), e);
		}
		setSelectedView(view);
	}

	public void maximizeView(View view) {
		setViewState(view, STATE_MAXIMIZED);
	}

	public void minimizeView(View view) {
		setViewState(view, STATE_MINIMIZED);
	}

	public void detachView(View view) {
		setViewState(view, STATE_DETACHED);
	}

	public void restoreView(View view) {
		setViewState(view, STATE_NORMAL);
	}

	/**
	 * @param view a view of this perspective
	 * @return its state: normal, maximized, minimized or detached; null if
	 *         the view is not shown here
	 */
	public String getViewState(View view) {
		if (detached.containsKey(view)) {
			return STATE_DETACHED;
		}
		JInternalFrame frame = (JInternalFrame)frames.get(view);
		if (frame == null) {
			return null;
		}
		if (frame.isIcon()) {
			return STATE_MINIMIZED;
		}
		return frame.isMaximum() ? STATE_MAXIMIZED : STATE_NORMAL;
	}

	/**
	 * Brings a view into a state: a detached view is attached again first
	 * (unless it is to be detached), a minimized or maximized frame is restored
	 * first.
	 *
	 * @param view the view
	 * @param state normal, maximized, minimized or detached
	 */
	protected void setViewState(View view, String state) {
		String old = getViewState(view);
		if (old == null || old.equals(state)) {
			return;
		}
		try {
			if (STATE_DETACHED.equals(old)) {
				attach(view);
			}
			JInternalFrame frame = (JInternalFrame)frames.get(view);
			if (frame.isIcon()) {
				frame.setIcon(false);
			}
			if (frame.isMaximum()) {
				frame.setMaximum(false);
			}
			if (STATE_MAXIMIZED.equals(state)) {
				frame.setMaximum(true);
			} else if (STATE_MINIMIZED.equals(state)) {
				frame.setIcon(true);
			} else if (STATE_DETACHED.equals(state)) {
				detach(view, frame);
			}
		} catch (PropertyVetoException e) {
			logger.log(Level.FINE, e.getMessage(), e);
		}
	}

	/**
	 * Moves the component of a view from its frame into an own window: a
	 * dialog owned by the workbench window when detached views hide with it,
	 * an independent frame otherwise.
	 *
	 * @param view the view
	 * @param frame its internal frame
	 */
	protected void detach(final View view, JInternalFrame frame) {
		Rectangle bounds = frame.getBounds();
		if (frame.isShowing()) {
			bounds.setLocation(frame.getLocationOnScreen());
		}
		Window owner = SwingUtilities.getWindowAncestor(getDesktop());
		Window win;
		if (autoHideDetachedViews && owner != null) {
			JDialog d = new JDialog(owner);
			d.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			win = d;
		} else {
			JFrame f = new JFrame();
			f.setIconImage(owner instanceof Frame ? ((Frame)owner).getIconImage() : null);
			f.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			win = f;
		}
		RootPaneContainer rpc = (RootPaneContainer)win;
		Container content = frame.getContentPane();
		Component[] comps = content.getComponents();
		content.removeAll();
		for (int i = 0; i < comps.length; i++) {
			rpc.getContentPane().add(comps[i], BorderLayout.CENTER);
		}
		frames.remove(view);
		frame.dispose();
		detached.put(view, win);
		applyViewProperties(view);
		win.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				view.close();
			}

			public void windowActivated(WindowEvent e) {
				setSelectedView(view);
			}
		});
		win.setBounds(bounds);
		LookAndFeelManager.getInstance().registerComponent(win);
		win.setVisible(true);
	}

	/**
	 * Moves the component of a detached view back into an internal frame.
	 *
	 * @param view the view
	 */
	protected void attach(View view) {
		Window win = (Window)detached.remove(view);
		Container content = ((RootPaneContainer)win).getContentPane();
		Component[] comps = content.getComponents();
		content.removeAll();
		win.dispose();
		JInternalFrame frame = createFrame(view, comps.length > 0 ? comps[0] : null);
		Rectangle bounds = win.getBounds();
		if (getDesktop().isShowing()) {
			Rectangle desk = new Rectangle(getDesktop().getLocationOnScreen(), getDesktop().getSize());
			bounds.x = Math.max(0, Math.min(bounds.x - desk.x, desk.width - 40));
			bounds.y = Math.max(0, Math.min(bounds.y - desk.y, desk.height - 40));
		}
		frame.setBounds(bounds);
		getDesktop().add(frame);
		frame.setVisible(true);
	}

	// ------------------------------------------------------------------
	// Preferences
	// ------------------------------------------------------------------

	/**
	 * Saves the views created by view providers: provider id, state and bounds.
	 *
	 * @param prefs the preferences of this perspective
	 * @throws Exception on errors
	 */
	public void savePreferences(Preferences prefs) throws Exception {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < getViewCount(); i++) {
			View view = getViewAt(i);
			String id = view.getViewProviderId();
			String state = getViewState(view);
			if (id == null || state == null) {
				continue;
			}
			Component c = (Component)frames.get(view);
			if (c == null) {
				c = (Component)detached.get(view);
			}
			Rectangle b = c.getBounds();
			if (STATE_MAXIMIZED.equals(state)) {
				b = ((JInternalFrame)c).getNormalBounds();
			}
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(id).append(',').append(state).append(',').append(b.x).append(',')
					.append(b.y).append(',').append(b.width).append(',').append(b.height);
		}
		prefs.setObject(KEY_VIEWS, sb.toString());
	}

	/**
	 * Reopens the saved views through their providers, in their saved state
	 * and bounds.
	 *
	 * @param prefs the preferences of this perspective
	 * @throws Exception on errors
	 */
	public void loadPreferences(Preferences prefs) throws Exception {
		Object value = prefs.getObject(KEY_VIEWS);
		if (value == null || value.toString().length() == 0 || workbench == null) {
			return;
		}
		final String[] entries = value.toString().split(";");
		Runnable r = new Runnable() {
			public void run() {
				boolean animation = windowAnimationEnabled;
				windowAnimationEnabled = false;
				for (int i = 0; i < entries.length; i++) {
					try {
						String[] f = entries[i].split(",");
						ViewProvider provider = workbench.getViewProvider(f[0]);
						if (provider == null) {
							continue;
						}
						View view = provider.createView();
						addView(view);
						Rectangle b = new Rectangle(Integer.parseInt(f[2]), Integer.parseInt(f[3]),
								Integer.parseInt(f[4]), Integer.parseInt(f[5]));
						((JInternalFrame)frames.get(view)).setBounds(b);
						setViewState(view, f[1]);
						if (STATE_DETACHED.equals(f[1])) {
							((Window)detached.get(view)).setBounds(b);
						}
					} catch (Exception e) {
						logger.log(Level.SEVERE, "Cannot restore view " + entries[i] + ": " + e, e);
					}
				}
				windowAnimationEnabled = animation;
			}
		};
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else {
			EventQueue.invokeAndWait(r);
		}
	}

	// ------------------------------------------------------------------
	// Listeners
	// ------------------------------------------------------------------

	public void addViewFocusListener(ViewFocusListener l) {
		synchronized (focusListeners) {
			focusListeners.add(l);
		}
	}

	public void removeViewFocusListener(ViewFocusListener l) {
		synchronized (focusListeners) {
			focusListeners.remove(l);
		}
	}

	// ------------------------------------------------------------------
	// Background
	// ------------------------------------------------------------------

	/**
	 * @return the custom background image if enabled and loadable, else null
	 */
	protected Image getBackgroundImage() {
		if (!customBackgroundEnabled || customBackgroundURL == null) {
			return null;
		}
		if (!customBackgroundURL.equals(backgroundImageURL)) {
			backgroundImageURL = customBackgroundURL;
			backgroundImage = null;
			try {
				backgroundImage = ImageIO.read(new URL(customBackgroundURL));
			} catch (Exception e) {
				logger.log(Level.WARNING, "Cannot load background " + customBackgroundURL + ": " + e);
			}
		}
		return backgroundImage;
	}

	private void repaintDesktop() {
		if (desktop != null) {
			desktop.repaint();
		}
	}

	// ------------------------------------------------------------------
	// Properties
	// ------------------------------------------------------------------

	public String getName() {
		return name;
	}

	/**
	 * @param name the name (used in preference keys)
	 */
	public void setName(String name) {
		this.name = name;
	}

	public Workbench getWorkbench() {
		return workbench;
	}

	public void setWorkbench(Workbench workbench) {
		this.workbench = workbench;
	}

	public ToolGroup getMenuGroup() {
		return menuGroup;
	}

	/**
	 * @param menuGroup the group of the menu bar
	 */
	public void setMenuGroup(ToolGroup menuGroup) {
		this.menuGroup = menuGroup;
	}

	/**
	 * @return the group of the tool bar, or null
	 */
	public ToolGroup getToolbarGroup() {
		return toolbarGroup;
	}

	/**
	 * @param toolbarGroup the group of the tool bar
	 */
	public void setToolbarGroup(ToolGroup toolbarGroup) {
		this.toolbarGroup = toolbarGroup;
	}

	/**
	 * @return the group of the desktop's context menu, or null
	 */
	public ToolGroup getContextMenuGroup() {
		return contextMenuGroup;
	}

	/**
	 * @param contextMenuGroup the group of the desktop's context menu
	 */
	public void setContextMenuGroup(ToolGroup contextMenuGroup) {
		this.contextMenuGroup = contextMenuGroup;
	}

	/**
	 * @param autoHideDetachedViews whether views detached from now on hide
	 *            with the workbench window
	 */
	public void setAutoHideDetachedViews(boolean autoHideDetachedViews) {
		this.autoHideDetachedViews = autoHideDetachedViews;
	}

	/**
	 * @param windowAnimationEnabled whether new views open with an animation
	 */
	public void setWindowAnimationEnabled(boolean windowAnimationEnabled) {
		this.windowAnimationEnabled = windowAnimationEnabled;
	}

	/**
	 * @param customBackgroundEnabled whether the custom background image is
	 *            shown
	 */
	public void setCustomBackgroundEnabled(boolean customBackgroundEnabled) {
		this.customBackgroundEnabled = customBackgroundEnabled;
		repaintDesktop();
	}

	/**
	 * @param customBackgroundStretch whether the custom background image is
	 *            stretched to the desktop (else centered)
	 */
	public void setCustomBackgroundStretch(boolean customBackgroundStretch) {
		this.customBackgroundStretch = customBackgroundStretch;
		repaintDesktop();
	}

	/**
	 * @param customBackgroundURL URL of the custom background image
	 */
	public void setCustomBackgroundURL(String customBackgroundURL) {
		this.customBackgroundURL = customBackgroundURL;
		repaintDesktop();
	}

	public String toString() {
		return getClass().getName() + "[" + name + "]";
	}

}
