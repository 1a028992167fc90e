/*
 * Loads one update site's index and, when asked, queues its subsites. execute reads the index XML
 * from the site URL, unpacking the first entry if the URL ends in .zip, and stores the index or
 * the error on the site. It then links each subsite to this site as parent and, when both this
 * task and the site allow recursion, passes each active subsite to the queue's addSite. Status
 * goes from 0 to 1 while running, then to 2 or 3.
 */
package com.dravivik.infection.install;

import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionSite;
import com.dravivik.infection.util.InfectionXmlUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadSiteTask implements InstallerTask
{
  private static final Logger logger = Logger.getLogger(DownloadSiteTask.class.getName());
  private boolean running;
  private boolean cancel;
  private int status;
  private DownloadSiteQueue queue;
  private InfectionSite site;
  private boolean recursiveSubSites;

  public DownloadSiteTask(DownloadSiteQueue queue, InfectionSite site, boolean recursiveSubSites)
  {
    this.status = 0;
    setQueue(queue);
    setSite(site);
    setRecursiveSubSites(recursiveSubSites);
  }

  public void execute() throws Exception
  {
    this.cancel = false;
    setRunning(true);
    setStatus(1);
    boolean success = false;
    try
    {
      InfectionIndex index = null;
      // A failed load is recorded on the site and logged, not rethrown, so the task still ends
      // with status 2; status 3 follows only from an exception in the later steps.
      try
      {
        index = loadInfectionIndex(site);
        site.setError(null);
        site.setIndex(index);
      }
      catch (Exception e)
      {
        site.setIndex(null);
        site.setError(e);
        logger.info("Error while loading site: " + site);
        handleException(e);
      }
      // Relate subsites with this site
      if (index != null)
      {
        int num = index.getSiteCount();
        for (int c = 0; c < num; c++)
        {
          InfectionSite sub = index.getSiteAt(c);
          sub.setParent(site);
        }
      }
      if(this.recursiveSubSites && index != null && site.isRecursive())
      {
        int num = index.getSiteCount();
        for(int c = 0; c < num; c++)
        {
          InfectionSite sub = index.getSiteAt(c);
          // Null and inactive subsites are skipped; the queue itself drops URLs it has already
          // seen.
          if(sub != null && sub.isActive())
            this.queue.addSite(sub);
        }
      }
      success = true;
    }
    finally
    {
      setRunning(false);
      if(success)
        setStatus(2);
      else
        setStatus(3);
    }
  }

  /**
   * For a .zip URL only the first entry is parsed. Closing the underlying stream in finally also
   * ends the zip wrapper's source, whether parsing succeeds or throws.
   */
  protected InfectionIndex loadInfectionIndex(InfectionSite site) throws Exception
  {
    String siteURL = site.getURL();
    logger.fine("Reading site index: " + siteURL);
    URL url = new URL(siteURL);
    InputStream in = url.openStream();
    try
    {
      InputStream input = in;
      if(siteURL.endsWith(".zip"))
      {
        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry ze = zin.getNextEntry();
        logger.fine("Reading zip-entry: " + ze.getName());
        input = zin;
      }
      InfectionIndex index = new InfectionIndex(site);
      InfectionXmlUtil xmlUtil = new InfectionXmlUtil(index);
      xmlUtil.loadIndex(input);
      return index;
    }
    finally
    {
      in.close();
    }
  }

  public int getStatus()
  {
    return status;
  }

  protected void setStatus(int status)
  {
    this.status = status;
  }

  public boolean isCancel()
  {
    return cancel;
  }

  public void cancel()
  {
    cancel = true;
  }

  public boolean isRunning()
  {
    return running;
  }

  protected void setRunning(boolean running)
  {
    this.running = running;
  }

  public InfectionSite getSite()
  {
    return site;
  }

  protected void setSite(InfectionSite site)
  {
    this.site = site;
  }

  public boolean isRecursiveSubSites()
  {
    return recursiveSubSites;
  }

  protected void setRecursiveSubSites(boolean recursiveSubSites)
  {
    this.recursiveSubSites = recursiveSubSites;
  }

  protected void handleException(Throwable e)
  {
    logger.log(Level.SEVERE, e.getMessage(), e);
  }

  protected DownloadSiteQueue getQueue()
  {
    return queue;
  }

  protected void setQueue(DownloadSiteQueue queue)
  {
    this.queue = queue;
  }
}
