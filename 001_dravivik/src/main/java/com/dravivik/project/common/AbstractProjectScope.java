package com.dravivik.project.common;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of a named project scope (e.g. "compile") with its set of classifiers.
 */
public abstract class AbstractProjectScope {
	private final String name;
	private final Set<String> classifiers = new LinkedHashSet<String>();

	protected AbstractProjectScope(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Adds a classifier; returns false if the scope already has it.
	 */
	protected boolean addClassifier(String classifier) {
		return classifiers.add(classifier);
	}

	/**
	 * Removes a classifier; returns false if the scope does not have it.
	 */
	protected boolean removeClassifier(String classifier) {
		return classifiers.remove(classifier);
	}
}
