package com.dravivik.infection.plugin.help;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.dravivik.infection.platform.InfectionPlatform;
import com.dravivik.util.Tools;

/**
 * The About panel: the splash image with the application's title and version.
 */
public class AboutPanel extends JPanel {

	private static final long serialVersionUID = -6179463014378361175L;

	private JLabel splashLabel = new JLabel();
	private JLabel textLabel = new JLabel("", SwingConstants.CENTER);
	private JButton okButton = new JButton("OK");

	public AboutPanel() {
		super(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(splashLabel, BorderLayout.NORTH);
		add(textLabel, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Sets the splash image shown on top.
	 */
	public void setSplashIcon(Icon icon) {
		splashLabel.setIcon(icon);
	}

	/**
	 * Shows the panel in a modal dialog until OK is pressed or the dialog is closed.
	 */
	public void showDialog() {
		InfectionPlatform plat = InfectionPlatform.getInfectionPlatform();
		textLabel.setText(plat.getDistributionProperty("title") + " " + plat.getApplicationVersion());
		final JDialog dialog = new JDialog();
		dialog.setTitle("About");
		dialog.setContentPane(this);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		dialog.pack();
		Tools.centerWindow(dialog);
		dialog.setModal(true);
		dialog.setVisible(true);
	}
}
