/*
 * Downloads one artifact to a temp file and hands it to the installer for installation into an
 * index, trying each mirror copy in turn until one succeeds. The constructor seeds the mirror list
 * with the primary artifact, and addMirrorArtifact appends further copies that must share its name
 * and, where both give one, its version. execute walks the mirrors, resolves each relative path
 * against its site URL, streams the data into the temp file and calls installArtifact. Failures on
 * a mirror are logged and collected in the error list. Status moves from 0 to 1 on start, then to
 * 2 on success or 3 on cancel or failure.
 */
package com.dravivik.infection.install;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.Infection;
import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionInstallation;
import com.dravivik.infection.InfectionInstaller;
import com.dravivik.infection.InfectionSite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DownloadArtifactTask implements InstallerTask
{
  private static final Logger logger = Logger.getLogger(DownloadArtifactTask.class.getName());
  private InfectionInstaller installer;
  private InfectionInstallation installation;
  private InfectionIndex index;
  private String title;
  private int status;
  private Artifact art;
  /**
   * Candidate copies of the same artifact, tried in list order; the list starts with the artifact
   * given to the constructor.
   */
  private List mirrors;
  private String currentDownloadPath;
  private File tempFile;
  /**
   * Exceptions from failed attempts; cleared when a mirror succeeds, so after a success it is
   * empty.
   */
  private List errors;
  /**
   * Set by cancel and polled before each mirror and between buffer reads, so a cancel is noticed
   * at the next read boundary.
   */
  private boolean cancel;
  private boolean running;

  public DownloadArtifactTask(String title, InfectionInstaller installer, InfectionInstallation installation, InfectionIndex index, Artifact fact, File tempFile)
  {
    this.status = 0;
    this.index = index;
    setInstaller(installer);
    setInstallation(installation);
    this.errors = new ArrayList();
    setTitle(title);
    this.mirrors = new ArrayList();
    this.art = fact;
    mirrors.add(fact);
    this.tempFile = tempFile;
  }

  public void cancel()
  {
    this.cancel = true;
  }

  public boolean isRunning()
  {
    return running;
  }

  /**
   * Nothing from this body reaches the caller: cancellation, a null index and the case where no
   * mirror succeeds all land in the outer catch, which sets status 3 and records the exception.
   */
  public synchronized void execute() throws Exception
  {
    setStatus(1);
    boolean success = false;
    boolean cancelled = false;
    // One 64 KB buffer reused across all mirror attempts.
    byte[] buf = new byte[64*1024];
    try
    {
      int mirrorCount = getMirrorArtifactCount();
      File tempFile = getTempFile();
      if(index == null)
        throw new NullPointerException("index==null");
      for(int m = 0; m < mirrorCount; m++)
      {
        if(this.cancel)
        {
          cancelled = true;
          break;
        }
        Artifact fact = getMirrorArtifactAt(m);
        // Null entries in the mirror list are skipped rather than failing the task.
        if(fact == null)
          continue;
        try
        {
          String downloadPath = fact.getPath();
          InfectionSite site = fact.getSite();
          if(site != null)
          {
            // A path with no colon is taken as relative and joined to the site URL up to its last
            // slash: for a site URL ending in /dir/index.xml and the path lib/a.jar the result
            // ends in /dir/lib/a.jar. Paths with a colon, such as full URLs, are used unchanged.
            if (downloadPath.indexOf(":") < 0)
            {
              String base = site.getURL();
              int x = base.lastIndexOf("/");
              if (x >= 0)
                base = base.substring(0, x + 1);
              downloadPath = base + downloadPath;
            }
          }
          logger.info("Download: " + downloadPath);
          int factLen = fact.getLength();
          String factLenInfo = (factLen < 0) ? "unknown" : "" + factLen + " bytes";
          logger.info("Artifact: " + fact + " (length=" + factLenInfo +")");
          setCurrentDownloadPath(downloadPath);
          URL factURL = new URL(downloadPath);
          URLConnection conn = factURL.openConnection();
          // Caching is turned off only when the connection would use caches and the global setting
          // asks for it to be disabled.
          if(conn.getUseCaches())
          {
            if(Infection.getInstance().isDisableURLCaches())
              conn.setUseCaches(false);
          }
          InputStream in = conn.getInputStream();
          FileOutputStream fout = new FileOutputStream(tempFile);
          try
          {
            int num;
            int total = 0;
            while(true)
            {
              if(this.cancel)
              {
                cancelled = true;
                break;
              }
              num = in.read(buf);
              if(num < 0)
                break;
              fout.write(buf, 0, num);
              total += num;
            }
            fout.close();
            logger.info("Downloaded: " + fact + " => " + total + " bytes.");
            // An empty download is rejected only when the artifact's length is unknown (-1); a
            // zero-byte result with a declared length passes this check.
            if (total == 0)
            {
              int factLength = fact.getLength();
              if (factLength == -1)
              {
                throw new StreamCorruptedException("Invalid file length: " + total + " != UNKNOWN");
              }
            }
            // A cancel seen during or just after the read loop skips installation, so the finally
            // block deletes the partial temp file.
            if(this.cancel)
            {
              cancelled = true;
            }
            else
            {
              // Installation works on the downloaded temp file; if it throws, success stays false,
              // the temp file is deleted and the next mirror is tried.
              this.installer.installArtifact(this.installation, this.index, fact, tempFile);
              success = true;
              this.errors.clear();
            }
          }
          finally
          {
            if(fout != null)
            {
              fout.close();
              fout = null;
            }
            // The temp file is kept only after a successful install; a failed or cancelled attempt
            // deletes it before any later mirror writes to the same path.
            if (success == false)
              tempFile.delete();
            in.close();
          }
          // Reached on success and on cancellation alike, ending the mirror loop; only an
          // exception moves on to the next mirror.
          break;
        }
        catch (Exception e)
        {
          // A failing mirror is logged and recorded, then the loop continues with the next one.
          logger.log(Level.SEVERE, e.getMessage(), e);
          addError(e);
        }
      }
      if(cancelled)
      {
        throw new Exception("Download cancelled: "+art);
      }
      if(success)
      {
        setStatus(2);
      }
      else
      {
        // When every mirror failed, their exceptions are already in the error list and this
        // summary exception is added after them by the outer catch.
        throw new Exception("Failed to download artifact: "+art);
      }
    }
    catch(Exception ex)
    {
      logger.log(Level.SEVERE, ex.getMessage(), ex);
      setStatus(3);
      addError(ex);
    }
    finally
    {
      // Cleared whatever the outcome, so getCurrentDownloadPath is non-null only while a download
      // is in progress.
      setCurrentDownloadPath(null);
    }
  }

  protected void addError(Exception e)
  {
    this.errors.add(e);
  }

  public int getErrorCount()
  {
    return this.errors.size();
  }

  public Exception getErrorAt(int i)
  {
    return (Exception) this.errors.get(i);
  }

  /**
   * Accepts a mirror only if its name equals the primary artifact's; versions are compared only
   * when both are non-null, so a mirror without a version matches any primary version. On mismatch
   * it throws without adding.
   */
  protected void addMirrorArtifact(Artifact fact) throws Exception
  {
    String name1 = this.art.getName();
    String name2 = fact.getName();
    if(!name1.equals(name2))
      throw new Exception("Incompatible artifact: "+name2+" != "+name1);
    String ver1 = this.art.getVersion();
    String ver2 = fact.getVersion();
    if(ver1 != null)
    {
      if(ver2 != null)
      {
        if(!ver1.equals(ver2))
          throw new Exception("Incompatible artifact version: "+name2+"-"+ver2+" != "+name1+"-"+ver1);
      }
    }
    this.mirrors.add(fact);
  }

  protected void removeMirrorArtifact(Artifact fact)
  {
    this.mirrors.remove(fact);
  }

  public int getMirrorArtifactCount()
  {
    return mirrors.size();
  }

  public Artifact getMirrorArtifactAt(int i)
  {
    return (Artifact) mirrors.get(i);
  }

  public int getStatus()
  {
    return status;
  }

  protected void setStatus(int status)
  {
    this.status = status;
  }

  public String getCurrentDownloadPath()
  {
    return currentDownloadPath;
  }

  protected void setCurrentDownloadPath(String currentDownloadPath)
  {
    this.currentDownloadPath = currentDownloadPath;
  }

  public String getTitle()
  {
    return title;
  }

  protected void setTitle(String title)
  {
    this.title = title;
  }

  protected File getTempFile()
  {
    return tempFile;
  }

  protected void setTempFile(File tempFile)
  {
    this.tempFile = tempFile;
  }

  protected InfectionInstallation getInstallation()
  {
    return installation;
  }

  protected void setInstallation(InfectionInstallation installation)
  {
    this.installation = installation;
  }

  protected InfectionInstaller getInstaller()
  {
    return installer;
  }

  protected void setInstaller(InfectionInstaller installer)
  {
    this.installer = installer;
  }
}
