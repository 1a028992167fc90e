/*
 * A workbench view whose component is a WindowListPanel, created on first request and wired to the
 * platform's window manager. Its refresh runs on parent changes and whenever the panel is shown.
 * It moves the panel's window handler onto the workbench of the current perspective, and rebuilds
 * the list, only when that workbench changes. close disposes the panel and drops it.
 */
package com.dravivik.infection.plugin.window;

import com.dravivik.infection.platform.InfectionPlatform;
import com.dravivik.util.swing.WindowManager;
import com.dravivik.util.workbench.Perspective;
import com.dravivik.util.workbench.View;
import com.dravivik.util.workbench.Workbench;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

public class WindowListView extends View {

	private WindowListPanel windowListPanel;

	private Workbench currentWorkbench;

	private static final Logger logger = Logger.getLogger(WindowListView.class
			.getName());

	protected Component createComponent() {
		return getWindowListPanel();
	}

	protected void installChildComponent(View child, Component childComponent) {
	}

	protected void uninstallChildComponent(View child, Component childComponent) {
	}

	/**
	 * Builds a panel that points back to this view for embedding, refreshes this view whenever the
	 * panel is shown, and uses a window icon as the default. A failure loading the icon is logged
	 * and the panel is still returned; the platform's manager is attached only if one exists.
	 */
	protected WindowListPanel createWindowListPanel() {
		WindowListPanel panel = new WindowListPanel();
		panel.setWindowListView(this);
		panel.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentShown(ComponentEvent e) {
				super.componentShown(e);
				refresh();
			}
		});
		try {
			panel
					.setDefaultIcon(new ImageIcon(
							getClass()
									.getResource(
											"/com/dravivik/infection/plugin/icons/window16.gif")));
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		panel.setPreferredSize(new Dimension(200, 250));
		WindowManager winMan = InfectionPlatform.getInfectionPlatform().getWindowManager();
		if (winMan != null) {
			panel.setWindowManager(winMan);
		}
		return panel;
	}

	/**
	 * @return the windowListPanel
	 */
	public WindowListPanel getWindowListPanel() {
		// Lazily creates the panel on first call; after close has dropped it, the next call builds
		// a new one.
		if (windowListPanel == null) {
			setWindowListPanel(createWindowListPanel());
		}
		return windowListPanel;
	}

	/**
	 * @param windowListPanel
	 *            the windowListPanel to set
	 */
	protected void setWindowListPanel(WindowListPanel windowListPanel) {
		this.windowListPanel = windowListPanel;
	}

	@Override
	protected void parentChanged(View oldParent, View newParent) {
		super.parentChanged(oldParent, newParent);
		refresh();
	}

	protected Workbench getCurrentWorkbench() {
		return currentWorkbench;
	}

	protected void setCurrentWorkbench(Workbench currentWorkbench) {
		this.currentWorkbench = currentWorkbench;
	}

	/*
	 * Moves the panel's window listener to the workbench of the current
	 * perspective whenever that workbench changes.
	 */
	public void refresh() {
		super.refresh();
		Perspective newPers = getPerspective();
		Workbench newWork = (newPers == null ? null : newPers.getWorkbench());
		// Workbenches are compared by reference, so a switch between two perspectives of the same
		// workbench leaves the listener and the list untouched. A null perspective detaches the
		// handler from the old workbench.
		if (newWork != currentWorkbench) {
			WindowListener winListener = getWindowListPanel().getWindowHandler();
			if (currentWorkbench != null) {
				currentWorkbench.removeWindowListener(winListener);
			}
			currentWorkbench = newWork;
			if (currentWorkbench != null) {
				currentWorkbench.addWindowListener(winListener);
			}
			logger.fine("workbench=" + newWork);
			getWindowListPanel().refresh();
		}
	}
	
	/**
	 * After the base close, the panel is disposed, which detaches it from the window manager, and
	 * the reference is cleared.
	 */
	public synchronized void close() {
		super.close();
		if(windowListPanel!=null) {
			windowListPanel.dispose();
			windowListPanel=null;
		}
	}
}
