/*
 * Abstract controller for a multi-page installer wizard. Concrete subclasses draw the pages, and
 * the nested page contexts turn cancel, back and next into calls that show other pages. The
 * manager holds the installation state: directory, installation, its index and a table of
 * installed artifacts. setInstallationDirectory rebuilds all of these together. Refreshing update
 * sites and downloading selected artifacts each run an InstallerTaskManager, either on the calling
 * thread or on a new named thread; refresh progress is tracked by an id, and listeners are told of
 * site changes on the event thread. installer and installation must be set before any site,
 * verify, cleanup or download call.
 */
package com.dravivik.infection.install;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.ArtifactDependency;
import com.dravivik.infection.Infection;
import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionInstallation;
import com.dravivik.infection.InfectionInstaller;
import com.dravivik.infection.InfectionRuntime;
import com.dravivik.infection.InfectionSite;
import com.dravivik.infection.InfectionUtil;
import com.dravivik.infection.util.InfectionXmlUtil;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Subclasses supply every page-showing method plus the selected sites and download artifacts. This
 * class owns the state and the background work those pages drive.
 */
public abstract class InstallerPageManager {
	private static final Logger logger = Logger.getLogger(InstallerPageManager.class.getName());
	
	private String distributionTitle;
	private InfectionRuntime runtime;
	private InfectionInstaller installer;
	/**
	 * Together with installation and installationIndex, this field is replaced or cleared as a
	 * unit by setInstallationDirectory. It is null until a directory is chosen.
	 */
	private File installationDirectory;
	/**
	 * Set by setInstallation or rebuilt by setInstallationDirectory. The refresh and download
	 * runnables read it when they start running, not when they are scheduled.
	 */
	private InfectionInstallation installation;
	/**
	 * Index loaded from the directory's .artifacts/index.xml. While it is null,
	 * getInstalledArtifact returns null and downloads refuse to start.
	 */
	private InfectionIndex installationIndex;
	/**
	 * Contains all installed artifacts of {@link #installationIndex}
	 */
	private InstallationArtifactTableModel installedArtifacts;
	
	/**
	 * Contains {@link DownloadSiteQueue}
	 */
	private DownloadSiteQueue siteDownloadQueue;
	/**
	 * Contains tree-nodes of sites with sub-sites and artifacts
	 */
	private DefaultTreeModel siteTreeModel;
	/**
	 * Root-node of sub-sites (recursive)
	 * @see #siteTreeModel
	 */
	private DefaultMutableTreeNode siteRootNode;
	/**
	 * Contains value != 0 during {@link #refreshUpdateSites(boolean)}
	 */
	private long refreshUpdateSitesId = 0;
	/**
	 * Next value for {@link #refreshUpdateSitesId}
	 */
	private long nextRefreshUpdateSitesId = 1;
	/**
	 * Notifies the site-change-listeners on the event thread.
	 */
	private FireUpdateSiteChange fireUpdateSiteChange = new FireUpdateSiteChange();
	/**
	 * Contains the registered site-change {@link ChangeListener}s
	 */
	private EventListenerList updateSiteChangeListeners;

	/**
	 * Defaults are: prompt for upgrade on, auto-save config off, prompt restart off. This class
	 * only stores these flags and hands them out through the accessors at the end.
	 */
	private boolean promptUpgrade = true;
	
	private boolean autoSaveConfig = false;
	
	private boolean promptRestart = false;
	
	/**
	 * The tree model wraps siteRootNode, and refreshUpdateSitesImpl clears that same node. The
	 * model's root therefore has to stay this node for refreshes to show up in the tree.
	 */
	protected InstallerPageManager() {
		installedArtifacts = new InstallationArtifactTableModel();
		siteRootNode = new DefaultMutableTreeNode();
		siteTreeModel = new DefaultTreeModel(siteRootNode);
		updateSiteChangeListeners = new EventListenerList();
	}
	
	/**
	 * Used by every page context as the cancel action; its boolean is passed back unchanged.
	 */
	public abstract boolean closePageManager();
	
	public abstract boolean showLicenseAcceptPage();
	
	public abstract boolean showLocationMenuPage();
	
	/**
	 * Non-static inner class, so each context is bound to one manager. Apart from the navigation
	 * methods, every method forwards to the manager. Subclasses fix the wizard order by
	 * implementing actionBack and actionNext.
	 */
	protected abstract class AbstractPageContext implements InstallerPageContext {
		
		public boolean actionCancel() {
			return closePageManager();
		}
		
		/**
		 * Logs a notice on each call and then delegates to showLocationPage, so the result comes
		 * from showLocationMenuPage.
		 */
		public boolean showMainPage() {
			logger.info("TODO showMainPage: check license already accepted");
			return showLocationPage();
		}
		
		public boolean showLicensePage() {
			return showLicenseAcceptPage();
		}
		
		public boolean showLocationPage() {
			return showLocationMenuPage();
		}
		
		/**
		 * The tree page is shown here with markers reset, and startSitesUpdate shows it once more
		 * before refreshing. Only the refresh start decides the result; the first show's result is
		 * dropped.
		 */
		public boolean showUpdatePage() {
			// 1. show site-tree page.
			// 2. start refreshSites.
			boolean sync = false;
			showUpdateSitesTreePage();
			return startSitesUpdate(sync);
		}
		
		public boolean showSitesTreePage() {
			boolean resetSiteChangeMarkers = true;
			return InstallerPageManager.this.showUpdateSitesTreePage(resetSiteChangeMarkers);
		}
		
		public boolean showSitesTreePage(boolean resetSiteChangeMarkers) {
			return showUpdateSitesTreePage(resetSiteChangeMarkers);
		}
		
		/**
		 * The qualified call is needed because the context has a method of the same name. An
		 * unqualified call would recurse into itself until the stack overflows. The same holds for
		 * the other same-named forwards below.
		 */
		public boolean showSitesProxyPage() {
			return InstallerPageManager.this.showSitesProxyPage();
		}
		
		public boolean showSitesAddPage() {
			return InstallerPageManager.this.showSitesAddPage();
		}
		
		/**
		 * The config action maps to the location config page, not to the instance or artifact
		 * config pages.
		 */
		public boolean showConfigPage() {
			return showLocationConfigPage();
		}
		
		public boolean showCleanupPage() {
			return showLocationCleanupPage();
		}
		
		public String getDistributionTitle() {
			return InstallerPageManager.this.getDistributionTitle();
		}
		
		public String getDistributionLicenseText() throws Exception {
			return InstallerPageManager.this.getDistributionLicenseText();
		}
		
