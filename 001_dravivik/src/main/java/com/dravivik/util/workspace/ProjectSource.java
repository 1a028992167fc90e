package com.dravivik.util.workspace;

/**
 * Loads and saves projects; contributed at the extension point
 * <code>com.dravivik.util.workspace.ProjectSource</code>.
 */
public interface ProjectSource {

	/**
	 * Loads the project stored at the given location.
	 */
	public Project loadProject(Object projectPath) throws Exception;

	/**
	 * Saves the project to the given location and remembers it as the project's path.
	 */
	public void saveProject(Project project, Object projectPath) throws Exception;

} // interface ProjectSource
