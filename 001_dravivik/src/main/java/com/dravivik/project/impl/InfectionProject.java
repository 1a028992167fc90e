/*
 * Project bound to an InfectionRepository and identified by a group id, a project id and a
 * version, all handed to AbstractProject.
 */
package com.dravivik.project.impl;

import com.dravivik.project.common.AbstractProject;

public class InfectionProject extends AbstractProject {
	public InfectionProject(InfectionRepository repository,
			String groupId, String projectId, String version) {
		super(repository, groupId, projectId, version);
	}

	/* (non-Javadoc)
	 * @see com.dravivik.project.common.AbstractProject#setTitle(java.lang.String)
	 */
	@Override
	protected void setTitle(String title) {
		// Overriding the protected setters here makes them callable from other classes in this
		// package, because Java's protected also grants package access.
		super.setTitle(title);
	}

	/* (non-Javadoc)
	 * @see com.dravivik.project.common.AbstractProject#setDescription(java.lang.String)
	 */
	@Override
	protected void setDescription(String description) {
		super.setDescription(description);
	}

	/* (non-Javadoc)
	 * @see com.dravivik.project.common.AbstractProject#setType(java.lang.String)
	 */
	@Override
	protected void setType(String type) {
		super.setType(type);
	}
}
