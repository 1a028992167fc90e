package com.dravivik.util.platform;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.Clock;
import com.dravivik.util.ConfigInjector;
import com.dravivik.util.ConfigNode;
import com.dravivik.util.ExecutionManager;
import com.dravivik.util.Extension;
import com.dravivik.util.ExtensionPoint;
import com.dravivik.util.FileContext;
import com.dravivik.util.FileListener;
import com.dravivik.util.FileManager;
import com.dravivik.util.FileType;
import com.dravivik.util.FileTypeRegistry;
import com.dravivik.util.Injection;
import com.dravivik.util.InjectionFactory;
import com.dravivik.util.ListenerList;
import com.dravivik.util.PlatformBase;
import com.dravivik.util.Plugin;
import com.dravivik.util.PluginDescriptor;
import com.dravivik.util.PluginPrerequisite;
import com.dravivik.util.PreferencesRegistry;
import com.dravivik.util.ThreadListener;
import com.dravivik.util.ThreadManager;
import com.dravivik.util.beans.DefaultBeansToolkit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The plug-in runtime of a platform. It loads the plug-ins of the runtime plug-in
 * descriptors (ordered by their prerequisites), injects their extensions from the
 * descriptors' config nodes, hands each extension to the plug-in that declares its
 * extension point, starts the plug-ins and shuts them down again. It also holds the
 * platform folders and the default platform services.
 */
public abstract class AbstractPlatform extends PlatformBase {

    private static final Logger logger = Logger.getLogger(AbstractPlatform.class.getName());

    private File homeDir;
    private File dataDir;
    private File logDir;
    private File configDir;
    private File tempDir;
    private ClassLoader platformClassLoader;
    private ExecutionManager executionManager;
    private PreferencesRegistry preferencesRegistry;
    private BeansToolkit beansToolkit;
    private DefaultInjectionFactory injectionFactory;
    private PluginLoader pluginLoader;
    private java.util.Timer timer;
    private volatile boolean shutdownInProgress;

    private final FileTypes fileTypeRegistry = new FileTypes();
    private final Threads threadManager = new Threads();
    private final Files fileManager = new Files();
    private final Clock clock = new Clock() {
        public long millis() {
            return System.currentTimeMillis();
        }

        public long micros() {
            return System.nanoTime() / 1000L;
        }

        public long nanos() {
            return System.nanoTime();
        }
    };

    private final List shutdownHooks = new ArrayList();
    private final List postStartupHooks = new ArrayList();

    /** the plug-ins in start order */
    private RuntimePluginDescriptor[] plugins = new RuntimePluginDescriptor[0];
    /** extension point id -> extension point */
    private final Map extensionPoints = new HashMap();
    /** the registered extensions, in order */
    private final List extensions = new ArrayList();

    /** Creates the platform; the subclass sets the folders and initializes the plug-ins. */
    protected AbstractPlatform() {
    }

    // ------------------------------------------------------------------
    // Plug-in runtime
    // ------------------------------------------------------------------

    /**
     * Loads and initializes the plug-ins, registers their extension points and extensions
     * and starts the autostart plug-ins.
     * @param descriptors the runtime descriptors of the plug-ins
     * @throws Exception if the prerequisites cannot be met
     */
    protected void initPlugins(RuntimePluginDescriptor[] descriptors) throws Exception {
        for (int i = 0; i < descriptors.length; i++)
            addRuntimePluginDescriptor(descriptors[i]);
        List ordered = new ArrayList();
        for (int i = 0; i < descriptors.length; i++)
            addOrdered(descriptors[i], ordered, new HashSet());
        plugins = (RuntimePluginDescriptor[]) ordered.toArray(new RuntimePluginDescriptor[ordered.size()]);

        PluginLoader loader = getPluginLoader();
        for (int i = 0; i < plugins.length; i++) {
            try {
                loadPlugin(plugins[i], loader);
            } catch (Exception e) {
                handleException(new Exception("Failed to load plugin: " + plugins[i].getId(), e));
            }
        }
        synchronized (this) {
            for (int i = 0; i < plugins.length; i++) {
                ExtensionPoint[] points = plugins[i].getExtensionPoints();
                for (int j = 0; j < points.length; j++)
                    extensionPoints.put(points[j].getId(), points[j]);
            }
        }
        for (int i = 0; i < plugins.length; i++) {
            Extension[] x = plugins[i].getExtensions();
            for (int j = 0; j < x.length; j++)
                registerExtension(plugins[i], x[j]);
        }
        for (int i = 0; i < plugins.length; i++) {
            if (plugins[i].isAutostart())
                startPlugin(plugins[i]);
        }
    }

