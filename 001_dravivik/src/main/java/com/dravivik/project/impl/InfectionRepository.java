/*
 * Repository identified by an id whose read-only answer is a flag held on the instance rather than
 * a fixed value.
 */
package com.dravivik.project.impl;

import com.dravivik.project.Project;
import com.dravivik.project.RepositoryIndex;
import com.dravivik.project.common.AbstractRepository;

import java.util.List;

public class InfectionRepository extends AbstractRepository {
	/**
	 * Starts as Java's default false, so a new repository reports itself writable until
	 * setReadOnly(true) is called.
	 */
	private boolean readOnly;

	public InfectionRepository(String repositoryId) {
		super(repositoryId);
	}

	/* (non-Javadoc)
	 * @see com.dravivik.project.common.AbstractRepository#isReadOnly()
	 */
	@Override
	public boolean isReadOnly() {
		// Reports the flag exactly as it was last set, with no check on any other state.
		return readOnly;
	}

	protected void setReadOnly(boolean readOnly) {
		// Protected, so only subclasses and classes in this package, such as InfectionProject, can
		// change the flag.
		this.readOnly = readOnly;
	}

	/* (non-Javadoc)
	 * @see com.dravivik.project.common.AbstractRepository#getIndex()
	 */
	@Override
	public RepositoryIndex getIndex() {
		throw new UnsupportedOperationException("TODO");
	}

	/* (non-Javadoc)
	 * @see com.dravivik.project.common.AbstractRepository#containsProject(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean containsProject(String groupId, String projectId) {
		throw new UnsupportedOperationException("TODO");
	}

	/* (non-Javadoc)
	 * @see com.dravivik.project.common.AbstractRepository#containsProject(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean containsProject(String groupId, String projectId,
			String version) {
		throw new UnsupportedOperationException("TODO");
	}

	/* (non-Javadoc)
	 * @see com.dravivik.project.common.AbstractRepository#enumerateProjectVersions(java.lang.String, java.lang.String, java.util.List)
	 */
	@Override
	public int enumerateProjectVersions(String groupId, String projectId,
			List<String> versions) {
		throw new UnsupportedOperationException("TODO");
	}

	/* (non-Javadoc)
	 * @see com.dravivik.project.common.AbstractRepository#getProject(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public Project getProject(String groupId, String projectId, String version) {
		throw new UnsupportedOperationException("TODO");
	}
}
