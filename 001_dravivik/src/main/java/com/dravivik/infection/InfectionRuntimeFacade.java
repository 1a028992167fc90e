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
 * The runtime as the platform sees it: every call is passed on to the
 * {@link InfectionRuntimeImpl}. After {@link #dispose()} the facade lets go of
 * the runtime and every call fails, so platform code cannot keep the real
 * runtime alive.
 */
public final class InfectionRuntimeFacade implements InfectionRuntime {
	
	/**
	 * The runtime, null after dispose.
	 */
	private volatile InfectionRuntimeImpl runtime;
	
	/**
	 * Creates the facade of the given runtime.
	 * 
	 * @param runtime The runtime
	 */
	InfectionRuntimeFacade(InfectionRuntimeImpl runtime) {
		this.runtime = runtime;
	}
	
	/**
	 * Returns the runtime, or null after dispose.
	 */
	InfectionRuntimeImpl getRuntime() {
		return runtime;
	}
	
	/**
	 * Releases the runtime; later calls fail.
	 */
	void dispose() {
		runtime = null;
	}
	
	/**
	 * Returns the runtime or throws if it is disposed.
	 */
	private InfectionRuntimeImpl rt() {
		InfectionRuntimeImpl rt = runtime;
		if (rt == null) throw new IllegalStateException("Infection runtime is closed!");
		return rt;
	}
	
	public void closeSplashWindow() {
		rt().closeSplashWindow();
	}

	public String getClassLoaderPolicy() {
		return rt().getClassLoaderPolicy();
	}

	public String getClassPath() {
		return rt().getClassPath();
	}

	public ArtifactLoader[] getArtifactLoaders() {
		return rt().getArtifactLoaders();
	}

	public ClassLoader getClassLoader(ArtifactLoader loader) {
		return rt().getClassLoader(loader);
	}

	public ClassLoader getClassLoader(ArtifactLoader loader, boolean searchParent) {
		return rt().getClassLoader(loader, searchParent);
	}

	public Package[] getPackages(ArtifactLoader loader) {
		return rt().getPackages(loader);
	}

	public File getWorkingDir() {
		return rt().getWorkingDir();
	}

	public File getDataDir() {
		return rt().getDataDir();
	}

	public File getLogDir() {
		return rt().getLogDir();
	}

	public File getConfigDir() {
		return rt().getConfigDir();
	}

	public File getTempDir() {
		return rt().getTempDir();
	}

	public void startup() throws Throwable {
		rt().startup();
	}

	public boolean isRunning() {
		return rt().isRunning();
	}

	public void shutdown() throws Throwable {
		rt().shutdown();
	}

	/**
	 * Exits the runtime; once the runtime has shut down (and disposed this facade),
	 * the launcher itself exits.
	 */
	public void exit(int status) throws Throwable {
		InfectionRuntimeImpl rt = runtime;
		if (rt == null) Infection.getInstance().exit(status);
		else rt.exit(status);
	}

	public void setShutdownHook(Thread hook) {
		rt().setShutdownHook(hook);
	}

	public void setInfectionRuntimeListener(InfectionRuntimeListener li) {
		rt().setInfectionRuntimeListener(li);
	}

	public Object getProperty(String key) {
		return rt().getProperty(key);
	}

	public Map getProperties() {
		return rt().getProperties();
	}

	public void setStartupProgress(double progress) {
		rt().setStartupProgress(progress);
	}

	public double getStartupProgress() {
		return rt().getStartupProgress();
	}

	public void debugReference(Object ref) {
		rt().debugReference(ref);
	}

	public Iterator getDebugReferences() {
		return rt().getDebugReferences();
	}

	public void dumpDebugReferences(PrintStream printer) {
		rt().dumpDebugReferences(printer);
	}

	public void clearDebugReferences() {
		rt().clearDebugReferences();
	}

	public void registerInfectionEnhancement(InfectionEnhancement enhancement) {
		rt().registerInfectionEnhancement(enhancement);
	}

	public void unregisterInfectionEnhancement(InfectionEnhancement enhancement) {
		rt().unregisterInfectionEnhancement(enhancement);
	}

	public void validateInfectionXML(InputStream in) throws Exception {
		rt().validateInfectionXML(in);
	}

	public void openInstanceConfig() throws Exception {
		rt().openInstanceConfig();
	}

	public void openUpdateManager() throws Exception {
		rt().openUpdateManager();
	}

	public void openLoggingConfigPanel() throws Exception {
		rt().openLoggingConfigPanel();
	}

	public boolean isAutoSoftwareUpdateEnabled() throws Exception {
		return rt().isAutoSoftwareUpdateEnabled();
	}

	public void startAutoSoftwareUpdate(boolean checkNow, boolean silent, boolean autoRestart) throws Exception {
		rt().startAutoSoftwareUpdate(checkNow, silent, autoRestart);
	}

	public String getApplicationName() {
		return rt().getApplicationName();
	}

	public String getApplicationTitle() {
		return rt().getApplicationTitle();
	}

	public String getApplicationVersion() {
		return rt().getApplicationVersion();
	}

	public String getDistributionProperty(String name) {
		return rt().getDistributionProperty(name);
	}

	public byte[] getDistributionResourceData(String name) throws IOException {
		return rt().getDistributionResourceData(name);
	}

	public Handler getLogHandler() {
		return rt().getLogHandler();
	}

	public void registerGlobalHandler(Handler handler) {
		rt().registerGlobalHandler(handler);
	}

	public void unregisterGlobalHandler(Handler handler) {
		rt().unregisterGlobalHandler(handler);
	}

	public boolean showJavaRuntimeWizard(Object parent) {
		return rt().showJavaRuntimeWizard(parent);
	}
	public String toString() {
		return "InfectionRuntimeFacade["+runtime+"]";
	}
}
