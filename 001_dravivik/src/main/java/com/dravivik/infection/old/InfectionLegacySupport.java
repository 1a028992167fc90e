package com.dravivik.infection.old;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.Infection;
import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionInstance;
import com.dravivik.infection.InfectionUtil;
import com.dravivik.infection.log.Log2ConsoleAsyncHandler;
import com.dravivik.infection.log.Log2FileAsyncHandler;
import com.dravivik.infection.log.Log2TraceAsyncHandler;
import com.dravivik.infection.util.InfectionXmlUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Migrates older on-disk layouts to the current one: V1 infection.xml to .infection/index.xml, and
 * V2 .infection/index.xml to .artifacts/index.xml, then removes the old index when no instance
 * needs it.
 */
public class InfectionLegacySupport
{
	// =========================================================================
	// Statics
	
	public static final String LEGACY_INDEX_FILENAME = "infection.xml";
	public static final String LEGACY_ARTIFACTS_DIRNAME = "artifacts";
	
	public static final String LEGACY_DISTRIBUTION_JARFILE = "distribution.jar";

	// old location of the index-file; replaced by .artifacts
	public static final String LEGACY_INFECTION_DIRNAME = ".infection";

	
	// =========================================================================
	// Methods

	private static void debug(String msg)
	{
		// legacy migration often comes along with broken configurations and
		// broken logging frameworks -> use internal simple logging
		Infection.debugLegacy(msg);
	}
	
