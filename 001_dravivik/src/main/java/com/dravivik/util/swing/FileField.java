package com.dravivik.util.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A file path field: a text field with a button that opens a file chooser.
 */
public class FileField extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField textField = new JTextField(20);

	private final JButton browseButton = new JButton("...");

	/**
	 * Creates an empty field.
	 */
	public FileField() {
		super(new BorderLayout(2, 0));
		add(textField, BorderLayout.CENTER);
		add(browseButton, BorderLayout.EAST);
		browseButton.setToolTipText("Choose file...");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseFile();
			}
		});
	}

	/**
	 * Opens a file chooser on the current path and takes the chosen file.
	 */
	protected void chooseFile() {
		JFileChooser chooser = new JFileChooser();
		String path = getPath();
		if (path != null && path.length() > 0)
			chooser.setSelectedFile(new File(path));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			setPath(chooser.getSelectedFile().getPath());
	}

	/**
	 * @return the path in the field.
	 */
	public String getPath() {
		return textField.getText();
	}

	/**
	 * Sets the path in the field.
	 */
	public void setPath(String path) {
		textField.setText(path);
	}

	/**
	 * Enables or disables the field and its button.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}

}
