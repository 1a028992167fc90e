package com.dravivik.util.swing;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;

/**
 * A modal dialog that wraps a {@link LookAndFeelChooser} with OK and Cancel and applies
 * the choice through the {@link LookAndFeelManager}.
 */
public class LookAndFeelDialog {

	private static final Logger logger = Logger.getLogger(LookAndFeelDialog.class.getName());

	private static LookAndFeelDialog instance;

	/**
	 * Returns the shared dialog.
	 */
	public static synchronized LookAndFeelDialog getInstance() {
		if (instance == null) {
			instance = new LookAndFeelDialog();
		}
		return instance;
	}

	/**
	 * Shows the dialog; OK sets the chosen look and feel.
	 */
	public void showLookAndFeelDialog() {
		LookAndFeelChooser chooser = new LookAndFeelChooser();
		int answer = JOptionPane.showConfirmDialog(null, chooser, "Look and Feel", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		if (answer != JOptionPane.OK_OPTION) {
			return;
		}
		try {
			LookAndFeel laf = chooser.getLookAndFeel();
			if (laf != null) {
				LookAndFeelManager.getInstance().setLookAndFeel(laf);
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			JOptionPane.showMessageDialog(null, e.getMessage(), "Look and Feel", JOptionPane.ERROR_MESSAGE);
		}
	}
}
