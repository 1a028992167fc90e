/*
 * A Swing panel that lists the visible windows known to a window manager, with double-click and a
 * context menu to show, embed, close or dispose the selected entry. One shared handler is
 * registered with the manager, and every activation, deactivation, open or close event it receives
 * rebuilds the list through refresh. refresh replaces the whole list model and restores the prior
 * selection. Close, dispose and embed refresh afterwards even when they fail or return early; show
 * does not refresh itself.
 */
package com.dravivik.infection.plugin.window;

import com.dravivik.infection.platform.InfectionWindowManager;
import com.dravivik.util.Platform;
import com.dravivik.util.RuntimeContext;
import com.dravivik.util.swing.TransListCellRenderer;
import com.dravivik.util.swing.WindowManager;
import com.dravivik.util.workbench.EmbeddedWindowView;
import com.dravivik.util.workbench.Perspective;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WindowListPanel extends JPanel {

	private static final long serialVersionUID = 2224484321900494308L;

	/**
	 * The manager whose windows are listed; it is replaced only through setWindowManager, which
	 * also moves the handler between managers.
	 */
	private WindowManager windowManager;

	/**
	 * A new model is built on every refresh; it is null before the first refresh and after
	 * dispose, and showContextMenu reads its size to bound hit indices.
	 */
	private DefaultListModel listModel;

	/**
	 * Owning view, used only by the embed action to reach the perspective; while it is null,
	 * embedding does nothing.
	 */
	private WindowListView windowListView;

	/**
	 * A single handler instance is kept so the same object can later be removed from the managers
	 * and workbenches it was added to.
	 */
	private WindowHandler windowHandler = new WindowHandler();

	/**
	 * Fallback icon for entries that have no frame icon image and for entries that are not
	 * windows.
	 */
	private Icon defaultIcon;

	/**
	 * When true, dispose asks the runtime context for confirmation before acting.
	 */
	private boolean promptDispose = true;

	private JScrollPane jScrollPane = null;

	private JList jListWindow = null;

	private JPopupMenu jPopupMenu = null;

	private JMenuItem jMenuItemClose = null;

	private JMenuItem jMenuItemDispose = null;

	private JMenuItem jMenuItemToFront = null;

	private JSeparator jSeparator = null;

	private JSeparator jSeparator1 = null;

	private JMenuItem jMenuItemEmbed = null;

	private static final Logger logger = Logger
			.getLogger(WindowListPanel.class.getName());

	/**
	 * Labels each entry: a Frame shows its title and icon image, a window with no title or an
	 * empty one shows its component name, any other value shows its String.valueOf text, and a
	 * missing icon falls back to the default icon.
	 */
	protected class WindowListCellRenderer extends TransListCellRenderer {

		private static final long serialVersionUID = 8660846647787335056L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			Component rc = super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);
			String text = null;
			Icon icon = null;
			if (value != null) {
				if (value instanceof Window) {
					Window win = (Window) value;
					if (value instanceof Frame) {
						Frame frame = (Frame) win;
						text = frame.getTitle();
						Image iconImage = frame.getIconImage();
						if (iconImage != null) {
							icon = new ImageIcon(iconImage);
						}
					}
					// An empty title such as "" counts as missing, so untitled frames and
					// non-Frame windows are labelled by their name.
					if (text == null || text.length() < 1) {
						text = win.getName();
					}
				}
			}
			// Values that are not windows, and null, are shown as String.valueOf text; null
			// becomes "null".
			if (text == null) {
				text = String.valueOf(value);
			}
			if (icon == null) {
				icon = defaultIcon;
			}
			setText(text);
			setIcon(icon);
			return rc;
		}
	}

	/**
	 * Only these four window events trigger a full refresh; the other WindowAdapter callbacks,
	 * such as closing or iconifying, do nothing.
	 */
	protected class WindowHandler extends WindowAdapter {

		@Override
		public void windowActivated(WindowEvent e) {
			logger.finer("windowActivated: " + e);
			refresh();
		}

		@Override
		public void windowDeactivated(WindowEvent e) {
			logger.finer("windowDeactivated: " + e);
			refresh();
		}

		@Override
		public void windowOpened(WindowEvent e) {
			logger.finer("windowOpened: " + e);
			refresh();
		}

		@Override
		public void windowClosed(WindowEvent e) {
			logger.finer("windowClosed: " + e);
			refresh();
		}
	}

	/**
	 * This is the default constructor
	 */
	public WindowListPanel() {
		// The layout is built before the renderer is installed. The list stays empty until a
		// manager is set or refresh is called.
		initialize();
		initWindowListPanel();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// A single cell that fills both directions with full weight, so the scroll pane takes all
		// of the panel's space.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		this.setLayout(new GridBagLayout());
		this.setSize(new java.awt.Dimension(292, 208));
		this.add(getJScrollPane(), gridBagConstraints);

	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setOpaque(false);
			jScrollPane.setViewportView(getJListWindow());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jListWindow
	 * 
	 * @return javax.swing.JList
	 */
	private JList getJListWindow() {
		if (jListWindow == null) {
			jListWindow = new JList();
			jListWindow.setOpaque(false);
			// Single selection, because every action works on one selected value; the selection
			// and key listeners below only log.
			jListWindow.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jListWindow.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					logger.fine("valueChanged()");
				}
			});
			jListWindow.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					logger.fine("keyTyped()");
				}
			});
			jListWindow.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent e) {
					int count = e.getClickCount();
					// A double click brings the selected window forward; the first click of the
					// pair has already set the selection.
					if (count == 2) {
						actionToFront();
					}
				}

				public void mousePressed(MouseEvent e) {
					// The popup trigger is checked on both press and release, because platforms
					// differ in which of the two events carries it.
					if (e.isPopupTrigger()) {
						showContextMenu(e.getX(), e.getY());
					}
				}

				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) {
						showContextMenu(e.getX(), e.getY());
					}
				}

				public void mouseEntered(MouseEvent e) {
				}

				public void mouseExited(MouseEvent e) {
				}
			});
		}
		return jListWindow;
	}

	protected void initWindowListPanel() {
		// Replaces the list's default renderer so entries show window titles and icons instead of
		// raw toString text.
		getJListWindow().setCellRenderer(new WindowListCellRenderer());
	}

	/**
	 * The menu is built once, on the first popup, in the order Show, separator, Embed, separator,
	 * Close, Dispose.
	 */
	private JPopupMenu getJPopupMenu() {
		if (jPopupMenu == null) {
			jPopupMenu = new JPopupMenu();
			jPopupMenu.add(getJMenuItemToFront());
			jPopupMenu.add(getJSeparator());
			jPopupMenu.add(getJMenuItemEmbed());
			jPopupMenu.add(getJSeparator1());
			jPopupMenu.add(getJMenuItemClose());
			jPopupMenu.add(getJMenuItemDispose());
		}
		return jPopupMenu;
	}

	/**
	 * This method initializes jMenuItemClose
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemClose() {
		if (jMenuItemClose == null) {
			jMenuItemClose = new JMenuItem();
			jMenuItemClose.setText("Close");
			jMenuItemClose.setIcon(new ImageIcon(getClass().getResource(
					"/com/dravivik/infection/plugin/icons/close_window.gif")));
			jMenuItemClose.setToolTipText("Close the selected window..");
			jMenuItemClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionCloseWindow();
				}
			});
		}
		return jMenuItemClose;
	}

	/**
	 * This method initializes jMenuItemDispose
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemDispose() {
		if (jMenuItemDispose == null) {
			jMenuItemDispose = new JMenuItem();
			jMenuItemDispose.setIcon(new ImageIcon(getClass().getResource(
					"/com/dravivik/infection/plugin/icons/cancel.gif")));
			jMenuItemDispose.setText("Dispose");
			jMenuItemDispose
					.setToolTipText("Dispose the selected window without notification..");
			jMenuItemDispose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionDisposeWindow();
				}
			});
		}
		return jMenuItemDispose;
	}

	/**
	 * This method initializes jMenuItemToFront
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemToFront() {
		if (jMenuItemToFront == null) {
			jMenuItemToFront = new JMenuItem();
			jMenuItemToFront.setIcon(new ImageIcon(getClass().getResource(
					"/com/dravivik/infection/plugin/icons/window16.gif")));
			jMenuItemToFront.setText("Show");
			jMenuItemToFront.setToolTipText("Show the selected window..");
			jMenuItemToFront.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionToFront();
				}
			});
		}
		return jMenuItemToFront;
	}

	/**
	 * This method initializes jSeparator
	 * 
	 * @return javax.swing.JSeparator
	 */
	private JSeparator getJSeparator() {
		if (jSeparator == null) {
			jSeparator = new JSeparator();
		}
		return jSeparator;
	}

	/**
	 * This method initializes jSeparator1
	 * 
	 * @return javax.swing.JSeparator
	 */
	private JSeparator getJSeparator1() {
		if (jSeparator1 == null) {
			jSeparator1 = new JSeparator();
		}
		return jSeparator1;
	}

	/**
	 * This method initializes jMenuItemEmbed
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemEmbed() {
		if (jMenuItemEmbed == null) {
			jMenuItemEmbed = new JMenuItem();
			jMenuItemEmbed.setIcon(new ImageIcon(getClass().getResource(
					"/com/dravivik/infection/plugin/icons/import_wiz.gif")));
			jMenuItemEmbed.setText("Embed");
			jMenuItemEmbed.setToolTipText("Embed the selected window..");
			jMenuItemEmbed.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionEmbedWindow();
				}
			});
		}
		return jMenuItemEmbed;
	}

	/**
	 * Standalone demo: it opens a small dummy frame so the list has an entry, then a list frame
	 * that is itself registered with the handler. Any startup failure is logged and the process
	 * exits with status 1.
	 */
	public static void main(String[] args) {
		try {
			JFrame dummy1 = new JFrame("Dummy1");
			dummy1.setBounds(300, 100, 50, 50);
			dummy1.setVisible(true);

			WindowListPanel panel = new WindowListPanel();
			panel.setWindowManager(new InfectionWindowManager());

			JFrame frame = new JFrame("Window List");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setContentPane(panel);
			// Registering the handler on the list frame makes that frame's own activation and
			// deactivation refresh the list as well.
			frame.addWindowListener(panel.getWindowHandler());
			frame.pack();
			frame.setVisible(true);
		} catch (Throwable e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			System.exit(1);
		}
	}

	/**
	 * Rebuilds the list from scratch: it remembers the selected object, collects only the visible
	 * windows from the manager into a new model, installs that model and reselects the same
	 * object. With no manager the list becomes empty. It is synchronized with setWindowManager, so
	 * a manager swap and a rebuild cannot interleave.
	 */
	public synchronized void refresh() {
		Object sel = getJListWindow().getSelectedValue();
		listModel = new DefaultListModel();
		try {
			WindowManager man = getWindowManager();
			if (man != null) {
				Window[] wins = man.getWindowArray();
				logger.fine("Refresh window list: windowCount="
						+ wins.length);
				for (int i = 0; i < wins.length; i++) {
					Window win = wins[i];
					// Hidden windows are skipped; a window that becomes visible later appears only
					// after the next refresh.
					if (win.isVisible()) {
						listModel.addElement(win);
					}
				}
			}
		} catch (Exception e) {
			// The failure is logged and the model built so far is still installed, so the list can
			// show a partial result instead of the old one.
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		getJListWindow().setModel(listModel);
		if (sel != null) {
			// If the previously selected window is no longer listed, nothing is selected. The true
			// flag scrolls the restored selection into view.
			getJListWindow().setSelectedValue(sel, true);
		}
	}

	/**
	 * Exposed so that owners can register this same handler with other event sources, such as a
	 * workbench or the demo frame.
	 */
	protected WindowHandler getWindowHandler() {
		return windowHandler;
	}

	/**
	 * setWindowManager removes whichever handler the field holds at that moment, so change the
	 * handler only while no manager is set.
	 */
	void setWindowHandler(WindowHandler windowHandler) {
		this.windowHandler = windowHandler;
	}

	/**
	 * @return the defaultIcon
	 */
	public Icon getDefaultIcon() {
		return defaultIcon;
	}

	/**
	 * @param defaultIcon
	 *            the defaultIcon to set
	 */
	public void setDefaultIcon(Icon defaultIcon) {
		this.defaultIcon = defaultIcon;
	}

	protected Object getSelectedObject() {
		return getJListWindow().getSelectedValue();
	}

	/**
	 * Brings the selected entry forward. Both type checks run, and unlike the other actions this
	 * one does not refresh the list itself.
	 */
	protected void actionToFront() {
		Object obj = getSelectedObject();
		if (obj == null) {
			return;
		}
		if (obj instanceof Window) {
			Window win = (Window) obj;
			win.toFront();
		}
		if (obj instanceof JInternalFrame) {
			JInternalFrame frame = (JInternalFrame) obj;
			frame.toFront();
		}
	}

	/**
	 * Windows are closed through the window manager, which therefore must be set. Internal frames
	 * receive a synthetic closing event instead of being closed directly. The list refreshes even
	 * if closing throws.
	 */
	protected void actionCloseWindow() {
		Object obj = getSelectedObject();
		if (obj == null) {
			return;
		}
		try {
			if (obj instanceof Window) {
				Window win = (Window) obj;
				windowManager.closeWindow(win);
			}
			if (obj instanceof JInternalFrame) {
				JInternalFrame frame = (JInternalFrame) obj;
				InternalFrameListener[] listeners = frame
						.getInternalFrameListeners();
				int n = listeners.length;
				if (n > 0) {
					InternalFrameEvent ev = new InternalFrameEvent(frame,
							InternalFrameEvent.INTERNAL_FRAME_CLOSING);
					// Every listener receives the same event object, in the order the frame
					// returns them.
					for (int c = 0; c < n; c++) {
						listeners[c].internalFrameClosing(ev);
					}
				}
			}
		} finally {
			refresh();
		}
	}

	/**
	 * Asks for confirmation only when promptDispose is on and a runtime context exists; without a
	 * context it disposes at once. Cancelling returns early, but the finally block still
	 * refreshes.
	 */
	protected void actionDisposeWindow() {
		Object obj = getSelectedObject();
		if (obj == null) {
			return;
		}
		try {
			if (isPromptDispose()) {
				RuntimeContext rc = Platform.getInstance().getRuntimeContext();
				if (rc != null) {
					String title = "Dispose ?";
					String message = "Are you sure to dispose the selected window ?";
					message += "\nWarning: unsaved changes may be lost.";
					// A false result from prompt means the user declined, so nothing is disposed.
					if (!rc.prompt(title, message)) {
						return;
					}
				}
			}
			if (obj instanceof Window) {
				Window win = (Window) obj;
				win.dispose();
			}
			if (obj instanceof JInternalFrame) {
				JInternalFrame frame = (JInternalFrame) obj;
				frame.dispose();
			}
		} finally {
			refresh();
		}
	}

	/**
	 * Wraps the selected window in an EmbeddedWindowView and adds it to the owning view's
	 * perspective. It returns without change when there is no owning view, no perspective or no
	 * selection. The window that holds the perspective is refused, and any selection that is not a
	 * Window is only logged.
	 */
	protected void actionEmbedWindow() {
		if (windowListView == null) {
			return;
		}
		Perspective pers = windowListView.getPerspective();
		if (pers == null) {
			return;
		}
		Window persWindow = null;
		Component persComp = pers.getComponent();
		if (persComp != null) {
			// Finds the top-level window that contains the perspective's component, to compare it
			// with the selected window.
			persWindow = SwingUtilities.windowForComponent(persComp);
		}
		Object obj = getSelectedObject();
		if (obj == null) {
			return;
		}
		try {
			if (obj instanceof Window) {
				Window win = (Window) obj;
				if (win == persWindow) {
					logger.fine("Cannot embed window into itself: " + win);
					return;
				}
				logger.fine("Embedding window: " + win);
				// The selected window itself is wrapped, so the perspective then shows that window
				// as one of its views.
				EmbeddedWindowView view = new EmbeddedWindowView(win);
				pers.addView(view);
				return;
			}
			logger.fine("Cannot embed window object: " + obj);
		} finally {
			refresh();
		}
	}

	protected void actionMinimizeWindow() {

	}

	protected void actionMaximizeWindow() {

	}

	protected void actionRestoreWindow() {

	}

	/**
	 * Selects the row under the click before showing the menu, so the actions apply to that row.
	 * An index of -1, as an empty list gives, clears the selection and shows no menu; with three
	 * entries, an index of 2 selects the last row.
	 */
	protected void showContextMenu(int x, int y) {
		int i = getJListWindow().locationToIndex(new Point(x, y));
		if (i < 0 || i >= listModel.size()) {
			getJListWindow().clearSelection();
		} else {
			getJListWindow().setSelectedIndex(i);
		}
		// The selection is read again so the menu appears only when a row actually ended up
		// selected.
		i = getJListWindow().getSelectedIndex();
		if (i < 0) {
			return;
		}
		getJPopupMenu().show(getJListWindow(), x, y);
	}

	/**
	 * @return the promptDispose
	 */
	public boolean isPromptDispose() {
		return promptDispose;
	}

	/**
	 * @param promptDispose
	 *            the promptDispose to set
	 */
	public void setPromptDispose(boolean promptDispose) {
		this.promptDispose = promptDispose;
	}

	/**
	 * @return the windowListView
	 */
	public WindowListView getWindowListView() {
		return windowListView;
	}

	/**
	 * @param windowListView
	 *            the windowListView to set
	 */
	public void setWindowListView(WindowListView windowListView) {
		this.windowListView = windowListView;
	}

	/**
	 * @return the windowManager
	 */
	public WindowManager getWindowManager() {
		return windowManager;
	}

	/**
	 * @param newWindowManager
	 *            the windowManager to set
	 */
	public synchronized void setWindowManager(WindowManager newWindowManager) {
		// Setting the same manager again does nothing. Otherwise the handler moves from the old
		// manager to the new one and the list is rebuilt, empty when the new manager is null.
		if (windowManager == newWindowManager) {
			return;
		}
		if (windowManager != null) {
			windowManager.removeWindowListener(windowHandler);
		}
		windowManager = newWindowManager;
		if (windowManager != null) {
			windowManager.addWindowListener(windowHandler);
		}
		refresh();
	}

	/**
	 * Detaches from the manager, which refreshes to an empty list, then clears and drops that
	 * model and the owning view reference.
	 */
	public void dispose() {
		setWindowManager(null);
		windowListView = null;
		if (listModel != null) {
			listModel.clear();
			listModel = null;
		}
	}
}
