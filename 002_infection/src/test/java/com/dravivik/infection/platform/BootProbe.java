package com.dravivik.infection.platform;

import com.dravivik.infection.Infection;
import com.dravivik.util.Platform;
import com.dravivik.util.platform.RuntimePluginDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The boot tests' probe helper: an installed instance (class loader "system", no artifacts),
 * a headless child JVM that runs a probe class in it, and the probe's boot of the platform.
 */
class BootProbe {

	/**
	 * Writes the index and the instance under the root and returns the instance folder.
	 */
	static File instance(File root) throws Exception {
		File instanceDir = new File(root, "instance");
		new File(root, ".artifacts").mkdirs();
		new File(instanceDir, "config").mkdirs();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		write(new File(root, ".artifacts/index.xml"), xml
				+ "<infection version=\"1\"><instance path=\"../instance/instance.xml\"/></infection>");
		write(new File(instanceDir, "instance.xml"), xml
				+ "<instance version=\"1\" index=\"../.artifacts/index.xml\" distribution=\"infection\">"
				+ "<property key=\"infection.classloader\" value=\"system\"/></instance>");
		return instanceDir;
	}

	/**
	 * Returns a process builder for the probe class in a headless JVM with this JVM's class path,
	 * in the folder, errors merged into the output.
	 */
	static ProcessBuilder child(File dir, Class probe, String... args) {
		String[] cp = System.getProperty("java.class.path").split(File.pathSeparator);
		StringBuffer classPath = new StringBuffer();
		for (int i = 0; i < cp.length; i++)
			classPath.append(i > 0 ? File.pathSeparator : "").append(new File(cp[i]).getAbsolutePath());
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.awt.headless=true", "-cp", classPath.toString(), probe.getName());
		pb.command().addAll(Arrays.asList(args));
		return pb.directory(dir).redirectErrorStream(true);
	}

	/**
	 * Starts the child JVM and returns its output once it has ended (at most 60 seconds after its output closed).
	 */
	static String output(ProcessBuilder pb) throws Exception {
		Process p = pb.start();
		p.getOutputStream().close();
		StringBuffer out = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
		for (String s; (s = reader.readLine()) != null;)
			out.append(s).append('\n');
		if (!p.waitFor(60, TimeUnit.SECONDS))
			p.destroyForcibly();
		return out.toString();
	}

	/**
	 * In the child JVM: starts the launcher with the arguments and waits until every plug-in is activated.
	 */
	static Platform boot(String... launch) throws Exception {
		Infection.main(launch);
		while (!started())
			Thread.sleep(100);
		return Platform.getInstance();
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

	/**
	 * Writes the text to the file in UTF-8.
	 */
	static void write(File file, String text) throws Exception {
		OutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}
}