	/**
	 * Returns the index file the instance should use from now on; an index not named infection.xml
	 * is returned unchanged, but the instance config is still rewritten and saved.
	 */
	public File migrateLegacyInstanceV1(InfectionInstance instance, File indexFile) throws Exception
	{
		// MIGRATION of old infection files infection.xml -> .infection/index.xml
		File legacyIndexFile = null;
		InfectionIndex legacyIndex = null;
		
		// The V1 layout is detected by the file name only.
		if (LEGACY_INDEX_FILENAME.equals(indexFile.getName()))
		{
			// detected V1 layout -> must be migrated
			debug("Loading legacy index: "+ indexFile);
			if (indexFile.exists() && indexFile.isFile())
			{
				legacyIndexFile = indexFile;
				// This copy stays untouched and keeps the original relative paths, which the
				// cleanup resolves against the legacy directory; migrateIndex below is the one
				// rewritten.
				legacyIndex = new InfectionIndex(indexFile);
			}

			boolean skipIndexMigration = false;
			File baseDir = indexFile.getParentFile();
			File newArtifactsDir = new File(baseDir, LEGACY_INFECTION_DIRNAME);
			File newIndexFile = new File(newArtifactsDir, "index.xml");
			// An existing new index means another instance already migrated the shared index; then
			// only this instance's config is updated.
			if (newIndexFile.exists() && newIndexFile.isFile())
			{
				skipIndexMigration = true;
				debug("Legacy index was already migrated: "+ newIndexFile);
			}
			
			if (!skipIndexMigration && legacyIndexFile != null)
			{
				debug("Migrating legacy index: "+ legacyIndexFile);
				InfectionIndex migrateIndex = new InfectionIndex(legacyIndexFile);
				
				// modify instance-paths
				int instanceCount = migrateIndex.getInstanceCount();
				int artifactCount = migrateIndex.getArtifactCount();
				
				debug("Number of instances: "+ instanceCount);
				debug("Number of artifacts: "+ artifactCount);

				// base dir
				File oldBaseDir = baseDir;
				debug("Infection base directory: "+ oldBaseDir);
	
				// --- instances ---
				List instancePaths = new LinkedList();

				for (int i=0; i<instanceCount; i++)
				{
					String instancePath = migrateIndex.getInstancePathAt(i);
					if (instancePath != null)
					{
						File instanceFile = new File(instancePath);
						// In V1 the stored paths are relative to the directory of infection.xml,
						// e.g. conf/a.cfg under /p gives /p/conf/a.cfg, which is then stored as
						// ../conf/a.cfg relative to /p/.infection.
						File absoluteFile = InfectionUtil.getAbsoluteFile(instanceFile, oldBaseDir);
						debug("Absolute instance path: "+ instancePath +" -> "+ absoluteFile);
						
						// adjust path to new location
						// note that the path may point outside of the new artifacts dir
						// (then it is prefixed with ../)
						File newInstanceFile = InfectionUtil.getRelativeFile(absoluteFile, newArtifactsDir);
						String newInstancePath = newInstanceFile.getPath();
						debug("Updating instance path: "+ instancePath +" -> "+ newInstancePath);
						
						instancePaths.add(newInstancePath);
					}
				}

				// remove all existing instance-paths and replace them with the
				// newly generated list of instance paths; removal runs backwards
				// so that the remaining indices do not shift
				for (int i=instanceCount-1; i>=0; i--)
				{
					migrateIndex.removeInstancePathAt(i);
				}
				for (Iterator iter=instancePaths.iterator(); iter.hasNext(); )
				{
					String newInstancePath = (String)iter.next();
					migrateIndex.addInstancePath(newInstancePath);
				}
				
				// --- artifacts ---
				for (int i=0; i<artifactCount; i++)
				{
					Artifact artifact = migrateIndex.getArtifactAt(i);
					if (artifact != null)
					{
						String artifactPath = artifact.getPath();
						if (artifactPath != null)
						{
							File artifactFile = new File(artifactPath);
							File absoluteFile = InfectionUtil.getAbsoluteFile(artifactFile, oldBaseDir);
							debug("Absolute artifact path: "+ artifactPath +" -> "+ absoluteFile);
							
							// adjust path to new location
							File newArtifactFile = InfectionUtil.getRelativeFile(absoluteFile, newArtifactsDir);
							String newArtifactPath = newArtifactFile.getPath();
							debug("Updating artifact path: "+ artifactPath +" -> "+ newArtifactPath);
							
							artifact.setPath(newArtifactPath);
						}
					}
				}
				
				// save migrated index
				File indexDirectory = newIndexFile.getParentFile();
				if (indexDirectory != null && !indexDirectory.exists())
				{
					debug("Creating index directory: "+ indexDirectory);
					if (!indexDirectory.mkdirs())
					{
						// something bad happened...
						debug("Failed to create directory: "+ indexDirectory);
					}
				}

				debug("Writing new index file: "+ newIndexFile);
				boolean successIndexFile = false;
				FileOutputStream fos = new FileOutputStream(newIndexFile);
				try
				{
					new InfectionXmlUtil(migrateIndex).saveIndex(fos);
					successIndexFile = true;
				}
				finally
				{
					fos.close();
					// A partial file is removed so that the next run does not take it as an
					// already migrated index and skip migration.
					if (!successIndexFile)
					{
						// the saving of the new index-file was not completed because
						// of a problem -> so delete partial index-file
						if (!newIndexFile.delete())
						{
							debug("Failed to delete incomplete index-file: "+ newIndexFile);
						}
					}
				}
			}
			
			// a new version of the index-file exists ..
			indexFile = newIndexFile;
		}
		debug("New Index file: "+ indexFile);
		
		// migrate instance-file
		
		File instanceFile = instance.getInstanceFile();
		debug("Migrating legacy instance: "+ instanceFile);

		File relativeRoot = instanceFile.getParentFile();
		File relativeIndexFile = InfectionUtil.getRelativeFile(indexFile, relativeRoot);
		String newIndexPath = relativeIndexFile.getPath();
		// The index path is stored relative to the directory of the instance file.
		instance.setIndexPath(newIndexPath);
		
		// The config is saved before the cleanup, so this instance no longer counts as a legacy
		// instance there.
		instance.saveInstanceConfig();
		debug("Migrated legacy instance: "+ instanceFile);


		if (legacyIndex != null)
		{
			// cleanup
			cleanupLegacyInstallationV1(legacyIndexFile, legacyIndex);
		}
		
		return indexFile;
	}
	
