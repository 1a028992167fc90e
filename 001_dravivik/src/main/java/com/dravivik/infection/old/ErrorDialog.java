/*
 * Modal dialog that shows a Throwable's message and trace through an ErrorPanel, with an Ok button
 * under it. showErrorDialog builds an owner frame carrying the stop icon and passes the error in.
 * It then sizes the dialog to its content, capped at 500 by 500 pixels, centers it and blocks
 * until Ok disposes it. setError stores the error and pushes it into the panel at once.
 */
package com.dravivik.infection.old;

import com.dravivik.infection.Infection;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class ErrorDialog extends JDialog
{
	private static final long   serialVersionUID = 6867551294782061303L;
	private static final Logger logger           = Logger.getLogger(ErrorDialog.class.getName());

	private Throwable   error   = null;
	private ErrorPanel  errorPanel = null;  //  @jve:decl-index=0:visual-constraint="54,1"
	private JButton     jButtonOk = null;

    public ErrorDialog() {
        super();
        initialize();
    }
	/**
	 * @param owner
	 * @throws java.awt.HeadlessException
	 */
	public ErrorDialog(Frame owner) throws HeadlessException  {
		super(owner);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Starting size only; showErrorDialog replaces it with pack and the size cap.
		this.setSize(new Dimension(316, 196));
		this.setContentPane(getErrorPanel());
		this.setTitle("Error");
	}

	/**
	 * This method initializes errorPanel	
	 * 	
	 * @return com.dravivik.infection.old.ErrorPanel	
	 */
	private ErrorPanel getErrorPanel() {
		if (errorPanel == null) {
			// Places Ok in row 2, right-aligned, below the panel's label in row 0 and text in row
			// 1.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(0, 4, 4, 4);
			gridBagConstraints1.anchor = GridBagConstraints.EAST;
			gridBagConstraints1.gridy = 2;
			errorPanel = new ErrorPanel();
			errorPanel.add(getJButton(), gridBagConstraints1);
		}
		return errorPanel;
	}
	/**
	 * Shows an Error-Dialog 
	 * 
	 * @param error Error-Throwable
	 */
	public static void showErrorDialog(Throwable error) {
		showErrorDialog(error,"Error");
	}
	public static void showErrorDialog(Throwable error, String title) {
		
		// A null error shows nothing at all.
		if(error == null) {
			return;
		}
		
		// Hidden frame used only as the owner, so the dialog window takes the stop icon from it.
		JFrame frame = new JFrame();
		try {
			URL          url = ErrorDialog.class.getResource("/com/dravivik/infection/icons/statusstop.gif");
			ImageIcon  icon  = new ImageIcon(url);
			frame.setIconImage(icon.getImage());
		}
		catch(Exception exc) {
			logger.log(Level.SEVERE,exc.getMessage(),exc);
		}

		ErrorDialog dlg = new ErrorDialog(frame);
		dlg.setTitle(title);
		dlg.setError(error);
		
		dlg.pack();
		
		final int  maxWiWi = 500;
		final int  maxHeWi = 500;
		Rectangle  bounds  = dlg.getBounds();
		
		// Each side is capped on its own, so a packed 800 by 300 becomes 500 by 300; the scroll
		// pane inside absorbs the lost room.
		if(bounds.width  > maxWiWi) {
			bounds.width  = maxWiWi;
		}
		if(bounds.height > maxHeWi) {
			bounds.height = maxHeWi;
		}
		
		dlg.setBounds(bounds);
		
		Infection.centerWindow(dlg);
		
		// Modal, so setVisible returns only after the dialog is closed, such as by Ok.
		dlg.setModal(true);
		dlg.setVisible(true);
		
	}
	
	/**
	 * @return Returns the error.
	 */
	public Throwable getError() {
		return error;
	}
	/**
	 * @param error The error to set.
	 */
	public synchronized void setError(Throwable error) {
		// The error is stored before refresh, so the panel always shows the current error; a null
		// error blanks the panel.
		this.error = error;
		refresh();
	}
	
	protected synchronized void refresh() {
		getErrorPanel().setError(error);
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButtonOk == null) {
			jButtonOk = new JButton();
			jButtonOk.setText("Ok");
			jButtonOk.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// dispose releases the dialog and ends the modal wait in showErrorDialog.
					ErrorDialog.this.dispose();
				}
			});
		}
		return jButtonOk;
	}
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			showErrorDialog(new Throwable("My Test-Error"));
		}
		catch(Throwable exc) {
			logger.log(Level.SEVERE,exc.getMessage(),exc);
		}
		// Reached once the modal dialog closes; the process exits even if showing it failed.
		System.exit(0);
	}

}  //  @jve:decl-index=0:visual-constraint="84,43"
