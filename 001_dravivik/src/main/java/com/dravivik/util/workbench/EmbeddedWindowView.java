package com.dravivik.util.workbench;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

/**
 * A view showing the content of a top-level window: the content is moved out
 * of the (then hidden) window into the view, and given back to the window,
 * shown again, when the view is removed.
 */
public class EmbeddedWindowView extends View {

	/** The embedded window. */
	private final Window window;
	/** The content taken from the window. */
	private Container content;

	/**
	 * Creates the view of a window, titled like the window.
	 *
	 * @param window the window to embed
	 */
	public EmbeddedWindowView(Window window) {
		this.window = window;
		String title = null;
		Image image = null;
		if (window instanceof Frame) {
			title = ((Frame)window).getTitle();
			image = ((Frame)window).getIconImage();
		} else if (window instanceof Dialog) {
			title = ((Dialog)window).getTitle();
		}
		setTitle(title);
		if (image != null) {
			setIcon(new ImageIcon(image.getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		}
	}

	/**
	 * @return the embedded window
	 */
	public Window getWindow() {
		return window;
	}

	/*
	 * Takes the content out of the window and hides the window.
	 */
	protected Component createComponent() {
		if (window instanceof RootPaneContainer) {
			RootPaneContainer rpc = (RootPaneContainer)window;
			content = rpc.getContentPane();
			rpc.setContentPane(new JPanel());
		} else {
			content = new JPanel(window.getLayout());
			moveComponents(window, content);
		}
		window.setVisible(false);
		return content;
	}

	/**
	 * Moves the components of one container to another, keeping their
	 * BorderLayout constraints.
	 */
	private static void moveComponents(Container from, Container to) {
		LayoutManager layout = from.getLayout();
		Component[] comps = from.getComponents();
		for (int i = 0; i < comps.length; i++) {
			Object cons = null;
			if (layout instanceof BorderLayout) {
				cons = ((BorderLayout)layout).getConstraints(comps[i]);
			}
			from.remove(comps[i]);
			to.add(comps[i], cons);
		}
	}

	protected void installChildComponent(View child, Component childComponent) {
	}

	protected void uninstallChildComponent(View child, Component childComponent) {
	}

	/*
	 * Gives the content back to the window and shows it when removed.
	 */
	protected void parentChanged(View oldParent, View newParent) {
		super.parentChanged(oldParent, newParent);
		if (newParent != null || content == null) {
			return;
		}
		if (window instanceof RootPaneContainer) {
			((RootPaneContainer)window).setContentPane(content);
		} else {
			moveComponents(content, window);
		}
		content = null;
		window.validate();
		window.setVisible(true);
	}

}