	/**
	 * cleanup the legacy infection.xml file if this instance was the last
	 * legacy instance
	 */
	protected void cleanupLegacyInstallationV1(File legacyIndexFile, InfectionIndex legacyIndex) throws Exception
	{
		File installationDir = legacyIndexFile.getParentFile();
		debug("Installation directory: "+ installationDir);
		
		// ensure that there are no other legacy instances
		int instanceCount = legacyIndex.getInstanceCount();
		debug("Number of instances: "+ instanceCount);
		// No listed instances means the legacy file is kept, not removed.
		if (instanceCount < 1)
			return;
		
		int legacyInstanceCount = 0;
		for (int i=0; i<instanceCount; i++)
		{
			String otherInstancePath = legacyIndex.getInstancePathAt(i);
			if (otherInstancePath != null)
			{
				File otherRelativeConfigFile = new File(otherInstancePath);
				File otherInstanceConfigFile = InfectionUtil.getAbsoluteFile(otherRelativeConfigFile, installationDir);
				debug(" - Instance config file: "+ otherInstancePath +" -> "+ otherInstanceConfigFile);
				if (otherInstanceConfigFile.exists() && otherInstanceConfigFile.isFile())
				{
					InfectionInstance otherInstance = new InfectionInstance(otherInstanceConfigFile);
					String otherIndexPath = otherInstance.getIndexPath();
					File otherIndexFile = new File(otherIndexPath);
					// V1 instances are recognised by the index file name alone.
					if (LEGACY_INDEX_FILENAME.equals(otherIndexFile.getName()))
					{
						legacyInstanceCount++;
						debug(" -> Detected another legacy instance: "+ otherInstanceConfigFile);
					}
				}
			}
		}
		debug("Number of remaining legacy instances: "+ legacyInstanceCount);
		
		// The legacy index is deleted only when no other listed instance still refers to it.
		if (legacyInstanceCount > 0)
		{
			// skip cleanup because there are other legacy instances
			debug("Leaving legacy index-file: "+ legacyIndexFile);
			debug("Note: The remaining legacy instances are responsible for the legacy index-file.");
			return;
		}

		
		if (legacyIndexFile.exists() && legacyIndexFile.isFile())
		{
			debug("Removing legacy index-file: "+ legacyIndexFile);
			if (legacyIndexFile.delete())
			{
				debug("Removed legacy index-file: "+ legacyIndexFile);
			}
			else
			{
				// something bad happened...
				debug("Failed to remove legacy index-file: "+ legacyIndexFile);
			}				
		}
	}

	/**
	 * Returns the path of the legacy distribution.jar in the working directory,
	 * or null if it does not exist.
	 */
	public String getLegacyDistJarPath()
	{
		// Resolved against the current working directory.
		File file = new File(LEGACY_DISTRIBUTION_JARFILE);
		if (file.exists() && file.isFile())
			return file.getPath();
		else
			return null;
	}

