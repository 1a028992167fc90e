package com.dravivik.util.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 * A minimal HTML browser: an address field, back, forward, home and reload
 * buttons, and a read-only editor pane that follows hyperlinks. The URL set
 * with {@link #setURL(String)} is the home page.
 */
public class SimpleWebBrowser extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JEditorPane pane = new JEditorPane();

	private final JTextField addressField = new JTextField();

	private final JButton backButton = new JButton("<");

	private final JButton forwardButton = new JButton(">");

	private final JButton homeButton = new JButton("Home");

	private final JButton reloadButton = new JButton("Reload");

	private final List history = new ArrayList();

	private int historyIndex = -1;

	private String homeURL;

	/**
	 * Creates an empty browser.
	 */
	public SimpleWebBrowser() {
		super(new BorderLayout());
		pane.setEditable(false);
		pane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED
						&& e.getURL() != null)
					open(e.getURL().toString());
			}
		});
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(backButton);
		bar.add(forwardButton);
		bar.add(homeButton);
		bar.add(reloadButton);
		bar.add(addressField);
		backButton.setToolTipText("Back");
		forwardButton.setToolTipText("Forward");
		homeButton.setToolTipText("Home page");
		reloadButton.setToolTipText("Reload");
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				go(historyIndex - 1);
			}
		});
		forwardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				go(historyIndex + 1);
			}
		});
		homeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (homeURL != null)
					open(homeURL);
			}
		});
		reloadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				go(historyIndex);
			}
		});
		addressField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				open(addressField.getText().trim());
			}
		});
		add(bar, BorderLayout.NORTH);
		add(new JScrollPane(pane), BorderLayout.CENTER);
		refreshButtons();
	}

	/**
	 * Sets the home page and opens it.
	 */
	public void setURL(String url) {
		this.homeURL = url;
		if (url != null)
			open(url);
	}

	/**
	 * Opens a page and adds it to the history after the current page.
	 */
	protected void open(String url) {
		while (history.size() > historyIndex + 1)
			history.remove(history.size() - 1);
		history.add(url);
		go(history.size() - 1);
	}

	/**
	 * Shows the history entry at the index.
	 */
	protected void go(int index) {
		if (index < 0 || index >= history.size())
			return;
		historyIndex = index;
		String url = (String) history.get(index);
		addressField.setText(url);
		refreshButtons();
		try {
			// a new document forces reloading of the same URL; its synchronous start
			// lets a wrong address fail here rather than in the background loader
			Document doc = pane.getEditorKit().createDefaultDocument();
			((AbstractDocument) doc).setAsynchronousLoadPriority(-1);
			pane.setDocument(doc);
			pane.setPage(toURL(url));
		} catch (Exception e) {
			pane.setContentType("text/plain");
			pane.setText("Cannot open " + url + ":\n" + e);
		}
	}

	private static URL toURL(String url) throws MalformedURLException {
		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			return new File(url).toURI().toURL();
		}
	}

	private void refreshButtons() {
		backButton.setEnabled(historyIndex > 0);
		forwardButton.setEnabled(historyIndex < history.size() - 1);
		reloadButton.setEnabled(historyIndex >= 0);
	}

}
