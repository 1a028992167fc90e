/*
 * Action that draws itself as a flat, transparent Start button and opens a popup menu above that
 * button on mouse press. While the menu is open the button shows the pressed icon. A popup
 * listener calls refreshInstance when the menu hides or is cancelled, which reapplies the button's
 * text, font and size.
 */
package com.dravivik.infection.plugin;

import com.dravivik.util.tooling.TAction;
import com.dravivik.util.tooling.ToolContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class StartMenu extends TAction {

	private Color startForeground = Color.WHITE;

	private Font startFont = new Font("dialog", Font.BOLD | Font.ITALIC, 16);

	public Object createInstance(ToolContext context, Class type) {

		final JButton button = new JButton();
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setOpaque(false);

		button.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				showStartMenu(button);
			}
		});

		// initialize button
		refreshInstance(button);

		return button;
	}

	/**
	 * Also called from the popup listener; it sets no icon itself, so undoing the pressed icon
	 * depends on what super.refreshInstance applies.
	 */
	protected void refreshInstance(Object c) {
		super.refreshInstance(c);

		AbstractButton button = (AbstractButton) c;
		button.setHorizontalTextPosition(AbstractButton.CENTER);
		button.setText("Start  ");
		button.setFont(startFont);
		button.setForeground(startForeground);

		Icon icon = button.getIcon();
		// Sizes the button to its icon with the text centered over it, e.g. a 64 by 24 icon gives
		// a 64 by 24 button; without an icon the default sizing stays.
		if (icon != null) {
			int iconWidth = icon.getIconWidth();
			int iconHeight = icon.getIconHeight();
			button.setPreferredSize(new Dimension(iconWidth, iconHeight));
			button.setMinimumSize(button.getPreferredSize());
		}
	}

	public void invoke(Object instance) {
	}

	protected void showStartMenu(final JButton button) {
		JPopupMenu popup = new JPopupMenu();

		popup.add(new JMenuItem("Test"));

		// adjust popup menu position
		popup.validate();
		int popupHeight = popup.getPreferredSize().height;

		// show popup menu
		popup.show(button, 0, -popupHeight);

		// set pressed button state
		button.setIcon(getPressedIcon());
		button.setRolloverIcon(getPressedIcon());

		// listen closing popup menu
		popup.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				refreshInstance(button);
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
				refreshInstance(button);
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}
		});
	}

}
