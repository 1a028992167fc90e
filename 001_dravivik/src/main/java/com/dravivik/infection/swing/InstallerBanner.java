/*
 * Draws a wizard banner: a component filled with a background paint, blue by default, holding one
 * label for the title and optional icon. The title, icon, font and foreground setters pass their
 * value on to the label; the title goes through String.valueOf, so a null title shows as the text
 * "null".
 */
package com.dravivik.infection.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Displays the top level banner of the Installation Wizard.
 */
public class InstallerBanner
extends JComponent
{
	private static final long serialVersionUID = -3341257503408453072L;
	private String title;
	private Icon icon;
	private Paint backgroundPaint = Color.BLUE;
	private JLabel label;
	
	/**
	 * Creates a new default banner.
	 */
	public InstallerBanner() {
		super();
		initInfectionBanner();
	}

	protected void initInfectionBanner() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(8, 8, 8, 8);
		label = new JLabel("Banner");
		label.setIconTextGap(8);
		add(label, gbc);
	}
	
	/**
	 * The fill runs after super.paintComponent and before children are painted, so the label draws
	 * on top; a null paint leaves the area unfilled.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Paint back = getBackgroundPaint();
		if (back != null) {
			Graphics2D g2d = (Graphics2D)g;
			int w = getWidth();
			int h = getHeight();
			g2d.setPaint(back);
			g.fillRect(0, 0, w, h);
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		label.setText(String.valueOf(title));
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
		label.setIcon(icon);
	}

	public void setFont(Font font) {
		super.setFont(font);
		label.setFont(font);
	}

	public void setForeground(Color fg) {
		super.setForeground(fg);
		label.setForeground(fg);		
	}

	public Paint getBackgroundPaint() {
		return this.backgroundPaint;
	}
	
	/**
	 * Only stores the paint; it shows on the next repaint, since none is requested here.
	 */
	public void setBackgroundPaint(Paint backgroundPaint) {
		this.backgroundPaint = backgroundPaint;
	}
}
