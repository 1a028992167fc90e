/*
 * Declares a bean context for a file or directory that also listens for file changes and resolves
 * children by name or file.
 */
package com.dravivik.util;

import java.beans.beancontext.BeanContext;
import java.io.File;

public interface FileContext extends BeanContext, FileListener, FileLink {
    FileContext getChild (String name);

    FileContext getChild (File f);

    boolean isFile ();

    boolean isDirectory ();

    boolean exists ();

    long length ();

    long lastModified ();
}
