/*
 * Copies its name, tooltip, icon and configured default home URL onto each WebBrowserView it
 * initializes. The default URL must be set on the provider before views are initialized to take
 * effect.
 */
package com.dravivik.infection.plugin.web;

import com.dravivik.util.workbench.DefaultViewProvider;
import com.dravivik.util.workbench.View;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WebBrowserViewProvider extends DefaultViewProvider {
	
	private String defaultHomeURL;
	
	private static final Logger logger = Logger.getLogger(WebBrowserViewProvider.class.getName());

	@Override
	protected void initView(View v) {
		super.initView(v);
		if (v instanceof WebBrowserView) {
			WebBrowserView cv = (WebBrowserView) v;
			cv.setTitle(getName());
			cv.setTooltip(getTooltip());
			cv.setIcon(getIcon());
			// Any exception from setting the home URL is logged at SEVERE and swallowed, so the
			// view still finishes initializing with its title and icon set.
			try {
				cv.setHomeURL(defaultHomeURL);
			} catch (Exception e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}

	/**
	 * @return the defaultHomeURL
	 */
	public String getDefaultHomeURL() {
		return defaultHomeURL;
	}

	/**
	 * @param defaultHomeURL the defaultHomeURL to set
	 */
	public void setDefaultHomeURL(String defaultHomeURL) {
		this.defaultHomeURL = defaultHomeURL;
	}
}
