package com.dravivik.util.swing;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A transparent panel that paints itself and its children with an alpha
 * value; when it is shown the alpha rises from 0 to 1, so its content fades
 * in.
 */
public class FadeablePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final int STEPS = 10;

	private float alpha = 1f;

	private final Timer timer;

	/**
	 * Creates the panel.
	 */
	public FadeablePanel() {
		setOpaque(false);
		timer = new Timer(30, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setAlpha(Math.min(1f, alpha + 1f / STEPS));
				if (alpha >= 1f)
					timer.stop();
			}
		});
	}

	/**
	 * Sets the alpha value (0 to 1) and repaints.
	 */
	private void setAlpha(float alpha) {
		this.alpha = alpha;
		repaint();
	}

	public void addNotify() {
		super.addNotify();
		setAlpha(0f);
		timer.start();
	}

	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}

	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				alpha));
		super.paint(g2);
		g2.dispose();
	}

}
