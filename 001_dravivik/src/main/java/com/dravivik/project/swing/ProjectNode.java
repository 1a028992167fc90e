package com.dravivik.project.swing;

import java.util.Date;

import com.dravivik.project.Project;

/**
 * A row of the {@link ProjectTreeTableModel}: a project with its expanded and selected state
 * and a time stamp.
 */
public class ProjectNode {
	private final Project project;
	private boolean expanded;
	private boolean selected;
	private Date time;

	public ProjectNode(Project project) {
		this.project = project;
	}

	public Project getProject() {
		return project;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getGroupId() {
		return project.getGroupId();
	}

	public String getProjectId() {
		return project.getProjectId();
	}

	public String getVersion() {
		return project.getVersion();
	}

	public String getTitle() {
		return project.getTitle();
	}

	/**
	 * Returns the time stamp of the node, or null.
	 */
	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
