package com.dravivik.infection.plugin.run;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravivik.util.platform.AbstractPlatformTest;
import com.dravivik.util.tooling.Tool;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tools > Run: run configurations run a main inside the platform, keep in the preferences
 * across a restart and fill the Run menu's recent list.
 */
public class RunConfigTest {

	/** A main that records its arguments. */
	public static class Main {
		static String[] args;

		public static void main(String[] a) {
			args = a;
		}
	}

	/** A main that is not static. */
	public static class NotStatic {
		public void main(String[] a) {
		}
	}

	/** A platform that gives only the preferences registry of a file. */
	static class TestPlatform extends AbstractPlatformTest.TestPlatform {
		void start() throws Exception { setInstance(this); }
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestPlatform platform;

	private final List records = new ArrayList();

	private final Handler handler = new Handler() {
		public void publish(LogRecord record) { records.add(record); }
		public void flush() { }
		public void close() { }
	};

	@Before
	public void setUp() throws Exception {
		platform = new TestPlatform();
		platform.prefsFile = new File(tmp.getRoot(), "preferences.properties");
		platform.start();
		Logger.getLogger(RunConfig.class.getName()).addHandler(handler);
	}

	@After
	public void tearDown() {
		Logger.getLogger(RunConfig.class.getName()).removeHandler(handler);
		platform.stop();
	}

	@Test
	public void runCallsMainWithWhitespaceSplitArguments() {
		Main.args = null;
		new RunConfig(Main.class.getName(), " alpha\tbeta\n gamma ").run();
		assertArrayEquals(new String[] { "alpha", "beta", "gamma" }, Main.args);
		assertEquals(0, records.size());
	}

	@Test
	public void missingClassEndsInTheLoggedError() {
		new RunConfig("com.example.NoSuchMain", null).run();
		assertEquals(1, records.size());
		LogRecord r = (LogRecord) records.get(0);
		assertEquals("SEVERE", r.getLevel().getName());
		assertTrue(r.getThrown() instanceof ClassNotFoundException);
	}

	@Test
	public void mainThatIsNotStaticIsRefused() {
		new RunConfig(NotStatic.class.getName(), "").run();
		assertEquals("Method main must be static", ((LogRecord) records.get(0)).getMessage());
	}

	@Test
	public void configurationsStayAfterARestartAndFillTheRecentList() throws Exception {
		RunConfigManager manager = new RunConfigManager();
		RunConfig old = config("Old", 1000L);
		RunConfig recent = config("Recent", 2000L);
		manager.addRunConfig(old);
		manager.addRunConfig(config("Never run", 0L));
		manager.addRunConfig(recent);
		manager.removeRunConfig(old);
		manager.addRunConfig(old);

		// restart: a new platform reads the same preferences file
		File file = platform.prefsFile;
		platform.stop();
		platform = new TestPlatform();
		platform.prefsFile = file;
		platform.start();
		RunConfigManager loaded = new RunConfigManager();
		assertEquals(3, loaded.getRunConfigCount());
		assertEquals("Never run", loaded.getRunConfigAt(0).getTitle());
		assertEquals(Main.class.getName(), loaded.getRunConfigAt(2).getClassName());
		assertEquals("a b", loaded.getRunConfigAt(2).getArguments());

		RunMenu menu = new RunMenu();
		menu.setRunConfigManager(loaded);
		Tool[] items = menu.getChildren();
		List texts = new ArrayList();
		for (int i = 0; i < items.length; i++)
			if (items[i].getText() != null)
				texts.add(items[i].getText());
		assertEquals("[Recent, Old, Other...]", texts.toString());
	}

	@Test
	public void configurationsWithTheSameTitleAreAllListed() {
		RunConfigManager manager = new RunConfigManager();
		manager.addRunConfig(config("New configuration", 0L));
		manager.addRunConfig(config("New configuration", 0L));
		RunPanel panel = new RunPanel();
		panel.setRunConfigManager(manager);
		assertEquals(2, list(panel).getModel().getSize());
	}

	private static JList list(Component c) {
		if (c instanceof JList) return (JList) c;
		Component[] children = (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
		for (int i = 0; i < children.length; i++) {
			JList l = list(children[i]);
			if (l != null) return l;
		}
		return null;
	}

	private static RunConfig config(String title, long lastRun) {
		RunConfig c = new RunConfig(Main.class.getName(), "a b");
		c.setTitle(title);
		c.setLastRunTime(lastRun);
		return c;
	}
}
