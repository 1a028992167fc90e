package com.dravivik.infection.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.ArtifactDependency;
import com.dravivik.infection.ArtifactLibPathEntry;
import com.dravivik.infection.DistributionLicense;
import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionInstance;
import com.dravivik.infection.InfectionSite;
import com.dravivik.infection.JavaVM;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Round trips of index.xml and instance.xml through the model classes.
 */
public class InfectionXmlUtilTest {
	
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	private File save(InfectionIndex index) throws Exception {
		File file = new File(tmp.getRoot(), ".artifacts/index.xml");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			new InfectionXmlUtil(index).saveIndex(out);
		} finally {
			out.close();
		}
		return file;
	}
	
	@Test
	public void indexRoundTripKeepsEveryField() throws Exception {
		InfectionIndex index = new InfectionIndex(new File(tmp.getRoot(), "none.xml"));
		InfectionSite site = new InfectionSite("http://example.org/site.xml");
		site.setName("main");
		site.setPath("http://example.org/site.xml");
		site.setRecursive(true);
		site.setActive(false);
		index.addSite(site);
		Artifact art = new Artifact();
		art.setName("infection");
		art.setTitle("Infection & Co <Platform>");
		art.setVersion("2.1");
		art.setVendor("Dravivik");
		art.setPath("artifacts/infection-2.1.zip");
		art.setLength(4711);
		art.setChecksum(-123456);
		art.setTime(1234567890123L);
		art.setDeploy(Artifact.DEPLOY_UNZIP);
		art.setOsPrefix("win");
		art.setOsArch("x86");
		art.setInstallTime(42L);
		art.setInstallMode(Artifact.INSTALL_MODE_MANUAL);
		art.addClassPathEntry("lib/a.jar");
		art.addLibPathEntry(new ArtifactLibPathEntry("native", "linux", "amd64"));
		ArtifactDependency dep = new ArtifactDependency("mminfection", "1.0");
		dep.setMinVersion("0.9");
		dep.setMaxVersion("1.9");
		dep.setWeight(2.5);
		dep.setOptional(true);
		art.addDependency(dep);
		index.addArtifact(art);
		index.addInstancePath("../inst/instance.xml");
		JavaVM jvm = new JavaVM();
		jvm.setExecutable("/usr/bin/java");
		jvm.setTitle("OpenJDK, 1.8");
		jvm.setVersion("1.8");
		index.addJavaVM(jvm);
		DistributionLicense lic = new DistributionLicense();
		lic.setName("EULA");
		lic.setText("Line 1\nLine 2");
		index.addLicense(lic);
		
		InfectionIndex loaded = new InfectionIndex(save(index));
		
		InfectionSite s = loaded.getSiteAt(0);
		assertEquals("main", s.getName());
		assertEquals("http://example.org/site.xml", s.getPath());
		assertEquals("http://example.org/site.xml", s.getURL());
		assertTrue(s.isRecursive());
		assertFalse(s.isActive());
		Artifact a = loaded.getArtifact("infection", "2.1");
		assertEquals("Infection & Co <Platform>", a.getTitle());
		assertEquals("Dravivik", a.getVendor());
		assertEquals("artifacts/infection-2.1.zip", a.getPath());
		assertEquals(4711, a.getLength());
		assertEquals(-123456, a.getChecksum());
		assertEquals(1234567890123L, a.getTime());
		assertEquals(Artifact.DEPLOY_UNZIP, a.getDeploy());
		assertEquals("win", a.getOsPrefix());
		assertEquals("x86", a.getOsArch());
		assertEquals(42L, a.getInstallTime());
		assertEquals(Artifact.INSTALL_MODE_MANUAL, a.getInstallMode());
		assertEquals("lib/a.jar", a.getClassPathEntryAt(0));
		ArtifactLibPathEntry lp = a.getLibPathEntryAt(0);
		assertEquals("native|linux|amd64", lp.getDirectory() + "|" + lp.getOs() + "|" + lp.getArch());
		ArtifactDependency d = a.getDependencyAt(0);
		assertEquals("mminfection 1.0 0.9 1.9", d.getArtifact() + " " + d.getVersion() + " " + d.getMinVersion() + " " + d.getMaxVersion());
		assertEquals(2.5, d.getWeight(), 0.0);
		assertTrue(d.isOptional());
		assertEquals("../inst/instance.xml", loaded.getInstancePathAt(0));
		JavaVM j = loaded.getJavaVMAt(0);
		assertEquals("/usr/bin/java|OpenJDK, 1.8|1.8", j.getExecutable() + "|" + j.getTitle() + "|" + j.getVersion());
		assertEquals("EULA", loaded.getLicenseAt(0).getName());
		assertEquals("Line 1\nLine 2", loaded.getLicenseAt(0).getText());
	}
	
	@Test
	public void siteIndexResolvesSubSitesAndOwnsItsArtifacts() throws Exception {
		String xml = "<infection version=\"1\">"
				+ "<site path=\"sub/index.xml\" recursive=\"true\"/>"
				+ "<site name=\"abs\" path=\"http://example.com/x.xml\"/>"
				+ "<artifact name=\"a\" version=\"1\" path=\"a-1.jar\"/>"
				+ "</infection>";
		InfectionSite site = new InfectionSite("http://example.org/repo/index.xml");
		InfectionIndex index = new InfectionIndex(site);
		final boolean[] closed = {false};
		InputStream in = new FilterInputStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))) {
			public void close() {
				closed[0] = true;
			}
		};
		new InfectionXmlUtil(index).loadIndex(in);
		assertFalse("the caller closes the stream (zip entries)", closed[0]);
		assertEquals("http://example.org/repo/sub/index.xml", index.getSiteAt(0).getURL());
		assertEquals("sub/index.xml", index.getSiteAt(0).getName());
		assertTrue(index.getSiteAt(0).isActive());
		assertFalse(index.getSiteAt(1).isRecursive());
		assertEquals("http://example.com/x.xml", index.getSiteAt(1).getURL());
		assertSame(site, index.getArtifactAt(0).getSite());
	}
	
	@Test
	public void instanceRoundTripThroughSaveInstanceConfig() throws Exception {
		File file = new File(tmp.getRoot(), "inst/instance.xml");
		InfectionInstance inst = new InfectionInstance(file);
		inst.setIndexPath("../.artifacts/index.xml");
		inst.setDistributionName("infection");
		JavaVM jvm = new JavaVM();
		jvm.setExecutable("/opt/jdk/bin/java");
		jvm.setTitle("JDK");
		jvm.setVersion("1.8.0");
		inst.setJavaVM(jvm);
		Artifact art = new Artifact();
		art.setName("mminfection");
		art.setVersion("1.0");
		inst.addArtifact(art);
		inst.addClassPath("lib/extra.jar");
		inst.addLibraryPath("native");
		inst.addProperty("infection.classloader", "multi");
		inst.addJavaOption("-Xmx512m");
		inst.setLoggerLevel("com.dravivik", "FINE");
		inst.setLoggingProperty("Log2FileHandler.directory", "C:\\logs\\run m\u00fcller");
		inst.saveInstanceConfig();
		
		InfectionInstance loaded = new InfectionInstance(file);
		assertEquals("../.artifacts/index.xml", loaded.getIndexPath());
		assertEquals("infection", loaded.getDistributionName());
		assertEquals(jvm, loaded.getJavaVM());
		assertEquals("JDK", loaded.getJavaVM().getTitle());
		assertEquals("1.8.0", loaded.getJavaVM().getVersion());
		assertEquals("mminfection 1.0", loaded.getArtifactAt(0).getName() + " " + loaded.getArtifactAt(0).getVersion());
		assertEquals("lib/extra.jar", loaded.getClassPathAt(0));
		assertEquals("native", loaded.getLibraryPathAt(0));
		assertEquals("multi", loaded.getProperty("infection.classloader").getValue());
		assertEquals("-Xmx512m", loaded.getJavaOptionAt(0));
		assertEquals("FINE", loaded.getLoggerLevel("com.dravivik"));
		assertEquals("C:\\logs\\run m\u00fcller", loaded.getLoggingProperty("Log2FileHandler.directory"));
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<jvmarg value=\"-Xmx512m\"/>"));
		assertFalse(new File(file.getPath() + ".tmp").exists());
	}
}
