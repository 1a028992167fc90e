package com.dravivik.infection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.dravivik.infection.util.FileEntry;
import com.dravivik.infection.util.InfectionXmlUtil;

/**
 * The installer of an infection installation: it creates the installation folder
 * and its index (<code>&lt;install&gt;/.artifacts/index.xml</code>), edits its update sites,
 * installs, verifies and removes artifacts, saves instances, builds the process
 * that starts an instance and bundles the installed artifacts into a zip file.
 * Installed artifacts live in <code>.artifacts/&lt;name&gt;/&lt;version&gt;/</code>; their
 * paths in the index are relative to the index folder.
 */
public class InfectionInstaller {
	private static final Logger logger = Logger.getLogger(InfectionInstaller.class.getName());
	
	/**
	 * The name of the launcher's main class.
	 */
	private static final String MAIN_CLASS = "com.dravivik.infection.Infection";
	
	/**
	 * The proposed installation directory.
	 */
	private File installationDirectory;
	
	/**
	 * The default update sites (InfectionSite).
	 */
	private List defaultSites = new ArrayList();
	
	/**
	 * Creates a new installer.
	 */
	public InfectionInstaller() {
		super();
	}
	
	/**
	 * Returns the proposed installation directory.
	 * 
	 * @return The installation directory, may be null
	 */
	public File getInstallationDirectory() {
		return installationDirectory;
	}
	
	/**
	 * Sets the proposed installation directory.
	 * 
	 * @param dir The installation directory
	 */
	public void setInstallationDirectory(File dir) {
		this.installationDirectory = dir;
	}
	
	/**
	 * Adds a default update site (offered by the "Defaults" button).
	 * 
	 * @param site The site
	 */
	public void addDefaultSite(InfectionSite site) {
		defaultSites.add(site);
	}
	
	/**
	 * Returns the number of default update sites.
	 * 
	 * @return The number of default sites
	 */
	public int getDefaultSiteCount() {
		return defaultSites.size();
	}
	
	/**
	 * Returns a default update site.
	 * 
	 * @param i The position
	 * @return The site
	 */
	public InfectionSite getDefaultSiteAt(int i) {
		return (InfectionSite) defaultSites.get(i);
	}
	
	/**
	 * Creates the index directory of the installation and, if missing, its index file.
	 * 
	 * @param installation The installation
	 */
	public void initInstallationDirectory(InfectionInstallation installation) throws Exception {
		File indexDir = installation.getIndexDirectory();
		if (!indexDir.exists() && !indexDir.mkdirs()) {
			throw new IOException("Unable to create directory: "+indexDir);
		}
		if (!installation.getIndexFile().exists()) {
			saveIndex(installation, installation.getIndex());
		}
	}
	
	/**
	 * Adds an update site to the index and saves the index.
	 * 
	 * @param installation The installation
	 * @param index The index of the installation
	 * @param site The site
	 */
	public void addSite(InfectionInstallation installation, InfectionIndex index, InfectionSite site) throws Exception {
		synchronized (index) {
			index.addSite(site);
			saveIndex(installation, index);
		}
	}
	
	/**
	 * Removes an update site from the index and saves the index.
	 * 
	 * @param installation The installation
	 * @param index The index of the installation
	 * @param site The site
	 */
	public void removeSite(InfectionInstallation installation, InfectionIndex index, InfectionSite site) throws Exception {
		synchronized (index) {
			index.removeSite(site);
			saveIndex(installation, index);
		}
	}
	
	/**
	 * Returns the dependencies that a distribution needs: the distribution
	 * artifact itself in any version (its own dependencies follow from it).
	 * 
	 * @param distArtifactName The name of the distribution artifact, may be null
	 * @return The dependencies, empty without a name
	 */
	public ArtifactDependency[] getDistributionArtifactDependencies(String distArtifactName) {
		if (distArtifactName == null) {
			return new ArtifactDependency[0];
		}
		return new ArtifactDependency[] {new ArtifactDependency(distArtifactName, null)};
	}
	
