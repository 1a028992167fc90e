package com.dravivik.project;

/**
 * A project in a repository, identified Maven-style by group id, project id and version.
 */
public interface Project {

	/**
	 * Returns the id of the group the project belongs to.
	 */
	public String getGroupId();

	/**
	 * Returns the id of the project within its group.
	 */
	public String getProjectId();

	/**
	 * Returns the version of the project.
	 */
	public String getVersion();

	/**
	 * Returns the title, or null.
	 */
	public String getTitle();

	/**
	 * Returns the description, or null.
	 */
	public String getDescription();

	/**
	 * Returns the name of the project type, or null.
	 */
	public String getType();
}
