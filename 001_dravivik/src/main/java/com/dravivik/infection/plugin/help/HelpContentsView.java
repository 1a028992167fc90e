package com.dravivik.infection.plugin.help;

import java.net.URL;

import com.dravivik.infection.plugin.web.WebBrowserView;

/**
 * A view that browses the HTML help, starting at its home URL.
 */
public class HelpContentsView extends WebBrowserView {

	public HelpContentsView() {
	}

	/**
	 * Sets the page the view starts at; null for none.
	 */
	public void setHomeURL(URL url) {
		setHomeURL(url == null ? null : url.toExternalForm());
	}
}
