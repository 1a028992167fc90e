/*
 * Declares what installer pages can ask of their context: moving between pages, the distribution
 * title and license, the installation directory, installed and unused artifacts, update sites with
 * their tree model, selection and change listeners, distribution dependencies, and artifact models
 * for available and upgrade artifacts. Most data operations may throw, while the page actions
 * report a boolean.
 */
package com.dravivik.infection.install;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.ArtifactDependency;
import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionSite;

import java.io.File;

import javax.swing.event.ChangeListener;
import javax.swing.tree.TreeModel;

public interface InstallerPageContext
{
  /**
   * Seven update-site state codes, numbered 0 to 6 in the order declared: none, error, queued,
   * loading, missing, partial and available.
   */
  public static final int STATE_NONE = 0;
  public static final int STATE_SITE_ERROR = 1;
  public static final int STATE_SITE_QUEUED = 2;
  public static final int STATE_SITE_LOADING = 3;
  public static final int STATE_SITE_MISSING = 4;
  public static final int STATE_SITE_PARTIAL = 5;
  public static final int STATE_SITE_AVAILABLE = 6;

  // pages
  boolean actionCancel();
  boolean actionBack();
  boolean actionNext();
  boolean showMainPage();
  boolean showLicensePage();
  boolean showLocationPage();
  boolean showSitesTreePage();
  boolean showSitesTreePage(boolean force);
  boolean showSitesProxyPage();
  boolean showSitesAddPage();
  boolean showUpdatePage();
  boolean showConfigPage();
  boolean showCleanupPage();
  boolean showInstanceConfigPage(boolean modal);
  boolean showArtifactsConfigPage();
  boolean showArtifactsConfigPage(boolean modal);

  // license
  String getDistributionTitle();
  String getDistributionLicenseText() throws Exception;

  // installation location
  File getInstallationDirectory();
  void setInstallationDirectory(File file) throws Exception;
  String getInstallationProblemText();

  // installed artifacts
  int getInstalledArtifactCount() throws Exception;
  Artifact getInstalledArtifact(String name, String version);
  void verifyInstalledArtifact(Artifact fact) throws Exception;
  /**
   * Both return the unused artifacts as an array; the first only lists them, the second is the one
   * named for removing them.
   */
  Artifact[] enumerateUnusedArtifacts() throws Exception;
  Artifact[] cleanupUnusedArtifacts() throws Exception;

  // sites
  void refreshUpdateSites(boolean force) throws Exception;
  TreeModel getSiteTreeModel();
  boolean isRefreshUpdateSitesRunning();
  int getUpdateSiteState(InfectionSite site);
  boolean addUpdateSite(InfectionSite site) throws Exception;
  boolean removeUpdateSite(InfectionSite site) throws Exception;
  void resetDefaultUpdateSites() throws Exception;
  void addUpdateSiteChangeListener(ChangeListener listener);
  void removeUpdateSiteChangeListener(ChangeListener listener);
  InfectionSite[] getSelectedUpdateSites();
  InfectionSite[] getSelectedUpdateSitesRecursive();

  // configuration
  String getDistributionArtifactName() throws Exception;
  ArtifactDependency[] getDistributionArtifactDependencies(String artifactName) throws Exception;

  // artifacts configuration
  ArtifactModel createInstallerModel();
  /**
   * Fills the given model from an index rather than returning a new one, unlike
   * createInstallerModel and computeUpgradeArtifacts.
   */
  void enumerateAvailableArtifacts(InfectionIndex index, ArtifactModel model);
  ArtifactModel computeUpgradeArtifacts(ArtifactModel currentModel) throws Exception;
}
