package com.dravivik.util.workspace;

import java.io.Serializable;

/**
 * Name and location of a project: what is saved to reopen the project.
 */
public class ProjectReference implements Serializable {
	private static final long serialVersionUID = -3027166391564727163L;

	private String projectName;
	private Object projectPath;

	/**
	 * Creates a reference to the project of the given name at the given path.
	 */
	public ProjectReference(String projectName, Object projectPath) {
		this.projectName = projectName;
		this.projectPath = projectPath;
	}

	/**
	 * Returns the name of the project.
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * Returns the location of the project (e.g. a File); or null if never saved.
	 */
	public Object getProjectPath() {
		return projectPath;
	}

	public String toString() {
		return projectName + " (" + projectPath + ")";
	}

} // class ProjectReference