    /** Adds a plug-in after its prerequisites. */
    private void addOrdered(RuntimePluginDescriptor rpd, List ordered, Set visiting) throws Exception {
        if (ordered.contains(rpd))
            return;
        if (!visiting.add(rpd))
            throw new Exception("Cyclic plugin prerequisites: " + rpd.getId());
        PluginPrerequisite[] prereqs = rpd.getPrerequisites();
        for (int i = 0; i < prereqs.length; i++) {
            RuntimePluginDescriptor p = getRuntimePluginDescriptor(prereqs[i]);
            if (p == null)
                throw new Exception("Missing prerequisite " + prereqs[i].getPluginId() + " of plugin " + rpd.getId());
            addOrdered(p, ordered, visiting);
        }
        ordered.add(rpd);
    }

    /** Creates the plug-in instance with its injection and config injector. */
    private void loadPlugin(RuntimePluginDescriptor rpd, PluginLoader loader) throws Exception {
        Class pluginClass = loader.loadPluginClass(rpd);
        Plugin plugin = (Plugin) pluginClass.newInstance();
        ClassLoader cl = pluginClass.getClassLoader();
        Injection injection = null;
        String[] resources = rpd.getInjectionResources();
        for (int i = 0; i < resources.length; i++) {
            URL url = loader.getResource(resources[i]);
            if (url == null)
                throw new FileNotFoundException("Injection resource not found: " + resources[i]);
            injection = getInjectionFactory().createInjection(url, cl, injection);
        }
        rpd.setPlugin(plugin);
        initPlugin(plugin, rpd, new PluginConfigInjector(cl, rpd, injection), injection);
    }

    /**
     * Builds the extensions of one plug-in: extension references are resolved in the
     * plug-in first, then in all plug-ins (an unknown one gives null, like an unset
     * value); beans come from the plug-in's injection.
     */
    private class PluginConfigInjector extends ConfigInjector {
        private final RuntimePluginDescriptor descriptor;
        private final Injection injection;

        PluginConfigInjector(ClassLoader cl, RuntimePluginDescriptor descriptor, Injection injection) {
            super(cl);
            this.descriptor = descriptor;
            this.injection = injection;
        }

        protected Object lookupExtension(ConfigNode node, String id) throws Exception {
            Extension x = descriptor.getExtension(id);
            if (x == null)
                x = findExtension(id);
            if (x == null) {
                logger.warning("Extension not found: " + id + " (plugin " + descriptor.getId() + ")");
                return null;
            }
            return getExtensionInstance(x);
        }

        protected Object lookupBean(ConfigNode node, String bean) throws Exception {
            if (injection == null)
                throw new Exception("Bean not found: " + bean + " (plugin " + descriptor.getId() + " has no injection)");
            return injection.getBean(bean);
        }
    }

    /**
     * Returns the first registered extension with the given id, else the first one that a
     * plug-in declares (a plug-in's extensions may refer to those of plug-ins registered later).
     */
    private synchronized Extension findExtension(String id) {
        for (int i = 0; i < extensions.size(); i++) {
            Extension x = (Extension) extensions.get(i);
            if (id.equals(x.getId()))
                return x;
        }
        for (int i = 0; plugins != null && i < plugins.length; i++) {
            Extension x = plugins[i].getExtension(id);
            if (x != null)
                return x;
        }
        return null;
    }

