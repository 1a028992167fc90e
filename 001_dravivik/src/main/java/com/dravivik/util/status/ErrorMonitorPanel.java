package com.dravivik.util.status;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * An error indicator: its log handler remembers the latest WARNING or SEVERE
 * record; the panel then shows a warning mark with the message as tooltip
 * until the errors are cleared.
 */
public class ErrorMonitorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Handler logHandler = new LogHandler();

	private volatile LogRecord currentLogRecord;

	/**
	 * The handler that watches the logged records.
	 */
	protected class LogHandler extends Handler {

		public LogHandler() {
			setLevel(Level.WARNING);
		}

		public void publish(LogRecord record) {
			if (!isLoggable(record))
				return;
			currentLogRecord = record;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					refresh();
				}
			});
		}

		public void flush() {
		}

		public void close() throws SecurityException {
		}
	}

	/**
	 * Creates the indicator with no errors.
	 */
	public ErrorMonitorPanel() {
		setPreferredSize(new Dimension(16, 16));
		refresh();
	}

	/**
	 * @return the handler to attach to the loggers.
	 */
	public Handler getLogHandler() {
		return logHandler;
	}

	/**
	 * @return the latest error record, or null when there is none.
	 */
	public LogRecord getCurrentLogRecord() {
		return currentLogRecord;
	}

	/**
	 * Forgets the errors.
	 */
	public void clearErrors() {
		currentLogRecord = null;
		refresh();
	}

	/**
	 * Shows the current state.
	 */
	public void refresh() {
		LogRecord rec = currentLogRecord;
		if (rec == null) {
			setToolTipText("No errors");
		} else {
			setToolTipText(rec.getLevel().getLocalizedName() + ": "
					+ new SimpleFormatter().formatMessage(rec));
		}
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		LogRecord rec = currentLogRecord;
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		int d = Math.min(getWidth(), getHeight()) - 2;
		int x = (getWidth() - d) / 2, y = (getHeight() - d) / 2;
		if (rec == null) {
			g2.setColor(Color.GRAY);
			g2.drawOval(x, y, d, d);
			return;
		}
		boolean severe = rec.getLevel().intValue() >= Level.SEVERE.intValue();
		g2.setColor(severe ? Color.RED : Color.ORANGE);
		g2.fillOval(x, y, d, d);
		g2.setColor(Color.WHITE);
		g2.setFont(getFont().deriveFont(Font.BOLD));
		FontMetrics fm = g2.getFontMetrics();
		g2.drawString("!", x + (d - fm.stringWidth("!")) / 2, y
				+ (d + fm.getAscent() - fm.getDescent()) / 2);
	}

}
