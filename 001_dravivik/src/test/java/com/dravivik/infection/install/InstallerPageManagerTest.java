package com.dravivik.infection.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.Infection;
import com.dravivik.infection.InfectionInstaller;
import com.dravivik.infection.InfectionSite;

/**
 * The installer wizard's location page and site page on a new
 * installation folder, through the page manager without pages or window.
 */
public class InstallerPageManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The page manager without pages: every page "shows" and nothing is selected.
	 */
	private static class NoPages extends InstallerPageManager {
		public boolean closePageManager() { return true; }
		public boolean showLicenseAcceptPage() { return true; }
		public boolean showLocationMenuPage() { return true; }
		public boolean showSitesProxyPage() { return true; }
		public boolean showSitesAddPage() { return true; }
		public boolean showLocationConfigPage() { return true; }
		public boolean showLocationCleanupPage() { return true; }
		public boolean showUpdateSitesTreePage(boolean reset) { return true; }
		public boolean showArtifactsTablePage(boolean reset) { return true; }
		protected boolean showArtifactsDownloadPage() { return true; }
		protected InfectionSite[] getSelectedUpdateSites() { return new InfectionSite[0]; }
		public Artifact[] getSelectedDownloadArtifacts() { return new Artifact[0]; }
		protected InstallerTaskListener createArtifactsDownloadListener(InstallerTaskManager tm) { return null; }
		protected boolean showInstanceConfigPage(boolean sync) { return true; }
		protected boolean showArtifactsConfigPage(boolean sync) { return true; }
	}

	private InstallerPageManager manager() {
		System.setProperty("java.awt.headless", "true");
		InstallerPageManager manager = new NoPages();
		manager.setInstaller(new InfectionInstaller());
		return manager;
	}

	@Test
	public void locationProblemTexts() throws Exception {
		InstallerPageManager manager = manager();
		manager.setInstallationDirectory(tmp.newFile("file"));
		assertEquals("The specified path is not a directory!", manager.getInstallationProblemText());
		File full = tmp.newFolder("full");
		new File(full, "x.txt").createNewFile();
		manager.setInstallationDirectory(full);
		assertEquals("The specified directory is not empty!", manager.getInstallationProblemText());
		manager.setInstallationDirectory(new File(tmp.getRoot(), "new"));
		assertNull(manager.getInstallationProblemText());
	}

	@Test
	public void addedPlainPathSiteLoadsSubSitesAndRemoves() throws Exception {
		File site = tmp.newFolder("site");
		new File(site, "sub").mkdir();
		Files.write(new File(site, "index.xml").toPath(), ("<infection version=\"1\">"
				+ "<site name=\"sub\" path=\"sub/index.xml\" recursive=\"true\" active=\"true\"/></infection>").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(site, "sub/index.xml").toPath(), ("<infection version=\"1\">"
				+ "<artifact name=\"infection\" version=\"1.0\" path=\"a.jar\" deploy=\"jar\"/></infection>").getBytes(StandardCharsets.UTF_8));
		InstallerPageManager manager = manager();
		File installDir = new File(tmp.getRoot(), "Infection");
		manager.setInstallationDirectory(installDir);
		assertTrue(manager.startSitesUpdate(true));
		String url = Infection.getAbsoluteSiteURL(new File(site, "index.xml").getPath());
		InfectionSite newSite = new InfectionSite(url);
		newSite.setName(url);
		newSite.setRecursive(true);
		newSite.setPath(url);
		manager.addUpdateSite(newSite);
		manager.refreshUpdateSites(true);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		
		TreeNode root = (TreeNode) manager.getSiteTreeModel().getRoot();
		assertEquals(1, root.getChildCount());
		DefaultMutableTreeNode sub = (DefaultMutableTreeNode) root.getChildAt(0).getChildAt(0);
		assertEquals("sub", ((InfectionSite) sub.getUserObject()).getName());
		String saved = new String(Files.readAllBytes(new File(installDir, ".artifacts/index.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(saved.contains("path=\"file:" + site.getPath() + "/index.xml\""));
		
		manager.removeUpdateSite(newSite);
		assertEquals(0, root.getChildCount());
		assertEquals(0, manager.getInstallation().getIndex().getSiteCount());
	}
}
