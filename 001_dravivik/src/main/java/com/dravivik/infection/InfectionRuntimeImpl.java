/*
 * Runs one instance of a launched platform. It locks the instance directory, then matches each
 * configured artifact against the index to get class path URLs, native library directories and
 * read permissions. From these it builds InfectionArtifactLoader class loaders and reflectively
 * calls a static main(String[]) on a background thread. startup() registers that thread with the
 * owning Infection object, marks the runtime running and starts the thread; if the launch fails,
 * the thread calls shutdown() and asks Infection to exit. shutdown() runs the instance hook, frees
 * the lock file, disposes loaders and notifies Infection. The remaining methods hand dialogs,
 * distribution data, log handlers and updates to Infection, or search registered enhancements in
 * priority order.
 */
package com.dravivik.infection;

import com.dravivik.infection.load.ArtifactClassLoader;
import com.dravivik.infection.load.ArtifactLoader;
import com.dravivik.infection.old.ErrorDialog;
import com.dravivik.infection.swing.InfectionRuntimeLoggingEditor;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.io.FilePermission;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.channels.FileLock;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class InfectionRuntimeImpl implements InfectionRuntime {

    private static final Logger logger = Logger.getLogger(InfectionRuntimeImpl.class.getName());

    /**
     * Numeric panel identifiers that this class hands to Infection's installPlatform and
     * openInstanceConfig calls; PANEL_INSTANCE_MAIN and PANEL_INSTANCE_JAVA_RUNTIME_WIZARD are the
     * ones passed here.
     */
    public static final int PANEL_LICENSE = 1;
    public static final int PANEL_LOCATION = 100;
    public static final int PANEL_SITES = 110;
    public static final int PANEL_INSTANCE_MAIN = 200;
    public static final int PANEL_INSTANCE_JAVA_RUNTIME_WIZARD = 209;
    public static final int PANEL_INSTANCE_ARTIFACTS = 210;
    public static final int PANEL_INSTANCE_ADVANCED = 290;

    private Infection infection;
    private InfectionRuntimeFacade facade;
    /**
     * Thread supplied through setShutdownHook; shutdown clears this field before starting and
     * joining the thread, so the hook is started at most once.
     */
    private Thread instanceShutdownHook;
    private InfectionRuntimeListener infectionRuntimeListener;
    /**
     * Starts as "system" but startPlatform always overwrites it with "system", "single" or
     * "multi", whichever the resolved policy selected.
     */
    private String classLoaderPolicy = "system";
    private File infectionIndexFile;
    private InfectionInstallation installation;
    private InfectionIndex infectionIndex;
    private InfectionInstance infectionInstance;
    /**
     * Platform class path as a path-separator-joined string: copied from Infection's main class
     * path under the system policy, otherwise built by initClassLoaders; null until startPlatform
     * picks a policy.
     */
    private String infectionClassPath;
    private File workingDir;
    private File dataDir;
    private File logDir;
    private File configDir;
    private File tempDir;
    /**
     * The lock file, the RandomAccessFile opened on it and the FileLock from its channel are set
     * together in startPlatform and released in that reverse order by shutdown.
     */
    private File lockFile;
    private RandomAccessFile lockRaf;
    private FileLock lock;
    /**
     * Holds InfectionArtifactLoader objects created by initClassLoaders; shutdown disposes each
     * one and empties the list, and it stays empty under the system policy.
     */
    private List artifactLoaders;
    private ClassLoader launcherClassLoader;
    private Class launcherClass;
    /**
     * True from startup() until the Startup failure path clears it; shutdown does nothing while
     * this is false.
     */
    private boolean running = false;
    private String[] mainArgs;
    /**
     * Runtime properties map, never null after the constructor; startPlatform adds
     * infection.runtime.log.level here rather than to the system properties.
     */
    private Map properties;
    private double startupProgress;
    /**
     * Set to true on entry to the synchronized part of shutdown so later shutdown calls return at
     * once.
     */
    private boolean isShutdownInProgress;
    private File logFile;
    private OutputStream logOutputStream;
    /**
     * Gates every call into Debug made by the debug reference methods below.
     */
    private boolean debugReferenceEnabled = true;
    /**
     * Created on the first registration as a TreeSet ordered by descending priority; null until
     * then.
     */
    private Set enhancements;
    private Window loggingEditorWindow;
    /**
     * Handlers registered through this runtime, used so each handler reaches Infection only once
     * and is unregistered only if it was registered here.
     */
    private Set globalHandlers;

    /**
     * Body of the thread created in startup(); it runs the whole launch and, when the launch does
     * not finish, tears the runtime down and exits.
     */
    private class Startup implements Runnable {

        public Startup() {
        }

        public void run() {
            boolean done = false;
            try {
                // startPlatform returns true only after the platform main method has returned
                // normally; a false result or any throwable leaves done false.
                done = startPlatform(infectionIndexFile, infectionIndex, infectionInstance);
            } catch (Throwable e) {
                Infection.handleException(e);
            }
            // On failure shutdown must run before setRunning(false), because shutdown returns at
            // once when the runtime is not marked running and would then skip releasing the lock
            // and disposing loaders.
            if (!done) {
                try {
                    shutdown();
                } catch (Throwable e) {
                    Infection.handleException(e);
                }
                setRunning(false);
                try {
                    // The process is asked to exit with code 0 even on a failed launch; errors
                    // have already gone to Infection.handleException.
                    infection.exit(0);
                } catch (Exception e) {
                    Infection.handleException(e);
                }
            }
        }
    }

    /**
     * Per-artifact launch data gathered by startPlatform: an id used to name its loader, the
     * instance's Artifact (null for the custom entry), class path URLs, existing native library
     * directories and the default permissions given to its loader.
     */
    protected class ArtifactRuntime {
        private Object id;
        private Artifact artifact;
        private URL[] classPath;
        private File[] libPath;
        private Permission[] defaultPermissions;

        public ArtifactRuntime(Object id, Artifact artifact, URL[] classPath, File[] libPath, Permission[] defaultPermissions) {
            setId(id);
            setArtifact(artifact);
            setClassPath(classPath);
            setLibPath(libPath);
            setDefaultPermissions(defaultPermissions);
        }
        public Artifact getArtifact() {
            return artifact;
        }
        private void setArtifact(Artifact artifact) {
            this.artifact = artifact;
        }
        public URL[] getClassPath() {
            return classPath;
        }
        private void setClassPath(URL[] classPath) {
            this.classPath = classPath;
        }
        public File[] getLibPath() {
            return libPath;
        }
        private void setLibPath(File[] libPath) {
            this.libPath = libPath;
        }
        public Object getId() {
            return id;
        }
        private void setId(Object id) {
            this.id = id;
        }
        private Permission[] getDefaultPermissions() {
            return defaultPermissions;
        }
        private void setDefaultPermissions(Permission[] defaultPermissions) {
            this.defaultPermissions = defaultPermissions;
        }
    }

    /**
     * The instance must not be null, since the data, log, config and temp directories are read
     * from it; a null properties map is replaced by an empty HashMap so property lookups never see
     * null.
     */
    protected InfectionRuntimeImpl(Infection infection, File infectionIndexFile, InfectionInstallation installation, InfectionIndex index, InfectionInstance instance, File workingDir, String[] mainArgs, Map properties) {
        this.infection = infection;
        this.mainArgs = mainArgs;
        if(properties == null)
            properties = new HashMap();
        this.properties = properties;
        this.infectionIndexFile = infectionIndexFile;
        // The facade wraps this runtime and is what the lock-failure path hands to the update
        // manager.
        this.facade = new InfectionRuntimeFacade(this);

        setInstallation(installation);
        setInfectionIndex(index);
        setInfectionInstance(instance);
        setWorkingDir(workingDir);
        setDataDir(instance.getDataDir());
        setLogDir(instance.getLogDir());
        setConfigDir(instance.getConfigDir());
        setTempDir(instance.getTempDir());
        artifactLoaders = new ArrayList();
        globalHandlers = new HashSet();

        // Runs last so the fields it checks are already set; a missing working, log or config
        // directory fails construction with a NullPointerException that names the field.
        checkConfig();
    }

    InfectionRuntimeFacade getFacade() {
        return facade;
    }

    protected void checkConfig() {
        if (workingDir == null) {
            throw new NullPointerException("workingDir");
        }
        if (logDir == null) {
            throw new NullPointerException("logDir");
        }
        if (configDir == null) {
            throw new NullPointerException("configDir");
        }

    }

    public void closeSplashWindow() {
        infection.closeSplashWindow();
    }

    public String getClassPath() {
        return infectionClassPath;
    }

    private void setClassPath(String infectionClassPath) {
        this.infectionClassPath = infectionClassPath;
    }

    /**
     * With no listener registered the answer is true; otherwise the listener decides.
     */
    protected boolean shutdownNormally()
            throws Throwable {
        InfectionRuntimeListener l = getInfectionRuntimeListener();
        if (l == null) {
            return true;
        }
        return l.shutdownNormally();
    }

    public void shutdown()
            throws Throwable {
        // Callers that need cleanup must reach this before running is cleared, as the Startup
        // failure path does.
        if (!isRunning()) {
            //we are not running.
            return;
        }

        // This check is outside the lock, so a caller that sees the flag already set returns at
        // once without waiting for the teardown in progress to finish.
        if(this.isShutdownInProgress)
            return;

        //Make shutdown thread safe.
        synchronized (this) {
            setShutdownInProgress(true);
            logger.fine("Runtime shutdown: " + this);
            // The field is cleared before the hook starts so a later shutdown cannot start it
            // again; if the thread is already alive it is neither started nor joined.
            Thread hook = instanceShutdownHook;
            if (hook != null) {
                instanceShutdownHook = null;
                if (!hook.isAlive()) {
                    logger.finer("Invoke instance shutdown hook: " + hook);
                    hook.start();
                    // join blocks this shutdown until the hook thread has finished, so the lock
                    // and loaders are released only afterwards.
                    hook.join();
                    logger.finer("Instance shutdown completed.");
                }
            }

            //Release lock
            if (lock != null) {
                // The FileLock belongs to the channel of lockRaf, so it is released before the
                // file is closed, and the lock file is deleted last; each field is nulled so a
                // repeated teardown skips it.
                lock.release();
                lock = null;
            }
            if (lockRaf != null) {
                lockRaf.close();
                lockRaf = null;
            }
            if (lockFile != null) {
                lockFile.delete();
                lockFile = null;
            }

            //clear class refs
            launcherClass = null;
            // Dropping these references means this runtime no longer holds the launcher class or
            // its loader after shutdown.
            launcherClassLoader = null;

            if (loggingEditorWindow != null) {
                loggingEditorWindow.dispose();
            }

            //dispose artifact loaders.
            Iterator i = artifactLoaders.iterator();
            while (i.hasNext()) {
                InfectionArtifactLoader loader = (InfectionArtifactLoader) i.next();
                boolean initialized = loader.isClassLoaderInitialized();
                logger.fine("Dispose ArtifactLoader: " + loader + " => initialized=" + initialized);
                i.remove();
                loader.dispose();
            }

            //Notify infection object.
            infection.shutdown(this);
        }
    }

    /**
     * Synchronized on the runtime, like the shutdown block, so teardown runs first and
     * infection.exit is called with the given code afterwards.
     */
    public synchronized void exit(int exitCode)
            throws Throwable {
        shutdown();
        infection.exit(exitCode);
    }

    /**
     * The thread is expected not to be started yet; shutdown starts it and waits for it.
     */
    public void setShutdownHook(Thread waitFor) {
        this.instanceShutdownHook = waitFor;
    }

    public String getClassLoaderPolicy() {
        return this.classLoaderPolicy;
    }

    protected void setClassLoaderPolicy(String classLoaderPolicy) {
        this.classLoaderPolicy = classLoaderPolicy;
    }

    protected InfectionIndex getInfectionIndex() {
        return infectionIndex;
    }

    protected void setInfectionIndex(InfectionIndex infectionIndex) {
        this.infectionIndex = infectionIndex;
    }

    protected InfectionInstance getInfectionInstance() {
        return infectionInstance;
    }

    protected void setInfectionInstance(InfectionInstance infectionInstance) {
        this.infectionInstance = infectionInstance;
    }

    protected Class getLauncherClass() {
        return launcherClass;
    }

    protected void setLauncherClass(Class launcherClass) {
        this.launcherClass = launcherClass;
    }

    protected ClassLoader getLauncherClassLoader() {
        return launcherClassLoader;
    }

    protected void setLauncherClassLoader(ClassLoader launcherClassLoader) {
        this.launcherClassLoader = launcherClassLoader;
    }

    /**
     * Performs the launch on the Startup thread in order: lock the instance, resolve artifacts and
     * custom paths, apply custom properties, build class loaders by policy, load the launcher
     * class and invoke its main. Returns false when the lock fails, an artifact is missing or the
     * launcher cannot be loaded; a failure to create the loader or an exception from main is
     * thrown instead.
     */
    protected boolean startPlatform(File infectionIndexFile, InfectionIndex index, InfectionInstance instance)
            throws Throwable {
        //Prepare helpers
        Logger log = logger;
        // The level checks are made once so the many log calls below cost nothing when those
        // levels are off.
        boolean info = log.isLoggable(Level.INFO);
        boolean fine = log.isLoggable(Level.FINE);
        boolean finer = log.isLoggable(Level.FINER);

        //Prepare class paths
        if (fine) {
            log.fine("Index File: " + infectionIndexFile);
        }
        // The index directory is the base for each artifact's path and is also granted read access
        // in every artifact's permissions.
        File infectionIndexDir = infectionIndexFile.getParentFile();
        if (finer) {
            log.finer("Index Directory: " + infectionIndexDir);
        }

        //Note: debug instance
        if (finer) {
            log.finer("Instance: " + instance);
        }

        File instanceFile = instance.getInstanceFile();
        if (fine) {
            log.fine("Instance File: " + instanceFile);
        }

        // When there is no instance file, or it has no parent, the instance home falls back to
        // ".", the process working directory, and the lock file is created there.
        File instanceHome = (instanceFile == null) ? null : instanceFile.getParentFile();
        String instanceHomePath = ".";
        if (instanceHome != null) {
            instanceHomePath = instanceHome.getAbsolutePath();
        }
        if (fine) {
            log.fine("Instance Home: " + instanceHomePath);
        }

        //Attempt to lock instance to prevent another
        //copy of the same platform from running.
        File instanceLockFile = new File(instanceHomePath, "instance.lock");
        try {
            lockRaf = new RandomAccessFile(instanceLockFile, "rw");
            // tryLock returns null when another process holds the lock; an overlap inside this JVM
            // throws instead, and both land in the catch below.
            lock = lockRaf.getChannel().tryLock();
            if (lock == null) {
                throw new Exception("Instance may be locked by another process." +
                        " Cannot lock file: " + instanceLockFile);
            }
            lockFile = instanceLockFile;
            if (fine) {
                log.fine("Instance locked successfully: " + lockFile.getAbsolutePath());
            }
        } catch (Exception e) {
            ErrorDialog.showErrorDialog(e, "Instance is locked by another process");
            Infection.getInstance().openUpdateManager(this.getFacade());
            return false;
        }

        //Prepare middle step data
        int numArt = instance.getArtifactCount();
        List artifactRuntimes = new ArrayList(numArt + 10);
        List classPathFiles = new ArrayList(numArt + 10);

        //Resolve class path for artifacts specified in the instance config.
        for (int c = 0; c < numArt; c++) {
            //Prepare class path for the infection classloader.
            Artifact fact = instance.getArtifactAt(c);
            // Empty slots in the instance's artifact list are skipped rather than treated as
            // errors.
            if (fact == null) {
                continue;
            }

            String artName = fact.getName();
            String artVersion = fact.getVersion();
            // The index entry for the same name and version supplies the path and the class and
            // library entries, while the ArtifactRuntime keeps the instance's own Artifact object.
            Artifact art = index.getArtifact(artName, artVersion);

            // A missing index entry stops the launch: the update manager is opened with this
            // runtime and false is returned before the lock is released, so Startup's shutdown
            // must free it.
            if (art == null) {
                String msg = "Artifact not found: " + fact;
                log.log(Level.SEVERE, msg);
                //prompt for update
                Infection.getInstance().openUpdateManager(this);
                return false;
            }

            String path = art.getPath();

            ArrayList classPathList = new ArrayList();
            ArrayList libPathList = new ArrayList();

            File artFile = new File(path);
            // The artifact path is passed to InfectionUtil.getAbsoluteFile with the index
            // directory as base.
            artFile = InfectionUtil.getAbsoluteFile(artFile, infectionIndexDir);
            // A missing artifact file is only warned about; its parent directory is still used to
            // resolve its class path and library entries.
            if (artFile.exists()) {
                URL artUrl = InfectionUtil.getFileURL(artFile);
                classPathFiles.add(artFile);
                classPathList.add(artUrl);
            } else {
                log.warning("WARNING: Artifact file not found: " + artFile);
            }
            File artDir = artFile.getParentFile();

            //scan artifact's class path entries.
            int artCPs = art.getClassPathEntryCount();
            // Class path entries are relative to the artifact's directory, and entries that do not
            // exist are dropped without a warning.
            for (int k = 0; k < artCPs; k++) {
                String artCP = art.getClassPathEntryAt(k);
                File f = new File(artDir, artCP);
                if (f.exists()) {
                    URL url = InfectionUtil.getFileURL(f);
                    classPathFiles.add(f);
                    classPathList.add(url);
                }
            }

            //scan artifact's lib path entries.
            int artLPs = art.getLibPathEntryCount();
            for (int k = 0; k < artLPs; k++) {
                ArtifactLibPathEntry entry = art.getLibPathEntryAt(k);
                String artLP = entry.getDirectory();
                if (artLP == null) {
                    continue;
                }
                String libOs = entry.getOs();
                // A null or empty os or arch means any platform. Example: os "win" matches os.name
                // "Windows 10" by lowercase prefix, while arch "x86" is compared whole and does
                // not match os.arch "amd64".
                if (libOs != null && libOs.length() > 0) {
                    if (!matchesLocalOsName(libOs)) {
                        //Not matched
                        continue;
                    }
                }
                String libArch = entry.getArch();
                if (libArch != null && libArch.length() > 0) {
                    if (!matchesLocalOsArch(libArch)) {
                        //Not matched
                        continue;
                    }
                }

                File dir = new File(artDir, artLP);
                // Only existing directories become library path entries.
                if (dir.exists() && dir.isDirectory()) {
                    libPathList.add(dir);
                }
            }

            //prepare default permissions
            ArrayList artPermList = new ArrayList();
            // The "/-" suffix makes each FilePermission cover every file under the directory
            // recursively, so the artifact gets read access to its own directory, the index
            // directory, the instance config directory and the instance working directory.
            artPermList.add(new FilePermission(artDir.getPath() + "/-", "read"));
            if (infectionIndexDir != null) {
                artPermList.add(new FilePermission(infectionIndexDir.getPath() + "/-", "read"));
            }
            File configDir = instance.getConfigDir();
            if (configDir != null) {
                artPermList.add(new FilePermission(configDir.getPath() + "/-", "read"));
            }
            File workDir = instance.getWorkingDir();
            if (workDir != null) {
                artPermList.add(new FilePermission(workDir.getPath() + "/-", "read"));
            }
            Permission[] artPerms = new Permission[artPermList.size()];
            artPerms = (Permission[]) artPermList.toArray(artPerms);

            URL[] classPath = new URL[classPathList.size()];
            classPath = (URL[]) classPathList.toArray(classPath);
            File[] libPath = new File[libPathList.size()];
            libPath = (File[]) libPathList.toArray(libPath);
            // The id names the artifact's loader in single-loader mode's stead only for multi mode
            // and logging; for example name core and version 1.2 give "Artifact:core-1.2".
            Object id = "Artifact:" + artName + "-" + artVersion;
            ArtifactRuntime ar = new ArtifactRuntime(id, fact, classPath, libPath, artPerms);
            artifactRuntimes.add(ar);

        }

        //Check custom classpath entry
        ArrayList customClassPathURLList = new ArrayList();
        // Unlike artifact entries, custom class path entries that do not exist are kept after a
        // warning and still join both the URL list and the file list used for the class path
        // string.
        int numCP = instance.getClassPathCount();
        if (numCP > 0) {
            for (int c = 0; c < numCP; c++) {
                String path = instance.getClassPathAt(c);
                File f = new File(path);
                if (!f.exists()) {
                    log.warning("WARNING: custom classpath entry not found: " + f);
                }
                URL url = InfectionUtil.getFileURL(f);
                classPathFiles.add(f);
                customClassPathURLList.add(url);
            }
        }

        //Check custom library path
        ArrayList customLibPathList = new ArrayList();
        int numLP = instance.getLibraryPathCount();
        if (numLP > 0) {
            for (int k = 0; k < numLP; k++) {
                String path = instance.getLibraryPathAt(k);
                File dir = new File(path);
                // Custom library paths are kept only when they exist and are directories.
                if (dir.exists() && dir.isDirectory()) {
                    customLibPathList.add(dir);
                }
            }
        }

        //Setup custom classpath entry
        Artifact nullArtifact = null;
        URL[] customClassPathURLs = new URL[customClassPathURLList.size()];
        customClassPathURLs = (URL[]) customClassPathURLList.toArray(customClassPathURLs);
        File[] customLibPathDirs = new File[customLibPathList.size()];
        customLibPathDirs = (File[]) customLibPathList.toArray(customLibPathDirs);
        Permission[] customPerms = new Permission[0];
        Object customId = "Custom";
        // The custom entry has a null artifact, no default permissions and the id "Custom"; it is
        // added last, so in single mode its URLs come after every artifact's.
        ArtifactRuntime customArtifactRuntime = new ArtifactRuntime(customId, nullArtifact, customClassPathURLs, customLibPathDirs, customPerms);
        artifactRuntimes.add(customArtifactRuntime);

        if (finer) {
            Iterator iter = artifactRuntimes.iterator();
            while (iter.hasNext()) {
                ArtifactRuntime artifactRuntime = (ArtifactRuntime) iter.next();
                if (artifactRuntime == null) {
                    continue;
                }
                Object artId = artifactRuntime.getId();
                Artifact artifact = artifactRuntime.getArtifact();
                URL[] cpURLs = artifactRuntime.getClassPath();
                File[] libDirs = artifactRuntime.getLibPath();
                log.finer("Artifact: " + artId + " => " + artifact);
                for (int i = 0; i < cpURLs.length; i++) {
                    log.finer(" - Class path: " + cpURLs[i]);
                }
                for (int i = 0; i < libDirs.length; i++) {
                    log.finer(" - Library path: " + libDirs[i]);
                }

            }
        }

        //resolve custom properties
        Properties customProps = new Properties();
        // Pairs with a null key or value are skipped; a repeated key keeps the value from its
        // later position because Properties holds one value per key.
        int propCount = instance.getPropertyCount();
        for (int c = 0; c < propCount; c++) {
            String key = instance.getPropertyKeyAt(c);
            String value = instance.getPropertyValueAt(c);
            if (key == null || value == null) {
                continue;
            }
            customProps.setProperty(key, value);
        }

        String launcherClassName = null;
        // This local shadows the field; the field is set only through setClassLoaderPolicy below.
        String classLoaderPolicy = null;

        //process custom properties
        if (!customProps.isEmpty()) {
            Properties currentSystemProps = System.getProperties();
            Enumeration en = customProps.keys();
            while (en.hasMoreElements()) {
                String key = (String) en.nextElement();
                String value = customProps.getProperty(key);
                if (key == null) {
                    continue;
                }
                // Keys and values are trimmed; a key that is empty after trimming is ignored and a
                // null value becomes "".
                key = key.trim();
                if (key.length() < 1) {
                    continue;
                }
                if (value == null) {
                    value = "";
                }
                value = value.trim();
                // A system property that is already set, for example from a -D option, wins over
                // the instance's value.
                if (currentSystemProps.containsKey(key)) {
                    //system property was already set; keep it.
                    continue;
                }
                // infection.runtime.log.level goes into the runtime properties map instead of the
                // system properties.
                if (key.equals("infection.runtime.log.level")) {
                    //keep the log level as a runtime property, not as a system property.
                    if (value != null) {
                        this.properties.put(key, value);
                    }
                    continue;
                }
                System.setProperty(key, value);
                currentSystemProps.setProperty(key, value);
            }
        }

        // launcherClassName is always null at this point, so the launcher name comes from the
        // infection.mainclass system property, which may have just been set from the custom
        // properties; a blank value counts as unset.
        if (launcherClassName == null) {
            //get from custom system properties
            launcherClassName = System.getProperty("infection.mainclass");
            if (launcherClassName != null && launcherClassName.trim().length() < 1) {
                launcherClassName = null;
            }
        }
        if (classLoaderPolicy == null) {
            //get from system properties
            classLoaderPolicy = System.getProperty("infection.classloader");
        }

        //Initialize class loader
        boolean useSystemClassLoader = false;
        boolean useMultiClassLoaders = false;
        // Matching is case-insensitive after trimming, so " Multi " selects multi. A null or
        // unrecognised policy leaves both flags false, which selects the single classloader.
        if (classLoaderPolicy != null) {
            classLoaderPolicy = classLoaderPolicy.trim();

            if (classLoaderPolicy.equalsIgnoreCase("system")) {
                useSystemClassLoader = true;
                useMultiClassLoaders = false;
            }
            if (classLoaderPolicy.equalsIgnoreCase("single")) {
                useSystemClassLoader = false;
                useMultiClassLoaders = false;
            }
            if (classLoaderPolicy.equalsIgnoreCase("multi")) {
                useSystemClassLoader = false;
                useMultiClassLoaders = true;
            }
        }

        // The system policy reuses Infection's main class loader and class path; no artifact
        // loaders are created, so the artifact and custom class paths resolved above are not used
        // for loading.
        if (useSystemClassLoader) {
            if (fine) {
                log.fine("Using system classloader...");
            }
            this.setClassLoaderPolicy("system");
            setLauncherClassLoader(infection.getMainClassLoader());
            this.setClassPath(infection.getMainClassPath());
        } else {
            if (!useMultiClassLoaders) {
                if (fine) {
                    log.fine("Using single classloader...");
                }
                setClassLoaderPolicy("single");
            } else {
                if (fine) {
                    log.fine("Using multiple classloaders...");
                }
                setClassLoaderPolicy("multi");
            }
            initClassLoaders(useMultiClassLoaders, artifactRuntimes, classPathFiles);
        }
        ClassLoader launcherLoader = getLauncherClassLoader();
        if (fine) {
            log.fine("Platform ClassLoader: " + launcherLoader);
        }

        // Thrown out of startPlatform; Startup reports it and runs its shutdown and exit path.
        if (launcherLoader == null) {
            throw new Exception("Missing Platform ClassLoader!");
        }

        //record classpath
        String fullClassPath = this.getClassPath();
        if (fine) {
            log.fine("Instance Classpath: " + fullClassPath);
        }

        //Get launcher info
        String[] mainArgs = this.mainArgs;
        Class mainClass = null;
        Method mainMethod = null;

        // Fallback order for the launcher: the infection.mainclass property, then the distribution
        // property mainClass, then the built-in default class name.
        if (launcherClassName == null || launcherClassName.length() < 1) {
            //Read launcher class from distribution properties
            launcherClassName = getDistributionProperty("mainClass");
            if (launcherClassName == null || launcherClassName.length() < 1) {
                //Not specified by distribution -> use default
                launcherClassName = "com.dravivik.infection.platform.InfectionPlatform";
            }
        }

        if (info) {
            log.info("Main class: " + launcherClassName);
        }

        //Load main class
        try {
            // The null check turns an unexpected null from loadClass into the
            // ClassNotFoundException path.
            mainClass = launcherLoader.loadClass(launcherClassName);
            if (mainClass == null) {
                throw new ClassNotFoundException(launcherClassName);
            }
            //Main class was found
            if (finer) {
                log.finer("Loaded main class: " + mainClass);
            }

            //Get main method
            mainMethod = mainClass.getMethod("main", new Class[]{String[].class});
            if (!Modifier.isStatic(mainMethod.getModifiers())) {
                //Invalid main method ?
                throw new RuntimeException("Invalid main class: " + mainClass.getName());
            }
            if (finer) {
                log.finer("Main method: " + mainMethod);
            }
        } catch (ClassNotFoundException e) {

            log.info("Main class not found: " + launcherClassName);

            //Could not load main class => platform was not found.
            handleLauncherNotFound(e);
            // handleLauncherNotFound returns normally only when the installer reports success and
            // throws when the user cancels; either way Startup then shuts down and exits.
            return false;
        } catch (Throwable e) {
            //Loading error => handle like a missing platform
            String msg = "Error while loading main class: " + launcherClassName;
            log.log(Level.SEVERE, msg, e);
            handleLauncherNotFound(e);
            return false;
        }

        //Run platform class
        try {
            if (fine) {
                log.fine("Running main class: " + mainClass.getName());
            }
            if (info) {
                log.info("------------------------------------------------------------------------");
            }
            try {
                //Use the launcher class loader as context class loader.
                if (finer) {
                    log.finer("launcherLoader=" + launcherLoader
                            + ", current=" + Thread.currentThread().getContextClassLoader());
                }
                // The Startup thread's context class loader is switched to the platform loader
                // before main runs; a failure here is logged and the launch continues.
                Thread.currentThread().setContextClassLoader((ClassLoader) launcherLoader);
            } catch (Throwable e) {
                log.log(Level.SEVERE, e.getMessage(), e);
            }

            //Launch ...
            mainMethod.invoke(null, new Object[]{mainArgs});
            return true;
        } catch (Throwable e) {
            String msg = "Error while running main class: " + launcherClassName;
            log.log(Level.SEVERE, msg, e);
            // Exceptions from main arrive wrapped by reflection, are logged here and rethrown to
            // Startup.
            throw e;
        }

    }

    /**
     * Builds the class loaders for the single and multi policies; every loader created here has
     * Infection's main class loader as parent. Sets the class path string and the launcher class
     * loader as side effects.
     */
    protected void initClassLoaders(boolean multi, List artifactRuntimes, List classPathFiles)
            throws Exception {
        ClassLoader parentLoader = infection.getMainClassLoader();
        StringBuffer platPath = new StringBuffer();
        int num = classPathFiles.size();
        // The class path string joins every collected file with File.pathSeparator; for example
        // a.jar and lib/b.jar give "a.jar:lib/b.jar" on Unix-like systems.
        for (int c = 0; c < num; c++) {
            File f = (File) classPathFiles.get(c);
            if (c > 0) {
                platPath.append(File.pathSeparator);
            }
            platPath.append(f.getPath());
        }
        this.setClassPath(platPath.toString());

        // Single policy: every runtime's URLs, library directories and permissions are merged in
        // list order into one loader with id "Infection", and that loader's class loader becomes
        // the launcher loader.
        if (!multi) {
            ArrayList cpURLs = new ArrayList();
            ArrayList lpDirs = new ArrayList();
            ArrayList perms = new ArrayList();
            int numRuntimes = artifactRuntimes.size();
            for (int c = 0; c < numRuntimes; c++) {
                ArtifactRuntime ar = (ArtifactRuntime) artifactRuntimes.get(c);
                URL[] cp = ar.getClassPath();
                if (cp != null) {
                    for (int k = 0; k < cp.length; k++) {
                        cpURLs.add(cp[k]);
                    }
                }
                File[] lp = ar.getLibPath();
                if (lp != null) {
                    for (int k = 0; k < lp.length; k++) {
                        File dir = lp[k];
                        if (dir != null) {
                            lpDirs.add(dir.getPath());
                        }
                    }
                }
                Permission[] ps = ar.getDefaultPermissions();
                if (ps != null) {
                    for (int p = 0; p < ps.length; p++) {
                        perms.add(ps[p]);
                    }
                }
            }
            Object id = "Infection";
            URL[] urlArray = new URL[cpURLs.size()];
            urlArray = (URL[]) cpURLs.toArray(urlArray);
            String[] singleLibPath = new String[lpDirs.size()];
            singleLibPath = (String[]) lpDirs.toArray(singleLibPath);
            Permission[] permArray = new Permission[perms.size()];
            permArray = (Permission[]) perms.toArray(permArray);
            InfectionArtifactLoader artifactLoader =
                    new InfectionArtifactLoader(
                            id,
                            urlArray,
                            singleLibPath,
                            parentLoader,
                            permArray);
            ClassLoader singleLoader = artifactLoader.getClassLoader();
            debugReference(artifactLoader);
            debugReference(singleLoader);

            artifactLoaders.add(artifactLoader);
            setLauncherClassLoader(singleLoader);
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Single ClassLoader: " + singleLoader);
            }
            return;
        }

        // Multi policy: one loader per ArtifactRuntime, the custom entry included, each with its
        // own class path, library directories and default permissions.
        ArrayList artifactLoaderList = new ArrayList();
        int numRuntimes = artifactRuntimes.size();
        for (int c = 0; c < numRuntimes; c++) {
            ArtifactRuntime ar = (ArtifactRuntime) artifactRuntimes.get(c);
            URL[] cp = ar.getClassPath();
            File[] libPath = ar.getLibPath();

            ArrayList lpDirs = new ArrayList();
            if (libPath != null) {
                for (int k = 0; k < libPath.length; k++) {
                    File dir = libPath[k];
                    if (dir != null) {
                        lpDirs.add(dir.getPath());
                    }
                }
            }
            Object id = ar.getId();
            URL[] urlArray = cp;
            String[] artifactLibPath = new String[lpDirs.size()];
            artifactLibPath = (String[]) lpDirs.toArray(artifactLibPath);
            Permission[] permArray = ar.getDefaultPermissions();

            InfectionArtifactLoader artifactLoader =
                    new InfectionArtifactLoader(
                            id,
                            urlArray,
                            artifactLibPath,
                            parentLoader,
                            permArray);
            artifactLoaderList.add(artifactLoader);
            debugReference(artifactLoader);
            artifactLoaders.add(artifactLoader);
        }

        //Link artifact loaders
        int numLoaders = artifactLoaderList.size();
        for (int c = 0; c < numLoaders; c++) {
            InfectionArtifactLoader delegate = (InfectionArtifactLoader)
                    artifactLoaderList.get(c);
            for (int k = 0; k < numLoaders; k++) {
                if (k == c) {
                    continue;
                }
                InfectionArtifactLoader importDelegate = (InfectionArtifactLoader)
                        artifactLoaderList.get(k);
                if (importDelegate != null) {
                    delegate.addImportedArtifactLoader(importDelegate);
                }
            }
        }

        //setup launcher class loader
        Object id = "infection";
        URL[] urlArray = new URL[0];
        String[] libpath = new String[0];
        Permission[] permArray = new Permission[0];
        InfectionArtifactLoader launcherDelegate =
                new InfectionArtifactLoader(
                        id,
                        urlArray,
                        libpath,
                        parentLoader,
                        permArray);
        ArtifactClassLoader launcherClassLoader = launcherDelegate.getClassLoader();
        setLauncherClassLoader(launcherClassLoader);

        //make launcher class loader delegate to the others.
        for (int k = 0; k < numLoaders; k++) {
            InfectionArtifactLoader importDelegate = (InfectionArtifactLoader)
                    artifactLoaderList.get(k);
            if (importDelegate != null) {
                launcherDelegate.addImportedArtifactLoader(importDelegate);
            }
        }
        debugReference(launcherClassLoader);
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Multiple ClassLoaders: " + numLoaders);
        }

    }

    /**
     * Synchronized so two concurrent calls cannot both pass the running check; running is set
     * before the thread starts, so the Startup failure path finds the runtime running and its
     * shutdown does the cleanup.
     */
    public synchronized void startup()
            throws Throwable {
        if (isRunning()) {
            throw new Exception("Infection runtime instance is already running: " + this);
        }
        Thread thread = new Thread(new Startup());
        //Register instance with the launcher.
        infection.registerInfectionRuntime(thread, this);
        debugReference(this);
        setRunning(true);
        thread.start();
    }

    public boolean isRunning() {
        return running;
    }

    protected void setRunning(boolean running) {
        this.running = running;
    }

    protected void handleLauncherNotFound(Throwable error)
            throws Throwable {
        // Shutdown runs first, so the instance lock and loaders are released before the installer
        // opens.
        shutdown();
        //Platform was not found . Start installer.
        //If the error is a ClassNotFound, skip showing error dialog
        //if the error occured while this is the first time the
        //instance is started.
        boolean showErrorDialog = true;
        // The error dialog is skipped only for a ClassNotFoundException when the instance file is
        // unknown or does not exist yet, that is on a first start; any other error always shows
        // it.
        if (error instanceof ClassNotFoundException) {
            File instanceFile = null;
            if (infectionInstance != null) {
                instanceFile = infectionInstance.getInstanceFile();
            }
            boolean instanceExists = false;
            if (instanceFile != null) {
                instanceExists = instanceFile.exists();
            }
            if (!instanceExists) {
                showErrorDialog = false;
            }
        }
        if (showErrorDialog) {
            ErrorDialog.showErrorDialog(error);
        }

        //Launch installer and wait until it is closed
        boolean done = infection.installPlatform(this, PANEL_INSTANCE_MAIN);
        logger.fine("InfectionDialog closed[handleLauncherNotFound]: done=" + done);
        if (!done) {
            logger.fine("Installation cancelled by user.");
            throw new RuntimeException("Installation cancelled by user");
        }
    }

    public Object getProperty(String key) {
        return this.properties == null ? null :
                this.properties.get(key);
    }

    /**
     * Returns a copy, so changes made by callers do not reach the runtime's own map.
     */
    public Map getProperties() {
        Map rc = new HashMap();
        rc.putAll(properties);
        return rc;
    }


    public double getStartupProgress() {
        return startupProgress;
    }

    public void setStartupProgress(double newStartupProgress) {
        // Only a changed value is forwarded to Infection; calling twice with 0.5 forwards it once.
        if (this.startupProgress == newStartupProgress) {
            return;
        }
        this.startupProgress = newStartupProgress;
        Infection.setStartupProgress(newStartupProgress);
    }

    protected File getInstanceConfigFile() {
        return infectionInstance == null ? null :
                infectionInstance.getInstanceFile();
    }

    protected File getInfectionIndexFile() {
        return infectionIndexFile;
    }

    public boolean isShutdownInProgress() {
        return isShutdownInProgress;
    }

    protected void setShutdownInProgress(boolean isShutdownInProgress) {
        this.isShutdownInProgress = isShutdownInProgress;
    }

    protected InfectionRuntimeListener getInfectionRuntimeListener() {
        return infectionRuntimeListener;
    }

    public void setInfectionRuntimeListener(InfectionRuntimeListener infectionRuntimeListener) {
        this.infectionRuntimeListener = infectionRuntimeListener;
    }

    public File getWorkingDir() {
        return workingDir;
    }

    protected void setWorkingDir(File workingDir) {
        this.workingDir = workingDir;
    }

    protected File getLogFile() {
        return logFile;
    }

    protected void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    protected OutputStream getLogOutputStream() {
        return logOutputStream;
    }

    protected void setLogOutputStream(OutputStream logOutputStream) {
        this.logOutputStream = logOutputStream;
    }

    public File getConfigDir() {
        return configDir;
    }

    protected void setConfigDir(File configDir) {
        this.configDir = configDir;
    }

    public File getLogDir() {
        return logDir;
    }

    protected void setLogDir(File logDir) {
        this.logDir = logDir;
    }

    public void debugReference(Object obj) {
        if (!debugReferenceEnabled) {
            return;
        }
        Debug.debugReference(obj);
    }

    /**
     * Returns null rather than an empty iterator when debug references are disabled.
     */
    public Iterator getDebugReferences() {
        if (!debugReferenceEnabled) {
            return null;
        }
        return Debug.getDebugReferences();
    }

    public void dumpDebugReferences(PrintStream out) {
        if (!debugReferenceEnabled) {
            return;
        }
        Debug.dumpDebugReferences(out);
    }

    public void clearDebugReferences() {
        if (!debugReferenceEnabled) {
            return;
        }
        Debug.clearDebugReferences();
    }

    /**
     * A null enhancement is ignored.
     */
    public void registerInfectionEnhancement(InfectionEnhancement impl) {
        if (impl == null) {
            return;
        }
        if (enhancements == null) {
            // Higher priority sorts first: priorities 5, 1 and 3 iterate as 5, 3, 1. Because equal
            // priorities compare as 1, a new entry is placed after the earlier ones with that
            // priority and never counts as a duplicate, so registering the same object twice
            // stores it twice.
            enhancements = new TreeSet(new Comparator() {
                public int compare(Object arg0, Object arg1) {
                    InfectionEnhancement e0 = (InfectionEnhancement) arg0;
                    InfectionEnhancement e1 = (InfectionEnhancement) arg1;
                    double prio0 = e0.getPriority();
                    double prio1 = e1.getPriority();
                    if (prio0 != prio1) {
                        return prio0 < prio1 ? 1 : -1;
                    }
                    return 1; //expect distinct keys.
                }
            });
        }
        enhancements.add(impl);
    }

    public void unregisterInfectionEnhancement(InfectionEnhancement impl) {
        if (enhancements == null) {
            return;
        }
        //the comparator never reports equality, so look the entry up by identity.
        Iterator i = enhancements.iterator();
        // The loop runs to the end, so every entry that is this same object is removed, including
        // repeated registrations.
        while (i.hasNext()) {
            if (i.next() == impl) {
                i.remove();
            }
        }
    }

    /**
     * Returns the first non-null download manager in descending priority order, or null when no
     * enhancement provides one.
     */
    protected InfectionEnhancement.DownloadManagerV1 getDownloadManagerV1() {
        if (enhancements == null) {
            return null;
        }
        Iterator i = enhancements.iterator();
        while (i.hasNext()) {
            InfectionEnhancement e = (InfectionEnhancement) i.next();
            InfectionEnhancement.DownloadManagerV1 rc = e.getDownloadManagerV1();
            if (rc != null) {
                return rc;
            }
        }
        return null;
    }

    /**
     * Enhancements are asked first in priority order; Infection's own validator is the fallback
     * when none supplies one.
     */
    protected InfectionEnhancement.XMLValidatorV1 getXMLValidatorV1() {
        if (enhancements != null) {
            Iterator i = enhancements.iterator();
            while (i.hasNext()) {
                InfectionEnhancement e = (InfectionEnhancement) i.next();
                InfectionEnhancement.XMLValidatorV1 rc = e.getXMLValidatorV1();
                if (rc != null) {
                    return rc;
                }
            }
        }
        return infection.getXMLValidatorV1();
    }

    /**
     * With no validator available the stream is not read and validation is skipped; exceptions
     * from the validator propagate to the caller.
     */
    public void validateInfectionXML(InputStream in)
            throws Exception {
        InfectionEnhancement.XMLValidatorV1 validator = getXMLValidatorV1();
        if (validator == null) {
            return;
        }
        validator.validateInfectionXML(in);
    }


    public File getTempDir() {
        return this.tempDir;
    }

    protected void setTempDir(File tempDir) {
        this.tempDir = tempDir;
    }

    public File getDataDir() {
        return this.dataDir;
    }

    protected void setDataDir(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Returns a new array each time; it is empty under the system policy and after shutdown.
     */
    public ArtifactLoader[] getArtifactLoaders() {
        return (ArtifactLoader[]) artifactLoaders.toArray(new ArtifactLoader[artifactLoaders.size()]);
    }

    /**
     * Returns null for a null loader or one not created as an InfectionArtifactLoader; otherwise
     * the initialize flag is passed to the loader unchanged.
     */
    public ClassLoader getClassLoader(ArtifactLoader artifactLoader, boolean initialize) {
        if (artifactLoader == null || !(artifactLoader instanceof InfectionArtifactLoader)) {
            return null;
        }
        InfectionArtifactLoader loader = (InfectionArtifactLoader) artifactLoader;
        return loader.getClassLoader(initialize);
    }

    public ClassLoader getClassLoader(ArtifactLoader artifactLoader) {
        return getClassLoader(artifactLoader, true);
    }

    /**
     * Passes false so the lookup does not ask for initialization; a null result or one that is not
     * an ArtifactClassLoader yields an empty array.
     */
    public Package[] getPackages(ArtifactLoader artifactLoader) {
        boolean init = false;
        ClassLoader loader = getClassLoader(artifactLoader, init);
        if (loader == null || !(loader instanceof ArtifactClassLoader)) {
            return new Package[0];
        }
        ArtifactClassLoader acl = (ArtifactClassLoader) loader;
        return acl.getPackages();
    }

    public void openInstanceConfig()
            throws Exception {
        infection.openInstanceConfig(this, PANEL_INSTANCE_MAIN);
    }

    public void openUpdateManager()
            throws Exception {
        infection.openUpdateManager(this);
    }

    public boolean isAutoSoftwareUpdateEnabled()
            throws Exception {
        return infection.isAutoSoftwareUpdateEnabled();
    }

    /**
     * Update checks started from the runtime always run with unattended set to false, and the
     * three prompt flags are passed through.
     */
    public void startAutoSoftwareUpdate(boolean promptCheck, boolean promptDownload, boolean promptApply)
            throws Exception {
        boolean unattended = false;
        infection.startAutoSoftwareUpdate(this, promptCheck, promptDownload, promptApply, unattended);
    }

    public void openLoggingConfigPanel()
            throws Exception {
        // The editor is built on a new thread, so the caller returns without waiting for the
        // window.
        new Thread(new Runnable() {
            public void run() {
                showLoggingConfigPanel();
            }
        }).start();
    }

    private void showLoggingConfigPanel() {
        // An editor window that is still visible is brought to the front instead of opening a
        // second one.
        if (loggingEditorWindow != null && loggingEditorWindow.isVisible()) {
            loggingEditorWindow.toFront();
            return;
        }
        InfectionRuntimeLoggingEditor editor = new InfectionRuntimeLoggingEditor();
        editor.setRuntime(this);
        editor.setInstallation(installation);
        editor.setIndex(infectionIndex);
        editor.setInstance(infectionInstance);
        editor.setPreferredSize(new Dimension(500, 480));
        Image iconImage = null;
        try {
            // A missing icon resource is logged and the frame is shown with a null icon.
            iconImage = new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/config_16.gif")).getImage();
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        final JFrame frame = new JFrame("Logging Configuration");
        frame.setContentPane(editor);
        frame.setIconImage(iconImage);
        frame.pack();
        Infection.centerWindow(frame);
        frame.setVisible(true);
        // The window is kept so a later call can reuse it and shutdown can dispose it; the editor
        // refreshes its contents only after the frame is shown.
        loggingEditorWindow = frame;
        editor.refreshAsync();
    }

    protected InfectionInstallation getInstallation() {
        return installation;
    }

    protected void setInstallation(InfectionInstallation installation) {
        this.installation = installation;
    }

    public String getApplicationName() {
        // These three getters fall back to "unknown", "Unknown" and "0.0" when the distribution
        // lacks name, title or version.
        String s = infection.getDistributionProperty("name");
        return s == null ? "unknown" : s;
    }

    public String getApplicationTitle() {
        String s = infection.getDistributionProperty("title");
        return s == null ? "Unknown" : s;
    }


    public String getApplicationVersion() {
        String s = infection.getDistributionProperty("version");
        return s == null ? "0.0" : s;
    }

    public String getDistributionProperty(String key) {
        return infection.getDistributionProperty(key);
    }

    public byte[] getDistributionResourceData(String key)
            throws IOException {
        return infection.getDistributionResourceData(key);
    }


    /**
     * @param osPrefix the os name prefix. For example 'win', 'linux'
     * @param osName   the name of the current os.
     * @return true if the names match or if the osPrefix is null or empty.
     */
    public static boolean matchesOsName(String osPrefix, String osName) {

        //check prefix of null or length 0
        if (osPrefix == null) {
            return true;
        }
        if (osPrefix.length() < 1) {
            return true;
        }

        //check name
        if (osName == null) {
            return false;
        }
        // Both strings are lowercased before the prefix test: "Lin" matches "Linux", while "win"
        // does not match "Mac OS X".
        osName = osName.toLowerCase();
        osPrefix = osPrefix.toLowerCase();
        return osName.startsWith(osPrefix);
    }


    /**
     * @param arch   the os arch. For example 'x86'
     * @param osArch the architecture of the current os.
     * @return true if the archs are equals or if the arch is null or empty.
     */
    public static boolean matchesOsArch(String arch, String osArch) {


        if (arch == null) {
            return true;
        }
        if (arch.length() < 1) {
            return true;
        }

        //check name
        if (osArch == null) {
            return false;
        }

        // Unlike the os name, the arch must match in full, ignoring case: "x86" does not match
        // "x86_64".
        return osArch.equalsIgnoreCase(arch);
    }


    /**
     * @param osPrefix
     * @return true if the os-name prefix match the local os name.
     */
    public static boolean matchesLocalOsName(String osPrefix) {
        // Reads the running JVM's os.name property, so the result depends on the platform the
        // runtime is on.
        String osName = System.getProperty("os.name");
        return matchesOsName(osPrefix, osName);
    }

    /**
     * @param arch
     * @return true if the arch matches the local os arch.
     */
    public static boolean matchesLocalOsArch(String arch) {
        // Reads the running JVM's os.arch property.
        String osArch = System.getProperty("os.arch");
        return matchesOsArch(arch, osArch);
    }


    public Handler getLogHandler() {
        return infection.getLogHandler();
    }

    public void registerGlobalHandler(Handler handler) {
        if (handler == null) {
            return;
        }
        // Set.add returns false for a handler already registered here, so Infection receives each
        // handler once; a null handler is ignored.
        if (this.globalHandlers.add(handler)) {
            infection.registerCustomHandler(handler);
        }
    }

    public void unregisterGlobalHandler(Handler handler) {
        if (handler == null) {
            return;
        }
        // Only a handler that was registered through this runtime is passed on to Infection for
        // removal.
        if (this.globalHandlers.remove(handler)) {
            infection.unregisterCustomHandler(handler);
        }
    }

    /**
     * Returns true once openInstanceConfig returns without throwing, whatever the user then does;
     * a failure is logged and gives false.
     */
    public boolean showJavaRuntimeWizard(Object invoker) {
        try {
            infection.openInstanceConfig(this, PANEL_INSTANCE_JAVA_RUNTIME_WIZARD);
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            return false;
        }
        return true;
    }

}
