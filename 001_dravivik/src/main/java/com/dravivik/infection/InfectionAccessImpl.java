/*
 * Implements InfectionAccess as a thin facade over one Infection object and the Debug helpers.
 * Version, runtime, config-file, start and restart calls pass their arguments straight to the held
 * Infection. The OS and Java description strings come from Debug. startAutoSoftwareUpdate builds a
 * fresh runtime from the installation and instance and asks Infection to run an update with no
 * prompts. executeCommand builds a new command-line object on each call, runs either a shell or a
 * single command, and returns its exit code.
 */
package com.dravivik.infection;

import com.dravivik.infection.cmd.InfectionCommandLine;
import com.dravivik.infection.cmd.InfectionCommandLineImpl;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Final, with a package-private constructor, so only code in this package creates it.
 */
final class InfectionAccessImpl
        implements InfectionAccess
{
    /**
     * Set once by the constructor; every forwarding method dereferences it, so it must be
     * non-null.
     */
    private Infection infection;

    InfectionAccessImpl(Infection infection)
    {
        this.infection = infection;
    }

    public String getInfectionVersionInfoString()
    {
        return infection.getInfectionVersionInfoString();
    }

    public String getJavaVersionInfoString()
    {
        return Debug.getJavaVersionInfoString();
    }

    public String getOperatingSystemInfoString()
    {
        return Debug.getOperatingSystemInfoString();
    }

    public InfectionRuntime getRuntimeInstance(InfectionInstance instance)
            throws Exception
    {
        return infection.getRuntimeInstance(instance);
    }

    public File getInstanceConfigFile(InfectionRuntime runtime)
            throws Exception
    {
        return infection.getInstanceConfigFile(runtime);
    }

    public void startInfectionRuntime(InfectionInstallation installation,
                                      InfectionIndex        index,
                                      InfectionInstance     instance,
                                      Map                   runtimeProperties)
            throws Throwable
    {
        infection.startInfectionRuntime(installation, index, instance, runtimeProperties);
    }

    public void restartInfectionRuntime(InfectionRuntime      rt,
                                        InfectionInstallation installation,
                                        InfectionIndex        index,
                                        InfectionInstance     instance,
                                        Map                   runtimeProperties)
            throws Throwable
    {
        infection.restartInfectionRuntime(rt, installation, index, instance, runtimeProperties);
    }

    public Thread startAutoSoftwareUpdate(InfectionInstallation installation,
                                          InfectionIndex        index,
                                          InfectionInstance     instance)
            throws Exception
    {
        // All three prompt flags are false and unattended is true below, so the update runs
        // without asking the user.
        boolean promptCheck = false;
        boolean promptDownload = false;
        boolean promptApply = false;

        File indexFile = installation.getIndexFile();
        File workingDir = instance.getWorkingDir();
        // The runtime gets no command-line arguments and an empty property map, plus the
        // instance's working directory and the installation's index file.
        String[] args = new String[0];
        Map props = new HashMap();

        InfectionRuntimeImpl runtime = new InfectionRuntimeImpl(infection, indexFile, installation,
                                                                index, instance, workingDir, args,
                                                                props);

        boolean unattended = true;

        // Returns whatever thread Infection hands back; this method itself does not join it.
        Thread thread = infection.startAutoSoftwareUpdate(runtime, promptCheck, promptDownload,
                                                          promptApply, unattended);

        return thread;
    }

    public int executeCommand(Infection             infection,
                              InfectionInstaller    installer,
                              InfectionInstallation installation,
                              InfectionIndex        index,
                              InfectionInstance     instance,
                              InputStream           stdin,
                              PrintStream           stdout,
                              PrintStream           stderr,
                              URL                   infectionJarURL,
                              URL                   distributionJarURL,
                              String[]              cmdArgs,
                              boolean               openShell)
            throws Exception
    {
        // Uses the infection passed as a parameter, which shadows the field, rather than the one
        // this object wraps.
        InfectionCommandLine cli = new InfectionCommandLineImpl(infection, installer, installation,
                                                                index, instance,
                                                                stdin, stdout, stderr,
                                                                infectionJarURL, distributionJarURL);

        int cliExitCode;
        // openShell chooses between shell and a one-off execute with the same arguments; either
        // result is returned as the exit code.
        if (openShell)
            cliExitCode = cli.shell(cmdArgs);
        else
            cliExitCode = cli.execute(cmdArgs);

        return cliExitCode;
    }
}
