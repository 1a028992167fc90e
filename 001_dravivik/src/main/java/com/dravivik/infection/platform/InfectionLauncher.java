/*
 * Starts the platform inside the running JVM and keeps its bean registrations up to date
 * afterwards. The public launch(String[]) gets the runtime from the Infection singleton and passes
 * it to launch(InfectionRuntime). That method prepares directories, installs shutdown hooks, wraps
 * the plugin descriptors and builds an InfectionPlatform. It then configures the beans toolkit,
 * registers file types, icon providers and customizer providers, and applies the look and feel.
 * Finally it shows the workbench unless headless, starts the plugins and calls postStartup. Inner
 * membership listeners mirror later additions and removals into the same registries, and the
 * shutdown flag lets platform shutdown run at most once per launcher.
 */
package com.dravivik.infection.platform;

import com.dravivik.infection.Infection;
import com.dravivik.infection.InfectionRuntime;
import com.dravivik.infection.InfectionRuntimeListener;
import com.dravivik.infection.InfectionRuntimeListenerAdapter;
import com.dravivik.infection.old.ErrorDialog;
import com.dravivik.util.BeansToolkit;
import com.dravivik.util.FileType;
import com.dravivik.util.FileTypeRegistry;
import com.dravivik.util.PluginDescriptor;
import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;
import com.dravivik.util.beans.BeanDropManager;
import com.dravivik.util.beans.ClipboardManager;
import com.dravivik.util.beans.CustomizerProvider;
import com.dravivik.util.beans.DefaultBeansToolkit;
import com.dravivik.util.beans.FileCustomizerProvider;
import com.dravivik.util.beans.FileIconProvider;
import com.dravivik.util.beans.IconProvider;
import com.dravivik.util.beans.TypeMapping;
import com.dravivik.util.beans.editors.ColorPropertyEditor;
import com.dravivik.util.beans.editors.DimensionPropertyEditor;
import com.dravivik.util.beans.editors.FileTargetPropertyEditor;
import com.dravivik.util.beans.editors.LocalePropertyEditor;
import com.dravivik.util.beans.editors.PaintPropertyEditor;
import com.dravivik.util.beans.editors.PointPropertyEditor;
import com.dravivik.util.beans.editors.RectanglePropertyEditor;
import com.dravivik.util.beans.editors.URLPropertyEditor;
import com.dravivik.util.platform.AbstractLauncher;
import com.dravivik.util.platform.AbstractPlatform;
import com.dravivik.util.platform.DefaultExecutionManager;
import com.dravivik.util.platform.RuntimePluginDescriptor;
import com.dravivik.util.swing.LookAndFeelManager;
import com.dravivik.util.swing.LookAndFeelStyle;
import com.dravivik.util.swing.LookAndFeelType;
import com.dravivik.util.workbench.Workbench;
import com.dravivik.util.workbench.WorkbenchPlugin;
import com.dravivik.util.workbench.WorkbenchUtilities;
import com.dravivik.util.workspace.WorkspacePlugin;
import com.dravivik.util.workspace.WorkspaceUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextMembershipEvent;
import java.beans.beancontext.BeanContextMembershipListener;
import java.io.File;
import java.net.URL;
import java.security.AllPermission;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.LookAndFeel;
import javax.swing.undo.UndoManager;

/**
 * Subclasses supply the undo, clipboard and drop managers, the file customizer and file icon
 * providers, and the main workbench. The install and uninstall helpers depend on state set during
 * launch: getPlatform() must be set and defaultBeansToolkit must be assigned before they are
 * called.
 */
