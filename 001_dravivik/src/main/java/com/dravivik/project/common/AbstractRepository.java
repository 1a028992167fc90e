package com.dravivik.project.common;

import java.util.List;

import com.dravivik.project.Project;
import com.dravivik.project.RepositoryIndex;

/**
 * Base of a repository of projects, identified by its repository id.
 */
public abstract class AbstractRepository {
	private final String repositoryId;

	protected AbstractRepository(String repositoryId) {
		this.repositoryId = repositoryId;
	}

	/**
	 * Tells whether projects can be stored into the repository.
	 */
	public abstract boolean isReadOnly();

	/**
	 * Returns the index of the repository.
	 */
	public abstract RepositoryIndex getIndex();

	/**
	 * Tells whether the repository holds any version of the project.
	 */
	public abstract boolean containsProject(String groupId, String projectId);

	/**
	 * Tells whether the repository holds the given version of the project.
	 */
	public abstract boolean containsProject(String groupId, String projectId, String version);

	/**
	 * Adds the versions of the project to the list and returns their number.
	 */
	public abstract int enumerateProjectVersions(String groupId, String projectId, List<String> versions);

	/**
	 * Returns the given version of the project, or null.
	 */
	public abstract Project getProject(String groupId, String projectId, String version);
}
