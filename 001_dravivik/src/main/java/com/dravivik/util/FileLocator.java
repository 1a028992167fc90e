package com.dravivik.util;

import java.io.File;

/**
 * Can be used to locate files in the filesystem.
 */
public interface FileLocator {

    /**
     * Locates and returns a file relative to the application's or system's filesystem. If the argument
     * name represents a relative resource, this method looks for a file relative in these locations in
     * the following order:
     * <ul>
     * <li>current working directory</li>
     * <li>{@link Platform#getHomeDir()} plus name</li>
     * <li>{@link Platform#getDataDir()} plus name</li>
     * <li>{@link Platform#getConfigDir()} plus name</li>
     * <li>all custom locations for the locator</li>
     * </ul>
     * If the argument name represents an absolute resource then the current working directory and
     * the previous defined locations will be ignored.
     * @param name file name
     * @return a filesystem file or <code>null</code>
     */
    File locateFile (String name);
}
