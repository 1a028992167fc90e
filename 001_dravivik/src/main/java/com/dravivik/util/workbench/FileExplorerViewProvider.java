package com.dravivik.util.workbench;

/**
 * Provider of the {@link FileExplorerView}, with its tool bar and context menu groups.
 */
public class FileExplorerViewProvider extends ObjectViewProvider {
}
