/*
 * Panel with an icon label over a scrolling read-only text area, used to show one Throwable.
 * setError stores the error, and refresh then rewrites both parts: the label gets the message and
 * the text area gets the formatted exception text from LogTask.
 */
package com.dravivik.infection.old;

import com.dravivik.infection.log.LogTask;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ErrorPanel extends JPanel
{
	private static final long serialVersionUID = -7124609420812647277L;
	private Throwable error   = null;
	private JLabel    jLabel = null;
	private JScrollPane jScrollPane = null;
	private JTextArea jTextArea = null;

    public ErrorPanel() {
        super();
        initialize();
    }
    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		// The text row fills both ways and takes all extra space, so resizing grows the trace area
		// rather than the label.
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.weighty = 1.0;
		gridBagConstraints5.insets = new Insets(0, 4, 4, 4);
		gridBagConstraints5.gridx = 0;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridy = 0;
		jLabel = new JLabel();
		// Placeholder text; refresh replaces it with the error message.
		jLabel.setText("Error Message");
		jLabel.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/picError.gif")));
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(294, 179));
        this.add(jLabel, gridBagConstraints);
        this.add(getJScrollPane(), gridBagConstraints5);
    }
	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTextArea());
		}
		return jScrollPane;
	}
	/**
	 * This method initializes jTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setEditable(false);
			// Not opaque, so the panel background shows through behind the read-only text.
			jTextArea.setOpaque(false);
		}
		return jTextArea;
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
		this.error = error;
		refresh();
	}
	
	/**
	 * Runs on each setError; with a null error, both the label and the text area are blanked.
	 */
	protected synchronized void refresh() {
		String message= "";
		String details= "";
		if(error != null) {
			message = error.getMessage();
			// A Throwable without a message gives an empty label text rather than null.
			if(message == null) {
				message = "";
			}

			// The full trace comes from LogTask.formatException, which is given "\n" and fills the
			// buffer; only the text area shows it.
			StringBuffer sbuf = new StringBuffer();
			LogTask.formatException(error, "\n", sbuf);
			details = sbuf.toString();
		}

		jLabel.setText(message);
		getJTextArea().setText(details);
	}

}