	/**
	 * Checks the installed files of an artifact (as a site or the index lists it):
	 * the index has it, its file exists and has the length and checksum the
	 * artifact gives (when known), and its class path entries exist.
	 * 
	 * @param installation The installation
	 * @param index The index of the installation
	 * @param artifact The artifact
	 * @throws Exception if a check fails
	 */
	public void verifyArtifact(InfectionInstallation installation, InfectionIndex index, Artifact artifact) throws Exception {
		Artifact installed = index.getArtifact(artifact.getName(), artifact.getVersion());
		if (installed == null) {
			throw new FileNotFoundException("Artifact not installed: "+artifact);
		}
		File file = getArtifactFile(installation, installed);
		if (!file.isFile()) {
			throw new FileNotFoundException("Artifact file not found: "+file);
		}
		verifyFile(artifact, file);
		File dir = file.getParentFile();
		int num = installed.getClassPathEntryCount();
		for (int i=0;i<num;i++) {
			File f = new File(dir, installed.getClassPathEntryAt(i));
			if (!f.exists()) {
				throw new FileNotFoundException("Class path entry of "+artifact+" not found: "+f);
			}
		}
	}
	
	/**
	 * Checks the length and the CRC-32 checksum of a file against the artifact,
	 * skipping values the artifact does not know.
	 */
	private void verifyFile(Artifact artifact, File file) throws IOException {
		int length = artifact.getLength();
		if ((length != Artifact.UNKNOWN_LENGTH) && (file.length() != length)) {
			throw new IOException("Invalid length of "+artifact+": "+file.length()+" != "+length);
		}
		int checksum = artifact.getChecksum();
		if (checksum != Artifact.UNKNOWN_CHECKSUM) {
			int crc = computeChecksum(file);
			if (crc != checksum) {
				throw new IOException("Invalid checksum of "+artifact+": "+crc+" != "+checksum);
			}
		}
	}
	
	/**
	 * Returns the CRC-32 checksum of a file as int.
	 * 
	 * @param file The file
	 * @return The checksum
	 */
	public static int computeChecksum(File file) throws IOException {
		CRC32 crc = new CRC32();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[32768];
			int n;
			while ((n = in.read(buf)) >= 0) {
				crc.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return (int) crc.getValue();
	}
	
	/**
	 * Installs a downloaded artifact: checks the download, moves it to
	 * <code>&lt;index dir&gt;/&lt;name&gt;/&lt;version&gt;/&lt;file name&gt;</code>, unzips it there
	 * when the artifact's deploy mode is "unzip", and records the artifact in
	 * the index, which is saved.
	 * 
	 * @param installation The installation
	 * @param index The index of the installation
	 * @param artifact The artifact (as listed by its update site)
	 * @param tempFile The downloaded file; moved or deleted by this method
	 */
	public void installArtifact(InfectionInstallation installation, InfectionIndex index, Artifact artifact, File tempFile) throws Exception {
		InfectionUtil util = InfectionUtil.getInstance();
		try {
			verifyFile(artifact, tempFile);
			
			String name = artifact.getName();
			String version = artifact.getVersion();
			String fileName = artifact.getPath();
			fileName = (fileName == null) ? "" : fileName.substring(fileName.lastIndexOf('/')+1);
			if (fileName.length() < 1) {
				fileName = name+"-"+version+".jar";
			}
			String path = name+"/"+version+"/"+fileName;
			File dstFile = InfectionUtil.getAbsoluteFile(new File(path), installation.getIndexDirectory());
			File dstDir = dstFile.getParentFile();
			if (!dstDir.exists() && !dstDir.mkdirs()) {
				throw new IOException("Unable to create directory: "+dstDir);
			}
			util.deleteFile(dstFile, false);
			if (!tempFile.renameTo(dstFile)) {
				util.copyFile(tempFile, dstFile);
			}
			if (Artifact.DEPLOY_UNZIP.equals(artifact.getDeploy())) {
				unzip(dstFile, dstDir);
			}
			
			Artifact installed = artifact.cloneArtifact();
			installed.setSite(null);
			installed.setPath(path);
			installed.setInstallTime(System.currentTimeMillis());
			synchronized (index) {
				Artifact old = index.getArtifact(name, version);
				if (old != null) {
					index.removeArtifact(old);
				}
				index.addArtifact(installed);
				saveIndex(installation, index);
			}
			logger.info("Installed artifact: "+installed+" -> "+dstFile);
		} finally {
			util.deleteFile(tempFile, false);
		}
	}
	
	/**
	 * Extracts a zip file into a directory.
	 */
	private void unzip(File zipFile, File dstDir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			String base = dstDir.getCanonicalPath();
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File f = new File(dstDir, entry.getName());
				String target = f.getCanonicalPath();
				if (!target.equals(base) && !target.startsWith(base+File.separator)) {
					throw new IOException("Zip entry outside of target directory: "+entry.getName());
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				try {
					InfectionUtil.copy(in, out);
				} finally {
					out.close();
				}
				if (entry.getTime() > 0) {
					f.setLastModified(entry.getTime());
				}
			}
		} finally {
			in.close();
		}
	}
	
