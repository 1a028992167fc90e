package com.dravivik.util.status;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A small gauge of the used heap memory, refreshed every
 * <code>refreshDelay</code> milliseconds while shown. A double click runs the
 * garbage collector.
 */
public class MemoryMonitor extends JComponent {

	private static final long serialVersionUID = 1L;

	private static final long MB = 1024 * 1024;

	private final Timer timer;

	private long used;

	private long total;

	private long max;

	/**
	 * Creates the gauge with a refresh delay of one second.
	 */
	public MemoryMonitor() {
		timer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					System.gc();
					refresh();
				}
			}
		});
		refresh();
	}

	/**
	 * Reads the memory figures and repaints.
	 */
	public void refresh() {
		Runtime rt = Runtime.getRuntime();
		total = rt.totalMemory();
		used = total - rt.freeMemory();
		max = rt.maxMemory();
		setToolTipText("Memory: " + used / MB + " MB used of " + total / MB
				+ " MB (max " + max / MB + " MB)");
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int w = getWidth(), h = getHeight();
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, w, h);
		}
		// height of the bar in proportion of used to max memory
		long limit = max > 0 && max < Long.MAX_VALUE ? max : total;
		int hTotal = limit > 0 ? (int) ((h - 2) * total / limit) : 0;
		int hUsed = limit > 0 ? (int) ((h - 2) * used / limit) : 0;
		g.setColor(new Color(160, 200, 160));
		g.fillRect(1, h - 1 - hTotal, w - 2, hTotal);
		g.setColor(used > total * 9 / 10 ? Color.RED.darker() : new Color(0,
				128, 0));
		g.fillRect(1, h - 1 - hUsed, w - 2, hUsed);
		g.setColor(Color.GRAY);
		g.drawRect(0, 0, w - 1, h - 1);
	}

	public void addNotify() {
		super.addNotify();
		timer.start();
	}

	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}

	/**
	 * Sets the refresh delay in milliseconds.
	 */
	public void setRefreshDelay(int refreshDelay) {
		timer.setDelay(refreshDelay);
	}

}