		public File getInstallationDirectory() {
			return InstallerPageManager.this.getInstallationDirectory();
		}
		
		public void setInstallationDirectory(File dir) throws Exception {
			InstallerPageManager.this.setInstallationDirectory(dir);
		}
		
		public String getInstallationProblemText() {
			return InstallerPageManager.this.getInstallationProblemText();
		}
		
		public int getInstalledArtifactCount() throws Exception {
			return InstallerPageManager.this.getInstalledArtifactCount();
		}
		
		public Artifact getInstalledArtifact(String factName, String factVersion) {
			return InstallerPageManager.this.getInstalledArtifact(factName, factVersion);
		}
		
		public void verifyInstalledArtifact(Artifact artifact) throws Exception {
			InstallerPageManager.this.verifyInstalledArtifact(artifact);
		}
		
		public Artifact[] enumerateUnusedArtifacts() throws Exception {
			return InstallerPageManager.this.enumerateUnusedArtifacts();
		}
		
		public Artifact[] cleanupUnusedArtifacts() throws Exception {
			return InstallerPageManager.this.cleanupUnusedArtifacts();
		}
		
		/**
		 * Declared to throw Exception for the interface, but the manager's method throws no
		 * checked exception. Failures inside the refresh are logged there instead.
		 */
		public void refreshUpdateSites(boolean sync) throws Exception {
			InstallerPageManager.this.refreshUpdateSites(sync);
		}
		
		public boolean isRefreshUpdateSitesRunning() {
			return InstallerPageManager.this.isRefreshUpdateSitesRunning();
		}
		
		public TreeModel getSiteTreeModel() {
			return InstallerPageManager.this.getSiteTreeModel();
		}
		
		public int getUpdateSiteState(InfectionSite site) {
			return InstallerPageManager.this.getUpdateSiteState(site);
		}
		
		public boolean addUpdateSite(InfectionSite site) throws Exception {
			return InstallerPageManager.this.addUpdateSite(site);
		}
		
		public boolean removeUpdateSite(InfectionSite site) throws Exception {
			return InstallerPageManager.this.removeUpdateSite(site);
		}
		
		public void resetDefaultUpdateSites() throws Exception {
			InstallerPageManager.this.resetDefaultUpdateSites();
		}
		
		public void addUpdateSiteChangeListener(ChangeListener listener) {
			InstallerPageManager.this.addUpdateSiteChangeListener(listener);
		}
		
		public void removeUpdateSiteChangeListener(ChangeListener listener) {
			InstallerPageManager.this.removeUpdateSiteChangeListener(listener);
		}
		
		public InfectionSite[] getSelectedUpdateSites() {
			return InstallerPageManager.this.getSelectedUpdateSites();
		}
		
		public InfectionSite[] getSelectedUpdateSitesRecursive() {
			return InstallerPageManager.this.getSelectedUpdateSitesRecursive();
		}
		
		public boolean showInstanceConfigPage(boolean syncConfigUI) {
			return InstallerPageManager.this.showInstanceConfigPage(syncConfigUI);
		}
		
		public boolean showArtifactsConfigPage() {
			return InstallerPageManager.this.showArtifactsConfigPage();
		}

		public boolean showArtifactsConfigPage(boolean syncConfigUI) {
			return InstallerPageManager.this.showArtifactsConfigPage(syncConfigUI);
		}

		public String getDistributionArtifactName() throws Exception {
			return InstallerPageManager.this.getDistributionArtifactName();
		}
		
		public ArtifactDependency[] getDistributionArtifactDependencies(String distArtifactName) throws Exception {
			return InstallerPageManager.this.getDistributionArtifactDependencies(distArtifactName);
		}

		public void enumerateAvailableArtifacts(InfectionIndex index, ArtifactModel dstArtifactModel) {
			InstallerPageManager.this.enumerateAvailableArtifacts(index, dstArtifactModel);
		}

		public ArtifactModel computeUpgradeArtifacts(ArtifactModel availableArtifactModel) throws Exception {
			return InstallerPageManager.this.computeUpgradeArtifacts(availableArtifactModel);
		}
		
		public ArtifactModel createInstallerModel() {
			return InstallerPageManager.this.createInstallerModel();
		}

	}
	
	/**
	 * License page: back closes the whole manager, and next moves on to the location menu.
	 */
	protected class LicenseAcceptPageContext extends AbstractPageContext {
		public LicenseAcceptPageContext() {
			super();
		}

		public boolean actionBack() {
			return actionCancel();
		}

		public boolean actionNext() {
			return showLocationMenuPage();
		}
	}
	
	/**
	 * Location menu: back closes the manager, and next opens the site tree with change markers
	 * reset.
	 */
	protected class LocationMenuPageContext extends AbstractPageContext {
		public LocationMenuPageContext() {
			super();
		}

		public boolean actionBack() {
			return actionCancel();
		}

		public boolean actionNext() {
			boolean resetSiteChangeMarkers = true;
			return showUpdateSitesTreePage(resetSiteChangeMarkers);
		}
	}
	
	/**
	 * Site tree: back returns to the location menu, and next opens the artifact table with markers
	 * reset.
	 */
	protected class UpdateSitesTreePageContext extends AbstractPageContext {
		public UpdateSitesTreePageContext() {
			super();
		}

		public boolean actionBack() {
			return showLocationMenuPage();
		}

		public boolean actionNext() {
			boolean resetSiteChangeMarkers = true;
			return showArtifactsTablePage(resetSiteChangeMarkers);
		}
	}
	
	/**
	 * Proxy page: both directions return to the tree. Back keeps the change markers, while next
	 * resets them.
	 */
	protected class UpdateSitesProxyPageContext extends AbstractPageContext {
		public UpdateSitesProxyPageContext() {
			super();
		}

		public boolean actionBack() {
			boolean resetSiteChangeMarkers = false;
			return showUpdateSitesTreePage(resetSiteChangeMarkers);
		}

		public boolean actionNext() {
			boolean resetSiteChangeMarkers = true;
			return showUpdateSitesTreePage(resetSiteChangeMarkers);
		}
	}

	/**
	 * Add-site page: back keeps the markers, and next starts an asynchronous refresh, which also
	 * shows the tree page.
	 */
	protected class UpdateSitesAddPageContext extends AbstractPageContext {
		public UpdateSitesAddPageContext() {
			super();
		}

		public boolean actionBack() {
			boolean resetSiteChangeMarkers = false;
			return showUpdateSitesTreePage(resetSiteChangeMarkers);
		}

		public boolean actionNext() {
			boolean sync = false;
			return startSitesUpdate(sync);
		}
	}