	/**
	 * Returns the installed artifacts that no instance of the index uses.
	 * Nothing is deleted.
	 * 
	 * @param installation The installation
	 * @param index The index of the installation
	 * @return The unused artifacts
	 */
	public Artifact[] enumerateUnusedArtifacts(InfectionInstallation installation, InfectionIndex index) throws Exception {
		Set used = new HashSet();
		int numInstances = index.getInstanceCount();
		for (int i=0;i<numInstances;i++) {
			File file = resolveInstanceConfigFile(installation, index.getInstancePathAt(i));
			if (!file.exists()) {
				logger.warning("Instance not found: "+file);
				continue;
			}
			InfectionInstance instance = new InfectionInstance(file);
			int num = instance.getArtifactCount();
			for (int k=0;k<num;k++) {
				Artifact art = instance.getArtifactAt(k);
				used.add(art.getName()+"\n"+art.getVersion());
			}
		}
		List unused = new ArrayList();
		int num = index.getArtifactCount();
		for (int i=0;i<num;i++) {
			Artifact art = index.getArtifactAt(i);
			if (!used.contains(art.getName()+"\n"+art.getVersion())) {
				unused.add(art);
			}
		}
		return (Artifact[]) unused.toArray(new Artifact[unused.size()]);
	}
	
	/**
	 * Removes the artifacts that no instance uses from the index and deletes
	 * their files; the index is saved.
	 * 
	 * @param installation The installation
	 * @param index The index of the installation
	 * @return The removed artifacts
	 */
	public Artifact[] cleanupUnusedArtifacts(InfectionInstallation installation, InfectionIndex index) throws Exception {
		InfectionUtil util = InfectionUtil.getInstance();
		File indexDir = installation.getIndexDirectory().getAbsoluteFile();
		synchronized (index) {
			Artifact[] unused = enumerateUnusedArtifacts(installation, index);
			for (int i=0;i<unused.length;i++) {
				Artifact art = unused[i];
				index.removeArtifact(art);
				File file = getArtifactFile(installation, art);
				File dir = file.getParentFile();
				if (Artifact.DEPLOY_UNZIP.equals(art.getDeploy()) && !dir.equals(indexDir)) {
					util.deleteFile(dir, true);
				} else {
					util.deleteFile(file, false);
				}
				// remove the emptied version and name folders
				while ((dir != null) && !dir.equals(indexDir) && dir.delete()) {
					dir = dir.getParentFile();
				}
				logger.info("Removed artifact: "+art);
			}
			saveIndex(installation, index);
			return unused;
		}
	}
	
	/**
	 * Returns the absolute instance file of an instance path of the index
	 * (relative paths are relative to the index directory).
	 * 
	 * @param installation The installation
	 * @param path The instance path
	 * @return The instance file
	 */
	public File resolveInstanceConfigFile(InfectionInstallation installation, String path) {
		return InfectionUtil.getAbsoluteFile(new File(path), installation.getIndexDirectory());
	}
	
	/**
	 * Saves an instance (instance.xml and config/logging.properties in its folder,
	 * with the index path relative to that folder) and adds it to the index, which
	 * is saved. The instance's Java VM is added to the index's Java VMs.
	 * 
	 * @param installation The installation
	 * @param index The index of the installation
	 * @param instance The instance
	 */
	public void saveInstance(InfectionInstallation installation, InfectionIndex index, InfectionInstance instance) throws Exception {
		File instanceFile = instance.getInstanceFile().getAbsoluteFile();
		File instanceDir = instanceFile.getParentFile();
		if (!instanceDir.exists() && !instanceDir.mkdirs()) {
			throw new IOException("Unable to create directory: "+instanceDir);
		}
		// the folders follow the instance file (e.g. after "Save as")
		instance.setInstanceFile(instanceFile);
		instance.setWorkingDir(instanceDir);
		instance.setDataDir(new File(instanceDir, "data"));
		instance.setLogDir(new File(instanceDir, "log"));
		instance.setConfigDir(new File(instanceDir, "config"));
		instance.setTempDir(new File(instanceDir, "temp"));
		File indexFile = installation.getIndexFile().getAbsoluteFile();
		instance.setIndexPath(InfectionUtil.getRelativeFile(indexFile, instanceDir).getPath());
		instance.saveInstanceConfig();
		
		String path = InfectionUtil.getRelativeFile(instanceFile, installation.getIndexDirectory()).getPath();
		synchronized (index) {
			index.addInstancePath(path);
			if (instance.getJavaVM() != null) {
				index.addJavaVM(instance.getJavaVM());
			}
			saveIndex(installation, index);
		}
		logger.info("Saved instance: "+instanceFile);
	}
	
