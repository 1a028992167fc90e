package com.dravivik.infection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * File helpers of the launcher: relative and absolute paths (drive paths such as
 * <code>C:/x</code> count as absolute on every platform), file URLs and the safe
 * replacement of files. It depends on the JDK only.
 */
public class InfectionUtil {
	
	/**
	 * The singleton.
	 */
	private static InfectionUtil instance;
	
	/**
	 * Creates the utility.
	 */
	protected InfectionUtil() {
		super();
	}
	
	/**
	 * Returns the singleton instance.
	 * 
	 * @return The instance
	 */
	public static synchronized InfectionUtil getInstance() {
		if (instance == null) instance = new InfectionUtil();
		return instance;
	}
	
	/**
	 * Returns the length of the root prefix of a slash path:
	 * "C:/" 3, "C:" 2, "//" 2, "/" 1, otherwise 0.
	 */
	private static int getPrefixLength(String path) {
		if ((path.length() >= 2) && Character.isLetter(path.charAt(0)) && (path.charAt(1) == ':')) {
			return ((path.length() > 2) && (path.charAt(2) == '/')) ? 3 : 2;
		}
		if (path.startsWith("//")) return 2;
		if (path.startsWith("/")) return 1;
		return 0;
	}
	
	/**
	 * Returns whether the file path is absolute (on any platform).
	 */
	private static boolean isAbsolute(File file) {
		return file.isAbsolute() || (getPrefixLength(Infection.getSlashPath(file.getPath())) > 0);
	}
	
	/**
	 * Splits the slash path behind its root prefix into its names,
	 * dropping "." and collapsing "..".
	 */
	private static List getNames(String path, int prefixLength) {
		List names = new ArrayList();
		String[] parts = path.substring(prefixLength).split("/");
		for (int i=0;i<parts.length;i++) {
			String s = parts[i];
			if ((s.length() < 1) || s.equals(".")) continue;
			if (s.equals("..")) {
				int n = names.size();
				if ((n > 0) && !"..".equals(names.get(n-1))) {
					names.remove(n-1);
					continue;
				}
				// no parent above the root
				if (prefixLength > 0) continue;
			}
			names.add(s);
		}
		return names;
	}
	
	/**
	 * Builds a file from a root prefix and names, with the platform separator.
	 */
	private static File toFile(String prefix, List names) {
		StringBuffer buf = new StringBuffer(prefix);
		Iterator i = names.iterator();
		while (i.hasNext()) {
			if ((buf.length() > prefix.length())) buf.append('/');
			buf.append((String) i.next());
		}
		if (buf.length() < 1) buf.append('.');
		return new File(buf.toString().replace('/', File.separatorChar));
	}
	
	/**
	 * Returns the absolute path of the slash-separated file: absolute as it is,
	 * otherwise against the current directory.
	 */
	private static String getAbsoluteSlashPath(File file) {
		if (!isAbsolute(file)) file = file.getAbsoluteFile();
		return Infection.getSlashPath(file.getPath());
	}
	
	/**
	 * Returns the given file resolved against the base directory.
	 * Absolute files are returned unchanged; ".." and "." are collapsed.
	 * 
	 * @param file The (relative) file
	 * @param baseDir The base directory
	 * @return The absolute file
	 */
	public static File getAbsoluteFile(File file, File baseDir) {
		if (isAbsolute(file)) return file;
		String base = getAbsoluteSlashPath((baseDir == null) ? new File(".") : baseDir);
		String path = base+"/"+Infection.getSlashPath(file.getPath());
		int prefixLength = getPrefixLength(path);
		return toFile(path.substring(0, prefixLength), getNames(path, prefixLength));
	}
	
