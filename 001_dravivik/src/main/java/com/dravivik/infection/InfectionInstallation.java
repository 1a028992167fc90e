package com.dravivik.infection;

import java.io.File;

/**
 * An infection installation: the index directory (usually
 * <code>&lt;install&gt;/.artifacts</code>), its index file and the loaded index.
 */
public class InfectionInstallation {
	
	/**
	 * The index directory.
	 */
	private File indexDirectory;
	
	/**
	 * The index file.
	 */
	private File indexFile;
	
	/**
	 * The loaded index.
	 */
	private InfectionIndex index;
	
	/**
	 * Creates a new installation.
	 * 
	 * @param indexDirectory The index directory
	 * @param indexFile The index file
	 */
	public InfectionInstallation(File indexDirectory, File indexFile) {
		super();
		this.indexDirectory = indexDirectory;
		this.indexFile = indexFile;
	}
	
	/**
	 * Returns the index directory.
	 * 
	 * @return The index directory
	 */
	public File getIndexDirectory() {
		return indexDirectory;
	}
	
	/**
	 * Returns the index file.
	 * 
	 * @return The index file
	 */
	public File getIndexFile() {
		return indexFile;
	}
	
	/**
	 * Sets the index file.
	 * 
	 * @param indexFile The index file
	 */
	public void setIndexFile(File indexFile) {
		this.indexFile = indexFile;
	}
	
	/**
	 * Returns the index.
	 * 
	 * @return The index
	 */
	public InfectionIndex getIndex() {
		return index;
	}
	
	/**
	 * Sets the index.
	 * 
	 * @param index The index
	 */
	public void setIndex(InfectionIndex index) {
		this.index = index;
	}
	
	public String toString() {
		return "InfectionInstallation[indexDirectory="+indexDirectory+", indexFile="+indexFile+"]";
	}
}
