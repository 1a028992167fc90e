/*
 * Tracks update sites through a download pipeline and mirrors them in a Swing tree. addSite drops
 * URLs already seen, marks the site queued, submits a DownloadSiteTask to the task manager and
 * schedules insertion of a tree node on the event thread. Because the constructor registers this
 * object as the manager's listener, taskStarted moves a site from queued to loading and
 * taskCompleted from loading to loaded, each followed by a tree refresh. The isSite queries read
 * these sets, recursing through each site's loaded index.
 */
package com.dravivik.infection.install;

import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionSite;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class DownloadSiteQueue implements InstallerTaskListener
{
  private InstallerTaskManager taskManager;
  private boolean recursiveSubSites;
  private DefaultTreeModel siteTreeModel;
  private DefaultMutableTreeNode siteRootNode;
  /**
   * URLs already submitted; a second site with a URL seen before is ignored, which also stops
   * cycles between sites that list each other.
   */
  private Set siteDone;
  private Map site2Node;
  private Set loadingSites;
  private Set queuedSites;
  /**
   * Holds URLs, while loadingSites and queuedSites hold site objects.
   */
  private Set loadedSites;

  public DownloadSiteQueue(InstallerTaskManager taskManager, boolean recursiveSubSites, DefaultTreeModel siteTreeModel, DefaultMutableTreeNode siteRootNode)
  {
    this.siteDone = new HashSet();
    this.site2Node = new HashMap();
    this.loadingSites = new HashSet();
    this.queuedSites = new HashSet();
    this.loadedSites = new HashSet();
    this.taskManager = taskManager;
    taskManager.setListener(this);
    this.recursiveSubSites = recursiveSubSites;
    this.siteTreeModel = siteTreeModel;
    this.siteRootNode = siteRootNode;
  }

  public void addSite(final InfectionSite site)
  {
    final String siteURL = site.getURL();
    if(this.siteDone.contains(siteURL))
      return;
    this.siteDone.add(siteURL);
    this.queuedSites.add(site);
    this.taskManager.addTask(new DownloadSiteTask(this, site, recursiveSubSites));
    // Tree changes run on the Swing event thread, since addSite is also called from
    // DownloadSiteTask.execute.
    SwingUtilities.invokeLater(new Runnable(){
      public void run()
      {
        insertSiteNode(site);
      }
    });
  }

  /**
   * Nests the node under its parent site's node only when the parent is on the same host and
   * already has a node; otherwise, including on an IOException from the host check, the node goes
   * under the root.
   */
  private void insertSiteNode(InfectionSite site)
  {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode();
    node.setUserObject(site);
    site2Node.put(site, node);
    InfectionSite parentSite = site.getParent();
    if(parentSite != null)
    {
      try
      {
        if (site.isSiteFromSameHost(parentSite) == false)
          parentSite = null;
      }
      catch (IOException e)
      {
        parentSite = null;
      }
    }
    DefaultMutableTreeNode parentNode = null;
    if(parentSite != null)
      parentNode = (DefaultMutableTreeNode) site2Node.get(parentSite);
    if(parentNode == null)
      parentNode = siteRootNode;
    String name = site.getName();
    if(name == null)
      name = "unknown";
    int cc = parentNode.getChildCount();
    int insertIndex = cc;
    // Keeps siblings sorted by name ignoring case, with null names treated as unknown: the node
    // goes before the first child whose name sorts after it, so beta among alpha and gamma lands
    // at index 1, and it goes last if none does.
    for(int i = 0; i < cc; i++)
    {
      DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) parentNode.getChildAt(i);
      InfectionSite childSite = (InfectionSite) childNode.getUserObject();
      String childName = childSite.getName();
      if(childName == null)
        childName = "unknown";
      if(name.compareToIgnoreCase(childName) < 0)
      {
        insertIndex = i;
        break;
      }
    }
    siteTreeModel.insertNodeInto(node, parentNode, insertIndex);
    // When the parent had no children, the structure under it is also reported changed.
    if (cc == 0)
      siteTreeModel.nodeStructureChanged(parentNode);
  }

  /**
   * True if the site, or any site in its loaded index at any depth, is loading.
   */
  public boolean isSiteLoading(InfectionSite site)
  {
    if(loadingSites.contains(site))
      return true;
    InfectionIndex index = site.getIndex();
    if(index != null)
    {
      int count = index.getSiteCount();
      for(int c = 0; c < count; c++)
      {
        InfectionSite sub = index.getSiteAt(c);
        if(isSiteLoading(sub))
          return true;
      }
    }
    return false;
  }

  public boolean isSiteQueued(InfectionSite site)
  {
    if(queuedSites.contains(site))
      return true;
    InfectionIndex index = site.getIndex();
    if(index != null)
    {
      int count = index.getSiteCount();
      for(int c = 0; c < count; c++)
      {
        InfectionSite sub = index.getSiteAt(c);
        if(isSiteQueued(sub))
          return true;
      }
    }
    return false;
  }

  public boolean isSiteLoaded(InfectionSite site)
  {
    if(loadedSites.contains(site.getURL()))
      return true;
    return false;
  }

  /**
   * With no index yet, the answer is whether the site's URL is loaded. With an index, every
   * subsite on the same host, other than the site itself, must be loaded recursively, and any
   * exception during the comparison yields false. An index with no subsites counts as loaded.
   */
  public boolean isSiteLoadedRecursive(InfectionSite site)
  {
    InfectionIndex index = site.getIndex();
    if (index == null)
    {
      if (isSiteLoaded(site))
        return true;
      return false;
    }
    int count = index.getSiteCount();
    if(count > 0)
    {
      for (int c = 0; c < count; c++)
      {
        InfectionSite sub = index.getSiteAt(c);
        try
        {
          if(site.isSiteFromSameHost(sub) == false || site.isSiteEqual(sub) == true)
            continue;
          if (isSiteLoadedRecursive(sub) == false)
            return false;
        }
        catch (Exception e)
        {
          return false;
        }
      }
    }
    return true;
  }

  public void taskStarted(InstallerTask task)
  {
    // The cast requires every task reported by the manager to be a DownloadSiteTask.
    DownloadSiteTask t = (DownloadSiteTask) task;
    InfectionSite site = t.getSite();
    if(site != null)
    {
      loadingSites.add(site);
      queuedSites.remove(site);
      refreshSiteTreeNode(site);
    }
  }

  public void taskCompleted(InstallerTask task)
  {
    DownloadSiteTask t = (DownloadSiteTask) task;
    InfectionSite site = t.getSite();
    if (site != null)
    {
      // The URL is marked loaded whenever completion is reported, whatever the task's final
      // status.
      loadedSites.add(site.getURL());
      loadingSites.remove(site);
      refreshSiteTreeNode(site);
    }
  }

  protected void refreshSiteTreeNode(InfectionSite site)
  {
    Runnable run = new Runnable(){
      public void run()
      {
        // Refreshes from the root rather than the single node.
        siteTreeModel.nodeStructureChanged(siteRootNode);
      }
    };
    SwingUtilities.invokeLater(run);
  }
}
