package com.dravivik.util.workspace;

import java.beans.beancontext.BeanContextSupport;
import java.util.LinkedHashMap;

/**
 * A project open in the workspace: a named bean context holding the objects of
 * the project. Its {@link ProjectReference} is what gets saved to reopen it.
 */
public class Project extends BeanContextSupport {
	private static final long serialVersionUID = 4652981146313826740L;

	private String name;
	private transient Object projectPath;
	private transient boolean modified;

	/**
	 * Creates an empty project of the given name.
	 */
	public Project(String name) {
		super();
		this.name = name;
	}

	/**
	 * Keeps the members in the order they were added.
	 */
	protected void initialize() {
		super.initialize();
		children = new LinkedHashMap();
	}

	/**
	 * Returns the name of the project.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the reference of this project (name and path).
	 */
	public ProjectReference getProjectReference() {
		return new ProjectReference(name, projectPath);
	}

	/**
	 * Returns the location the project was loaded from or saved to; or null.
	 */
	public Object getProjectPath() {
		return projectPath;
	}

	/**
	 * Sets the location of the project.
	 */
	public void setProjectPath(Object projectPath) {
		this.projectPath = projectPath;
	}

	/**
	 * Returns true if objects were added or removed since the last load or save.
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * Sets the modified flag.
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * Adds an object to the project and marks it modified (before the
	 * members are told, so that they see the mark).
	 */
	public boolean add(Object o) {
		modified |= !contains(o);
		return super.add(o);
	}

	/**
	 * Removes an object from the project and marks it modified (before the
	 * members are told).
	 */
	public boolean remove(Object o) {
		modified |= contains(o);
		return super.remove(o);
	}

	public String toString() {
		return modified ? name + " *" : name;
	}

} // class Project
