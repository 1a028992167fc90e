package com.dravivik.infection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer's work on a new installation, as the installer wizard and the
 * shell commands call it: install (jar and unzip), verify, save an instance,
 * list and clean up unused artifacts, the start command and the bundle.
 */
public class InfectionInstallerTest {
	
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	private InfectionInstaller installer = new InfectionInstaller();
	private File installDir;
	private InfectionInstallation installation;
	private InfectionIndex index;
	
	@Before
	public void setUp() throws Exception {
		installDir = new File(tmp.getRoot(), "Infection");
		File indexFile = new File(new File(installDir, ".artifacts"), "index.xml");
		index = new InfectionIndex(new InfectionSite(indexFile.toURI().toString()));
		installation = new InfectionInstallation(indexFile.getParentFile(), indexFile);
		installation.setIndex(index);
		installer.initInstallationDirectory(installation);
	}
	
	/**
	 * Writes a zip file with the given entries (name, content, ...) as a download would.
	 */
	private File download(String... entries) throws IOException {
		File f = tmp.newFile();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			zip.write(entries[i+1].getBytes(StandardCharsets.UTF_8));
		}
		zip.close();
		return f;
	}
	
	/**
	 * An artifact as an update site lists it.
	 */
	private static Artifact siteArtifact(String name, String version, String path) {
		Artifact art = new Artifact();
		art.setName(name);
		art.setVersion(version);
		art.setPath(path);
		return art;
	}
	
	private Artifact install(String name, String version) throws Exception {
		installer.installArtifact(installation, index, siteArtifact(name, version, "../../x/"+name+".jar"), download("a.txt", version));
		return index.getArtifact(name, version);
	}
	
	private InfectionInstance saveInstance(String dir, String... nameVersions) throws Exception {
		InfectionInstance instance = new InfectionInstance(new File(new File(installDir, dir), "instance.xml"));
		for (int i = 0; i < nameVersions.length; i += 2) {
			instance.addArtifact(siteArtifact(nameVersions[i], nameVersions[i+1], null));
		}
		installer.saveInstance(installation, index, instance);
		return instance;
	}
	
	@Test
	public void installJarRecordsArtifactInSavedIndex() throws Exception {
		File temp = download("a.txt", "1");
		installer.installArtifact(installation, index, siteArtifact("infection", "1.0", "../../002_infection/target/002_infection-1.0.jar"), temp);
		
		assertFalse(temp.exists());
		assertTrue(new File(installDir, ".artifacts/infection/1.0/002_infection-1.0.jar").isFile());
		InfectionIndex saved = new InfectionIndex(installation.getIndexFile());
		Artifact art = saved.getArtifact("infection", "1.0");
		assertEquals("infection/1.0/002_infection-1.0.jar", art.getPath());
		assertTrue(art.getInstallTime() > 0);
		installer.verifyArtifact(installation, saved, art);
	}
	
	@Test
	public void installUnzipExtractsBesideTheArchive() throws Exception {
		Artifact site = siteArtifact("natives", "2.0", "natives.zip");
		site.setDeploy(Artifact.DEPLOY_UNZIP);
		site.addClassPathEntry("lib/x.jar");
		installer.installArtifact(installation, index, site, download("lib/x.jar", "x", "lib/linux/y.so", "y"));
		
		assertTrue(new File(installDir, ".artifacts/natives/2.0/lib/linux/y.so").isFile());
		installer.verifyArtifact(installation, index, index.getArtifact("natives", "2.0"));
	}
	
	@Test
	public void installRejectsWrongChecksumAndLength() throws Exception {
		File temp = download("a.txt", "1");
		byte[] data = Files.readAllBytes(temp.toPath());
		Artifact art = siteArtifact("infection", "1.0", "i.jar");
		art.setChecksum(InfectionInstaller.computeChecksum(temp) + 1);
		try {
			installer.installArtifact(installation, index, art, temp);
			fail("checksum accepted");
		} catch (IOException e) {
			assertFalse(temp.exists());
		}
		Files.write(temp.toPath(), data);
		art.setChecksum(InfectionInstaller.computeChecksum(temp));
		art.setLength(data.length + 1);
		try {
			installer.installArtifact(installation, index, art, temp);
			fail("length accepted");
		} catch (IOException e) {
			assertNull(index.getArtifact("infection", "1.0"));
		}
		Files.write(temp.toPath(), data);
		art.setLength(data.length);
		installer.installArtifact(installation, index, art, temp);
		assertNotNull(index.getArtifact("infection", "1.0"));
	}
	
	@Test
	public void verifyChecksInstalledFilesOfSiteArtifact() throws Exception {
		File temp = download("a.txt", "1");
		Artifact site = siteArtifact("infection", "1.0", "../../002_infection/target/i.jar");
		site.setChecksum(InfectionInstaller.computeChecksum(temp));
		installer.installArtifact(installation, index, site, temp);
		installer.verifyArtifact(installation, index, site);
		File file = new File(installDir, ".artifacts/" + index.getArtifact("infection", "1.0").getPath());
		
		FileOutputStream out = new FileOutputStream(file, true);
		out.write(1);
		out.close();
		try {
			installer.verifyArtifact(installation, index, site);
			fail("changed file accepted");
		} catch (IOException e) {
			assertTrue(e.getMessage().startsWith("Invalid"));
		}
		assertTrue(file.delete());
		try {
			installer.verifyArtifact(installation, index, site);
			fail("missing file accepted");
		} catch (FileNotFoundException e) {
			// expected
		}
	}
	
	@Test
	public void cleanupRemovesOnlyVersionsNoInstanceUses() throws Exception {
		install("infection", "1.0");
		install("infection", "1.1");
		install("mminfection", "1.0");
		saveInstance("instance", "infection", "1.1", "mminfection", "1.0");
		saveInstance("instance2", "mminfection", "1.0");
		
		InfectionIndex saved = new InfectionIndex(installation.getIndexFile());
		assertEquals(Arrays.asList("../instance/instance.xml", "../instance2/instance.xml"),
				Arrays.asList(saved.getInstancePathAt(0), saved.getInstancePathAt(1)));
		assertEquals("../.artifacts/index.xml", new InfectionInstance(new File(installDir, "instance/instance.xml")).getIndexPath());
		assertTrue(new File(installDir, "instance/config/logging.properties").isFile());
		
		Artifact[] unused = installer.enumerateUnusedArtifacts(installation, saved);
		assertEquals(1, unused.length);
		assertEquals("1.0", unused[0].getVersion());
		assertTrue(new File(installDir, ".artifacts/infection/1.0").exists());
		
		unused = installer.cleanupUnusedArtifacts(installation, saved);
		assertEquals(1, unused.length);
		assertFalse(new File(installDir, ".artifacts/infection/1.0").exists());
		assertTrue(new File(installDir, ".artifacts/infection/1.1").exists());
		saved = new InfectionIndex(installation.getIndexFile());
		assertEquals(2, saved.getArtifactCount());
		assertNull(saved.getArtifact("infection", "1.0"));
		assertEquals(0, installer.enumerateUnusedArtifacts(installation, saved).length);
	}
	
	@Test
	public void javaProcessStartsLauncherWithInstance() throws Exception {
		InfectionInstance instance = saveInstance("instance", "infection", "1.0");
		instance.addJavaOption("-Xmx64m -Dx=y");
		JavaProcess process = installer.buildJavaProcess(installation, index, instance);
		
		assertEquals(new File(System.getProperty("java.home"), "bin").getPath(), new File(process.getJavaVM().getExecutable()).getParent());
		assertEquals(Arrays.asList("-Xmx64m", "-Dx=y"), Arrays.asList(process.getJvmArgs()));
		assertEquals("com.dravivik.infection.Infection", process.getMainClass());
		assertEquals("-instance=" + new File(installDir, "instance/instance.xml").getAbsolutePath(), process.getMainArgs()[0]);
		assertEquals(new File(installDir, "instance").getAbsoluteFile(), process.getDirectory());
	}
	
	@Test
	public void bundleHoldsIndexArtifactsAndLauncher() throws Exception {
		Artifact art = install("infection", "1.0");
		InfectionSite site = new InfectionSite("file:/x/site.xml");
		site.setName("site");
		installer.addSite(installation, index, site);
		File launcher = download("com/dravivik/infection/Infection.class", "");
		File zip = new File(installDir, "bundle.zip");
		installer.bundleArtifacts(zip, "infection", installation, index, new Artifact[] {art}, false,
				launcher.getAbsolutePath(), null, "Infection Platform");
		
		ZipFile zf = new ZipFile(zip);
		List names = new ArrayList();
		for (java.util.Enumeration e = zf.entries(); e.hasMoreElements();) {
			names.add(((ZipEntry) e.nextElement()).getName());
		}
		assertEquals(Arrays.asList("infection/.artifacts/index.xml", "infection/.artifacts/infection/1.0/infection.jar",
				"infection/" + launcher.getName()), names);
		InfectionIndex bundled = new InfectionIndex(new InfectionSite("file:/x/index.xml"));
		new com.dravivik.infection.util.InfectionXmlUtil(bundled).loadIndex(zf.getInputStream(zf.getEntry("infection/.artifacts/index.xml")));
		zf.close();
		assertEquals("infection/1.0/infection.jar", bundled.getArtifactAt(0).getPath());
		assertEquals(0, bundled.getSiteCount());
	}
}