	/**
	 * Returns the given file relative to the base directory (with "../" where needed).
	 * The file is returned unchanged when its root differs from the base's root.
	 * 
	 * @param file The file
	 * @param baseDir The base directory
	 * @return The relative file
	 */
	public static File getRelativeFile(File file, File baseDir) {
		String path = getAbsoluteSlashPath(file);
		String base = getAbsoluteSlashPath(baseDir);
		int pathPrefix = getPrefixLength(path);
		int basePrefix = getPrefixLength(base);
		boolean ignoreCase = (File.separatorChar == '\\');
		String root = path.substring(0, pathPrefix);
		String baseRoot = base.substring(0, basePrefix);
		if (ignoreCase ? !root.equalsIgnoreCase(baseRoot) : !root.equals(baseRoot)) {
			return file;
		}
		List names = getNames(path, pathPrefix);
		List baseNames = getNames(base, basePrefix);
		int common = 0;
		while ((common < names.size()) && (common < baseNames.size())) {
			String a = (String) names.get(common);
			String b = (String) baseNames.get(common);
			if (ignoreCase ? !a.equalsIgnoreCase(b) : !a.equals(b)) break;
			common++;
		}
		List result = new ArrayList();
		for (int i=common;i<baseNames.size();i++) result.add("..");
		result.addAll(names.subList(common, names.size()));
		return toFile("", result);
	}
	
	/**
	 * Returns the URL of the given file.
	 * 
	 * @param file The file
	 * @return The file URL
	 */
	public static URL getFileURL(File file) throws MalformedURLException {
		return file.toURI().toURL();
	}
	
	/**
	 * Returns the local file of a file URL, or null if the URL is not a file URL.
	 * 
	 * @param fileURL The URL
	 * @return The file or null
	 */
	public static File getURLFile(URL fileURL) throws Exception {
		if (fileURL == null) return null;
		if (!"file".equals(fileURL.getProtocol())) return null;
		return new File(fileURL.toURI());
	}
	
	/**
	 * Replaces the destination file with the temporary file. An existing
	 * destination is kept as <code>&lt;dst&gt;.bak</code>; if the replacement
	 * fails, the destination is restored from it.
	 * 
	 * @param tmpFile The new content
	 * @param dstFile The file to replace
	 */
	public void backupAndReplaceFile(File tmpFile, File dstFile) throws Exception {
		if (!tmpFile.exists()) throw new IOException("File not found: "+tmpFile);
		File backupFile = new File(dstFile.getPath()+".bak");
		boolean backedUp = false;
		if (dstFile.exists()) {
			deleteFile(backupFile, false);
			if (!dstFile.renameTo(backupFile)) {
				copyFile(dstFile, backupFile);
				deleteFile(dstFile, false);
			}
			backedUp = true;
		}
		try {
			if (!tmpFile.renameTo(dstFile)) {
				copyFile(tmpFile, dstFile);
			}
		} catch (Exception e) {
			if (backedUp) {
				deleteFile(dstFile, false);
				backupFile.renameTo(dstFile);
			}
			throw e;
		}
	}
	
	/**
	 * Copies a file.
	 * 
	 * @param src The source file
	 * @param dst The destination file (overwritten)
	 */
	public void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
	
	/**
	 * Copies the rest of a stream into another; neither is closed.
	 * 
	 * @param in The source stream
	 * @param out The destination stream
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[32768];
		int n;
		while ((n = in.read(buf)) >= 0) {
			out.write(buf, 0, n);
		}
	}
	
	/**
	 * Deletes a file, or a directory with its content when recursive is set.
	 * A file that does not exist counts as deleted.
	 * 
	 * @param file The file or directory
	 * @param recursive Whether to delete the content of a directory first
	 * @return Whether the file does not exist any more
	 */
	public boolean deleteFile(File file, boolean recursive) throws Exception {
		if (!file.exists()) return true;
		if (recursive && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i=0;i<files.length;i++) deleteFile(files[i], true);
			}
		}
		return file.delete();
	}
	
	/**
	 * The update of launcher files at exit. The launcher only preloads this
	 * class (its jar may be replaced while it runs); nothing creates it yet.
	 */
	public static class InstanceUpdate {
	}
}
