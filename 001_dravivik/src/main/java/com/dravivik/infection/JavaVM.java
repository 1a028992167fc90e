package com.dravivik.infection;

import java.io.File;

/**
 * A Java runtime: its executable, a title and its version.
 * Two entries are equal when their executables are equal.
 */
public class JavaVM {
	
	private String executable;
	private String title;
	private String version;
	
	/**
	 * Returns the Java VM that runs this program.
	 */
	public static JavaVM getRunningJavaVM() {
		String exe = File.separatorChar == '\\' ? "java.exe" : "java";
		JavaVM jvm = new JavaVM();
		jvm.setExecutable(new File(new File(System.getProperty("java.home"), "bin"), exe).getPath());
		jvm.setTitle(System.getProperty("java.vm.name")+", "+System.getProperty("java.version"));
		jvm.setVersion(System.getProperty("java.version"));
		return jvm;
	}
	
	/**
	 * Returns the path of the java executable.
	 */
	public String getExecutable() {
		return executable;
	}
	
	/**
	 * Sets the path of the java executable.
	 */
	public void setExecutable(String executable) {
		this.executable = executable;
	}
	
	/**
	 * Returns the title (e.g. "OpenJDK 64-Bit Server VM, 1.8.0").
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Sets the title.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Returns the Java version.
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * Sets the Java version.
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof JavaVM)) return false;
		String other = ((JavaVM) obj).executable;
		return (executable == null) ? (other == null) : executable.equals(other);
	}
	
	public int hashCode() {
		return (executable == null) ? 0 : executable.hashCode();
	}
	
	public String toString() {
		return "JavaVM[title="+title+", version="+version+", executable="+executable+"]";
	}
}
