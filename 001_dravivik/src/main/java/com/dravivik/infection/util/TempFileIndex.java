package com.dravivik.infection.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A persistent list of the temporary files created by the platform (one path
 * per line). The files are deleted at shutdown; files left over by a crash are
 * deleted when the index is opened again.
 */
public class TempFileIndex {
	
	/**
	 * The index file.
	 */
	private File indexFile;
	
	/**
	 * Opens the index and deletes the files left over from an earlier run.
	 * 
	 * @param indexFile The index file (e.g. temp/tempfile.dat)
	 */
	public TempFileIndex(File indexFile) {
		this.indexFile = indexFile;
		deleteAllTempFiles();
	}
	
	/**
	 * Adds a temporary file to the index.
	 * 
	 * @param file The temporary file
	 */
	public synchronized void registerTempFile(File file) throws IOException {
		File dir = indexFile.getParentFile();
		if ((dir != null) && !dir.exists()) dir.mkdirs();
		Writer out = new FileWriter(indexFile, true);
		try {
			out.write(file.getAbsolutePath());
			out.write('\n');
		} finally {
			out.close();
		}
	}
	
	/**
	 * Deletes all listed files and empties the index.
	 */
	public synchronized void deleteAllTempFiles() {
		if (!indexFile.exists()) return;
		try {
			BufferedReader in = new BufferedReader(new FileReader(indexFile));
			try {
				String s;
				while ((s = in.readLine()) != null) {
					if (s.length() > 0) new File(s).delete();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// the index is unreadable: drop it
		}
		indexFile.delete();
	}
}
