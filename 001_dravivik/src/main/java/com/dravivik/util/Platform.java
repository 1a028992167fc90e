package com.dravivik.util;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * Process-wide singleton that gives plugins access to application services, directories and
 * lifecycle. The instance is either created lazily from a system property or registered once
 * through setInstance.
 */
public abstract class Platform {

    public static final String SYSTEM_PROPERTY_PLATFORM = "com.dravivik.util.platform";

    /**
     * Volatile, so the unlocked read in getInstance sees a fully constructed instance.
     */
    private static volatile Platform platform;

    static {
        platform = null;
    }


    protected Platform () {
    }

    /**
     * Returns the platform instance, creating it on first use from the class named in the
     * system property {@link #SYSTEM_PROPERTY_PLATFORM}.
     * @return platform instance
     */
    public static Platform getInstance() {
        // Double-checked locking. The first read keeps the common path free of locks. The second
        // check, under the lock, stops two threads from both creating an instance.
        if (platform == null) {
            synchronized (Platform.class) {
                if (platform == null) {
                    String platformClassName = System.getProperty(SYSTEM_PROPERTY_PLATFORM);

                    // There is no fallback. Nothing is stored on failure, so every later call
                    // throws again until the property is set.
                    if (platformClassName == null) {
                        throw new RuntimeException("Platform-Class not specified in system-properties: " + SYSTEM_PROPERTY_PLATFORM);
                    }

                    try {
                        Class platformClass = Class.forName(platformClassName);
                        Platform pf = (Platform) Tools.newInstance(platformClass);
                        // Registers through setInstance, so there is only one path that assigns
                        // the singleton.
                        Platform.setInstance(pf);
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }

        return platform;
    }


    /**
     * Returns true if an instance of the platform was registered succesfully.
     * @return access routines to platform
     */
    public static boolean isInstanceAvailable() {
        // Never creates the instance, unlike getInstance. It is false until getInstance or
        // setInstance has stored one.
        return (platform != null);
    }

    /**
     * Returns the registered services.
     * @param serviceClass the service interface class or null for listing all services
     * @return iterator over the services
     * @throws Exception
     */
    public abstract Iterator getServices(Class serviceClass) throws Exception;

    protected abstract RuntimeContext getRuntimeContext(Plugin plugin);

    public abstract RuntimeContext getRuntimeContext();

    public abstract PreferencesRegistry getPreferencesRegistry();

    public abstract ClassRegistry getClassRegistry();

    public abstract BeansToolkit getBeansToolkit();

    public abstract FileTypeRegistry getFileTypeRegistry();

    /**
     * At most one instance. A second registration, even of the same object, throws
     * IllegalAccessException until unregisterPlatform clears the slot.
     */
    protected static void setInstance(Platform instance) throws Exception {
        synchronized (Platform.class) {
            if (platform == null) {
                platform = instance;
            } else {
                throw new IllegalAccessException("Platform instance already registered");
            }
        }
    }

    /**
     * Clears the singleton only when this object is the registered one, so an old platform cannot
     * remove its successor.
     */
    protected void unregisterPlatform() {
        synchronized (Platform.class) {
            if (platform == this) {
                platform = null;
            }
        }
    }

    public abstract InjectionFactory getInjectionFactory();

    protected abstract void setPluginPreferences(Plugin plugin, Preferences preferences);

    /**
     * Startup a plugin of the APPLICATION.
     * @param plugin plugin to startup
     */
    protected void startupPlugin(Plugin plugin) {
        plugin.startup();
    }

    /**
     * Shutdown a plugin of the APPLICATION.
     * @param plugin plugin to stop and destroy
     */
    protected void shutdownPlugin(Plugin plugin) {
        // plugout runs even when shutdown throws; the exception from shutdown still propagates
        // afterwards.
        try {
            plugin.shutdown();
        } finally {
            plugin.plugout();
        }
    }

    /**
     * Initializes a plugin of the APPLICATION.
     * @param plugin plugin to initialize
     * @param descr plugin descriptor
     * @param injector plugin configuration injector
     * @param is plugin injection scope
     */
    protected void initPlugin(Plugin plugin, PluginDescriptor descr, ConfigInjector injector, Injection is) {
        plugin.plugin(this, descr, injector, is);
    }

    /**
     * Returns a list of all registered plugin IDs.
     * @return array with IDs of all plugins
     */
    public abstract String[] getPluginIds() throws Exception;

    /**
     * Returns a plugin descriptor specified by its id.
     * @param id id of the plugin descriptor
     * @return plugin descriptor
     */
    public abstract PluginDescriptor getPluginDescriptor(String id) throws Exception;

    /**
     * Returns a plugin descriptor specified by a plugin instance.
     * @param plugin plugin instance
     * @return plugin descriptor
     */
    public PluginDescriptor getPluginDescriptor(Plugin plugin) throws Exception {
        return plugin.getDescriptor();
    }

    /**
     * Returns a plugin specified by its id.
     * @param id id of the plugin
     * @return plugin instance
     */
    public abstract Plugin getPlugin(String id) throws Exception;

    /**
     * Returns a plugin specified by its plugin descriptor.
     * @param descr plugin descriptor
     * @return plugin instance
     */
    public Plugin getPlugin(PluginDescriptor descr) throws Exception {
        // Lookup goes by id only, so any descriptor with the same id gives the same plugin.
        String id = descr.getId();

        return getPlugin(id);
    }

    /**
     * Registers extensions in the APPLICATION.
     * @param descriptor plugin descriptor
     * @param extension extension
     */
    protected abstract void registerExtension(PluginDescriptor descriptor, Extension extension) throws Exception;

    /**
     * Unregisters extensions from the APPLICATION.
     * @param descriptor plugin descriptor
     * @param extension extension
     */
    protected abstract void unregisterExtension(PluginDescriptor descriptor, Extension extension) throws Exception;

    /**
     * Notifies the specified plugin about a new available extension.
     * @param plugin plugin to inform
     * @param point appropriate extension point
     * @param extension specified available extension
     */
    protected void fireExtensionAvailable(Plugin plugin, ExtensionPoint point, Extension extension) {
        plugin.extensionAvailable(point, extension);
    }

    /**
     * Notifies the specified plugin about a new unavailable extension.
     * @param plugin plugin to inform
     * @param point appropriate extension point
     * @param extension specified unavailable extension
     */
    protected void fireExtensionUnavailable(Plugin plugin, ExtensionPoint point, Extension extension) {
        plugin.extensionUnavailable(point, extension);
    }

    /**
     * Returns the extension-instance of an extension.
     * @param extension specified extension
     * @return extension-instance
     * @throws Exception
     */
    protected Object getExtensionInstance(Extension extension) throws Exception {
        // The instance comes from the plugin that declared the extension, not from the plugin that
        // uses it.
        PluginDescriptor descr = extension.getDeclaringPluginDescriptor();
        Plugin plugin = getPlugin(descr);

        return plugin.getExtensionInstance(extension);
    }

    public abstract ExecutionManager getExecutionManager();

    /**
     * Returns the thread manager of the APPLICATION.
     * @return thread manager of the APPLICATION
     */
    public abstract ThreadManager getThreadManager();

    /**
     * Returns the file locator of the APPLICATION. The file locator is used for
     * locating files in the applications and systems filesystem.
     * @return filelocator of the APPLICATION
     */
    public abstract FileLocator getFileLocator();

    /**
     * Returns the file listener that will receive all file change events. It is important to
     * distribute file alteration events to all interested parties, because the APPLICATION relies
     * on this behaviour.
     * @return file listener to notify about file alterations
     */
    public abstract FileListener getFileListener();

    /**
     * Returns the file manager of the APPLICATION. The file manager informs about
     * alterations on mnaged files.
     * @return filemanager of the APPLICATION
     */
    public abstract FileManager getFileManager();

    /**
     * Returns the sensor manager of the APPLICATION. The sensor manager is responsible for
     * initially analyzing alterations on sensors and replicate these changes on all registered
     * sensors.
     * @return sensor manager of the APPLICATION
     */
    public abstract SensorManager getSensorManager();

    /**
     * Returns the APPLICATION home directory.
     * @return home directory
     */
    public abstract File getHomeDir();

    /**
     * Returns the APPLICATION data directory.
     * @return data directory
     */
    public abstract File getDataDir();

    /**
     * Returns the APPLICATION log directory.
     * @return log directory
     */
    public abstract File getLogDir();

    /**
     * Returns the APPLICATION configuration directory.
     * @return configuration directory
     */
    public abstract File getConfigDir();

    /**
     * Returns the APPLICATION temporary directory.
     * @return temporary directory
     */
    public abstract File getTempDir();

    /**
     * Adds a shutdown hook to the shutdown process of the APPLICATION.
     * @param shutdownHook to add
     */
    public abstract void addShutdownHook(Thread shutdownHook);

    /**
     * Removes a shutdow hook from the shutdown process of the APPLICATION.
     * @param shutdownHook to remove
     */
    public abstract void removeShutdownHook(Thread shutdownHook);

    /**
     * Shuts down the APPLICATION.
     * @throws Exception
     */
    public abstract void shutdown() throws Exception;

    /**
     * Exits the APPLICATION.
     * @param status completion status to exit
     * @throws Exception
     */
    public abstract void exit(int status) throws Exception;

    /**
     * Checks if the APPLICATION is on its way to shutdown and there are threads and or executions running.
     * @return <code>true</code> if the APPLICATION is in shutdown phase
     */
    public abstract boolean isShutdownInProgress();

    /**
     * Returns a precreated timer for scheduling threads in the VM.
     * @return timer for scheduling threads
     */
    public abstract java.util.Timer getTimer();

    public abstract void addPostStartupHook(Thread startupHook);

    public abstract void removePostStartupHook(Thread startupHook);

    public abstract boolean isHeadless();

    public abstract void debugReference(Object o);

    public abstract DesktopManager getDesktopManager();

    public abstract LoginManager getLoginManager();

    public abstract Clock getClock();

    public abstract File createTempFile(String prefix, String postfix) throws IOException;

    public abstract double getJavaVersion();

    /**
     * Plain double comparison. For example, 1.6 passes a requirement of 1.5. It calls getInstance,
     * so it throws when no platform can be created.
     */
    public static boolean isJavaVersionCompatible(double requiredVersion) {
        return getInstance().getJavaVersion() >= requiredVersion;
    }

    public static boolean isJava15Compatible() {
        return getInstance().getJavaVersion() >= 1.5;
    }

    public static boolean isJava16Compatible() {
        return getInstance().getJavaVersion() >= 1.6;
    }

    /**
     * The logger is named by the fully qualified class name, so package-level logging settings
     * apply.
     */
    public static Logger getLogger(Class clazz) {
        return Logger.getLogger(clazz.getName());
    }

    public static Logger getLogger(Class clazz, String resourceBundleName) {
        return Logger.getLogger(clazz.getName(), resourceBundleName);
    }

    public abstract String getApplicationName();

    public abstract String getApplicationTitle();

    public abstract String getApplicationVersion();

    public abstract String getDistributionProperty(String key);

    public abstract byte[] getDistributionResourceData(String restRelativePathAndFileName) throws IOException;

    public abstract boolean showJavaRuntimeWizard(Object parent);
}
