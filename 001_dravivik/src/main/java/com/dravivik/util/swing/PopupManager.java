package com.dravivik.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Shows free panels (for example custom property editors) as popups. Only one
 * popup is open at a time; it closes on a click outside or on Escape.
 */
public class PopupManager {

    private static final PopupManager sharedInstance = new PopupManager();

    private JPopupMenu current;

    /** Returns the shared instance. */
    public static PopupManager getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Shows the content as popup at x/y relative to the invoker, closing any
     * popup shown before.
     */
    public void showPopup(Component invoker, JComponent content, int x, int y) {
        hidePopup();
        JPopupMenu popup = new JPopupMenu();
        popup.setLayout(new BorderLayout());
        popup.setBorder(BorderFactory.createEmptyBorder());
        popup.add(content, BorderLayout.CENTER);
        current = popup;
        popup.show(invoker, x, y);
    }

    /** Hides the open popup, if any. */
    public void hidePopup() {
        if (current != null) {
            current.setVisible(false);
            current = null;
        }
    }
}
