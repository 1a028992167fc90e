package com.dravivik.infection.platform;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.FileContext;
import com.dravivik.util.Platform;
import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;
import com.dravivik.util.Tools;
import com.dravivik.util.beans.BeanDropManager;
import com.dravivik.util.beans.BeanDropSupport;
import com.dravivik.util.beans.ClipboardManager;
import com.dravivik.util.beans.DefaultBeanDropSupport;
import com.dravivik.util.beans.FileCustomizerProvider;
import com.dravivik.util.beans.FileDirNode;
import com.dravivik.util.beans.FileIconProvider;
import com.dravivik.util.beans.FileLeafNode;
import com.dravivik.util.workbench.Perspective;
import com.dravivik.util.workbench.Workbench;
import com.dravivik.util.workbench.WorkbenchPlugin;
import com.dravivik.util.workbench.WorkbenchUtilities;
import com.dravivik.util.workspace.SyncManager;
import com.dravivik.util.workspace.WorkspacePlugin;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.beancontext.BeanContext;
import java.io.File;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.undo.UndoManager;

/**
 * InfectionLauncher default implementation.
 *
 */
public class DefaultInfectionLauncher extends InfectionLauncher {

  /** Logger. */
  private static final Logger logger = Logger.getLogger(
      DefaultInfectionLauncher.class.getName());

  /** The main workbench object. */
  private InfectionWorkbench infectionWorkbench;
  /** The undo manager object. */
  private InfectionUndoManager infectionUndoManager;
  /** The clipboard manager object. */
  private ClipboardManager defaultClipboardManager;
  /** The bean drop manager object. */
  private BeanDropManager defaultBeanDropManager;
  /** The file customizer provider. */
  private FileCustomizerProvider fileCustomizerProvider;
  /** The file icon provider. */
  private FileIconProvider fileIconProvider;

  /**
   * Class <code>WorkbenchWindowHandler</code>.
   *
   */
  protected class WorkbenchWindowHandler extends WindowAdapter {
    /** The workbench. */
    final Workbench workbench;

    /**
     * Constructor.
     *
     * @param workbench the workbench.
     *
     */
    public WorkbenchWindowHandler(Workbench workbench) {
      super();
      this.workbench = workbench;
    }

    /**
     * Override.
     *
     * @param ev the event.
     *
     */
    @Override
    public void windowClosed(WindowEvent ev) {
      // Only the main workbench's window close ends the application. workbenchClosed ignores any
      // other workbench passed here.
      workbenchClosed(this.workbench);
    }
  }

  /**
   * Constructor.
   *
   *
   */
  protected DefaultInfectionLauncher() {
    super();
  }

  /**
   * The main entry point.
   *
   * @param args command options.
   *
   */
  public static void main(String[] args) {
    InfectionLauncher launcher = new DefaultInfectionLauncher();
    launcher.launch(args);
  }

  /**
   * Override.
   *
   * @return boolean true if the application shut down is approved.
   *
   */
  @Override
  protected boolean shutdownNormally() {
    // The workbench gets a veto first. If it refuses, super.shutdownNormally is never reached and
    // the launcher's own shutdown does not run.
    if (logger.isLoggable(Level.FINE)) {
      logger.fine("shutdownNormally...");
    }
    Workbench wb = this.infectionWorkbench;
    if (wb != null) {
      boolean ok = wb.shutdownNormally();
      if (!ok) {
        return false;
      }
    }
    if (logger.isLoggable(Level.FINE)) {
      logger.fine("shutdown...");
    }
    return super.shutdownNormally();
  }

