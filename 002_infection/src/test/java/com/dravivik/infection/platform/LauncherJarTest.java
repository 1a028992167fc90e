package com.dravivik.infection.platform;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The launcher jar alone, given the distribution jar, starts an installed instance
 * in a child JVM, and the platform and the views plug-in come from the installed artifacts.
 */
public class LauncherJarTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void launcherJarRunsThePlatformFromTheInstalledJars() throws Exception {
		File root = tmp.getRoot();
		File artifacts = new File(root, ".artifacts");
		File platformJar = new File(artifacts, "mminfection/1.0/001_dravivik-1.0.jar");
		File viewsJar = new File(artifacts, "infection/1.0/infection.jar");
		platformJar.getParentFile().mkdirs();
		viewsJar.getParentFile().mkdirs();
		Files.copy(new File("../001_dravivik/target/001_dravivik-1.0.jar").toPath(), platformJar.toPath());
		File bin = new File(System.getProperty("java.home"), "bin");
		assertTrue(new ProcessBuilder(new File(bin, "jar").getPath(), "cf", viewsJar.getPath(), "-C", "target/classes", ".")
				.inheritIO().start().waitFor() == 0);
		File instanceDir = new File(root, "instance");
		instanceDir.mkdirs();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		BootProbe.write(new File(artifacts, "index.xml"), xml + "<infection version=\"1\">"
				+ "<artifact name=\"mminfection\" version=\"1.0\" path=\"mminfection/1.0/001_dravivik-1.0.jar\" deploy=\"jar\"/>"
				+ "<artifact name=\"infection\" version=\"1.0\" path=\"infection/1.0/infection.jar\" deploy=\"jar\"/>"
				+ "<instance path=\"../instance/instance.xml\"/></infection>");
		BootProbe.write(new File(instanceDir, "instance.xml"), xml
				+ "<instance version=\"1\" index=\"../.artifacts/index.xml\" distribution=\"infection\">"
				+ "<artifact name=\"infection\" version=\"1.0\"/><artifact name=\"mminfection\" version=\"1.0\"/></instance>");

		final Process p = new ProcessBuilder(new File(bin, "java").getPath(), "-verbose:class", "-Djava.awt.headless=true",
				"-Dinfection.dist=" + viewsJar.getPath(), "-cp", new File("../001_dravivik/target/001_dravivik-1.0-launcher.jar").getAbsolutePath(),
				"com.dravivik.infection.Infection", "-instance=" + new File(instanceDir, "instance.xml").getPath(), "-noupdate", "-nosplash")
				.directory(root).redirectErrorStream(true).start();
		new Thread() {
			public void run() {
				try {
					p.waitFor(60, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				p.destroyForcibly();
			}
		}.start();
		String platform = "", views = "", launcher = "";
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
		for (String line; (platform.isEmpty() || views.isEmpty()) && (line = in.readLine()) != null;) {
			if (line.contains(" com.dravivik.infection.Infection source: "))
				launcher = line;
			if (line.contains(" com.dravivik.infection.platform.InfectionPlatform source: "))
				platform = line;
			if (line.contains(" com.dravivik.infection.view.plugin.InfectionViewsPluginDescriptor source: "))
				views = line;
		}
		p.destroyForcibly().waitFor();
		assertTrue(launcher, launcher.endsWith("001_dravivik-1.0-launcher.jar"));
		assertTrue(platform, platform.endsWith(platformJar.toURI().getPath()));
		assertTrue(views, views.endsWith(viewsJar.toURI().getPath()));
	}
}
