package com.dravivik.project.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of a named project type (e.g. "jar") with its scopes, one per scope name.
 */
public abstract class AbstractProjectType {
	private final String name;
	private final Map<String, AbstractProjectScope> scopes = new LinkedHashMap<String, AbstractProjectScope>();

	protected AbstractProjectType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Adds a scope; returns the scope of the same name it replaces, or null.
	 */
	protected AbstractProjectScope addScope(AbstractProjectScope scope) {
		return scopes.put(scope.getName(), scope);
	}

	/**
	 * Removes a scope; returns false if the type does not have it.
	 */
	protected boolean removeScope(AbstractProjectScope scope) {
		return scopes.remove(scope.getName(), scope);
	}
}
