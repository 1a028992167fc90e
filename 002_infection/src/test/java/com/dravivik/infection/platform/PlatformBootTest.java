package com.dravivik.infection.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravivik.infection.Infection;
import com.dravivik.util.Platform;
import com.dravivik.util.platform.RuntimePluginDescriptor;
import com.dravivik.util.tooling.Tool;
import com.dravivik.util.workbench.DefaultPerspective;
import com.dravivik.util.workbench.WorkbenchUtilities;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J01/J13: the launcher starts an installed instance (class loader "system", no artifacts)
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
            Infection.main(new String[] { "-instance=" + args[0], "-noupdate", "-noverify", "-nosplash" });
            while (!started())
                Thread.sleep(100);
            Platform platform = Platform.getInstance();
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

        private static boolean started() throws Exception {
            if (!Platform.isInstanceAvailable())
                return false;
            String[] ids = Platform.getInstance().getPluginIds();
            for (int i = 0; i < ids.length; i++) {
                if (!((RuntimePluginDescriptor) Platform.getInstance().getPluginDescriptor(ids[i])).isPluginActivated())
                    return false;
            }
            return ids.length > 0;
        }
    }

    @Test
    public void launcherBootsTheInstanceIntoThePlatformAndExits() throws Exception {
        File root = tmp.getRoot();
        File instanceDir = new File(root, "instance");
        new File(root, ".artifacts").mkdirs();
        instanceDir.mkdirs();
        write(new File(root, ".artifacts/index.xml"), "<infection version=\"1\"><instance path=\"../instance/instance.xml\"/></infection>");
        write(new File(instanceDir, "instance.xml"), "<instance version=\"1\" index=\"../.artifacts/index.xml\" distribution=\"infection\">"
                + "<property key=\"infection.classloader\" value=\"system\"/></instance>");

        String[] cp = System.getProperty("java.class.path").split(File.pathSeparator);
        StringBuffer classPath = new StringBuffer();
        for (int i = 0; i < cp.length; i++)
            classPath.append(i > 0 ? File.pathSeparator : "").append(new File(cp[i]).getAbsolutePath());
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-cp", classPath.toString(), Probe.class.getName(), "instance.xml");
        pb.directory(instanceDir).redirectErrorStream(true).redirectOutput(new File(root, "child.log"));
        Process p = pb.start();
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

    private static void write(File file, String text) throws Exception {
        OutputStream out = new FileOutputStream(file);
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + text).getBytes("UTF-8"));
        out.close();
    }
}