	/**
	 * Artifact table: back keeps the tree markers, and next starts the background download, which
	 * first shows the download page.
	 */
	protected class ArtifactsTablePageContext extends AbstractPageContext {
		public ArtifactsTablePageContext() {
			super();
		}

		public boolean actionBack() {
			boolean resetSiteChangeMarkers = false;
			return showUpdateSitesTreePage(resetSiteChangeMarkers);
		}

		public boolean actionNext() {
			boolean sync = false;
			return startDownloadArtifacts(sync);
		}
	}

	/**
	 * Download page: next does nothing and reports false. The download thread moves on to the
	 * artifacts config page by itself once every task succeeds.
	 */
	protected class ArtifactsDownloadPageContext extends AbstractPageContext {
		public ArtifactsDownloadPageContext() {
			super();
		}

		public boolean actionBack() {
			boolean resetSiteChangeMarkers = false;
			return showArtifactsTablePage(resetSiteChangeMarkers);
		}

		public boolean actionNext() {
			return false;
		}
	}

	/**
	 * Instance config page: both directions lead back to the location menu.
	 */
	protected class InstanceConfigPageContext extends AbstractPageContext {
		public InstanceConfigPageContext() {
			super();
		}

		public boolean actionBack() {
			return showLocationMenuPage();
		}

		public boolean actionNext() {
			return showLocationMenuPage();
		}
	}

	/**
	 * One shared instance is handed to SwingUtilities.invokeLater, so listeners always run on the
	 * event thread. Each queued run fires one separate round of events.
	 */
	protected class FireUpdateSiteChange implements Runnable {
		public void run() {
			fireUpdateSiteChangeEvent();
		}
	}
	
	/**
	 * Initializes the installation directory, shows the site-tree page
	 * and starts refreshing the update-sites.
	 */
	protected boolean startSitesUpdate(boolean sync) {
		// An exception from creating the directory or showing the page is logged and turns into
		// false. With sync false, the refresh runs on its own thread, so this returns true before
		// any site is loaded. When no installer is set, directory creation is skipped but the tree
		// is still shown and refreshed.
		try {
			// Create installation directory, if not already there.
			if (installer!= null) {
				installer.initInstallationDirectory(installation);
			}

			// Show tree page.
			boolean resetSiteChangeMarkers = true;
			showUpdateSitesTreePage(resetSiteChangeMarkers);
			// Start update of tree.
			refreshUpdateSites(sync);
			return true;
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return false;
		}
	}
	
	public abstract boolean showSitesProxyPage();
	
	public abstract boolean showSitesAddPage();
	
	public abstract boolean showLocationConfigPage();
	
	public abstract boolean showLocationCleanupPage();
	
	public abstract boolean showUpdateSitesTreePage(boolean resetSiteChangeMarkers);
	/**
	 * Convenience overload that always resets the change markers.
	 */
	public boolean showUpdateSitesTreePage() {
		boolean resetSiteChangeMarkers = true;
		return showUpdateSitesTreePage(resetSiteChangeMarkers);
	}

	public abstract boolean showArtifactsTablePage(boolean resetSiteChangeMarkers);
	/**
	 * Convenience overload that always resets the change markers.
	 */
	public boolean showArtifactsTablePage() {
		boolean resetSiteChangeMarkers = true;
		return showArtifactsTablePage(resetSiteChangeMarkers);
	}

	protected abstract boolean showArtifactsDownloadPage();

	protected InfectionRuntime getRuntime() {
		return runtime;
	}
	
	public void setRuntime(InfectionRuntime runtime) {
		this.runtime = runtime;
	}
	
	protected InfectionInstaller getInstaller() {
		return installer;
	}
	public void setInstaller(InfectionInstaller installer) {
		this.installer = installer;
	}
	
	protected InfectionInstallation getInstallation() {
		return installation;
	}
	public void setInstallation(InfectionInstallation installation) {
		this.installation = installation;
	}

	protected InfectionIndex getInstallationIndex() {
		return installationIndex;
	}
	/**
	 * Replaces only this field. Unlike setInstallationDirectory, it neither attaches the index to
	 * installation nor rebuilds installedArtifacts.
	 */
	protected void setInstallationIndex(InfectionIndex installationIndex) {
		this.installationIndex = installationIndex;
	}
	public String getDistributionTitle() {
		return distributionTitle;
	}
	
	public void setDistributionTitle(String distributionTitle) {
		this.distributionTitle = distributionTitle;
	}
	
