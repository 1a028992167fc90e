package com.dravivik.infection.dist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravivik.infection.Infection;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The shipped distribution: the launcher finds it through the services file.
 */
public class DistributionTest {
	
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	/**
	 * Returns this JVM's class path with absolute entries (the child runs elsewhere).
	 */
	private static String classPath() {
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		StringBuilder cp = new StringBuilder();
		for (int i = 0; i < entries.length; i++) {
			if (i > 0) cp.append(File.pathSeparator);
			cp.append(new File(entries[i]).getAbsolutePath());
		}
		return cp.toString();
	}
	
	@Test
	public void launcherStartsWithTheShippedDistribution() throws Exception {
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.awt.headless=true", "-cp", classPath(),
				Infection.class.getName(), "-command", "version");
		pb.directory(tmp.getRoot()).redirectErrorStream(true);
		Process p = pb.start();
		p.getOutputStream().close();
		StringBuilder out = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
		for (String s; (s = reader.readLine()) != null;) out.append(s).append('\n');
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(out.toString(), 0, p.exitValue());
		assertTrue(out.toString(), out.toString().contains("Infection version: "));
	}
}
