/*
 * A workbench view that shows a simple web browser, created on first request and opened at the
 * home URL held by the view.
 */
package com.dravivik.infection.plugin.web;

import com.dravivik.util.swing.SimpleWebBrowser;
import com.dravivik.util.workbench.View;

import java.awt.Component;
import java.awt.Dimension;

public class WebBrowserView extends View {

	private SimpleWebBrowser browser;

	private String homeURL;

	protected void initWebBrowserView() {
	}

	protected Component createComponent() {
		return getBrowser();
	}

	protected void installChildComponent(View child, Component childComponent) {
	}

	protected void uninstallChildComponent(View child, Component childComponent) {
	}

	protected SimpleWebBrowser createBrowser() {
		SimpleWebBrowser browser = new SimpleWebBrowser();
		// The home URL is read only here, when the browser is built. Calling setHomeURL after the
		// browser exists leaves the browser where it is.
		browser.setURL(homeURL);
		browser.setPreferredSize(new Dimension(700, 500));
		return browser;
	}

	/**
	 * Lazily creates the browser through the overridable factory on first call and returns the
	 * same instance afterwards.
	 */
	protected SimpleWebBrowser getBrowser() {
		if (browser == null) {
			setBrowser(createBrowser());
		}
		return browser;
	}

	protected void setBrowser(SimpleWebBrowser browser) {
		this.browser = browser;
	}

	/**
	 * @return the homeURL
	 */
	public String getHomeURL() {
		return homeURL;
	}

	/**
	 * @param homeURL
	 *            the homeURL to set
	 */
	public void setHomeURL(String homeURL) {
		this.homeURL = homeURL;
	}
}
