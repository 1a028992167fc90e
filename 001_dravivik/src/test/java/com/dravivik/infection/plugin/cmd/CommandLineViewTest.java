package com.dravivik.infection.plugin.cmd;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tools > Command Shell: the view starts its OS shell process once.
 */
public class CommandLineViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theShellProcessIsStartedOnce() throws Exception {
		Assume.assumeTrue(new File("/bin/sh").exists());
		final File out = new File(tmp.getRoot(), "started.txt");
		CommandLineView view = new CommandLineView() {
			protected String[] getShellCommand() {
				return new String[] { "/bin/sh", "-c", "echo started >> '" + out.getPath() + "'" };
			}

			protected void setCommandLine(RuntimeCommandLine commandLine) {
				try {
					Thread.sleep(300); // a slow caller: the shell thread must not start a second process meanwhile
				} catch (InterruptedException e) {
				}
				super.setCommandLine(commandLine);
			}
		};
		view.getCommandLinePanel();
		for (long end = System.currentTimeMillis() + 10000; !out.exists() && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		assertEquals(1, Files.readAllLines(out.toPath(), StandardCharsets.UTF_8).size());
	}
}
