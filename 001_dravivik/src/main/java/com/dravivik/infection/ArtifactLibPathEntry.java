package com.dravivik.infection;

/**
 * A native library directory of an artifact, relative to the artifact's
 * directory, optionally limited to an OS-name prefix and an architecture.
 */
public class ArtifactLibPathEntry {
	
	private String directory;
	private String os;
	private String arch;
	
	/**
	 * Creates a library path entry.
	 * 
	 * @param directory The directory (relative to the artifact)
	 * @param os The OS-name prefix or null (any)
	 * @param arch The architecture or null (any)
	 */
	public ArtifactLibPathEntry(String directory, String os, String arch) {
		this.directory = directory;
		this.os = os;
		this.arch = arch;
	}
	
	/**
	 * Returns the directory, relative to the artifact's directory.
	 */
	public String getDirectory() {
		return directory;
	}
	
	/**
	 * Returns the OS-name prefix or null.
	 */
	public String getOs() {
		return os;
	}
	
	/**
	 * Returns the architecture or null.
	 */
	public String getArch() {
		return arch;
	}
	
	public String toString() {
		return "ArtifactLibPathEntry[directory="+directory+", os="+os+", arch="+arch+"]";
	}
}
