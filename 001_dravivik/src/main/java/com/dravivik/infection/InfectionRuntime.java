package com.dravivik.infection;

import com.dravivik.infection.load.ArtifactLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Handler;

/**
 * Runtime services available to a running application instance.
 */
public interface InfectionRuntime {
    /**
     * Property key for the runtime log level.
     */
    public static final String PROPERTY_RUNTIME_LOG_LEVEL = "infection.runtime.log.level";

    /**
     * Closes the splash window.
     */
    public void closeSplashWindow();

    /**
     * Gets the class loader policy.
     */
    String getClassLoaderPolicy();

    /**
     * Gets the class path.
     *
     * @return the class path used by this instance
     */
    String getClassPath();

    /**
     * Gets the array of artifact loaders.
     */
    ArtifactLoader[] getArtifactLoaders();

    /**
     * Gets the artifact loader classloader.
     */
    ClassLoader getClassLoader(ArtifactLoader loader);

    /**
     * Gets the artifact loader classloader.
     *
     * @param loader       the artifact loader
     * @param searchParent whether the parent loader is searched
     */
    ClassLoader getClassLoader(ArtifactLoader loader, boolean searchParent);

    /**
     * Gets an array of packages accessible by a provided artifact loader.
     */
    Package[] getPackages(ArtifactLoader loader);

    /**
     * Gets the working directory.
     */
    File getWorkingDir();

    /**
     * Gets the data directory, used by components to store internal data.
     */
    File getDataDir();

    /**
     * Gets the log directory.
     */
    File getLogDir();

    /**
     * Gets the config directory, used to store internal configuration data.
     */
    File getConfigDir();

    /**
     * Gets the temp directory, used for temporary data during a session.
     */
    File getTempDir();

    /**
     * Performs the startup operation.
     */
    void startup() throws Throwable;

    /**
     * Returns true if this instance has been started.
     */
    boolean isRunning();

    /**
     * Performs the shutdown operation.
     */
    void shutdown() throws Throwable;

    /**
     * Exits with the given status.
     */
    void exit(int status) throws Throwable;

    /**
     * Sets the shutdown hook.
     *
     * @param hook the thread object that defines the shutdown hook
     */
    void setShutdownHook(Thread hook);

    /**
     * Sets the runtime listener.
     */
    void setInfectionRuntimeListener(InfectionRuntimeListener li);

    /**
     * Gets the named property.
     */
    Object getProperty(String key);

    /**
     * Gets a Map that contains all properties.
     */
    Map getProperties();

    /**
     * Sets the current startup progress.
     */
    void setStartupProgress(double progress);

    /**
     * Gets the current startup progress.
     */
    double getStartupProgress();

    /**
     * Adds a reference to the debug list.
     */
    void debugReference(Object ref);

    /**
     * Gets the debug reference iterator.
     */
    Iterator getDebugReferences();

    /**
     * Dumps references to the given print stream.
     */
    void dumpDebugReferences(PrintStream printer);

    /**
     * Clears all debug references.
     */
    void clearDebugReferences();

    /**
     * Registers an InfectionEnhancement.
     */
    void registerInfectionEnhancement(InfectionEnhancement enhancement);

    /**
     * Unregisters an InfectionEnhancement.
     */
    void unregisterInfectionEnhancement(InfectionEnhancement enhancement);

    /**
     * Validates an infection XML input stream. Throws an exception if there is a problem.
     *
     * @param in the XML input stream to validate
     */
    void validateInfectionXML(InputStream in) throws Exception;

    /**
     * Opens the instance configuration dialog box for the current instance.
     */
    void openInstanceConfig() throws Exception;

    /**
     * Opens the update manager dialog box for the current instance.
     */
    void openUpdateManager() throws Exception;

    /**
     * Opens the logging configuration panel.
     */
    void openLoggingConfigPanel() throws Exception;

    /**
     * Returns true if auto software update is enabled.
     */
    boolean isAutoSoftwareUpdateEnabled() throws Exception;

    /**
     * Starts auto software update.
     */
    void startAutoSoftwareUpdate(boolean checkNow, boolean silent, boolean autoRestart) throws Exception;

    /**
     * Gets the application name.
     */
    String getApplicationName();

    /**
     * Gets the application title.
     */
    String getApplicationTitle();

    /**
     * Gets the application version.
     */
    String getApplicationVersion();

    /**
     * Gets a named property in the distribution.
     */
    String getDistributionProperty(String name);

    /**
     * Gets a named resource in the distribution.
     *
     * @param name a path to the resource within the distribution
     * @return the data for the requested resource
     */
    byte[] getDistributionResourceData(String name) throws IOException;

    /**
     * Gets the log handler.
     */
    Handler getLogHandler();

    /**
     * Registers a global log handler.
     */
    void registerGlobalHandler(final Handler handler);

    /**
     * Unregisters a previously registered global log handler.
     */
    void unregisterGlobalHandler(final Handler handler);

    /**
     * Shows a wizard for selecting a Java runtime environment.
     *
     * @param parent the parent window object
     */
    boolean showJavaRuntimeWizard(Object parent);
}
