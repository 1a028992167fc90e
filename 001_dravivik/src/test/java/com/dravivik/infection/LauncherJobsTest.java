package com.dravivik.infection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dravivik.infection.log.LogAsyncHandler;

/**
 * Starts the launcher (and its diagnostic mains) in a child JVM, the way a user
 * does, because the launcher ends with System.exit. The distribution comes from
 * a jar named by -Dinfection.dist, since this module ships none.
 */
public class LauncherJobsTest {
	
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	private File dir;
	private File distJar;
	private int rc;
	
	@Before
	public void setUp() throws Exception {
		dir = tmp.newFolder("work");
		distJar = new File(tmp.getRoot(), "distribution.jar");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(distJar));
		zip.putNextEntry(new ZipEntry("META-INF/services/com.dravivik.infection.DistributionDescriptor"));
		zip.write("com.dravivik.infection.testdist.TestDistributionDescriptor\n".getBytes(StandardCharsets.UTF_8));
		zip.putNextEntry(new ZipEntry("com/dravivik/infection/testdist/distribution.properties"));
		zip.write("name=InfectionTest\ntitle=Infection Test\nversion=1.0\n".getBytes(StandardCharsets.UTF_8));
		zip.close();
	}
	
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
	
	/**
	 * Runs a main class in a child JVM in the work directory; returns stdout, then stderr.
	 */
	private String run(String input, String mainClass, String... args) throws Exception {
		List cmd = new ArrayList();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.add("-Djava.awt.headless=true");
		cmd.add("-Dinfection.dist=" + distJar.getPath());
		cmd.add("-cp");
		cmd.add(classPath());
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		File err = new File(tmp.getRoot(), "stderr.txt");
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectError(err);
		Process p = pb.start();
		OutputStream stdin = p.getOutputStream();
		if (input != null) stdin.write(input.getBytes(StandardCharsets.UTF_8));
		stdin.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) >= 0;) out.write(buf, 0, n);
		assertTrue("child JVM did not end", p.waitFor(60, TimeUnit.SECONDS));
		rc = p.exitValue();
		return out.toString("UTF-8") + read(err);
	}
	
	private String launch(String input, String... args) throws Exception {
		return run(input, Infection.class.getName(), args);
	}
	
	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
	
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
	
	@Test
	public void versionPrintsVersionLinesAndCreatesConfigDir() throws Exception {
		String out = launch(null, "-version");
		assertEquals(out, 0, rc);
		assertTrue(out, out.contains("Infection version: "));
		assertTrue(out, out.contains("Java runtime: "));
		assertTrue(out, out.contains("Operating system: "));
		assertTrue(new File(dir, "config").isDirectory());
	}
	
	@Test
	public void debugAddsLauncherDiagnostics() throws Exception {
		String out = launch(null, "-debug", "-version");
		assertEquals(out, 0, rc);
		assertTrue(out, out.contains("Infection [MAIN] Instance file: "));
		assertTrue(out, out.contains("Infection [MAIN] Using index file: .artifacts"));
		assertTrue(out, out.contains("Infection [MAIN] Exit: 0"));
	}
	
	@Test
	public void oneShotCommands() throws Exception {
		String[][] expected = {
			{"help", "selftest"},
			{"memory", "Memory: used="},
			{"gc", "Garbage collection completed in "},
			{"properties", "java.version = "},
			{"selftest", "Successful."},
			{"info", "Index file: .artifacts"},
			{"list", "Number of installed artifacts: 0"},
		};
		for (int i = 0; i < expected.length; i++) {
			String out = launch(null, "-command", expected[i][0]);
			assertEquals(out, 0, rc);
			assertTrue(out, out.contains(expected[i][1]));
		}
		String out = launch(null, "-command", "list", "installed");
		assertEquals(out, 0, rc);
		assertTrue(out, out.contains("Number of installed artifacts: 0"));
	}
	
	@Test
	public void unknownCommandExits41() throws Exception {
		String out = launch(null, "-command", "nosuch");
		assertEquals(out, 41, rc);
		assertTrue(out, out.contains("Invalid command: nosuch"));
	}
	
	@Test
	public void shellReadsCommandsUntilExit() throws Exception {
		String out = launch("nosuch\nrc\nexit 3\nversion\n", "-shell");
		assertEquals(out, 3, rc);
		assertTrue(out, out.contains("Infection Shell"));
		assertTrue(out, out.contains("infect>41"));
		assertFalse(out, out.contains("Java runtime:"));
	}
	
	@Test
	public void shellEndsAtEndOfInput() throws Exception {
		String out = launch("memory\n", "-shell");
		assertEquals(out, 43, rc);
		assertTrue(out, out.contains("Memory: used="));
	}
	
	@Test
	public void missingDistributionExits2() throws Exception {
		assertTrue(distJar.delete());
		String out = launch(null, "-version");
		assertEquals(out, 2, rc);
		assertTrue(out, out.contains("The distribution archive was not found"));
	}
	
	@Test
	public void handMadeInstallationIsShownAndLogged() throws Exception {
		write(new File(dir, ".artifacts/index.xml"),
			"<infection version=\"1\">\n"
			+ "  <site name=\"main\" path=\"../sites/site.xml\" recursive=\"true\" active=\"true\"/>\n"
			+ "  <artifact name=\"mminfection\" version=\"1.0\" path=\"artifacts/mminfection-1.0.jar\"/>\n"
			+ "  <artifact name=\"infection\" version=\"2.1\" path=\"artifacts/infection-2.1.jar\">\n"
			+ "    <dependency artifact=\"mminfection\" version=\"1.0\"/>\n"
			+ "  </artifact>\n"
			+ "  <instance path=\"../inst/instance.xml\"/>\n"
			+ "</infection>\n");
		write(new File(dir, "inst/instance.xml"),
			"<instance version=\"1\" index=\"../.artifacts/index.xml\">\n"
			+ "  <artifact name=\"mminfection\" version=\"1.0\"/>\n"
			+ "  <artifact name=\"infection\" version=\"2.1\"/>\n"
			+ "</instance>\n");
		write(new File(dir, "inst/config/logging.properties"),
			"handlers = com.dravivik.infection.log.Log2FileAsyncHandler\n.level = INFO\n");
		
		String out = launch(null, "-instance=inst/instance.xml", "-command", "info");
		assertEquals(out, 0, rc);
		assertTrue(out, out.contains("Index file: " + new File(dir, ".artifacts/index.xml").getCanonicalPath()));
		assertTrue(out, out.contains("Installed artifacts: 2"));
		assertTrue(out, out.contains(" - ../sites/site.xml"));
		assertTrue(out, out.contains(" - ../inst/instance.xml"));
		
		out = launch(null, "-instance=inst/instance.xml", "-command", "list");
		assertEquals(out, 0, rc);
		assertTrue(out, out.matches("(?s).*infection +2\\.1.*mminfection +1\\.0.*"));
		
		// the second start rotates the first run's log into runtime-<time>.log
		File logDir = new File(dir, "inst/log");
		String[] rotated = logDir.list((d, name) -> name.startsWith("runtime-") && name.endsWith(".log"));
		assertEquals(1, rotated.length);
		assertTrue(read(new File(logDir, rotated[0])).contains("infect>info"));
		assertTrue(read(new File(logDir, "runtime.log")).contains("infect>list"));
	}
	
	@Test
	public void legacyIndexIsMigratedOnStart() throws Exception {
		write(new File(dir, "infection.xml"),
			"<infection version=\"1\">\n"
			+ "  <artifact name=\"mminfection\" version=\"1.0\" path=\"artifacts/mminfection-1.0.jar\"/>\n"
			+ "  <instance path=\"inst/instance.xml\"/>\n"
			+ "</infection>\n");
		write(new File(dir, "inst/instance.xml"),
			"<instance version=\"1\" index=\"../infection.xml\"/>\n");
		
		String out = launch(null, "-instance=inst/instance.xml", "-command", "list");
		assertEquals(out, 0, rc);
		assertTrue(out, out.contains("Number of installed artifacts: 1"));
		assertFalse(new File(dir, "infection.xml").exists());
		assertFalse(new File(dir, ".infection/index.xml").exists());
		
		InfectionIndex index = new InfectionIndex(new File(dir, ".artifacts/index.xml"));
		assertEquals("../artifacts/mminfection-1.0.jar", index.getArtifactAt(0).getPath());
		assertEquals("../inst/instance.xml", index.getInstancePathAt(0));
		InfectionInstance instance = new InfectionInstance(new File(dir, "inst/instance.xml"));
		assertEquals("../.artifacts/index.xml", instance.getIndexPath());
	}
	
	@Test
	public void selfTestMainPrintsSuccess() throws Exception {
		String out = run(null, InfectionSelfTest.class.getName());
		assertTrue(out, out.contains("Detected Java Version: "));
		assertTrue(out, out.contains("Success."));
	}
	
	@Test
	public void javaVMTesterFindsTheJavaVM() throws Exception {
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		String out = run(null, JavaVMTester.class.getName(), java);
		assertTrue(out, out.contains("Test return code: 18 (success)"));
		assertTrue(out, out.contains("JavaVM: JavaVM[title=" + System.getProperty("java.vm.name")));
		assertTrue(out, out.contains("Executable: " + java));
	}
	
	@Test(timeout = 20000)
	public void asyncLogHandlerGoesOnAfterARecordThatFails() throws Exception {
		final List published = new ArrayList();
		LogAsyncHandler async = new LogAsyncHandler(new Handler() {
			public void publish(LogRecord record) {
				if ("fails".equals(record.getMessage())) throw new IllegalStateException("fails");
				published.add(record.getMessage());
			}
			public void flush() { }
			public void close() { }
		}, 4);
		async.setErrorManager(new ErrorManager() {
			public void error(String msg, Exception ex, int code) { }
		});
		async.publish(new LogRecord(Level.INFO, "fails"));
		async.flush();
		async.publish(new LogRecord(Level.INFO, "after"));
		async.close();
		assertEquals("[after]", published.toString());
	}
}
