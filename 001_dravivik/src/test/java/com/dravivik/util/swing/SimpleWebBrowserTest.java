package com.dravivik.util.swing;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tools > Web Browser: a wrong address typed after an HTML page shows the "Cannot open" message.
 */
public class SimpleWebBrowserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void wrongAddressAfterAnHtmlPageSaysCannotOpen() throws Exception {
		File page = tmp.newFile("page.html");
		Files.write(page.toPath(), "<html><body>page</body></html>".getBytes("UTF-8"));
		SimpleWebBrowser browser = new SimpleWebBrowser();
		browser.setURL(page.toURI().toURL().toString());
		JTextField address = (JTextField) ((JToolBar) browser.getComponent(0)).getComponent(4);
		String missing = new File(tmp.getRoot(), "missing.html").getPath();
		address.setText(missing);
		address.postActionEvent();
		JEditorPane pane = (JEditorPane) ((JScrollPane) browser.getComponent(1)).getViewport().getView();
		assertTrue(pane.getText(), pane.getText().startsWith("Cannot open " + missing));
	}
}