  /**
   * Exit hook, subclass responsibility.
   *
   * @param workbench the workbench that was closed.
   *
   */
  protected void workbenchClosed(Workbench workbench) {
    // A null workbench, or one that is not the stored main workbench, is ignored. This covers a
    // workbench whose window closes before createInfectionWorkbench has stored it.
    if (workbench == null) {
      return;
    }
    if (workbench != this.infectionWorkbench) {
      return;
    }
    // The workbench is disposed before the platform exit is requested. A failure to exit is
    // logged, not rethrown.
    workbench.dispose();
    try {
      Platform.getInstance().exit(0);
    }
    catch (Throwable e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  /**
   * Factory method: create the default undo man.
   *
   * @return the new UndoManager; or null.
   * @throws Exception on errors when obtaining the undo manager.
   *
   */
  @Override
  protected UndoManager getDefaultUndoManager()
      throws Exception {
    return this.getInfectionUndoManager();
  }

  /**
   * Factory method: create the default undo man.
   *
   * @return InfectionUndoManager the new InfectionUndoManager; or null.
   *
   */
  protected InfectionUndoManager getInfectionUndoManager() {
    // The undo manager is created at most once per launcher, under the launcher's own lock. If the
    // factory returns null, the next call tries again.
    if (this.infectionUndoManager == null) {
      synchronized (this) {
        if (this.infectionUndoManager == null) {
          this.infectionUndoManager = createInfectionUndoManager();
        }
      }
    }
    return this.infectionUndoManager;
  }

  /**
   * Creates the infection undo manager.
   *
   * @return InfectionUndoManager a new instance of InfectionUndoManager.
   *
   */
  protected InfectionUndoManager createInfectionUndoManager() {
    return new InfectionUndoManager();
  }

  /**
   * Factory method: create the default clipboard manager.
   *
   * @return ClipboardManager the new ClipboardManager; or null.
   * @throws Exception on errors when obtaining the clipboard manager.
   *
   */
  @Override
  protected ClipboardManager getDefaultClipboardManager()
      throws Exception {
    if (this.defaultClipboardManager == null) {
      synchronized (this) {
        if (this.defaultClipboardManager == null) {
          this.defaultClipboardManager = createClipboardManager();
        }
      }
    }
    return this.defaultClipboardManager;
  }

  /**
   * Factory method: create the default bean drop manager.
   *
   * @return beanDropManager the new BeanDropManager; or null.
   * @throws Exception on errors on the retrieval.
   *
   */
  @Override
  protected BeanDropManager getDefaultBeanDropManager()
      throws Exception {
    if (this.defaultBeanDropManager == null) {
      synchronized (this) {
        if (this.defaultBeanDropManager == null) {
          this.defaultBeanDropManager =
            createDefaultBeanDropManager();
        }
      }
    }
    return this.defaultBeanDropManager;
  }

  /**
   * Override: create the bean drop manager.
   *
   * @return the default BeanDropManager.
   * @throws Exception on errors on the retrieval.
   *
   */
  protected BeanDropManager createDefaultBeanDropManager()
      throws Exception {
    // A drop manager is always returned. The default drop support is registered only when a beans
    // toolkit is available.
    BeanDropManager dropMan = new BeanDropManager();
    BeansToolkit btk = getDefaultBeansToolkit();
    if (btk != null) {
      DefaultBeanDropSupport defBDS =
        new DefaultBeanDropSupport(btk);
      dropMan.registerBeanDropSupport(defBDS);
    }
    return dropMan;
  }

  /**
   * Override.
   *
   * @return the main workbench.
   * @throws Exception on errors.
   *
   */
  @Override
  protected Workbench getMainWorkbench()
      throws Exception {
    // This uses the same lock as createInfectionWorkbench, which is synchronized. The nested lazy
    // getters called during init re-enter that lock on the same thread.
    if (this.infectionWorkbench == null) {
      synchronized (this) {
        if (this.infectionWorkbench == null) {
          this.infectionWorkbench = createInfectionWorkbench();
        }
      }
    }
    return this.infectionWorkbench;
  }

  /**
   * Creates and initialize the main InfectionWorkbench.
   *
   * @return the new InfectionWorkbench.
   * @throws Exception on errors.
   *
   */
  protected synchronized InfectionWorkbench createInfectionWorkbench()
      throws Exception {
    // use the first available sync manager
    SyncManager syncManager = null;
    // The first non-null sync manager wins. If the workspace plugin is absent or has none, the
    // workspace gets null.
    Platform plat = Platform.getInstance();
    WorkspacePlugin workspacePlugin = (WorkspacePlugin)
        plat.getPlugin("com.dravivik.util.workspace.WorkspacePlugin");
    if (workspacePlugin != null) {
      BeanContext syncManagers = workspacePlugin.getSyncManagers();
      if (syncManagers != null) {
        for (Iterator<?> i = syncManagers.iterator(); i.hasNext();) {
          SyncManager sm = (SyncManager) i.next();
          if (sm != null) {
            syncManager = sm;
            break;
          }
        }
      }
    }
    if (logger.isLoggable(Level.CONFIG)) {
      logger.config("SyncManager: " + syncManager);
    }
    InfectionWorkspace workspace = new InfectionWorkspace();
    workspace.setSyncManager(syncManager);
    // workbench
    InfectionWorkbench workbench = new InfectionWorkbench();
    // The listener is attached before init so the window close is always routed to
    // workbenchClosed.
    workbench.addWindowListener(new WorkbenchWindowHandler(workbench));
    workbench.setWorkspace(workspace);
    initInfectionWorkbench(workbench);
    // The field is set only after init succeeds. If init throws, for example with no perspectives,
    // the field stays null and the next getMainWorkbench call builds a new workbench.
    this.infectionWorkbench = workbench;
    return workbench;
  }

  /**
   * Inits the new created InfectionWorkbench.
   *
   * @param workbench the workbench to init.
   *
   * @throws Exception on errors.
   *
   */
  protected void initInfectionWorkbench(InfectionWorkbench workbench)
      throws Exception {
    WorkbenchPlugin wbPlugin = WorkbenchUtilities.getWorkbenchPlugin();
    BeansToolkit beansToolkit = Platform.getInstance().getBeansToolkit();
    BeanDropSupport beanDropSupport = this.getDefaultBeanDropManager();
    ClipboardManager clipboardManager = this.getDefaultClipboardManager();
    if (logger.isLoggable(Level.CONFIG)) {
      logger.config("BeansToolkit: " + beansToolkit);
      logger.config("BeanDropSupport: " + beanDropSupport);
      logger.config("ClipboardManager: " + clipboardManager);
    }
    workbench.setBeansToolkit(beansToolkit);
    workbench.setBeanDropSupport(beanDropSupport);
    workbench.setClipboardManager(clipboardManager);
    // undo manager
    InfectionUndoManager undoMan =
      this.getInfectionUndoManager();
    // The undo manager and workbench are linked in both directions, but only when an undo manager
    // exists.
    if (undoMan != null) {
      workbench.setUndoManager(undoMan);
      undoMan.setWorkbench(workbench);
    }
    // view providers
    wbPlugin.getViewProviders();
    // perspectives
    BeanContext pers = wbPlugin.getPerspectives();
    if (pers != null) {
      for (Iterator<?> i = pers.iterator(); i.hasNext();) {
        // Each perspective is added in its own try block, so a bad entry such as a wrong type is
        // logged and the rest are still added.
        try {
          Perspective p = (Perspective) i.next();
          if (p != null) {
            workbench.addPerspective(p);
          }
        }
        catch (Exception e) {
          logger.log(Level.SEVERE, e.getMessage(), e);
        }
      }
    }
    Perspective perspective = null;
    int numPerspectives = workbench.getPerspectiveCount();
    if (logger.isLoggable(Level.CONFIG)) {
      logger.config("Perspectives: " + numPerspectives);
    }
    // The first registered perspective becomes the active one. A workbench with zero perspectives
    // is rejected with an exception.
    if (numPerspectives > 0) {
      perspective = workbench.getPerspectiveAt(0);
    }
    if (logger.isLoggable(Level.CONFIG)) {
      logger.config("Perspective: " + perspective);
    }
    if (perspective != null) {
      workbench.setPerspective(perspective);
    }
    else {
      throw new Exception("No perspective available!");
    }
  }

  /*
   * Factory method: get the default file icon provider.
   *
   * @return a FileIconProvider object.
   * @throws Exception on errors on the retrieval.
   *
   */
  @Override
  protected FileIconProvider getFileIconProvider()
      throws Exception {
    if (this.fileIconProvider == null) {
      synchronized (this) {
        if (this.fileIconProvider == null) {
          this.fileIconProvider = createFileIconProvider();
        }
      }
    }
    return this.fileIconProvider;
  }

  /*
   * Creates the default FileIconProvider.
   *
   * @return a new FileIconProvider.
   *
   */
  protected FileIconProvider createFileIconProvider() {
    FileIconProvider fip = new FileIconProvider();
    // The icon provider covers the dir-only node types too. The customizer provider below lists
    // six of these eight types.
    fip.setBeanTypes(new Class[] {
        File.class,
        FileContext.class,
        FileLeafNode.class,
        FileLeafNode.NamedFileLeafNode.class,
        FileDirNode.class,
        FileDirNode.NamedFileDirNode.class,
        FileDirNode.DirOnlyNode.class,
        FileDirNode.NamedDirOnlyNode.class
    });
    Class<?> cls = this.getClass();
    fip.setFileIcon(
        Tools.getIcon(cls,
            "/com/dravivik/infection/platform/icons/file.gif"));
    fip.setFileNotFoundIcon(
        Tools.getIcon(cls,
            "/com/dravivik/infection/platform/icons/fileNotFound.gif"));
    fip.setDirectoryIcon(
        Tools.getIcon(cls,
            "/com/dravivik/infection/platform/icons/folder.gif"));
    fip.setDirectoryNotFoundIcon(
        Tools.getIcon(cls,
            "/com/dravivik/infection/platform/icons/folderNotFound.gif"));
    fip.setRootIcon(
        Tools.getIcon(cls,
            "/com/dravivik/infection/platform/icons/fileSystem.gif"));
    fip.setRootNotFoundIcon(
        Tools.getIcon(cls,
            "/com/dravivik/infection/platform/icons/fileSystemNotFound.gif"));
    return fip;
  }

  /*
   * Factory method: get the default file customizer provider.
   *
   * @return a FileCustomizerProvider object.
   * @throws Exception on errors on the retrieval.
   *
   */
  @Override
  protected FileCustomizerProvider getFileCustomizerProvider()
      throws Exception {
    if (this.fileCustomizerProvider == null) {
      synchronized (this) {
        if (this.fileCustomizerProvider == null) {
          this.fileCustomizerProvider = createFileCustomizerProvider();
        }
      }
    }
    return this.fileCustomizerProvider;
  }

  /*
   * Creates the default FileCustomizerProvider.
   *
   * @return a new FileCustomizerProvider.
   *
   */
  protected FileCustomizerProvider createFileCustomizerProvider() {
    FileCustomizerProvider fcp = new FileCustomizerProvider();
    fcp.setBeanTypes(new Class[] {
        File.class,
        FileContext.class,
        FileLeafNode.class,
        FileLeafNode.NamedFileLeafNode.class,
        FileDirNode.class,
        FileDirNode.NamedFileDirNode.class
    });
    return fcp;
  }

  /**
   * Override: hook method to execute code right after regular startup.
   *
   * @param platform the platform.
   *
   * @throws Exception on errors.
   *
   */
  @Override
  protected void postStartup(InfectionPlatform platform)
          throws Exception {
    // Both loaders return early when no main workbench exists and log their own errors, so
    // super.postStartup always runs.
    this.loadPerspectives();
    this.loadProjects();
    super.postStartup(platform);
  }

  /**
   * Loads the saved perspectives.
   *
   */
  protected void loadPerspectives() {
    Workbench workbench =
      this.infectionWorkbench;
    if (workbench == null) {
      return;
    }
    try {
      Platform plat = Platform.getInstance();
      PreferencesRegistry prefReg = plat.getPreferencesRegistry();
      if (prefReg == null) {
        return;
      }
      Perspective activePers = null;
      Preferences wbPrefs = prefReg.getPreferences("platform.workbench");
      // The active perspective name comes from the "platform.workbench" preferences. With no
      // match, the perspective chosen at init stays active.
      Object activeName = (wbPrefs == null) ? null
          : wbPrefs.getObject(InfectionWorkbench.KEY_ACTIVE_PERSPECTIVE);
      for (int i = 0; activeName != null && i < workbench.getPerspectiveCount(); i++) {
        // The loop does not stop at a match, so with duplicate names the last match wins.
        if (activeName.equals(workbench.getPerspectiveAt(i).getName())) {
          activePers = workbench.getPerspectiveAt(i);
        }
      }
      if (activePers != null) {
        workbench.setPerspective(activePers);
      }
      int persCount = workbench.getPerspectiveCount();
      for (int i = 0; i < persCount; i++) {
        Perspective perspective = workbench.getPerspectiveAt(i);
        // A null entry ends loading, and any later perspectives are skipped.
        if (perspective == null) {
          return;
        }
        String persName = perspective.getName();
        logger.info("Loading perspective: " + persName);
        // The start time is negated so that adding the end time yields the elapsed time. For
        // example, -1000 + 1250 = 250 ms.
        long ms2 = - System.currentTimeMillis();
        // For example, a perspective named "Main" reads the preferences stored under
        // "perspective.Main".
        String prefsKey = "perspective." + persName;
        Preferences persPrefs = prefReg.getPreferences(prefsKey);
        if (persPrefs != null) {
          perspective.loadPreferences(persPrefs);
        }
        ms2 += System.currentTimeMillis();
        logger.info("Perspective loaded in " + ms2 + " ms.");
      }
    }
    catch (Exception e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  /**
   * Loads saved projects.
   *
   */
  protected void loadProjects() {
    Workbench workbench =
      this.infectionWorkbench;
    if (workbench == null) {
      return;
    }
    try {
      workbench.loadWorkspace();
    }
    catch (Exception e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }

}