	/**
	 * Reads the "license" resource of the distribution.
	 */
	protected String getDistributionLicenseText() throws Exception {
		// Reads the resource line by line and ends each line with a bare newline, so "a\r\nb"
		// becomes "a\nb\n". InputStreamReader uses the platform default charset here. The stream
		// is closed in finally, even when a read fails; the exception still propagates. A missing
		// resource yields the fixed not-found text instead of null.
		String licenseText = null;
		InputStream in = Infection.getInstance().getDistributionResourceInput("license");
		if (in != null) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuffer buf = new StringBuffer();
				for (;;) {
					String s = reader.readLine();
					if (s == null)
						break;
					buf.append(s);
					buf.append("\n");
				}
				licenseText = buf.toString();
			} finally {
				in.close();
			}
		}
		if (licenseText == null) {
			licenseText = "License file not found!";
		}
		return licenseText;
	}
	
	/**
	 * The three resource methods below forward to the global Infection instance with the given
	 * key.
	 */
	protected InputStream getDistributionResourceInput(String resourceKey)
	throws Exception {
		return Infection.getInstance().getDistributionResourceInput(resourceKey);
	}
	
	protected Image getDistributionResourceImage(String resourceKey)
	throws Exception {
		return Infection.getInstance().getDistributionResourceImage(resourceKey);
	}
	
	protected Icon getDistributionResourceIcon(String resourceKey)
	throws Exception {
		return Infection.getInstance().getDistributionResourceIcon(resourceKey);
	}

	/**
	 * The index always lives at <installDir>/.artifacts/index.xml; its parent folder serves as the
	 * installation's index directory.
	 */
	protected File getIndexFileForLocation(File installDir) {
		File indexDir = new File(installDir, ".artifacts");
		File indexFile = new File(indexDir, "index.xml");
		return indexFile;
	}

	protected synchronized File getInstallationDirectory() {
		return installationDirectory;
	}
	
	/**
	 * Clears all three linked fields first, so a null dir leaves the directory, installation and
	 * index all null. For a real dir, an empty index is created for a site whose URL points at the
	 * index file, then attached to a new installation. The XML is loaded only if the file exists.
	 * refreshInstalledArtifacts runs in finally, so the table is rebuilt even when loading throws;
	 * the exception then propagates. Any installation set earlier through setInstallation is
	 * replaced.
	 */
	public synchronized void setInstallationDirectory(File dir) throws Exception {
		installationDirectory = null;
		installation = null;
		installationIndex = null;
		if (dir == null)
			return;

		installationDirectory = dir;
		
		File indexFile = getIndexFileForLocation(dir);
		URL instHomeURL = InfectionUtil.getFileURL(indexFile);
		InfectionSite site = new InfectionSite(instHomeURL.toString());
		InfectionIndex idx = new InfectionIndex(site);
		installationIndex = idx;
		File indexDir = indexFile.getParentFile();
		installation = new InfectionInstallation(indexDir, indexFile);
		installation.setIndex(idx);

		try {
			if (indexFile.exists()) {
				InfectionXmlUtil xmlUtil = new InfectionXmlUtil(idx);
				xmlUtil.loadIndex(indexFile);
			}
		} finally {
			refreshInstalledArtifacts();
		}
	}
	
	/**
	 * Returns <code>null</code>, if installation-directory is ok.<br/>
	 * Else returns a "notice" about a problem with current
	 * installation-directory.
	 */
	protected String getInstallationProblemText() {
		// A null result means the directory is usable. A missing path is fine because it gets
		// created later, and a path that is not a directory is rejected. If the installation's
		// index file exists, the directory counts as an existing installation. Otherwise the
		// directory must be empty or hold a subdirectory containing instance.xml. For example, a
		// folder holding only readme.txt and no index yields the not-empty notice. A null
		// listFiles result is treated as empty.
		File file = installationDirectory;
		if (file == null)
			return null;

		if (!file.exists())
			// file is not existing. Will be created during installation.
			return null;

		if (!file.isDirectory())
			return "The specified path is not a directory!";

		boolean indexFileExists = false;
		boolean existingInstance = false;
		InfectionInstallation inst = installation;
		if (inst != null) {
			File indexFile = inst.getIndexFile();
			indexFileExists = (indexFile!= null && indexFile.exists());
		}
		
		if (!indexFileExists && !existingInstance) {
			// We have no index for this directory and will create one.
			File[] files = file.listFiles();
			if (files == null || files.length < 1 )
				// directory is empty. ok!
				return null;
			
			boolean instanceFound = false;
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				if (f.isDirectory() && f.exists()) {
					if (new File(f, "instance.xml").exists()) {
						instanceFound = true;
						break;
					}
				}
			}
			
			if (!instanceFound)
				return "The specified directory is not empty!";
		}
		
		return null;
	}

	/**
	 * Adds all installed artifacts to {@link #installedArtifacts}.
	 */
	protected synchronized void refreshInstalledArtifacts() throws Exception {
		// The table is cleared before the null-index check, so a null index leaves it empty.
		// Artifacts are grouped by name in a TreeMap, so rows follow the String order of names,
		// and same-named artifacts keep their index order. For example, index order b/1, a/2, b/0
		// gives rows a/2, b/1, b/0. Artifacts with a null name are left out, and every added row
		// is enabled.
		TreeMap arts = new TreeMap();
		// Remove previous artifacts.
		installedArtifacts.removeAllArtifacts();

		InfectionIndex index = installationIndex;
		if (index == null)
			return;

		// Create tree-map with sub-arrays of same-named artifacts.
		int factCount = index.getArtifactCount();
		for (int i = 0; i < factCount; i++) {
			Artifact fact = index.getArtifactAt(i);
			// We are only interested in artifacts with names.
			if (fact == null)
				continue;
			String artName = fact.getName();
			if (artName == null)
				continue;
			
			// Lookup array of artifacts of same name.
			ArrayList artList = (ArrayList)arts.get(artName);
			if (artList == null) {
				// create array for current artifact name.
				artList = new ArrayList();
				arts.put(artName, artList);
			}
			// add artifact to array of same-named artifacts.
			artList.add(fact);
		}
		
		if (logger.isLoggable(Level.INFO))
			logger.info("refreshInstalledArtifacts: "+arts.size());
		
		// Add and enable each artifact, ordered by name.
		Iterator iter = arts.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			ArrayList artList = (ArrayList)entry.getValue();
			int numArts = artList.size();
			for (int j = 0; j < numArts; j++) {
				// Add each artifact of same name.
				Artifact fact = (Artifact)artList.get(j);
				// The row count taken before addArtifact is the index the new row gets when
				// addArtifact appends it, so the matching row is enabled.
				int row = installedArtifacts.getRowCount();
				installedArtifacts.addArtifact(fact);
				installedArtifacts.enableArtifact(row, true);
				if (logger.isLoggable(Level.FINE))
					logger.fine("refreshInstalledArtifacts: #"+row+" = "+fact);
			}
		}
	}

	protected synchronized int getInstalledArtifactCount() {
		return installedArtifacts.getRowCount();
	}

	/**
	 * Looks the artifact up in the installation index by name and version, not in the table model.
	 */
	protected synchronized Artifact getInstalledArtifact(String factName, String factVersion) {
		InfectionIndex index = installationIndex;
		if (index == null)
			return null;
		
		Artifact existing = index.getArtifact(factName, factVersion);
		return existing;
	}
	
	/**
	 * Check all files of the artifact.<br/>
	 */
	public synchronized void verifyInstalledArtifact(Artifact artifact) throws Exception {
		// Delegates to the installer with the current installation and index, under the manager
		// lock. With no installer set, this throws NullPointerException.
		installer.verifyArtifact(
			installation, installationIndex, artifact);
	}
	
	/**
	 * Enumerates all unused artifact-files (versions) in tree.<br/>
	 * Does not delete any files.
	 * @see #cleanupUnusedArtifacts()
	 */
	public synchronized Artifact[] enumerateUnusedArtifacts() throws Exception {
		// Same delegation pattern as verify. Enumerate and cleanup pass the same installation and
		// index, so calling them in turn works on one state unless the directory changes in
		// between.
		Artifact[] unusedArtifacts = 
			installer.enumerateUnusedArtifacts(
				installation, installationIndex);
		return unusedArtifacts;
	}
	
	/**
	 * Cleanup all unused artifact-files (versions) in tree.<br/>
	 * @see #enumerateUnusedArtifacts()
	 */
	public synchronized Artifact[] cleanupUnusedArtifacts() throws Exception {
		Artifact[] unusedArtifacts = 
			installer.cleanupUnusedArtifacts(
				installation, installationIndex);
		return unusedArtifacts;
	}

	/**
	 * This is the model that refreshUpdateSitesImpl clears and that DownloadSiteQueue fills. Pages
	 * get it through the context.
	 */
	protected DefaultTreeModel getSiteTreeModel() {
		return siteTreeModel;
	}
	
	/**
	 * The checks run in a fixed order. No queue yet, or a site error, gives 1. Loading gives 3
	 * before queued gives 2. A site not yet loaded gives 4. A site loaded but with sub-sites still
	 * pending gives 5. A fully loaded site gives 6. The queue field is read once, so a refresh
	 * replacing it mid-call does not mix the two queues.
	 */
	protected int getUpdateSiteState(InfectionSite site) {
		DownloadSiteQueue queue = siteDownloadQueue;
		if (queue == null || site.getError() != null)
			return 1;
		else if (queue.isSiteLoading(site))
			return 3;
		else if (queue.isSiteQueued(site))
			return 2;
		else if (!queue.isSiteLoaded(site))
			return 4;
		else if (!queue.isSiteLoadedRecursive(site))
			return 5;
		else
			return 6;
	}
	
	/**
	 * Records the site through the installer only. The tree is not changed and no refresh starts.
	 * Listeners are notified later on the event thread. The result is always true, and failures
	 * arrive as exceptions.
	 */
	protected synchronized boolean addUpdateSite(InfectionSite site) throws Exception {
		installer.addSite(installation, installationIndex, site);

		// Notify site-change-listeners.
		SwingUtilities.invokeLater(fireUpdateSiteChange);

		return true;
	}
	
	/**
	 * The installer drops the site, then every tree node holding this site instance is pruned.
	 * Listeners are notified only if a node was actually removed. The result is true in both
	 * cases.
	 */
	protected synchronized boolean removeUpdateSite(InfectionSite site) throws Exception {
		installer.removeSite(installation, installationIndex, site);

		// Remove processed site from current tree.
		boolean removed = false;
		DefaultTreeModel model = getSiteTreeModel();
		if (model != null) {
			Object root = model.getRoot();
			if (root != null && root instanceof TreeNode) {
				TreeNode node = (TreeNode)root;
				if (removeUpdateSiteNode(site, model, node)) {
					removed = true;
				}
			}
		}

		// Notify site-change-listeners.
		if (removed)
			SwingUtilities.invokeLater(fireUpdateSiteChange);

		return true;
	}
	
	/**
	 * Finds tree-node of site and removes it.
	 */
	private boolean removeUpdateSiteNode(InfectionSite site, DefaultTreeModel model, TreeNode node)
	throws Exception {
		// Children are visited from last to first, so removing one does not shift the indices
		// still to be visited. Matching uses identity (==) on the user object. A match is removed
		// with its whole subtree and is not recursed into; the parent is reported as structurally
		// changed. Example: root [S1, S2] where S2 also holds S1. At i=1 the S1 under S2 is
		// removed, at i=0 the top-level S1 is removed, and the result is true.
		boolean removed = false;
		int num = node.getChildCount();
		for (int i = num-1; i >= 0; i--) {
			TreeNode child = node.getChildAt(i);
			if (child instanceof DefaultMutableTreeNode) {
				// Check user-object of leaf-node.
				DefaultMutableTreeNode childSiteNode = (DefaultMutableTreeNode)child;
				InfectionSite childSite = (InfectionSite)childSiteNode.getUserObject();
				if (childSite == site) {
					// leaf-site is current site. Delete tree-node.
					childSiteNode.removeFromParent();
					model.nodeStructureChanged(node);
					removed = true;
					continue;
				}
			}

			// Recurse into child (site or artifact). 
			if (removeUpdateSiteNode(site, model, child))
				removed = true;
		}
		return removed;
	}
	
	/**
	 * Adds each non-null default site through the installer; sites already present are not removed
	 * here. An asynchronous refresh starts only if at least one site was added. Otherwise nothing
	 * is loaded and no event fires.
	 */
	protected void resetDefaultUpdateSites() throws Exception {
		boolean siteAdded = false;
		int num = installer.getDefaultSiteCount();
		logger.info("Adding default update sites: "+num);
		for (int i = 0; i < num; i++) {
			InfectionSite site = installer.getDefaultSiteAt(i);
			if (site != null) {
				logger.info("Adding default update site: "+site);
				installer.addSite(installation, installationIndex, site);
				siteAdded = true;
			}
		}
		if (siteAdded) {
			// Download data for new sites.
			boolean sync = false;
			refreshUpdateSites(sync);
		}
	}

	/**
	 * Registration and removal share the manager lock with firing, so the listener array never
	 * changes during a round.
	 */
	protected synchronized void addUpdateSiteChangeListener(ChangeListener listener) {
		updateSiteChangeListeners.add(ChangeListener.class, listener);
	}
	
	protected synchronized void removeUpdateSiteChangeListener(ChangeListener listener) {
		updateSiteChangeListeners.remove(ChangeListener.class, listener);
	}

	protected synchronized void fireUpdateSiteChangeEvent() {
		ChangeEvent event = new ChangeEvent(this);
		fireUpdateSiteChangeEvent(event);
	}
	
	/**
	 * EventListenerList stores class and listener pairs, so odd indices hold the listeners. Each
	 * was registered as ChangeListener, so the cast holds. Listeners are called in registration
	 * order while the manager lock is held.
	 */
	protected synchronized void fireUpdateSiteChangeEvent(ChangeEvent event) {
		Object[] list = updateSiteChangeListeners.getListenerList();
		for (int i = 1; i < list.length; i += 2) {
			((ChangeListener)list[i]).stateChanged(event);
		}
	}
	
	/**
	 * Runs {@link #refreshUpdateSitesImpl(InfectionInstallation, boolean)}.<br/>
	 * Either in current thread if parameter <em>sync</em>
	 * is <code>true</code>, or in a new additional thread.
	 */
	public void refreshUpdateSites(final boolean sync) {
		// The id is set before the thread starts, so isRefreshUpdateSitesRunning is already true
		// when this returns. Exceptions from the refresh are logged, not rethrown, even when sync
		// is true. Every call starts a new refresh; a running one is not stopped. Each refresh
		// replaces the queue and clears the tree.
		if (logger.isLoggable(Level.FINE))
			logger.fine("refreshSites: sync="+sync);

		Runnable target = new Runnable() {
			public void run() {
				try {
					// Read when the runnable runs. For an asynchronous refresh, that is at the new
					// thread's start.
					final InfectionInstallation installation = InstallerPageManager.this.installation;
					refreshUpdateSitesImpl(installation, sync);
				} catch (Exception e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		};
		
		// The increment and the set happen under one lock, so two callers never get the same id.
		synchronized (this) {
			// Mark refresh as running.
			setRefreshUpdateSitesId(nextRefreshUpdateSitesId++);
		}
		if (sync) {
			target.run();
		} else {
			String name = "UpdateSiteRefresher";
			Thread thread = new Thread(target, name);
			thread.start();
		}
	}
	
	/**
	 * Ids start at 1 and only grow, so 0 always means no refresh is marked as running.
	 */
	protected boolean isRefreshUpdateSitesRunning() {
		return (refreshUpdateSitesId != 0);
	}

	protected synchronized long getRefreshUpdateSitesId() {
		return refreshUpdateSitesId;
	}

	/**
	 * Set current id of refresh-site process.
	 * @param refreshUpdateSitesId Id. Use 0 to clear current id.
	 */
	protected synchronized void setRefreshUpdateSitesId(long refreshUpdateSitesId) {
		// Every set, clear included, posts one more run of the shared notifier. A refresh that no
		// other refresh replaces therefore causes three listener rounds: the outer mark, the
		// worker's own id, and the clear.
		this.refreshUpdateSitesId = refreshUpdateSitesId;

		// Notify site-change-listeners about start or end of refresh-process.
		SwingUtilities.invokeLater(fireUpdateSiteChange);
	}
	
	/**
	 * Helper of {@link #refreshUpdateSites(boolean)}.<br/>
	 * Returns only after all sites have been checked for updates.
	 */
	protected void refreshUpdateSitesImpl(InfectionInstallation installation, boolean sync) throws Exception {
		logger.info("Refreshing update-sites: sync="+sync);
		// -1 never equals a real id, which starts at 1, or the idle value 0. The finally block
		// therefore cannot clear another refresh's id if the body fails early.
		long refreshId = -1;
		try {
			synchronized (this) {
				refreshId = nextRefreshUpdateSitesId++;
				setRefreshUpdateSitesId(refreshId);
			}

			boolean recursiveSubSites = true;
			int numThreads = 5;
			// Five worker threads load sites in parallel. The same fixed count is used for
			// artifact downloads.
			InstallerTaskManager taskManager = new InstallerTaskManager(numThreads);
			if (logger.isLoggable(Level.FINE))
				logger.fine("refreshSites: taskManager="+taskManager+", numThreads="+numThreads);

			// Clear root-node.
			Runnable clearRootNode = new Runnable() {
				public void run() {
					siteRootNode.removeAllChildren();
					siteTreeModel.nodeStructureChanged(siteRootNode);
				}
			};
			// invokeAndWait throws an Error when called from the event thread, so the clear runs
			// directly there. Off that thread, it waits so the old nodes are gone before the new
			// queue adds any.
			if (SwingUtilities.isEventDispatchThread())
				clearRootNode.run();
			else
				SwingUtilities.invokeAndWait(clearRootNode);

			// The queue replaces the previous one under the lock, so getUpdateSiteState judges
			// against the newest refresh from here on. Only active sites are queued. With none,
			// for example a null index, the method returns early and the finally block still
			// clears the id. A null installation throws here, after the tree was already cleared.
			synchronized (this) {
				// Start loading root-sites.
				DownloadSiteQueue siteDownloadQueue = 
					new DownloadSiteQueue(
						taskManager, recursiveSubSites,
						siteTreeModel, siteRootNode);
				this.siteDownloadQueue = siteDownloadQueue;
				// For each update-site.
				InfectionIndex siteIndex = installation.getIndex();
				int num = (siteIndex == null) ? 0 : siteIndex.getSiteCount();
				int activeSites = 0;
				for (int i = 0; i < num; i++) {
					InfectionSite site = siteIndex.getSiteAt(i);
					if (site.isActive()) {
						siteDownloadQueue.addSite(site);
						activeSites++;
					}
				}
				// Do not run taskManager, if all sites are dis-active.
				if (activeSites < 1)
					return;
			}

			// run tasks.
			taskManager.run();
		} finally {
			synchronized (this) {
				// Only the refresh whose id is still current clears it. Example: refresh A takes
				// id 2, then a later call marks 3 and its worker takes 4. A's finally sees 4 and
				// leaves it, and only the later refresh resets to 0.
				if (getRefreshUpdateSitesId() == refreshId)
					setRefreshUpdateSitesId(0);
			}
		}
		logger.info("Refreshing update-sites: done.");
	}
	
	/**
	 * Return selected update-sites.
	 * @see #getSubSitesRecursive(InfectionSite, List)
	 * @see #getSelectedUpdateSitesRecursive()
	 */
	protected abstract InfectionSite[] getSelectedUpdateSites();
	/**
	 * Returns recursive list of selected sites:<br/>
	 * Selected sites and all sub-sites of selected sites.
	 * It is ensured, that no site instance exists twice in the list.
	 * If any sub-site exists twice in index, only the first
	 * will be returned.<br/>
	 */
	protected InfectionSite[] getSelectedUpdateSitesRecursive() {
		// Walks the selected sites in order, skipping null or inactive ones, and appends each new
		// site followed at once by its sub-sites, depth first. Duplicates are judged by
		// List.contains, that is by equals. Example: selected [A, B] where A's index lists B gives
		// [A, B]. B is added while expanding A and is skipped at top level, so it is not expanded
		// twice.
		InfectionSite[] sites = getSelectedUpdateSites();
		int num = sites.length;
		List list = new LinkedList();
		boolean recursive = true;
		for (int i = 0; i < num; i++) {
			InfectionSite site = sites[i];
			if (site == null || !site.isActive())
				continue;
			
			if (!list.contains(site)) {
				list.add(site);
				
				if (recursive) {
					// Add sub-sites recursive.
					getSubSitesRecursive(site, list);
				}
			}
		}
		return (InfectionSite[])list.toArray(new InfectionSite[list.size()]);
	}

	/**
	 * The caller adds the site itself; this adds only descendants. Nothing is expanded below a
	 * null, inactive or non-recursive site. Because a site already in the list is never
	 * re-entered, a cycle such as A listing B and B listing A ends.
	 */
	protected void getSubSitesRecursive(InfectionSite site, List dstSites) {
		if (site == null)
			return;
		if (!site.isActive())
			return;
		if (!site.isRecursive())
			// Site does not support recursive sites. Return.
			return;
		
		InfectionIndex index = site.getIndex();
		int num = (index == null) ? 0 : index.getSiteCount();
		for (int i = 0; i < num; i++) {
			InfectionSite subSite = index.getSiteAt(i);
			if (subSite == null || !subSite.isActive())
				continue;
			if (!dstSites.contains(subSite)) {
				// Add new site to list.
				dstSites.add(subSite);
				
				// recurse into new site.
				getSubSitesRecursive(subSite, dstSites);
			}
		}
	}
	
	/**
	 * The distribution artifact name comes from the distribution property "artifact".
	 */
	protected String getDistributionArtifactName() throws Exception {
		return Infection.getInstance().getDistributionProperty("artifact");
	}
	
	/**
	 * Return list of dependencies of artifact.<br/>
	 * Calls {@link InfectionInstaller#getDistributionArtifactDependencies(String)}.
	 */
	protected ArtifactDependency[] getDistributionArtifactDependencies(String distArtifactName) throws Exception {
		// Without an installer the result is null, and computeUpgradeArtifacts hands that null on
		// to the strategy as the dependency list.
		InfectionInstaller installer = getInstaller();
		if (installer == null)
			return null;
		return installer.getDistributionArtifactDependencies(distArtifactName);
	}
	
	public boolean startDownloadArtifacts(boolean sync) {
		// Returns true once the page is shown and the download is started. The download's own
		// outcome only decides whether the config page follows.
		try {
			showArtifactsDownloadPage();
			downloadSelectedArtifacts(sync);
			return true;
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(),e);
			return false;
		}
	}
	
	/**
	 * Download all selected artifacts.
	 * Runs {@link #downloadSelectedArtifactsImpl(InfectionInstallation)}.<br/>
	 * Either in current thread if parameter <em>sync</em>
	 * is <code>true</code>, or in a new additional thread.<br/>
	 */
	protected void downloadSelectedArtifacts(final boolean sync) {
		// On success, the artifacts config page is shown with syncConfigUI true. In async mode,
		// that call comes from the ArtifactDownloader thread. On failure or an exception, the
		// error is logged and the download page stays.
		if (logger.isLoggable(Level.FINE))
			logger.fine("downloadSelectedArtifacts: sync="+sync);

		Runnable target = new Runnable() {
			public void run() {
				try {
					final InfectionInstallation installation = InstallerPageManager.this.installation;
					boolean success = downloadSelectedArtifactsImpl(installation);
					if (success) {
						boolean syncConfigUI = true;
						showArtifactsConfigPage(syncConfigUI);
					}
				} catch (Exception e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		};
		
		if (sync) {
			target.run();
		} else {
			String name = "ArtifactDownloader";
			Thread thread = new Thread(target, name);
			thread.start();
		}
	}
	
	/**
	 * Must return a non-null array whose elements and names are non-null, because the download
	 * code dereferences them without checks.
	 */
	public abstract Artifact[] getSelectedDownloadArtifacts();
	
	/**
	 * @see #downloadSelectedArtifacts(boolean)
	 */
	protected abstract InstallerTaskListener createArtifactsDownloadListener(InstallerTaskManager taskManager);

	/**
	 * Creates download-tasks {@link DownloadArtifactTask} for each artifact
	 * in {@link #getSelectedDownloadArtifacts()}
	 * and runs them with following steps:<br/>
	 * <ol>
	 * <li>search for each artifact all matching artifacts
	 *     (with same artifact-name and artifact-version)
	 *     in selected update-sites
	 *     {@link #getSelectedUpdateSitesRecursive()}
	 *     and add each match to {@link DownloadArtifactTask#addMirrorArtifact(Artifact)},</li>
	 * <li>put each download-task in the task-manager,</li>
	 * <li>and run task-manager.</li>
	 * </ol>
	 * @return <code>true</code>, if all artifacts have been downloaded successfully.
	 */
	protected boolean downloadSelectedArtifactsImpl(InfectionInstallation installation)
	throws Exception {
		// Guards on the field installationIndex, but directories come from the installation
		// argument. A null argument fails at getIndexDirectory.
		if (installationIndex == null)
			throw new NullPointerException("instanceIndex");

		if (logger.isLoggable(Level.FINE))
			logger.fine("Downloading selected artifacts...");
		Artifact[] downloadArtifacts = getSelectedDownloadArtifacts();
		int num = downloadArtifacts.length;
		if (logger.isLoggable(Level.FINE))
			logger.fine("Selected download artifacts: "+num);
		// An empty selection counts as success, so the config page is still shown.
		if (num < 1)
			// No artifacts to download.
			return true;
		File indexDir = installation.getIndexDirectory();
		// Temp files go into the index directory and are named by position: download-0.tmp,
		// download-1.tmp and so on. Tasks within one run never share a file.
		File tempDir = indexDir; 
		int numThreads = 5;
		InstallerTaskManager taskManager = new InstallerTaskManager(numThreads);
		if (logger.isLoggable(Level.FINE))
			logger.fine("downloadSelectedArtifactsImpl: taskManager="+taskManager+", numThreads="+numThreads);

		// create tasks.
		DownloadArtifactTask[] tasks = new DownloadArtifactTask[num];
		for (int i = 0; i < num; i++) {
			Artifact fact = downloadArtifacts[i];
			String factName = fact.getName();
			String factVersion = fact.getVersion();
			// The title is the trimmed name plus "-" and the trimmed version when one exists. For
			// example, " core " and "1.2 " give "core-1.2".
			String title = "" + factName.trim();
			if (factVersion != null)
				title += "-" + factVersion.trim();
			String tempName = "download-"+i+".tmp";
			File tempFile = new File(tempDir, tempName);

			DownloadArtifactTask task = 
				new DownloadArtifactTask(
					title, installer, installation, installationIndex, fact, tempFile);
			tasks[i] = task;

			// The recursive site selection is read again for each artifact. A change in selection
			// during this loop can give artifacts different mirror lists.
			InfectionSite[] selectedSitesRecursive = getSelectedUpdateSitesRecursive();
			// For each site, add site-artifact to list of alternative mirrors.
			int numSites = selectedSitesRecursive.length;
			for (int m = 0; m < numSites; m++) {
				// An error in one site is logged and that site is skipped, so the task is still
				// created with the mirrors found so far.
				try {
					InfectionSite site = selectedSitesRecursive[m];
					InfectionIndex index = site.getIndex();
					if (index != null) {
						// Search matching artifact-version in site.
						int factCount = index.getArtifactCount();
						for (int j = 0; j < factCount; j++) {
							 Artifact art = index.getArtifactAt(j);
							 if (art != null) {
								String artName = art.getName();
								// artifact-name must match.
								if (artName != null && artName.equals(factName)) {
									// version must match.
									String artVer = art.getVersion();
									// Name and version must match exactly with equals. If the
									// selected artifact has a null version, no mirror ever
									// matches. Mirrors are added in site order, then in index
									// order.
									if (artVer != null && artVer.equals(factVersion)) {
										// Add artifact to list of alternates.
										task.addMirrorArtifact(art);
									}
								}
							 }
						}
					}
				} catch (Exception e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}

			// Add download-task (with mirrors) to task-pool.
			taskManager.addTask(task);
		}
		
		InstallerTaskListener listener = createArtifactsDownloadListener(taskManager);
		taskManager.setListener(listener);
		// run tasks.
		taskManager.run();

		// Verify tasks.
		boolean success = true;
		for (int i = 0; i < num; i++) {
			// Only status 2 counts as success. Every task is still checked, so each failure is
			// logged before false is returned.
			if (tasks[i].getStatus() != 2) {
				success = false;
				logger.warning("Download task failed: "+tasks[i].getTitle());
			}
		}
		if (logger.isLoggable(Level.FINE))
			logger.fine("downloadSelectedArtifactsImpl: success="+success);
		return success;
	}
	
	/**
	 * Shows the instance-configuration page.
	 */
	protected abstract boolean showInstanceConfigPage(boolean syncConfigUI);
	
	/**
	 * As {@link #showArtifactsConfigPage(boolean)} with <code>syncConfigUI</code> == <code>true</code>.
	 */
	protected boolean showArtifactsConfigPage() {
		boolean syncConfigUI = true;
		return showArtifactsConfigPage(syncConfigUI);
	}
	
	protected abstract boolean showArtifactsConfigPage(boolean syncConfigUI);

	/**
	 * Adds all artifacts of <code>index</code> to <code>dstArtifactModel</code>.<br/>
	 * Skips artifacts whose version is already contained in <code>dstArtifactModel</code>.
	 */
	protected void enumerateAvailableArtifacts(InfectionIndex index, ArtifactModel dstArtifactModel) {
		// dstEntries is a scratch collection handed back to findArtifactsForVersion on each
		// lookup. It is cleared after a hit so the next lookup starts empty. An artifact with a
		// null version is always added. Otherwise it is skipped when the model already has an
		// entry for its key and version.
		Collection dstEntries = null;

		int factCount = index.getArtifactCount();
		for (int i = 0; i < factCount; i++) {
			Artifact fact = index.getArtifactAt(i);
			if (fact == null)
				continue;
			
			String version = fact.getVersion();
			if (version != null) {
				ArtifactKey artifactKey = dstArtifactModel.artifactKey(fact);
				dstEntries = dstArtifactModel.findArtifactsForVersion(artifactKey, version, dstEntries);
				if (dstEntries != null && !dstEntries.isEmpty()) {
					dstEntries.clear();
					continue;
				}
			}
			dstArtifactModel.addArtifact(fact);
		}
	}

	/**
	 * Factory for the model that receives the installed artifacts during upgrade computation;
	 * subclasses may return their own model type.
	 */
	protected ArtifactModel createInstallerModel() {
		return new ArtifactModel();
	}

	/**
	 * Computes the artifacts to install from the installed artifacts,
	 * the dependencies of the distribution artifact and the available artifacts.<br/>
	 * Returns <code>null</code>, if the installer-strategy could not be executed.
	 */
	protected synchronized ArtifactModel computeUpgradeArtifacts(ArtifactModel availableArtifactModel)
	throws Exception {
		// The installed table, the distribution artifact name and its dependencies are gathered
		// under the manager lock and then passed to the table-based overload.
		InstallationArtifactTableModel installedArtifactTableModel = installedArtifacts;
		String distArtifactName = getDistributionArtifactName();
		ArtifactDependency[] dependencies = getDistributionArtifactDependencies(distArtifactName);
		return computeUpgradeArtifacts(installedArtifactTableModel, dependencies, availableArtifactModel);
	}
	
	/**
	 * Copies each non-null artifact of the table into a new model from createInstallerModel. A
	 * null table gives an empty current model.
	 */
	protected ArtifactModel computeUpgradeArtifacts(InstallationArtifactTableModel installedArtifactTableModel,
	                                                ArtifactDependency[] dependencies,
	                                                ArtifactModel availableArtifactModel) {
		ArtifactModel currentArtifactModel = createInstallerModel();
		if (installedArtifactTableModel != null) {
			int num = installedArtifactTableModel.getRowCount();
			if (logger.isLoggable(Level.INFO))
				logger.info("Number of installed artifacts: "+num);
			for (int i = 0; i < num; i++) {
				Artifact art = installedArtifactTableModel.getArtifactAt(i);
				if (art != null) {
					// Add installed artifact to installer-model.
					currentArtifactModel.addArtifact(art);
					if (logger.isLoggable(Level.FINE))
						logger.fine(" - "+art);
				}
			}
		}
		
		return computeUpgradeArtifacts(currentArtifactModel, dependencies, availableArtifactModel);
	}

	protected ArtifactModel computeUpgradeArtifacts(ArtifactModel currentArtifactModel,
	                                                ArtifactDependency[] dependencies,
	                                                ArtifactModel availableArtifactModel) {
		// Strategy mode 1 is used with optional dependencies included and automatic removal off. A
		// strategy that does not execute yields null rather than a partial model.
		InstallerStrategy strategy = createInstallerStrategy();
		strategy.setAvailableArtifactModel(availableArtifactModel);
		strategy.setDependencies(dependencies);
		strategy.setCurrentArtifactModel(currentArtifactModel);
		strategy.setStrategy(1);
		boolean includeOptionalDependencies = true;
		strategy.setIncludeOptionalDependencies(includeOptionalDependencies);
		boolean autoRemoveArtifacts = false;
		strategy.setAutoRemoveArtifacts(autoRemoveArtifacts);
		
		// Compute the resulting artifacts.
		boolean executed = strategy.execute();
		if (!executed)
			return null;
		
		ArtifactModel resultModel = strategy.getResultArtifactModel();
		return resultModel;
	}
	
	/**
	 * A new strategy is built for each computation, so no result carries over between runs.
	 * Subclasses can override this to supply another strategy.
	 */
	protected InstallerStrategy createInstallerStrategy() {
		InstallerStrategy strategy = new InstallerStrategyV10();
		return strategy;
	}

	public boolean isPromptUpgrade() {
		return promptUpgrade;
	}

	public void setPromptUpgrade(boolean promptUpgrade) {
		this.promptUpgrade = promptUpgrade;
	}
	
	public boolean isAutoSaveConfig() {
		return autoSaveConfig;
	}
	
	public void setAutoSaveConfig(boolean autoSaveConfig) {
		this.autoSaveConfig = autoSaveConfig;
	}
	
	public boolean isPromptRestart() {
		return promptRestart;
	}
	
	public void setPromptRestart(boolean promptRestart) {
		this.promptRestart = promptRestart;
	}
}