	/**
	 * Builds the process that starts an instance in a new JVM: the instance's
	 * Java VM (default: the running one) with the instance's Java options runs
	 * the launcher, on the running launcher's class path and with the
	 * distribution jar it was given (<code>-Dinfection.dist</code>), with
	 * <code>-instance=&lt;instance.xml&gt;</code> in the instance folder.
	 * The caller starts it.
	 * 
	 * @param installation The installation
	 * @param index The index of the installation
	 * @param instance The saved instance
	 * @return The process, not started
	 */
	public JavaProcess buildJavaProcess(InfectionInstallation installation, InfectionIndex index, InfectionInstance instance) throws Exception {
		JavaVM jvm = instance.getJavaVM();
		if ((jvm == null) || (jvm.getExecutable() == null)) {
			jvm = JavaVM.getRunningJavaVM();
		}
		JavaProcess process = new JavaProcess(jvm);
		
		List args = new ArrayList();
		String dist = System.getProperty("infection.dist");
		if (dist != null && dist.length() > 0) {
			args.add("-Dinfection.dist="+new File(dist).getAbsolutePath());
		}
		int num = instance.getJavaOptionCount();
		for (int i=0;i<num;i++) {
			StringTokenizer tok = new StringTokenizer(instance.getJavaOptionAt(i));
			while (tok.hasMoreTokens()) {
				args.add(tok.nextToken());
			}
		}
		process.setJvmArgs((String[]) args.toArray(new String[args.size()]));
		
		StringBuffer classPath = new StringBuffer();
		StringTokenizer tok = new StringTokenizer(System.getProperty("java.class.path", ""), File.pathSeparator);
		while (tok.hasMoreTokens()) {
			if (classPath.length() > 0) {
				classPath.append(File.pathSeparator);
			}
			classPath.append(new File(tok.nextToken()).getAbsolutePath());
		}
		process.setClassPath(classPath.toString());
		process.setMainClass(MAIN_CLASS);
		
		File instanceFile = instance.getInstanceFile().getAbsoluteFile();
		process.setDirectory(instanceFile.getParentFile());
		process.setMainArgs(new String[] {"-instance="+instanceFile.getPath()});
		return process;
	}
	
