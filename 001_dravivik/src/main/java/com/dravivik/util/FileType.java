/*
 * Declares a file type with its extensions, icons by kind, display name, customizer class names,
 * file matching and open-with actions.
 */
package com.dravivik.util;

import java.io.File;
import java.util.Iterator;

import javax.swing.Icon;

public interface FileType {

    String getFileExtension ();

    String [] getFileExtensions ();

    Icon getIcon (int kind);

    Icon getIcon (File file, int kind);

    String getName ();

    String getFileName (File file);

    String [] getCustomizerClassNames ();

    boolean matches (File file);

    Iterator getOpenWithActions (File file);
}