	/**
	 * Returns the index file the instance should use from now on; an index outside a .infection
	 * directory is returned unchanged, but the instance config is still rewritten and saved.
	 */
	public File migrateLegacyInstanceV2(InfectionInstance instance, File indexFile) throws Exception
	{
		// MIGRATION of old infection files .infection/... -> .artifacts/...
		File legacyIndexFile = null;
		InfectionIndex legacyIndex = null;
		File indexFileParentDir = indexFile.getParentFile();
		
		// getParentFile returns null for a bare file name, which is then treated as not being a V2
		// layout.
		if (indexFileParentDir != null && LEGACY_INFECTION_DIRNAME.equals(indexFileParentDir.getName()))
		{
			// detected V2 layout -> must be migrated
			debug("Loading legacy index: "+ indexFile);

			if (indexFile.exists() && indexFile.isFile())
			{
				legacyIndexFile = indexFile;
				legacyIndex = new InfectionIndex(indexFile);
			}

			boolean skipIndexMigration = false;
			
			// after migration, an artifact will reside in .artifacts-dir (previously: .infection-dir)
			File baseDir = indexFileParentDir.getParentFile();	// use parent of .infection
			File newArtifactsDir = new File(baseDir, ".artifacts");
			File newIndexFile = new File(newArtifactsDir, "index.xml");
			
			if (newIndexFile.exists() && newIndexFile.isFile())
			{
				skipIndexMigration = true;
				debug("Legacy index was already migrated: "+ newIndexFile);
			}
			
			if (!skipIndexMigration && legacyIndexFile != null)
			{
				debug("Migrating legacy index: "+ legacyIndexFile);
				InfectionIndex migrateIndex = new InfectionIndex(legacyIndexFile);
				
				// modify instance-paths
				int instanceCount = migrateIndex.getInstanceCount();
				int artifactCount = migrateIndex.getArtifactCount();
				
				debug("Number of instances: "+ instanceCount);
				debug("Number of artifacts: "+ artifactCount);

				// base dir
				File oldBaseDir = indexFileParentDir;
				debug("Infection base directory: "+ oldBaseDir);
	
				// --- instances ---
				List instancePaths = new LinkedList();

				for (int i=0; i<instanceCount; i++)
				{
					String instancePath = migrateIndex.getInstancePathAt(i);
					if (instancePath != null)
					{
						File instanceFile = new File(instancePath);
						File absoluteFile = InfectionUtil.getAbsoluteFile(instanceFile, oldBaseDir);
						debug("Absolute instance path: "+ instancePath +" -> "+ absoluteFile);
						
						// adjust path to new location
						// note that the path may point outside of the new artifacts dir
						// (then it is prefixed with ../)
						File newInstanceFile = InfectionUtil.getRelativeFile(absoluteFile, newArtifactsDir);
						String newInstancePath = newInstanceFile.getPath();
						debug("Updating instance path: "+ instancePath +" -> "+ newInstancePath);
						
						instancePaths.add(newInstancePath);
					}
				}

				// remove all existing instance-paths and replace them with the
				// newly generated list of instance paths; removal runs backwards
				// so that the remaining indices do not shift
				for (int i=instanceCount-1; i>=0; i--)
				{
					migrateIndex.removeInstancePathAt(i);
				}
				for (Iterator iter=instancePaths.iterator(); iter.hasNext(); )
				{
					String newInstancePath = (String)iter.next();
					migrateIndex.addInstancePath(newInstancePath);
				}
				
				// --- artifacts ---
				for (int i=0; i<artifactCount; i++)
				{
					Artifact artifact = migrateIndex.getArtifactAt(i);
					if (artifact != null)
					{
						String artifactPath = artifact.getPath();
						if (artifactPath != null)
						{
							File artifactFile = new File(artifactPath);
							File absoluteFile = InfectionUtil.getAbsoluteFile(artifactFile, oldBaseDir);
							debug("Absolute artifact path: "+ artifactPath +" -> "+ absoluteFile);
							
							// adjust path to new location
							File newArtifactFile = InfectionUtil.getRelativeFile(absoluteFile, newArtifactsDir);
							String newArtifactPath = newArtifactFile.getPath();
							debug("Updating artifact path: "+ artifactPath +" -> "+ newArtifactPath);
							
							artifact.setPath(newArtifactPath);
						}
					}
				}
				
				// save migrated index
				File indexDirectory = newIndexFile.getParentFile();
				if (indexDirectory != null && !indexDirectory.exists())
				{
					debug("Creating index directory: "+ indexDirectory);
					if (!indexDirectory.mkdirs())
					{
						// something bad happened...
						debug("Failed to create directory: "+ indexDirectory);
					}
				}

				debug("Writing new index file: "+ newIndexFile);
				boolean successIndexFile = false;
				// If the directory could not be created, this throws and no index is written.
				FileOutputStream fos = new FileOutputStream(newIndexFile);
				try
				{
					new InfectionXmlUtil(migrateIndex).saveIndex(fos);
					successIndexFile = true;
				}
				finally
				{
					fos.close();
					if (!successIndexFile)
					{
						// the saving of the new index-file was not completed because
						// of a problem -> so delete partial index-file
						if (!newIndexFile.delete())
						{
							debug("Failed to delete incomplete index-file: "+ newIndexFile);
						}
					}
				}
			}
			
			// a new version of the index-file exists ..
			indexFile = newIndexFile;
		}
		debug("New Index file: "+ indexFile);
		
		// migrate instance-file
		
		File instanceFile = instance.getInstanceFile();
		debug("Migrating legacy instance: "+ instanceFile);

		File relativeRoot = instanceFile.getParentFile();
		File relativeIndexFile = InfectionUtil.getRelativeFile(indexFile, relativeRoot);
		String newIndexPath = relativeIndexFile.getPath();
		instance.setIndexPath(newIndexPath);
		
		instance.saveInstanceConfig();
		debug("Migrated legacy instance: "+ instanceFile);


		if (legacyIndex != null)
		{
			// cleanup
			cleanupLegacyInstallationV2(legacyIndexFile, legacyIndex);
		}
		
		return indexFile;		
	}
	
