package com.dravivik.util.workbench;

/**
 * Provider of the {@link ProjectTreeView}, with its tool bar and context menu groups.
 */
public class ProjectTreeViewProvider extends ObjectViewProvider {
}