    /** Starts a loaded plug-in once. */
    private void startPlugin(RuntimePluginDescriptor rpd) {
        Plugin plugin = rpd.getPlugin();
        if (plugin == null || rpd.isPluginActivated())
            return;
        rpd.setPluginActivated(true);
        try {
            startupPlugin(plugin);
        } catch (RuntimeException e) {
            handleException(e);
        }
    }

    /**
     * Starts all plug-ins that are not started yet, in prerequisite order.
     * @throws Exception on errors
     */
    protected void startPlugins() throws Exception {
        for (int i = 0; i < plugins.length; i++)
            startPlugin(plugins[i]);
    }

    /**
     * Runs the post-startup hooks, after the platform has started.
     * @throws Exception on errors
     */
    protected void postStartup() throws Exception {
        runHooks(postStartupHooks);
    }

    /**
     * Runs the shutdown hooks, shuts the plug-ins down in reverse order, cancels the timer
     * and waits until no user execution is running.
     */
    public void shutdown() throws Exception {
        runHooks(shutdownHooks);
        for (int i = plugins.length - 1; i >= 0; i--) {
            Plugin plugin = plugins[i].getPlugin();
            if (plugin == null)
                continue;
            try {
                shutdownPlugin(plugin);
            } catch (RuntimeException e) {
                handleException(e);
            }
            plugins[i].setPlugin(null);
            plugins[i].setPluginActivated(false);
        }
        synchronized (this) {
            if (timer != null)
                timer.cancel();
            timer = null;
        }
        ExecutionManager em = getExecutionManager();
        while (em != null && em.getUserExecutionCount() > 0)
            Thread.sleep(100);
    }

    /** Starts the hook threads (each runs once) and waits for them. */
    private void runHooks(List hooks) {
        Thread[] t;
        synchronized (hooks) {
            t = (Thread[]) hooks.toArray(new Thread[hooks.size()]);
            hooks.clear();
        }
        for (int i = 0; i < t.length; i++) {
            try {
                t[i].start();
            } catch (RuntimeException e) {
                handleException(e);
            }
        }
        for (int i = 0; i < t.length; i++) {
            try {
                t[i].join();
            } catch (InterruptedException e) {
                handleException(e);
            }
        }
    }

    /**
     * Keeps a runtime descriptor of this platform.
     * @param runtimePluginDescriptor the descriptor
     */
    protected abstract void addRuntimePluginDescriptor(RuntimePluginDescriptor runtimePluginDescriptor);

    /**
     * Returns the runtime descriptor of the plug-in a prerequisite names.
     * @param prereq the prerequisite
     * @return the descriptor, or null
     */
    protected abstract RuntimePluginDescriptor getRuntimePluginDescriptor(PluginPrerequisite prereq);

    public String[] getPluginIds() {
        RuntimePluginDescriptor[] p = plugins;
        String[] ids = new String[p.length];
        for (int i = 0; i < p.length; i++)
            ids[i] = p[i].getId();
        return ids;
    }

    public PluginDescriptor getPluginDescriptor(String id) {
        RuntimePluginDescriptor[] p = plugins;
        for (int i = 0; i < p.length; i++) {
            if (p[i].getId().equals(id))
                return p[i];
        }
        return null;
    }

    public Plugin getPlugin(String id) {
        RuntimePluginDescriptor rpd = (RuntimePluginDescriptor) getPluginDescriptor(id);
        return rpd == null ? null : rpd.getPlugin();
    }

    /**
     * Registers an extension of a plug-in and hands it to the plug-in that declares its
     * extension point.
     */
    protected void registerExtension(PluginDescriptor descriptor, Extension extension) throws Exception {
        RuntimePluginDescriptor rpd = (RuntimePluginDescriptor) getPluginDescriptor(descriptor.getId());
        Extension x = rpd.wrap(extension);
        synchronized (this) {
            extensions.add(x);
        }
        fireExtension(x, true);
    }