	/**
	 * cleanup the legacy .infection index-file if this instance was the last legacy instance
	 */
	protected void cleanupLegacyInstallationV2(File legacyIndexFile, InfectionIndex legacyIndex) throws Exception
	{
		// This is the .infection directory, the same base the stored paths were written against.
		File installationDir = legacyIndexFile.getParentFile();
		debug("Installation directory: "+ installationDir);
		
		// ensure that there are no other legacy instances
		int instanceCount = legacyIndex.getInstanceCount();
		debug("Number of instances: "+ instanceCount);
		if (instanceCount < 1)
			return;
		
		int legacyInstanceCount = 0;
		for (int i=0; i<instanceCount; i++)
		{
			String otherInstancePath = legacyIndex.getInstancePathAt(i);
			if (otherInstancePath != null)
			{
				File otherRelativeConfigFile = new File(otherInstancePath);
				File otherInstanceConfigFile = InfectionUtil.getAbsoluteFile(otherRelativeConfigFile, installationDir);
				debug(" - Instance config file: "+ otherInstancePath +" -> "+ otherInstanceConfigFile);
				if (otherInstanceConfigFile.exists() && otherInstanceConfigFile.isFile())
				{
					InfectionInstance otherInstance = new InfectionInstance(otherInstanceConfigFile);
					String otherIndexPath = otherInstance.getIndexPath();
					File otherIndexFile = new File(otherIndexPath);
					File otherIndexParentDir = otherIndexFile.getParentFile();
					// V2 instances are recognised by an index file whose parent directory is named
					// .infection.
					if (otherIndexParentDir != null && LEGACY_INFECTION_DIRNAME.equals(otherIndexParentDir.getName()))
					{
						legacyInstanceCount++;
						debug(" -> Detected another legacy instance: "+ otherInstanceConfigFile);
					}
				}
			}
		}
		debug("Number of remaining legacy instances: "+ legacyInstanceCount);
		
		if (legacyInstanceCount > 0)
		{
			// skip cleanup because there are other legacy instances
			debug("Leaving legacy index-file: "+ legacyIndexFile);
			debug("Note: The remaining legacy instances are responsible for the legacy index-file.");
			return;
		}

		
		if (legacyIndexFile.exists() && legacyIndexFile.isFile())
		{
			debug("Removing legacy index-file: "+ legacyIndexFile);
			if (legacyIndexFile.delete())
			{
				debug("Removed legacy index-file: "+ legacyIndexFile);
			}
			else
			{
				// something bad happened...
				debug("Failed to remove legacy index-file: "+ legacyIndexFile);
			}				
		}
	}
	
	/**
	 * Rewrites renamed packages and handler classes in a legacy logging.properties file.
	 */
	public void migrateLegacyLoggingPropFile(File loggingPropFile)
	{
		// Any failure here is only logged, so a broken logging configuration never stops startup.
		try
		{
			if (!loggingPropFile.exists())
			{
				// file not found -> abort handling
				return;
			}

			debug("Migrating legacy logging.properties: "+ loggingPropFile);
	
			// lookup of package and class renames
			Map<String, String> map = new LinkedHashMap<>();
			
			// package prefix com.mueller.* to com.dravivik.*
			map.put("com.mueller.", "com.dravivik.");
			
			// handler types moved to the log package
			map.put("com.dravivik.infection.Log2ConsoleAsyncHandler", Log2ConsoleAsyncHandler.class.getName());
			map.put("com.dravivik.infection.Log2FileAsyncHandler", Log2FileAsyncHandler.class.getName());
			map.put("com.dravivik.infection.Log2TraceAsyncHandler", Log2TraceAsyncHandler.class.getName());

			// apply changes to the logging.properties file
			int replaceCount = replaceFile(loggingPropFile, map);
			debug("Replacements: "+ replaceCount);
		}
		catch (Throwable e)
		{
			// log failure - then skip this operation
			debug(""+ e);
		}
	}
	
	/**
	 * Replaces a list of map entries in a file in-place without creating backups.
	 * The file is always rewritten.
	 * 
	 * @param file
	 *            file to replace its content
	 * @param map
	 *            map of <findString, replaceString> mappings where a
	 *            {@code findString} is replaced by its {@code replaceString}
	 *            counterpart if a {@code findString} is found in the file's
	 *            content
	 * @return number of replacements
	 * @throws IOException
	 *             if an error occurs
	 */
	protected int replaceFile(File file, Map<String, String> map) throws IOException
	{
		// count changes
		int replaceCount = 0;
		
		// read in and replace
		StringBuffer sb = new StringBuffer();
		
		// The whole file is read into memory before the writer opens it, because FileWriter
		// truncates the file on open.
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try
		{
			while (true)
			{
				String s = reader.readLine();
				if (s == null) break;
				
				for (Iterator iter=map.entrySet().iterator(); iter.hasNext(); )
				{
					Map.Entry me = (Map.Entry)iter.next();
					String key = (String)me.getKey();
					String val = (String)me.getValue();

					// replace repeated occurrences of the same key
					while (true) {
						int x = s.indexOf(key);
						if (x < 0) break;

						s = s.substring(0,x) + val + s.substring(x+key.length());
						replaceCount++;
					}
				}
				// Every line, including the last one, is written back with a plain newline,
				// whatever line ending the file had before.
				sb.append(s);
				sb.append("\n");
			}
		}
		finally
		{
			reader.close();
		}

		// The file is rewritten even when no key matched.
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		try
		{
			writer.write(sb.toString());
		}
		finally
		{
			writer.close();
		}
		
		return replaceCount;
	}
}