public abstract class InfectionLauncher extends AbstractLauncher
    implements InfectionPreferencesConstants
{
    public static final String INFECTION_XML      = "infection.xml";

    // ------------------------------------------------------------------------
    // Class data:
    // ------------------------------------------------------------------------

    private static final Logger logger = Logger
            .getLogger(InfectionLauncher.class.getName());

    // ------------------------------------------------------------------------
    // Member data:
    // ------------------------------------------------------------------------

    private DefaultBeansToolkit defaultBeansToolkit;

    /**
     * Set to true once, under the instance lock in shutdown(), and never reset, so every later
     * shutdown() call returns at once.
     */
    private boolean shutdown = false;

    // ------------------------------------------------------------------------
    // Constructors:
    // ------------------------------------------------------------------------

    protected InfectionLauncher()
    {
    }

    // ------------------------------------------------------------------------
    // Member methods:
    // ------------------------------------------------------------------------

    protected class PlatformShutdownHook implements Runnable
    {
        /**
         * Runs in both shutdown hook threads created by launch. Any Throwable is caught and
         * printed to standard error, so a failing shutdown does not propagate out of the hook
         * thread.
         */
        public void run()
        {
            // Because of the flag, only the first hook to get here reaches platform.shutdown();
            // the other returns without effect.
            try
            {
                shutdown();
            } catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Added to the workspace file-types context after launch installs the file types already
     * present, so file types added or removed later are registered or unregistered as well.
     */
    protected class FileTypeHandler implements BeanContextMembershipListener
    {
        public void childrenAdded(BeanContextMembershipEvent bcme)
        {
            // An event can carry several beans, so each one is handled in turn.
            Iterator i = bcme.iterator();
            while (i.hasNext())
            {
                Object bean = i.next();
                // Null entries and beans of other types are skipped, so mixed contents do no harm.
                if (bean == null)
                    continue;
                if (bean instanceof FileType)
                {
                    try
                    {
                        // A failure is logged through handleException and the loop goes on, so one
                        // bad file type does not block the rest of the same event.
                        installFileType((FileType) bean);
                    } catch (Exception e)
                    {
                        handleException(e);
                    }
                }
            }
        }

        /**
         * Mirror of childrenAdded: each FileType leaving the context is removed from the registry
         * and from the file customizer provider.
         */
        public void childrenRemoved(BeanContextMembershipEvent bcme)
        {
            Iterator i = bcme.iterator();
            while (i.hasNext())
            {
                Object bean = i.next();
                if (bean == null)
                    continue;
                if (bean instanceof FileType)
                {
                    try
                    {
                        uninstallFileType((FileType) bean);
                    } catch (Exception e)
                    {
                        handleException(e);
                    }
                }
            }
        }
    }

    /**
     * Listens on the workbench icon-provider context, so later providers get their bean types
     * mapped in the beans toolkit. This includes the file icon provider that launch adds after
     * attaching the listener.
     */
    protected class IconProviderHandler implements BeanContextMembershipListener
    {
        public void childrenAdded(BeanContextMembershipEvent bcme)
        {
            Iterator i = bcme.iterator();
            while (i.hasNext())
            {
                Object bean = i.next();
                if (bean == null)
                    continue;
                if (bean instanceof IconProvider)
                {
                    try
                    {
                        // Uses defaultBeansToolkit, which launch assigns before this listener is
                        // attached.
                        installIconProvider((IconProvider) bean);
                    } catch (Exception e)
                    {
                        handleException(e);
                    }
                }
            }
        }

        public void childrenRemoved(BeanContextMembershipEvent bcme)
        {
            Iterator i = bcme.iterator();
            while (i.hasNext())
            {
                Object bean = i.next();
                if (bean == null)
                    continue;
                if (bean instanceof IconProvider)
                {
                    try
                    {
                        // Unregisters by bean type, so whatever provider is currently mapped to
                        // each of this provider's types is removed.
                        uninstallIconProvider((IconProvider) bean);
                    } catch (Exception e)
                    {
                        handleException(e);
                    }
                }
            }
        }
    }

    /**
     * Same pattern as IconProviderHandler, for customizer providers. It also fires for the file
     * customizer provider that launch adds to the context after attaching it.
     */
    protected class CustomizerProviderHandler implements
            BeanContextMembershipListener
    {
        public void childrenAdded(BeanContextMembershipEvent bcme)
        {
            Iterator i = bcme.iterator();
            while (i.hasNext())
            {
                Object bean = i.next();
                if (bean == null)
                    continue;
                if (bean instanceof CustomizerProvider)
                {
                    try
                    {
                        // A failure for one provider is logged, and the remaining beans in the
                        // event are still processed.
                        installCustomizerProvider((CustomizerProvider) bean);
                    } catch (Exception e)
                    {
                        handleException(e);
                    }
                }
            }
        }

        public void childrenRemoved(BeanContextMembershipEvent bcme)
        {
            Iterator i = bcme.iterator();
            while (i.hasNext())
            {
                Object bean = i.next();
                if (bean == null)
                    continue;
                if (bean instanceof CustomizerProvider)
                {
                    try
                    {
                        // Unlike icon providers, the provider itself is passed along with each
                        // type during removal.
                        uninstallCustomizerProvider((CustomizerProvider) bean);
                    } catch (Exception e)
                    {
                        handleException(e);
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------
    // Shutdown/Exceptions:
    // ------------------------------------------------------------------------

    protected final void shutdown() throws Throwable
    {
        // A quick exit without locking; the check repeated inside the lock decides which of two
        // racing callers, for example both hook threads, goes on.
        if (shutdown)
            return;
        synchronized (this)
        {
            if (shutdown)
                return;
            // The flag is set before the platform is asked to shut down, so a shutdown that throws
            // is not retried by later calls.
            shutdown = true;
        }

        // The platform is null if launch failed before setPlatform, and then there is nothing to
        // stop.
        AbstractPlatform platform = getPlatform();
        // Leaves the work alone when the platform already reports a shutdown in progress.
        if ((platform == null) || platform.isShutdownInProgress())
            return;

        logger.fine("Shutdown Platform: " + platform);
        platform.shutdown();
    }

    /**
     * Turns the throwing shutdown() into a yes-or-no answer for the runtime listener: true when
     * shutdown finished or was skipped, false after logging the failure.
     */
    protected boolean shutdownNormally()
    {
        try
        {
            shutdown();
            return true;
        } catch (Throwable e)
        {
            handleException(e);
            return false;
        }
    }

    /**
     * Logs at SEVERE with the throwable attached, so its stack trace reaches the log handlers.
     */
    private void handleException(Throwable exception)
    {
        logger.log(Level.SEVERE, exception.getMessage(), exception);
    }

    // ------------------------------------------------------------------------
    // Startup:
    // ------------------------------------------------------------------------

    public final void launch(String[] args)
    {
        // If the runtime cannot be obtained, the error is logged and shown in a dialog, then
        // rethrown wrapped in a RuntimeException, so the caller sees the launch fail.
        InfectionRuntime runtime = null;
        try
        {
            runtime = Infection.getInstance().getInfectionRuntime();
        } catch (Throwable e)
        {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ErrorDialog.showErrorDialog(e);
            throw new RuntimeException(e);
        }

        try
        {
            // On any startup failure the user sees the error. The runtime then tries to open its
            // update manager; a failure there is only logged, so the original error is still the
            // one rethrown.
            launch(runtime);
        } catch (Throwable e)
        {
            logger.log(Level.SEVERE, "Error catched: " + e, e);
            ErrorDialog.showErrorDialog(e);

            try
            {
                runtime.openUpdateManager();
            } catch (Throwable e2)
            {
                logger.log(Level.SEVERE, e2.getMessage(), e2);
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Moves the runtime's startup progress from 0.1 to 1.0 in fixed steps. It declares Exception:
     * Errors and other non-Exception throwables are converted in the final catch.
     */
    protected final void launch(InfectionRuntime runtime) throws Exception
    {
        final Logger log = logger;
        // The logging levels are checked once up front, so log messages are only built when they
        // would be written.
        final boolean info = log.isLoggable(Level.INFO);
        final boolean config = log.isLoggable(Level.CONFIG);
        final boolean fine = log.isLoggable(Level.FINE);

        if (fine)
            log.fine("Infection Runtime: " + runtime);

        // ------------------------------------------------------------------
        // Startup Progress: 0.1
        // ------------------------------------------------------------------

        runtime.setStartupProgress(0.1);

        // ------------------------------------------------------------------
        // Check environment:
        // ------------------------------------------------------------------

        // security manager & permissions:
        try
        {
            // Only probes for full permissions. A SecurityException or any other Throwable is
            // noted at INFO, and startup continues either way.
            final SecurityManager security = System.getSecurityManager();
            if (security != null)
                security.checkPermission(new AllPermission());
        } catch (Throwable e)
        {
            if (info)
            {
                log.info("Note: AllPermissions not granted!");
            }
        }

        // ------------------------------------------------------------------
        // Platform configuration:
        // ------------------------------------------------------------------

        // directories:
        File platformHome = runtime.getWorkingDir();

        // All four directories come from the runtime; the working directory becomes the platform
        // home.
        File dataDir = runtime.getDataDir();
        File logDir = runtime.getLogDir();
        File configDir = runtime.getConfigDir();
        File tempDir = runtime.getTempDir();

        if (fine)
        {
            log.fine("Working directory: " + platformHome);
            log.fine("Data directory:    " + dataDir);
            log.fine("Config directory:  " + configDir);
            log.fine("Log directory:     " + logDir);
            log.fine("Temp directory:    " + tempDir);
        }

        // Each missing directory is created together with any missing parents, and existing
        // directories are left untouched.
        if (!dataDir.exists())
            dataDir.mkdirs();
        if (!logDir.exists())
            logDir.mkdirs();
        if (!configDir.exists())
            configDir.mkdirs();
        if (!tempDir.exists())
            tempDir.mkdirs();

        // ------------------------------------------------------------------
        // Start Platform in the JVM:
        // ------------------------------------------------------------------

        // classpath:
        ClassLoader platformClassLoader = getClass().getClassLoader();
        // A null classpath becomes the empty string, so InfectionPlatform always receives a
        // non-null classpath.
        String infectionClassPath = runtime.getClassPath();
        if (infectionClassPath == null)
            infectionClassPath = "";
        if (fine)
            log.fine("Infection classpath: " + infectionClassPath);

        // ------------------------------------------------------------------

        // add platform shutdown-hook:
        Thread hook =
                new Thread(new PlatformShutdownHook(),
                        "InfectionPlatformShutdownHook");
        // Registered with the JVM, so shutdown() also runs when the process exits without the
        // runtime initiating it.
        Runtime.getRuntime().addShutdownHook(hook);

        // A second hook thread, handed to the runtime. Both threads call the same shutdown(), and
        // the flag makes whichever runs second a no-op.
        Thread hook2 = new Thread(new PlatformShutdownHook());
        runtime.setShutdownHook(hook2);

        // Routes the runtime's request for a normal shutdown back to this launcher, which returns
        // false if shutdown threw.
        InfectionRuntimeListener irl = new InfectionRuntimeListenerAdapter()
        {
            public boolean shutdownNormally()
            {
                return InfectionLauncher.this.shutdownNormally();
            }
        };
        runtime.setInfectionRuntimeListener(irl);

        // ------------------------------------------------------------------
        // Startup progress: 0.2
        // ------------------------------------------------------------------

        runtime.setStartupProgress(0.2);

        // ------------------------------------------------------------------
        // lookup plugin descriptors:
        // ------------------------------------------------------------------

        ArrayList listPluginDescr = new ArrayList();

        // platform plugin descriptors:
        long ms = -System.currentTimeMillis();

        // Only the launcher's own class loader is searched for plugin descriptors.
        ClassLoader[] pluginDescriptorLoaders = new ClassLoader[]
        { platformClassLoader, };

        PluginDescriptor[] pluginDescriptorArray =
                lookupPluginDescriptors(pluginDescriptorLoaders);
        // A null result means no descriptors; null entries in the array are skipped, so
        // pluginCount counts only real descriptors.
        if (pluginDescriptorArray != null)
        {
            int numPluginDescr = pluginDescriptorArray.length;
            for (int i = 0; i < numPluginDescr; i++)
            {
                PluginDescriptor pluginDescriptor = pluginDescriptorArray[i];
                if (pluginDescriptor == null)
                    continue;
                listPluginDescr.add(pluginDescriptor);
                if (config)
                    log.config(" - PluginDescriptor: " + pluginDescriptor);
            }
        }
        if (fine)
            log.fine("PluginDescriptor(s): " + listPluginDescr.size());
        runtime.setStartupProgress(0.3);

        // The timer starts negative, so adding the current time gives the elapsed time; for
        // example, a start of 1000 and an end of 1250 gives -1000 + 1250 = 250 ms.
        ms += System.currentTimeMillis();
        int pluginCount = listPluginDescr.size();
        if (fine)
            log.fine("Plugins loaded: " + pluginCount + " (" + ms + " ms.)");

        RuntimePluginDescriptor[] pluginDescrs =
                new RuntimePluginDescriptor[pluginCount];
        for (int c = 0; c < pluginCount; c++)
        {
            PluginDescriptor pd = (PluginDescriptor) listPluginDescr.get(c);
            // The descriptors are wrapped with a null platform, because the platform is built from
            // this array only afterwards.
            AbstractPlatform platform = null;
            RuntimePluginDescriptor rd =
                    new RuntimePluginDescriptor(platform, pd);
            pluginDescrs[c] = rd;
        }

        // ------------------------------------------------------------------
        // startup platform:
        // ------------------------------------------------------------------

        try
        {
            if (fine)
                log.fine("Starting the Infection Platform...");
            // The same timer variable is restarted to measure platform initialization alone.
            ms = -System.currentTimeMillis();

            // create an execution manager instance:
            final DefaultExecutionManager execManager =
                    new DefaultExecutionManager();
            // One execution manager instance is shared: it is set on the runtime context and also
            // passed directly to the platform.
            PlatformRuntimeContext runtimeContext = new PlatformRuntimeContext();
            runtimeContext.setExecutionManager(execManager);

            InfectionPlatform platform =
                    new InfectionPlatform(runtime, platformHome,
                            dataDir, logDir, configDir, tempDir,
                            platformClassLoader, infectionClassPath,
                            pluginDescrs, runtimeContext, execManager);
            // Must happen before the toolkit and look-and-feel steps, because installFileType,
            // uninstallFileType and initLookAndFeel read getPlatform().
            setPlatform(platform);
            runtime.setStartupProgress(0.4);

            // ----------------------------------------------------------
            // set beans-toolkit:
            // ----------------------------------------------------------

            platform.getInstanceId();
            BeansToolkit btk = platform.getBeansToolkit();
            if (config)
                log.config("BeansToolkit: " + btk);
            // The cast requires the platform's toolkit to be a DefaultBeansToolkit; any other type
            // makes launch fail with a ClassCastException.
            DefaultBeansToolkit dbtk = (DefaultBeansToolkit) btk;
            // Stored before any icon or customizer provider is installed, since those helpers
            // dereference this field.
            defaultBeansToolkit = dbtk;
            initBeansToolkit(dbtk);

            // ----------------------------------------------------------
            // get workspace-plugin:
            // ----------------------------------------------------------

            WorkspacePlugin workspacePlugin =
                    WorkbenchUtilities.getWorkspacePlugin();
            if (config)
                log.config("WorkspacePlugin: " + workspacePlugin);

            // ----------------------------------------------------------
            // init workspace-plugin:
            // ----------------------------------------------------------

            FileCustomizerProvider fileCustomizerProvider = null;
            // Without a workspace plugin no file types are registered, and fileCustomizerProvider
            // stays null, so it is not added to the customizer providers later.
            if (workspacePlugin != null)
            {
                // CipherManager:
                if (config)
                    log.config("CipherManager: "
                            + workspacePlugin.getCipherManager());

                // CustomizerProvider:
                fileCustomizerProvider = getFileCustomizerProvider();
                if (config)
                    log.config("FileCustomizerProvider: "
                            + fileCustomizerProvider);

                // Register FileTypes:
                BeanContext fileTypes = workspacePlugin.getFileTypes();
                if (config)
                    log.config("FileTypes: " + fileTypes.size());
                // The listener handles file types added later, and the loop below installs those
                // already present.
                fileTypes.addBeanContextMembershipListener(new FileTypeHandler());
                Iterator i = fileTypes.iterator();
                while (i.hasNext())
                {
                    // Each element is cast directly, so a bean that is not a FileType aborts the
                    // launch here, whereas the listener would skip it.
                    FileType fileType = (FileType) i.next();
                    installFileType(fileType);
                }

            }

            // ----------------------------------------------------------
            // Plugin: WorkbenchPlugin (GUI Core):
            // ----------------------------------------------------------

            // workbench-plugin:
            WorkbenchPlugin workbenchPlugin =
                    WorkbenchUtilities.getWorkbenchPlugin();
            if (config)
                log.config("WorkbenchPlugin: " + workbenchPlugin);

            // install the laf-manager:
            BeanContext lafTypes = null;
            // The look and feel is applied before the icon and customizer registrations and before
            // any workbench is created.
            if (workbenchPlugin != null)
            {
                LookAndFeelManager lafManager =
                        workbenchPlugin.getLookAndFeelManager();
                // The value read here is read again below and is used only for the logged count.
                lafTypes = workbenchPlugin.getLookAndFeelTypes();
                initLookAndFeel(lafManager);
            }
            runtime.setStartupProgress(0.5);

            if (workbenchPlugin != null)
            {
                // register the LookAndFeelType(s):
                lafTypes = workbenchPlugin.getLookAndFeelTypes();
                if (config)
                    log.config("LookAndFeelTypes: " + lafTypes.size());

                // Register IconProvider(s):
                BeanContext iconProviders =
                        workbenchPlugin.getIconProviders();
                if (config)
                    log.config("IconProviders: " + iconProviders.size());
                // Attached before the file icon provider is added below, so that add is routed
                // through IconProviderHandler.childrenAdded and installed like any other provider.
                iconProviders
                        .addBeanContextMembershipListener(new IconProviderHandler());

                Iterator i = iconProviders.iterator();
                while (i.hasNext())
                {
                    // Direct cast: a bean of another type in this context aborts the launch.
                    IconProvider iconProvider = (IconProvider) i.next();
                    installIconProvider(iconProvider);
                }

                // Register the CustomizerProvider(s):
                BeanContext customizerProviders =
                        workbenchPlugin.getCustomizerProviders();
                if (config)
                    log.config("CustomizerProviders: "
                            + customizerProviders.size());
                customizerProviders
                        .addBeanContextMembershipListener(new CustomizerProviderHandler());

                Iterator customizerIterator = customizerProviders.iterator();
                while (customizerIterator.hasNext())
                {
                    CustomizerProvider customizerProvider =
                            (CustomizerProvider) customizerIterator.next();
                    installCustomizerProvider(customizerProvider);
                }

                // set-up the FileIconProvider:
                FileIconProvider fileIconProvider = getFileIconProvider();
                if (config)
                    log.config("FileIconProvider: " + fileIconProvider);
                // Adding to the BeanContext fires a membership event, so the provider is installed
                // by the listener rather than by a direct call.
                if (fileIconProvider != null)
                {
                    iconProviders.add(fileIconProvider);
                }
                if (fileCustomizerProvider != null)
                {
                    // Likewise installed through CustomizerProviderHandler; this only happens when
                    // a workspace plugin supplied the provider above.
                    customizerProviders.add(fileCustomizerProvider);
                }
                runtime.setStartupProgress(0.6);

                // ----------------------------------------------------------
                // Plugin: WorkbenchPlugin: ViewProviders:
                // ----------------------------------------------------------

                // register ViewProvider(s):
                BeanContext views = workbenchPlugin.getViewProviders();
                if (config)
                    log.config("ViewProviders: " + views.size());
                runtime.setStartupProgress(0.7);

                // ----------------------------------------------------------
                // Plugin: WorkbenchPlugin: Tools():
                // ----------------------------------------------------------

                // register Tool(s):
                BeanContext tools = workbenchPlugin.getTools();
                if (config)
                    log.config("Tools: " + tools.size());
                runtime.setStartupProgress(0.8);

                // ----------------------------------------------------------
                // Plugin: WorkbenchPlugin: PreferencesPages:
                // ----------------------------------------------------------

                BeanContext prefPages = workbenchPlugin.getPreferencesPages();
                if (config)
                    log.config("PreferencesPages: " + prefPages.size());
            }
            // Reached whether or not a workbench plugin exists, so progress always passes 0.9.
            runtime.setStartupProgress(0.9);

            // ==========================================================
            // Plugin: WorkbenchPlugin: Build / Show main workbench:
            // ==========================================================

            Workbench workbench = null;
            // The main workbench is only built when not headless, so getMainWorkbench is never
            // called in headless mode.
            if (!platform.isHeadless())
            {
                // the platform's workbench:
                workbench = getMainWorkbench();
            }
            runtime.setStartupProgress(1.0);

            // ----------------------------------------------------------

            // show workbench:
            if (platform.isHeadless())
            {
                if (info)
                    log.info("Headless mode.");
            } else
            {
                // A null workbench from the subclass is skipped without an error.
                if (workbench != null)
                {
                    if (info)
                        log.info("Showing workbench: " + workbench);

                    showWorkbench(workbench);
                }
            }

            // The splash window is closed in both headless and GUI modes, once the workbench has
            // been shown.
            runtime.closeSplashWindow();

            // ----------------------------------------------------------

            ms += System.currentTimeMillis();
            if (info)
                log.info("Platform initialized in " + ms + " ms.");

            // ----------------------------------------------------------
            // start plugins:
            // ----------------------------------------------------------

            startPlugins(platform);

            // ----------------------------------------------------------
            // postStartup => notifies that the Platform has been
            // started:
            // ----------------------------------------------------------

            postStartup(platform);
        } catch (Exception e)
        {
            // Exceptions are logged and rethrown unchanged, keeping their type for the caller.
            log.log(Level.SEVERE, "" + e, e);
            throw e;
        } catch (Throwable e)
        {
            log.log(Level.SEVERE, "" + e, e);
            // Other throwables such as Errors are logged, then rethrown as a plain Exception that
            // carries only their string form.
            throw new Exception("" + e);
        }
    }

    // ------------------------------------------------------------------------
    // helpers:
    // ------------------------------------------------------------------------

    protected abstract UndoManager getDefaultUndoManager() throws Exception;

    /**
     * Called once during initBeansToolkit to set the toolkit's clipboard manager.
     */
    protected abstract ClipboardManager getDefaultClipboardManager()
            throws Exception;

    protected abstract BeanDropManager getDefaultBeanDropManager()
            throws Exception;

    /**
     * Called at startup and again on every file type install or uninstall, so each call is used
     * independently of the others.
     */
    protected abstract FileCustomizerProvider getFileCustomizerProvider()
            throws Exception;

    /**
     * Called once during launch; a null result leaves the icon providers unchanged.
     */
    protected abstract FileIconProvider getFileIconProvider() throws Exception;

    // ----------------------------------------------------------------------
    // UI:
    // ----------------------------------------------------------------------

    protected abstract Workbench getMainWorkbench() throws Exception;

    /**
     * Subclasses may override to change how the main workbench is displayed; the default just
     * calls show().
     */
    protected void showWorkbench(Workbench workbench) throws Exception
    {
        // show topLevel:
        workbench.show();
    }

    // ------------------------------------------------------------------------
    // PropertyEditors
    // ------------------------------------------------------------------------

    protected void initBeansToolkit(DefaultBeansToolkit dbtk) throws Exception
    {
        // The subclass managers are set first, then the eight common editors, and finally the
        // workspace plugin's type mappings.
        dbtk.setUndoManager(getDefaultUndoManager());
        dbtk.setClipboardManager(getDefaultClipboardManager());
        dbtk.setBeanDropSupport(getDefaultBeanDropManager());

        // common PropertyEditors:
        initCommonPropertyEditors(dbtk);

        // get workspace-plugin:
        WorkspacePlugin wsPlugin = WorkspaceUtilities.getWorkspacePlugin();

        // property-editor-mapping:
        BeanContext propEditors =
                (wsPlugin == null) ? null : wsPlugin.getPropertyEditors();
        // A missing workspace plugin or editor context registers nothing beyond the common
        // editors.
        if (propEditors != null)
        {
            Iterator i = propEditors.iterator();
            while (i.hasNext())
            {
                // Each entry must be a TypeMapping; null entries are skipped.
                TypeMapping mapping = (TypeMapping) i.next();
                if (mapping != null)
                {
                    String beanClassName = mapping.getSource();
                    String propertyEditorClassName = mapping.getTarget();

                    logger.fine(" - PropertyEditor: type=" + beanClassName
                            + " > editor=" + propertyEditorClassName);
                    // A mapping lacking either class name is logged but not registered.
                    if ((beanClassName != null)
                            && (propertyEditorClassName != null))
                    {
                        dbtk.registerPropertyEditorClass(beanClassName,
                                propertyEditorClassName);
                    }
                }
            }
        }

        // customizer-mapping:
        BeanContext customs =
                (wsPlugin == null) ? null : wsPlugin.getCustomizers();
        // Same handling as the property editors, but the mappings go to the customizer registry.
        if (customs != null)
        {
            Iterator i = customs.iterator();
            while (i.hasNext())
            {
                TypeMapping mapping = (TypeMapping) i.next();
                if (mapping != null)
                {
                    String beanClassName = mapping.getSource();
                    String customizerClassName = mapping.getTarget();
                    logger.fine(" - Customizer: type=" + beanClassName
                            + " > customizer=" + customizerClassName);
                    if ((beanClassName != null)
                            && (customizerClassName != null))
                    {
                        dbtk.registerCustomizerClass(beanClassName,
                                customizerClassName);
                    }
                }
            }
        }
    }

    /**
     * Registers eight editors keyed by class object, unlike the workspace mappings, which are
     * registered by class name.
     */
    protected void initCommonPropertyEditors(DefaultBeansToolkit dbtk)
    {
        dbtk.registerPropertyEditorClass(Point.class,
                PointPropertyEditor.class);
        dbtk.registerPropertyEditorClass(Dimension.class,
                DimensionPropertyEditor.class);
        dbtk.registerPropertyEditorClass(Rectangle.class,
                RectanglePropertyEditor.class);
        dbtk.registerPropertyEditorClass(Locale.class,
                LocalePropertyEditor.class);
        dbtk.registerPropertyEditorClass(File.class,
                FileTargetPropertyEditor.class);
        dbtk.registerPropertyEditorClass(URL.class,
                URLPropertyEditor.class);
        dbtk.registerPropertyEditorClass(Color.class,
                ColorPropertyEditor.class);
        dbtk.registerPropertyEditorClass(Paint.class,
                PaintPropertyEditor.class);
    }

    // ------------------------------------------------------------------------
    // FileTypes:
    // ------------------------------------------------------------------------

    protected void installFileType(FileType type) throws Exception
    {
        // A null file type is ignored; the registry and the provider are each optional and skipped
        // when null.
        if (type == null)
            return;

        // getPlatform() must already be set, which launch ensures before the first file type is
        // installed.
        FileTypeRegistry registry =
                getPlatform().getFileTypeRegistry();
        if (registry != null)
            registry.registerFileType(type);

        FileCustomizerProvider provider = getFileCustomizerProvider();
        if (provider != null)
            provider.registerFileType(type);
    }

    /**
     * The exact reverse of installFileType, against the same registry and the same file customizer
     * provider.
     */
    protected void uninstallFileType(FileType type) throws Exception
    {
        if (type == null)
            return;

        FileTypeRegistry registry =
                getPlatform().getFileTypeRegistry();
        if (registry != null)
            registry.unregisterFileType(type);

        FileCustomizerProvider provider = getFileCustomizerProvider();
        if (provider != null)
            provider.unregisterFileType(type);
    }

    // ------------------------------------------------------------------------
    // IconProvider:
    // ------------------------------------------------------------------------

    final void installIconProvider(IconProvider ip) throws Exception
    {
        // A null bean-type array counts as zero types, so the provider is logged but mapped to
        // nothing.
        final Class[] beanTypes = ip.getBeanTypes();
        final int numTypes = (beanTypes == null) ? 0 : beanTypes.length;

        logger.fine("register IconProvider: " + ip + " >> " + numTypes
                + " bean-types.");
        for (int j = 0; j < numTypes; j++)
        {
            // Each declared type maps to this provider; for example, two declared types lead to
            // two registerIconProvider calls that both point to ip.
            defaultBeansToolkit.registerIconProvider(beanTypes[j], ip);
        }
        logger.fine("IconProvider registered: " + ip);
    }

    /**
     * Reads getBeanTypes again, so it removes the types the provider declares at removal time.
     */
    final void uninstallIconProvider(IconProvider ip) throws Exception
    {
        logger.fine("unregister IconProvider: " + ip);

        final Class[] beanTypes = ip.getBeanTypes();
        final int numTypes = (beanTypes == null) ? 0 : beanTypes.length;

        for (int j = 0; j < numTypes; j++)
        {
            defaultBeansToolkit.unregisterIconProvider(beanTypes[j]);
        }
    }

    // ------------------------------------------------------------------------
    // CustomizerProvider:
    // ------------------------------------------------------------------------

    final void installCustomizerProvider(CustomizerProvider cp)
            throws Exception
    {
        // The same type loop as installIconProvider, but it fills the customizer-provider mapping
        // instead.
        final Class[] beanTypes = cp.getBeanTypes();
        final int numTypes = (beanTypes == null) ? 0 : beanTypes.length;

        logger.fine(" - registering CustomizerProvider: " + cp + " >> "
                + numTypes + " bean-types.");
        for (int j = 0; j < numTypes; j++)
        {
            defaultBeansToolkit.registerCustomizerProvider(beanTypes[j], cp);
        }
        logger.fine("CustomizerProvider registered: " + cp);
    }

    // ------------------------------------------------------------------------

    final void uninstallCustomizerProvider(CustomizerProvider cp)
            throws Exception
    {
        logger.fine("unregister CustomizerProvider: " + cp);

        // As with icon providers, the types come from a fresh getBeanTypes call on the departing
        // provider.
        final Class[] beanTypes = cp.getBeanTypes();
        final int numTypes = (beanTypes == null) ? 0 : beanTypes.length;

        for (int j = 0; j < numTypes; j++)
        {
            defaultBeansToolkit.unregisterCustomizerProvider(beanTypes[j], cp);
        }
    }

    // ------------------------------------------------------------------------

    protected final DefaultBeansToolkit getDefaultBeansToolkit()
    {
        // Null until launch reaches the beans-toolkit step.
        return defaultBeansToolkit;
    }

    // ------------------------------------------------------------------------
    // LookAndFeel:
    // ------------------------------------------------------------------------

    protected void initLookAndFeel(LookAndFeelManager lafManager)
            throws Exception
    {
        // iterate L&F types:
        LookAndFeelType[] lafTypes = lafManager.getLookAndFeelTypes();
        logger.fine("LookAndFeelType(s): " + lafTypes.length);

        // find the LookAndFeel from the preferences:
        String lafTypeName = null;
        String lafStyleName = null;

        PreferencesRegistry reg =
                getPlatform().getPreferencesRegistry();
        // Preferences come from the platform's registry, so setPlatform must have run first.
        Preferences lafPrefs =
                reg.getPreferences("platform.look-and-feel");
        if (lafPrefs != null)
        {
            // Concatenating with the empty string turns a missing value into the text "null", not
            // Java null. For example, getObject returning null gives lafTypeName "null", no type
            // matches, and no look and feel is set.
            lafTypeName = "" + lafPrefs.getObject("laf.type");
            lafStyleName = "" + lafPrefs.getObject("laf.style");
        }
        // Only true when no preferences object exists at all, because the concatenation above
        // never yields null.
        if (lafTypeName == null)
        {
            lafTypeName = "Bene";
            lafStyleName = "btex07";
        }

        // find the LookAndFeel type:
        LookAndFeelType lafType = null;
        LookAndFeelStyle lafStyle = null;
        // Takes the first type whose name matches, then searches its styles for a matching style
        // name.
        for (int c = 0; c < lafTypes.length; c++)
        {
            String lafName = lafTypes[c].getName();
            if (lafTypeName.equals(lafName))
            {
                lafType = lafTypes[c];
                LookAndFeelStyle st = null;
                int numStyles = lafType.getStyleCount();
                for (int s = 0; s < numStyles; s++)
                {
                    st = lafType.getStyleAt(s);
                    if (lafStyleName.equals(st.getName()))
                    {
                        lafStyle = st;
                        break;
                    }
                }
                // The search stops at the first matching type even when none of its styles
                // matched, leaving lafStyle null.
                break;
            }
        }

        // set current LookAndFeelType / Style:
        if (lafType != null)
        {
            // lafStyle may be null here when the style name did not match; what that means is left
            // to the LookAndFeelType.
            LookAndFeel laf = lafType.getLookAndFeel(lafStyle);
            logger.fine("Setting LookAndFeel: " + laf);
            lafManager.setLookAndFeel(laf);
        }
    }

    // ------------------------------------------------------------------------
    // startPlugins:
    // ------------------------------------------------------------------------

    protected void startPlugins(InfectionPlatform platform) throws Exception
    {
        // Subclasses can override this; launch calls it after the workbench is shown and before
        // postStartup.
        platform.startPlugins();
    }

    // ------------------------------------------------------------------------
    // Post-Startup:
    // ------------------------------------------------------------------------

    protected void postStartup(InfectionPlatform platform) throws Exception
    {
        // The last step of launch; any exception it throws is logged and rethrown by launch's
        // catch blocks.
        platform.postStartup();
    }
}
