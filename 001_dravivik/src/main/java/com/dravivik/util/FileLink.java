/*
 * Declares access to one file's name, path, File, URI and URL.
 */
package com.dravivik.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public interface FileLink {

    String getName ();

    String getPath ();

    File getFile ();

    URI getURI ();

    URL getURL () throws MalformedURLException;
}
