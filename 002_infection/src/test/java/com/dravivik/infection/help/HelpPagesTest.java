package com.dravivik.infection.help;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.dravivik.infection.plugin.help.HelpContentsView;

/**
 * The help pages that the distribution names (help.page, welcome.page) exist and open in a
 * HelpContentsView, and every local link and image in the help pages resolves on the class path.
 */
public class HelpPagesTest {

	private static final Pattern LINK = Pattern.compile("(?:href|src)=\"([^\"#]*)[^\"]*\"");

	@Test
	public void distributionPagesAndTheirLinksResolve() throws Exception {
		Properties dist = new Properties();
		InputStream in = getClass().getResourceAsStream("/com/dravivik/infection/dist/distribution.properties");
		assertNotNull(in);
		dist.load(in);
		in.close();

		String[] pages = { dist.getProperty("help.page"), dist.getProperty("welcome.page"), Resources.INDEX_HTML };
		for (int i = 0; i < pages.length; i++) {
			URL page = getClass().getResource(pages[i]);
			assertNotNull(pages[i], page);
			HelpContentsView view = new HelpContentsView();
			view.setHomeURL(page);
			assertNotNull(view.getComponent());
			Scanner scanner = new Scanner(page.openStream(), "UTF-8").useDelimiter("\\A");
			String html = scanner.next();
			scanner.close();
			Matcher m = LINK.matcher(html);
			int links = 0;
			while (m.find()) {
				if (m.group(1).length() > 0) {
					URL target = new URL(page, m.group(1));
					target.openStream().close();
					links++;
				}
			}
			assertTrue(pages[i] + " has no links", links > 0);
		}
	}
}
