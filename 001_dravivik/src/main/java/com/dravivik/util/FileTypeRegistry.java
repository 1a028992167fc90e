/*
 * Declares a registry of file types that registers and unregisters them. Lookup by file, file
 * context or name returns a single type or every match.
 */
package com.dravivik.util;

import java.io.File;

public interface FileTypeRegistry {

    FileType [] getFileTypes ();

    FileType getFileType (File file);

    FileType getFileType (FileContext filectx);

    FileType getFileType (String name);

    FileType [] getFileTypes (File file);

    FileType [] getFileTypes (FileContext filectx);

    FileType [] getFileTypes (String name);

    void registerFileType (FileType type) throws Exception;

    void unregisterFileType (FileType type) throws Exception;

}