	/**
	 * Writes a zip file that holds an installation of the given artifacts below
	 * <code>zipSubDir</code>: <code>.artifacts/index.xml</code> (the artifacts and,
	 * if asked, the update sites), the artifacts' files, the launcher jar and the
	 * distribution jar. Jars given relative to the index directory keep that
	 * place, others go to the top folder of the bundle.
	 * 
	 * @param destZip The zip file to write
	 * @param zipSubDir The top folder in the zip, may be null
	 * @param installation The installation
	 * @param index The index of the installation
	 * @param artifacts The artifacts to bundle
	 * @param includeUpdateSites Whether the bundle's index lists the update sites
	 * @param mainJarFile The launcher jar (URL path, relative to the index directory or absolute), may be null
	 * @param distJarFile The distribution jar (as mainJarFile), may be null
	 * @param appTitle The title, written as zip comment, may be null
	 */
	public void bundleArtifacts(File destZip, String zipSubDir, InfectionInstallation installation, InfectionIndex index,
			Artifact[] artifacts, boolean includeUpdateSites, String mainJarFile, String distJarFile, String appTitle) throws Exception {
		String prefix = (zipSubDir == null || zipSubDir.length() < 1) ? "" : zipSubDir+"/";
		File indexDir = installation.getIndexDirectory();
		List entries = new ArrayList();
		
		InfectionIndex bundleIndex = new InfectionIndex(index.getSite());
		if (includeUpdateSites) {
			int num = index.getSiteCount();
			for (int i=0;i<num;i++) {
				bundleIndex.addSite(index.getSiteAt(i));
			}
		}
		for (int i=0;i<artifacts.length;i++) {
			Artifact art = artifacts[i];
			bundleIndex.addArtifact(art);
			File file = getArtifactFile(installation, art);
			if (Artifact.DEPLOY_UNZIP.equals(art.getDeploy())) {
				addFileEntries(entries, file.getParentFile(), indexDir, prefix+".artifacts/");
			} else {
				addFileEntries(entries, file, indexDir, prefix+".artifacts/");
				int numCP = art.getClassPathEntryCount();
				for (int k=0;k<numCP;k++) {
					File f = new File(file.getParentFile(), art.getClassPathEntryAt(k));
					if (f.exists()) {
						addFileEntries(entries, f, indexDir, prefix+".artifacts/");
					}
				}
			}
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		new InfectionXmlUtil(bundleIndex).saveIndex(bout);
		entries.add(0, new FileEntry.ForData(bout.toByteArray(), prefix+".artifacts/index.xml", 0644));
		
		String[] jars = {mainJarFile, distJarFile};
		for (int i=0;i<jars.length;i++) {
			if (jars[i] == null) {
				continue;
			}
			File jar = new File(URLDecoder.decode(jars[i].replace("+", "%2B"), "UTF-8"));
			if (jar.isAbsolute()) {
				addFileEntries(entries, jar, jar.getParentFile(), prefix);
			} else {
				addFileEntries(entries, InfectionUtil.getAbsoluteFile(jar, indexDir), indexDir, prefix+".artifacts/");
			}
		}
		
		File parent = destZip.getAbsoluteFile().getParentFile();
		if (!parent.exists() && !parent.mkdirs()) {
			throw new IOException("Unable to create directory: "+parent);
		}
		Set names = new HashSet();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destZip));
		try {
			if (appTitle != null) {
				out.setComment(appTitle);
			}
			for (int i=0;i<entries.size();i++) {
				FileEntry fe = (FileEntry) entries.get(i);
				if (!names.add(fe.getName())) {
					continue;
				}
				ZipEntry ze = new ZipEntry(fe.getName());
				if (fe.lastModified() > 0) {
					ze.setTime(fe.lastModified());
				}
				out.putNextEntry(ze);
				InputStream in = fe.getInputStream();
				try {
					InfectionUtil.copy(in, out);
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
		if (logger.isLoggable(Level.INFO)) {
			logger.info("Bundle written: "+destZip+" ("+names.size()+" files)");
		}
	}
	
	/**
	 * Adds a file, or the files below a directory, as zip entries named by their
	 * path relative to the base directory behind the prefix.
	 */
	private void addFileEntries(List entries, File file, File baseDir, String prefix) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i=0;(files != null) && (i<files.length);i++) {
				addFileEntries(entries, files[i], baseDir, prefix);
			}
		} else if (file.isFile()) {
			String name = InfectionUtil.getRelativeFile(file, baseDir).getPath().replace(File.separatorChar, '/');
			entries.add(new FileEntry.ForFile(file, prefix+name, 0644));
		} else {
			logger.warning("Bundle file not found: "+file);
		}
	}
	
	/**
	 * Returns the absolute file of an installed artifact.
	 */
	private File getArtifactFile(InfectionInstallation installation, Artifact artifact) {
		return InfectionUtil.getAbsoluteFile(new File(artifact.getPath()), installation.getIndexDirectory());
	}
	
	/**
	 * Saves the index to the installation's index file (through a temporary file).
	 */
	private void saveIndex(InfectionInstallation installation, InfectionIndex index) throws Exception {
		InfectionUtil util = InfectionUtil.getInstance();
		File indexFile = installation.getIndexFile();
		File tmpFile = new File(indexFile.getPath()+".tmp");
		OutputStream out = new FileOutputStream(tmpFile);
		try {
			new InfectionXmlUtil(index).saveIndex(out);
		} finally {
			out.close();
		}
		try {
			util.backupAndReplaceFile(tmpFile, indexFile);
		} finally {
			util.deleteFile(tmpFile, false);
		}
	}
}