    /**
     * Unregisters an extension of a plug-in and tells the plug-in that declares its
     * extension point.
     */
    protected void unregisterExtension(PluginDescriptor descriptor, Extension extension) throws Exception {
        Extension x = null;
        synchronized (this) {
            for (int i = 0; i < extensions.size(); i++) {
                Extension e = (Extension) extensions.get(i);
                if (e.getDeclaringPluginDescriptor().getId().equals(descriptor.getId()) && e.getId().equals(extension.getId())) {
                    x = (Extension) extensions.remove(i);
                    break;
                }
            }
        }
        if (x != null)
            fireExtension(x, false);
    }

    /** Notifies the plug-in that declares the extension point of an extension. */
    private void fireExtension(Extension x, boolean available) {
        ExtensionPoint point;
        synchronized (this) {
            point = (ExtensionPoint) extensionPoints.get(x.getExtensionPointId());
        }
        if (point == null)
            return;
        Plugin plugin = ((RuntimePluginDescriptor) point.getDeclaringPluginDescriptor()).getPlugin();
        if (plugin == null)
            return;
        try {
            if (available)
                fireExtensionAvailable(plugin, point, x);
            else
                fireExtensionUnavailable(plugin, point, x);
        } catch (RuntimeException e) {
            handleException(e);
        }
    }

    /**
     * Returns the plug-in loader, created on first use.
     * @return the plug-in loader
     */
    protected PluginLoader getPluginLoader() {
        if (pluginLoader == null) {
            synchronized (this) {
                if (pluginLoader == null)
                    pluginLoader = createPluginLoader();
            }
        }
        return pluginLoader;
    }

    /**
     * Creates the plug-in loader of this platform.
     * @return the plug-in loader
     */
    protected abstract PluginLoader createPluginLoader();

    /**
     * Creates a plug-in loader that asks the given class loaders in order.
     * @param loaders the class loaders
     * @return the plug-in loader
     */
    protected PluginLoader createPluginLoader(ClassLoader[] loaders) {
        return new PluginLoader(loaders);
    }

    /**
     * Logs an exception of the platform.
     * @param e the exception
     */
    protected void handleException(Throwable e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }

    // ------------------------------------------------------------------
    // Platform state and services
    // ------------------------------------------------------------------

    public boolean isShutdownInProgress() {
        return shutdownInProgress;
    }

    protected void setShutdownInProgress(boolean shutdownInProgress) {
        this.shutdownInProgress = shutdownInProgress;
    }

    public File getHomeDir() {
        return homeDir;
    }

    protected void setHomeDir(File homeDir) {
        this.homeDir = homeDir;
    }

    public File getDataDir() {
        return dataDir;
    }

    protected void setDataDir(File dataDir) {
        this.dataDir = dataDir;
    }

    public File getLogDir() {
        return logDir;
    }

    protected void setLogDir(File logDir) {
        this.logDir = logDir;
    }

    public File getConfigDir() {
        return configDir;
    }

    protected void setConfigDir(File configDir) {
        this.configDir = configDir;
    }

    public File getTempDir() {
        return tempDir;
    }

    protected void setTempDir(File tempDir) {
        this.tempDir = tempDir;
    }

    protected ClassLoader getPlatformClassLoader() {
        return platformClassLoader;
    }

    protected void setPlatformClassLoader(ClassLoader platformClassLoader) {
        this.platformClassLoader = platformClassLoader;
    }

    public ExecutionManager getExecutionManager() {
        return executionManager;
    }

    protected void setExecutionManager(ExecutionManager executionManager) {
        this.executionManager = executionManager;
    }

