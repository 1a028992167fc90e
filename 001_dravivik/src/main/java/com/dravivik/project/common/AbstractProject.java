package com.dravivik.project.common;

import com.dravivik.project.Project;

/**
 * Base of a project: its Maven-style coordinates plus title, description and type,
 * owned by a repository.
 */
public abstract class AbstractProject implements Project {
	private final AbstractRepository repository;
	private final String groupId;
	private final String projectId;
	private final String version;
	private String title;
	private String description;
	private String type;

	protected AbstractProject(AbstractRepository repository, String groupId, String projectId, String version) {
		this.repository = repository;
		this.groupId = groupId;
		this.projectId = projectId;
		this.version = version;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getVersion() {
		return version;
	}

	public String getTitle() {
		return title;
	}

	protected void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	protected void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	protected void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return groupId + ":" + projectId + ":" + version;
	}
}
