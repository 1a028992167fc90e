package com.dravivik.infection;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Map;

/**
 * The access to the launcher's services for the installer, the shell and the
 * instance configuration panels (see {@link InfectionAccessImpl}).
 */
public interface InfectionAccess {
	
	/**
	 * Returns the launcher version ("title version").
	 */
	String getInfectionVersionInfoString();
	
	/**
	 * Returns the Java runtime description.
	 */
	String getJavaVersionInfoString();
	
	/**
	 * Returns the operating system description.
	 */
	String getOperatingSystemInfoString();
	
	/**
	 * Returns the running runtime of the given instance, or null.
	 */
	InfectionRuntime getRuntimeInstance(InfectionInstance instance) throws Exception;
	
	/**
	 * Returns the instance file of the given runtime, or null.
	 */
	File getInstanceConfigFile(InfectionRuntime runtime) throws Exception;
	
	/**
	 * Starts the given instance in a new Java process.
	 */
	void startInfectionRuntime(InfectionInstallation installation, InfectionIndex index, InfectionInstance instance, Map runtimeProperties) throws Throwable;
	
	/**
	 * Shuts the given runtime down and starts the given instance in a new Java process.
	 */
	void restartInfectionRuntime(InfectionRuntime rt, InfectionInstallation installation, InfectionIndex index, InfectionInstance instance, Map runtimeProperties) throws Throwable;
	
	/**
	 * Starts an unattended software update and returns its thread.
	 */
	Thread startAutoSoftwareUpdate(InfectionInstallation installation, InfectionIndex index, InfectionInstance instance) throws Exception;
	
	/**
	 * Executes a shell command (or opens the shell) and returns its result code.
	 */
	int executeCommand(Infection infection, InfectionInstaller installer, InfectionInstallation installation, InfectionIndex index, InfectionInstance instance,
			InputStream stdin, PrintStream stdout, PrintStream stderr, URL infectionJarURL, URL distributionJarURL, String[] cmdArgs, boolean openShell) throws Exception;
}
