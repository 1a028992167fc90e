package com.dravivik.util.workspace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Project source that stores a project as a Java-serialized file.
 * Objects of the project that are not serializable are left out.
 */
public class SerializedFileProjectSource implements ProjectSource {

	/**
	 * Creates the project source.
	 */
	public SerializedFileProjectSource() {
	}

	/**
	 * Reads the project from the file (a File or a file name).
	 */
	public Project loadProject(Object projectPath) throws Exception {
		File file = toFile(projectPath);
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			Project project = (Project) in.readObject();
			project.setProjectPath(file);
			project.setModified(false);
			return project;
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the project to the file (a File or a file name): first to a temporary
	 * file beside it, which then replaces the old file.
	 */
	public void saveProject(Project project, Object projectPath) throws Exception {
		File file = toFile(projectPath).getAbsoluteFile();
		File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
		ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
		try {
			out.writeObject(project);
		} finally {
			out.close();
		}
		if (file.exists() && !file.delete())
			throw new Exception("Cannot replace file: " + file);
		if (!tmp.renameTo(file))
			throw new Exception("Cannot rename " + tmp + " to " + file);
		project.setProjectPath(file);
		project.setModified(false);
	}

	private File toFile(Object projectPath) {
		if (projectPath instanceof File)
			return (File) projectPath;
		if (projectPath == null)
			throw new IllegalArgumentException("Missing project path");
		return new File(projectPath.toString());
	}

} // class SerializedFileProjectSource
