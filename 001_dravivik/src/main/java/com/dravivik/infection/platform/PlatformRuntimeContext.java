package com.dravivik.infection.platform;

import com.dravivik.util.Tools;
import com.dravivik.util.swing.Balloon;
import com.dravivik.util.swing.BalloonManager;
import com.dravivik.util.swing.FadeablePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;

/**
 * Runtime context showing notifications as balloons at the source component,
 * if possible.
 */
public class PlatformRuntimeContext extends DefaultRuntimeContext {
	/**
	 * Minimum notification time in milliseconds.
	 */
	private long minimumNotifyMillis = 2000;
	/**
	 * Default notification time in milliseconds, if no explicit value is
	 * given.
	 */
	private long defaultNotifyMillis = 10000;
	/**
	 * Maximum notification time in milliseconds for an notification.
	 */
	private long maximumNotifyMillis = 3600 * 24 * 1000; // 1 day

	/**
	 * Font for default messages.
	 */
	private Font defaultMessageFont;

	/**
	 * @see com.dravivik.util.RuntimeContext#notify(Object, Object, long)
	 */
	public void notify(Object source, Object message, long millis) {
		// Without a shared balloon manager, notification falls back to the superclass.
		BalloonManager bm = BalloonManager.getSharedInstance();
		if (bm == null) {
			super.notify(source, message, millis);
			return;
		}

		// Clamped to 2000 ms through 86 400 000 ms (one day), e.g. 500 becomes 2000 and two days
		// becomes one day.
		if (millis > maximumNotifyMillis)
			millis = maximumNotifyMillis;
		if (millis < minimumNotifyMillis)
			millis = minimumNotifyMillis;
		
		// Only component sources can show a balloon:
		Component sourceComponent = null;
		int x = -1, y = -1; // relative!
		if (source != null && source instanceof Component)
			sourceComponent = (Component)source;
		// Non-component sources, including null, use the superclass.
		if (sourceComponent == null) {
			super.notify(source, message, millis);
			return;
		}

		// x is always -1 here, so the anchor is the component's bottom-right pixel, e.g. (99, 19)
		// for a 100x20 button, relative to the component.
		if (x < 0) {
			// Use whole widget:
			x = sourceComponent.getWidth() - 1;
			y = sourceComponent.getHeight() - 1; 
		}

		// Create balloon...

		Balloon balloon = new Balloon();
		Component messageComponent = null;
		if (message != null && message instanceof Component)
			messageComponent = (Component)message;
		// Component messages are shown as given. Others become a label of String.valueOf, so null
		// reads "null". Throwables show in red with their message when it is non-empty, otherwise
		// their toString.
		if (messageComponent == null) {
			String msgText = String.valueOf(message);
			if (message instanceof Throwable) {
				balloon.setForeground(Color.red);
				Throwable error = (Throwable)message;
				String msg = error.getMessage();
				if (msg != null && msg.length() > 0)
					msgText = msg;
			}
			messageComponent = new JLabel(msgText);
			messageComponent.setFont(getDefaultMessageFont());
		}
		FadeablePanel fadePanel = new FadeablePanel();
		fadePanel.setBackground(null);
		fadePanel.setLayout(new GridLayout(1, 1));
		fadePanel.add(messageComponent);
		balloon.add(fadePanel);
		balloon.setSize(balloon.getPreferredSize());
		// The cast keeps the value, since the one-day maximum fits in an int.
		balloon.setAutoDisposeDelay((int)millis);
		bm.showBalloon(sourceComponent, balloon, x, y);
	} // notify

	/**
	 * @see com.dravivik.util.RuntimeContext#notify(Object, Object)
	 */
	public void notify(Object source, Object message) {
		// Uses the 10 000 ms default.
		notify(source, message, defaultNotifyMillis);
	} // notify

	/**
	 * @see com.dravivik.util.RuntimeContext#notifyError(Object, Throwable)
	 */
	public void notifyError(Object source, Throwable error) {
		notify(source, error);
	} // notifyError

	/**
	 * @see com.dravivik.util.RuntimeContext#notifyError(Object, Throwable, long)
	 */
	public void notifyError(Object source, Throwable error, long millis) {
		notify(source, error, millis);
	} // notifyError

	/**
	 * @return a new default font, used for simple text messages
	 */
	protected Font createDefaultMessageFont() {
		return Tools.getDefaultFont();
	} // createDefaultMessageFont

	/**
	 * @return the defaultMessageFont
	 */
	protected Font getDefaultMessageFont() {
		// Created lazily on first use; subclasses can supply another font through
		// createDefaultMessageFont.
		if (defaultMessageFont == null)
			setDefaultMessageFont(createDefaultMessageFont());
		return defaultMessageFont;
	} // getDefaultMessageFont

	/**
	 * Sets a font for default messages.
	 * 
	 * @param defaultMessageFont
	 *            the defaultMessageFont to set
	 */
	protected void setDefaultMessageFont(Font defaultMessageFont) {
		this.defaultMessageFont = defaultMessageFont;
	} // setDefaultMessageFont

} // class PlatformRuntimeContext
