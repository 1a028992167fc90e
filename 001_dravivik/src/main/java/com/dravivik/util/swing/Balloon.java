package com.dravivik.util.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A speech balloon holding a message component: a rounded body with a
 * pointer at its top left, outlined in the foreground colour. Shown in its
 * own window by the {@link BalloonManager}, it closes that window when
 * clicked or after the auto-dispose delay.
 */
public class Balloon extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Height of the pointer. */
	static final int POINTER_HEIGHT = 12;

	/** Distance of the pointer's tip from the left edge. */
	static final int POINTER_X = 20;

	private static final int ARC = 14;

	private int autoDisposeDelay;

	private Timer disposeTimer;

	/**
	 * Creates an empty balloon.
	 */
	public Balloon() {
		super(new BorderLayout());
		setOpaque(false);
		setForeground(Color.DARK_GRAY);
		Color bg = UIManager.getColor("ToolTip.background");
		setBackground(bg != null ? bg : new Color(255, 255, 225));
		setBorder(BorderFactory.createEmptyBorder(POINTER_HEIGHT + 6, 10, 6,
				10));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				dispose();
			}
		});
	}

	/**
	 * Sets the delay in milliseconds after which the balloon closes, 0 for
	 * never.
	 */
	public void setAutoDisposeDelay(int autoDisposeDelay) {
		this.autoDisposeDelay = autoDisposeDelay;
	}

	/**
	 * Closes the window holding the balloon.
	 */
	public void dispose() {
		if (disposeTimer != null)
			disposeTimer.stop();
		Window w = SwingUtilities.getWindowAncestor(this);
		if (w != null)
			w.dispose();
	}

	public void addNotify() {
		super.addNotify();
		if (autoDisposeDelay > 0) {
			disposeTimer = new Timer(autoDisposeDelay, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			disposeTimer.setRepeats(false);
			disposeTimer.start();
		}
	}

	/**
	 * @return the outline of body and pointer.
	 */
	public Area getBalloonShape() {
		int w = getWidth() - 1, h = getHeight() - 1;
		Area area = new Area(new RoundRectangle2D.Float(0, POINTER_HEIGHT, w,
				h - POINTER_HEIGHT, ARC, ARC));
		Polygon p = new Polygon();
		p.addPoint(POINTER_X, 0);
		p.addPoint(POINTER_X - 6, POINTER_HEIGHT + 1);
		p.addPoint(POINTER_X + 10, POINTER_HEIGHT + 1);
		area.add(new Area(p));
		return area;
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		Area shape = getBalloonShape();
		g2.setColor(getBackground());
		g2.fill(shape);
		g2.setColor(getForeground());
		g2.draw(shape);
		g2.dispose();
	}

}