    /**
     * Returns the preferences registry, created on first use by {@link #createPreferencesRegistry()}.
     */
    public PreferencesRegistry getPreferencesRegistry() {
        if (preferencesRegistry == null) {
            synchronized (this) {
                if (preferencesRegistry == null)
                    preferencesRegistry = createPreferencesRegistry();
            }
        }
        return preferencesRegistry;
    }

    /**
     * Creates the preferences registry of this platform.
     * @return the preferences registry
     */
    protected abstract PreferencesRegistry createPreferencesRegistry();

    /** Returns the beans toolkit, a {@link DefaultBeansToolkit} created on first use. */
    public BeansToolkit getBeansToolkit() {
        if (beansToolkit == null) {
            synchronized (this) {
                if (beansToolkit == null)
                    beansToolkit = new DefaultBeansToolkit();
            }
        }
        return beansToolkit;
    }

    /** Returns the injection factory, a {@link DefaultInjectionFactory} created on first use. */
    public InjectionFactory getInjectionFactory() {
        if (injectionFactory == null) {
            synchronized (this) {
                if (injectionFactory == null)
                    injectionFactory = new DefaultInjectionFactory();
            }
        }
        return injectionFactory;
    }

    /** Returns the platform services that are instances of the given class (all if null). */
    public Iterator getServices(Class serviceClass) {
        Object[] all = { getPreferencesRegistry(), getExecutionManager(), getThreadManager(), getFileManager(),
                getFileTypeRegistry(), getInjectionFactory(), getBeansToolkit(), getClock() };
        List list = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            if (all[i] != null && (serviceClass == null || serviceClass.isInstance(all[i])))
                list.add(all[i]);
        }
        return list.iterator();
    }

    public FileTypeRegistry getFileTypeRegistry() {
        return fileTypeRegistry;
    }

    public ThreadManager getThreadManager() {
        return threadManager;
    }

    public FileListener getFileListener() {
        return fileManager;
    }

    public FileManager getFileManager() {
        return fileManager;
    }

    public Clock getClock() {
        return clock;
    }

    /** Returns the platform timer (a daemon thread), created on first use and cancelled at shutdown. */
    public synchronized java.util.Timer getTimer() {
        if (timer == null)
            timer = new java.util.Timer("PlatformTimer", true);
        return timer;
    }

    public void addShutdownHook(Thread shutdownHook) {
        synchronized (shutdownHooks) {
            shutdownHooks.add(shutdownHook);
        }
    }

    public void removeShutdownHook(Thread shutdownHook) {
        synchronized (shutdownHooks) {
            shutdownHooks.remove(shutdownHook);
        }
    }

    public void addPostStartupHook(Thread startupHook) {
        synchronized (postStartupHooks) {
            postStartupHooks.add(startupHook);
        }
    }

    public void removePostStartupHook(Thread startupHook) {
        synchronized (postStartupHooks) {
            postStartupHooks.remove(startupHook);
        }
    }

    /**
     * The registered file types; a file's types are those that match it.
     */
    private static class FileTypes implements FileTypeRegistry {
        private final List types = new ArrayList();

        public synchronized FileType[] getFileTypes() {
            return (FileType[]) types.toArray(new FileType[types.size()]);
        }

        public FileType getFileType(File file) {
            FileType[] t = getFileTypes(file);
            return t.length > 0 ? t[0] : null;
        }

        public FileType getFileType(FileContext filectx) {
            return getFileType(new File(filectx.getPath()));
        }

        public FileType getFileType(String name) {
            return getFileType(new File(name));
        }

        public synchronized FileType[] getFileTypes(File file) {
            List list = new ArrayList();
            for (int i = 0; i < types.size(); i++) {
                if (((FileType) types.get(i)).matches(file))
                    list.add(types.get(i));
            }
            return (FileType[]) list.toArray(new FileType[list.size()]);
        }

        public FileType[] getFileTypes(FileContext filectx) {
            return getFileTypes(new File(filectx.getPath()));
        }

        public FileType[] getFileTypes(String name) {
            return getFileTypes(new File(name));
        }

        public synchronized void registerFileType(FileType type) {
            if (!types.contains(type))
                types.add(type);
        }

        public synchronized void unregisterFileType(FileType type) {
            types.remove(type);
        }
    }

    /**
     * The registered threads of the platform.
     */
    private static class Threads implements ThreadManager {
        private final List threads = new ArrayList();
        private final ListenerList<ThreadListener> listeners = new ListenerList<ThreadListener>(ThreadListener.class);

        public void registerThread(Thread thread) {
            synchronized (this) {
                threads.add(thread);
            }
            ThreadListener[] l = listeners.array();
            for (int i = 0; i < l.length; i++)
                l[i].threadRegistered(thread);
        }

        public void unregisterThread(Thread thread) {
            synchronized (this) {
                if (!threads.remove(thread))
                    return;
            }
            ThreadListener[] l = listeners.array();
            for (int i = 0; i < l.length; i++)
                l[i].threadUnregistered(thread);
        }

        public synchronized int getThreadCount() {
            return threads.size();
        }

        public synchronized Thread[] getThreads() {
            return (Thread[]) threads.toArray(new Thread[threads.size()]);
        }

        public void addThreadListener(ThreadListener listener) {
            listeners.add(listener);
        }

        public void removeThreadListener(ThreadListener listener) {
            listeners.remove(listener);
        }
    }

    /**
     * The file manager: it changes files and passes every file event on to the file
     * listeners and the registered file contexts.
     */
    private static class Files implements FileManager, FileListener {
        private final ListenerList<FileListener> listeners = new ListenerList<FileListener>(FileListener.class);

        public void registerFileContext(FileContext context) {
            listeners.add(context);
        }

        public void unregisterFileContext(FileContext context) {
            listeners.remove(context);
        }

        public void addFileListener(FileListener listener) {
            listeners.add(listener);
        }

        public void removeFileListener(FileListener listener) {
            listeners.remove(listener);
        }

        public boolean renameFile(File source, File target) {
            if (!source.renameTo(target))
                return false;
            removed(source, target.isDirectory());
            inserted(target);
            return true;
        }

        public boolean deleteFile(File file) {
            boolean dir = file.isDirectory();
            if (!file.delete())
                return false;
            removed(file, dir);
            return true;
        }

        /** Overwrites the contents of a file with zeros, then deletes it. */
        public boolean destroyFile(File file) throws IOException {
            if (file.isFile()) {
                RandomAccessFile out = new RandomAccessFile(file, "rw");
                try {
                    byte[] zero = new byte[8192];
                    for (long n = file.length(); n > 0; n -= zero.length)
                        out.write(zero, 0, (int) Math.min(n, zero.length));
                } finally {
                    out.close();
                }
            }
            return deleteFile(file);
        }

        private void inserted(File f) {
            if (f.isDirectory())
                directoryInserted(f.getPath());
            else
                fileInserted(f.getPath());
        }

        private void removed(File f, boolean dir) {
            if (dir)
                directoryRemoved(f.getPath());
            else
                fileRemoved(f.getPath());
        }

        public void fileChanged(String name) {
            FileListener[] l = listeners.array();
            for (int i = 0; i < l.length; i++)
                l[i].fileChanged(name);
        }

        public void fileInserted(String name) {
            FileListener[] l = listeners.array();
            for (int i = 0; i < l.length; i++)
                l[i].fileInserted(name);
        }

        public void fileRemoved(String name) {
            FileListener[] l = listeners.array();
            for (int i = 0; i < l.length; i++)
                l[i].fileRemoved(name);
        }

        public void directoryInserted(String name) {
            FileListener[] l = listeners.array();
            for (int i = 0; i < l.length; i++)
                l[i].directoryInserted(name);
        }

        public void directoryRemoved(String name) {
            FileListener[] l = listeners.array();
            for (int i = 0; i < l.length; i++)
                l[i].directoryRemoved(name);
        }
    }
}
