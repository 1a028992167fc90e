package com.dravivik.project;

/**
 * The index of the projects in a repository. The repositories do not build one yet.
 */
public interface RepositoryIndex {
}
