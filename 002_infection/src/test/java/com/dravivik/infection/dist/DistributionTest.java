package com.dravivik.infection.dist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dravivik.infection.Infection;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The shipped distribution: the launcher finds it through the services file,
 * and every resource it names is on the class path.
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
	public void servicesFileNamesTheDescriptorAndResourcesExist() throws Exception {
		InputStream in = getClass().getResourceAsStream("/META-INF/services/com.dravivik.infection.DistributionDescriptor");
		assertNotNull(in);
		String name = new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine().trim();
		in.close();
		assertEquals(InfectionPlatformDistributionDescriptor.class.getName(), name);
		
		Properties props = new Properties();
		in = getClass().getResourceAsStream(Resources.DISTRIBUTION_PROPERTIES);
		props.load(in);
		in.close();
		String[] keys = {"splash", "icon16", "icon32", "banner", "license"};
		for (int i = 0; i < keys.length; i++) {
			String path = props.getProperty(keys[i]);
			assertTrue(keys[i] + "=" + path, path.startsWith("/"));
			assertNotNull(keys[i] + "=" + path, Infection.class.getResource(path));
		}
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
