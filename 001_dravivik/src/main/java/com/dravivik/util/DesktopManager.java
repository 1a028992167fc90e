package com.dravivik.util;

import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * Opens files, URIs and mail in the desktop's default applications. isDesktopSupported tells
 * whether this works here. Each operation reports failure as IOException.
 */
public interface DesktopManager {
    /**
     * Whether Desktop integration is supported.
     */
    boolean isDesktopSupported ();

    /**
     * Opens the file with the default application of the associated filetype.
     * @throws IOException
     *
     */
    void open (File file) throws IOException;

    /**
     * Edits the file with the default application of the associated filetype.
     * @throws IOException
     *
     */
    void edit (File file) throws IOException;

    /**
     * Prints the file with the default application of the associated filetype.
     * @throws IOException
     *
     */
    void print (File file) throws IOException;

    /**
     * Browse the specified uri with the default application of the uri scheme.
     * @throws IOException
     *
     */
    void browse (URI uri) throws IOException;

    /**
     * Open a new mail message with default application for the URI "mailto".
     * @throws IOException
     *
     */
    void mail () throws IOException;

    /**
     * Open a new mail message with default application for the URI "mailto".
     * @param uri "mailto" URI, optionally with subject and body
     * @throws IOException
     *
     */
    void mail (URI uri) throws IOException;
}
