package com.dravivik.util;

import java.io.File;
import java.io.IOException;

/**
 * The <code>FileManager</code> is responsible for managing files and filesystems in a single
 * application and for registering associated <code>FileContext</code> objects and notifying
 * registered <code>FileListener</code> listeners about alterations on these files.
 *
 */
public interface FileManager {

    /**
     * Registers a new file context for internal registry to track changes to the file context.
     * @param context file context
     */
    void registerFileContext (FileContext context);

    /**
     * Unregisters a file context for internal registry to track changes to the file context.
     * @param context file context
     */
    void unregisterFileContext(FileContext context);

    /**
     * Register a new file listener to inform about file changes.
     * @param listener to inform file changes
     */
    void addFileListener (FileListener listener);

    /**
     * Unregister a file listener to inform about file changes.
     * @param listener to inform file changes
     */
    void removeFileListener (FileListener listener);

    /**
     * Renames a file.
     * @param source specify the file to be renamed
     * @param target specify the new name of the file
     * @return <code>true</code> if and only if the renaming succeeded; <code>false</code>
     *         otherwise
     * @throws IOException
     */
    boolean renameFile (File source, File target) throws IOException;

    /**
     * Deletes a file.
     * @param file specify the file to be deleted
     * @return <code>true</code> if and only if the file is successfully deleted; <code>false</code>
     *         otherwise
     * @throws IOException
     */
    boolean deleteFile (File file) throws IOException;

    /**
     * Physically destroys a file.
     * @param file specify the file to be deleted
     * @return <code>true</code> if and only if the file is successfully deleted; <code>false</code>
     *         otherwise
     * @throws IOException
     */
    boolean destroyFile (File file) throws IOException;
}
