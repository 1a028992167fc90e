package com.dravivik.infection.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravivik.util.Platform;
import com.dravivik.util.tooling.Tool;
import com.dravivik.util.workbench.DefaultPerspective;
import com.dravivik.util.workbench.WorkbenchUtilities;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The launcher starts an installed instance (class loader "system", no artifacts)
 * into the platform, headless, in a separate JVM; the platform finds and starts the seven
 * plug-ins, injects the extensions of their descriptors, writes the preferences, and
 * Platform.exit ends the process.
 */
public class PlatformBootTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs in the child JVM: boots, prints what it sees, exits through the platform. */
    public static class Probe {
        public static void main(String[] args) throws Exception {
            Platform platform = BootProbe.boot("-instance=" + args[0], "-noupdate", "-noverify", "-nosplash");
            PrintStream out = new PrintStream(new FileOutputStream("probe.txt"), true, "UTF-8");
            try {
                probe(platform, out);
            } catch (Throwable e) {
                e.printStackTrace(out);
            } finally {
                out.close();
                platform.exit(0);
            }
        }

        private static void probe(Platform platform, PrintStream out) throws Exception {
            while (WorkbenchUtilities.getWorkbenchPlugin() == null || WorkbenchUtilities.getWorkbenchPlugin().getPerspectives().isEmpty())
                Thread.sleep(100);
            String[] ids = platform.getPluginIds();
            Arrays.sort(ids);
            out.println("plugins=" + Arrays.asList(ids) + (platform instanceof InfectionPlatform ? "" : " NOT InfectionPlatform"));
            for (Iterator i = WorkbenchUtilities.getWorkbenchPlugin().getPerspectives().iterator(); i.hasNext();) {
                DefaultPerspective p = (DefaultPerspective) i.next();
                StringBuffer menus = new StringBuffer();
                Tool[] tools = p.getMenuGroup().getChildren();
                for (int t = 0; t < tools.length; t++)
                    menus.append(tools[t].getText()).append(' ');
                out.println("perspective=" + p.getName() + ": " + menus.toString().trim());
            }
            out.println("preferences=" + Arrays.asList(platform.getPreferencesRegistry().getKeys()));
        }
    }

    @Test
    public void launcherBootsTheInstanceIntoThePlatformAndExits() throws Exception {
        File root = tmp.getRoot();
        File instanceDir = BootProbe.instance(root);
        Process p = BootProbe.child(instanceDir, Probe.class, "instance.xml").redirectOutput(new File(root, "child.log")).start();
        p.getOutputStream().close();
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        if (!ended)
            p.destroyForcibly().waitFor();
        String log = read(new File(instanceDir, "probe.txt")) + read(new File(root, "child.log"));
        assertTrue(log, log.contains("plugins=[com.dravivik.infection.dist.plugin, com.dravivik.infection.platform.InfectionPlugin, "
                + "com.dravivik.infection.plugin.InfectionExtensionPlugin, com.dravivik.infection.systray, com.dravivik.infection.views, "
                + "com.dravivik.util.workbench.WorkbenchPlugin, com.dravivik.util.workspace.WorkspacePlugin]"));
        assertTrue(log, log.contains("perspective=infection: File Edit Tools Window Help"));
        assertTrue(log, log.contains("preferences=[platform.instance, platform.look-and-feel, platform.update]"));
        assertTrue(new File(instanceDir, "config/preferences.properties").isFile());
        assertTrue(new File(instanceDir, "data").isDirectory() && new File(instanceDir, "log").isDirectory()
                && new File(instanceDir, "temp").isDirectory());
        assertTrue("process did not end after Platform.exit(0)\n" + log, ended);
        assertEquals(log, 0, p.exitValue());
        assertFalse(new File(instanceDir, "instance.lock").exists());
    }

    private static String read(File file) throws Exception {
        if (!file.exists())
            return "";
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        new DataInputStream(in).readFully(data);
        in.close();
        return new String(data, "UTF-8");
    }
}
