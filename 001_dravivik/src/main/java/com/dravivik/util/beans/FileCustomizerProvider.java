package com.dravivik.util.beans;

import com.dravivik.util.FileType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Customizers for files: for a File, FileLink or file node it offers the
 * customizer classes of every registered FileType that matches the file,
 * after the fixed ones.
 */
public class FileCustomizerProvider extends DefaultCustomizerProvider {

    private static final Logger logger = Logger.getLogger(FileCustomizerProvider.class.getName());

    private final List fileTypes = new ArrayList();

    /** Registers a file type whose customizers are offered for matching files. */
    public synchronized void registerFileType(FileType type) {
        if (!fileTypes.contains(type)) fileTypes.add(type);
    }

    /** Unregisters a file type. */
    public synchronized void unregisterFileType(FileType type) {
        fileTypes.remove(type);
    }

    public Class[] getCustomizerClasses(Object bean) {
        List rc = new ArrayList();
        Class[] fixed = super.getCustomizerClasses(bean);
        for (int i = 0; fixed != null && i < fixed.length; i++) rc.add(fixed[i]);
        File file = FileIconProvider.toFile(bean);
        if (file != null) {
            FileType[] types;
            synchronized (this) {
                types = (FileType[]) fileTypes.toArray(new FileType[fileTypes.size()]);
            }
            for (int i = 0; i < types.length; i++) {
                if (!types[i].matches(file)) continue;
                String[] names = types[i].getCustomizerClassNames();
                for (int j = 0; names != null && j < names.length; j++) {
                    try {
                        Class c = Class.forName(names[j], true, types[i].getClass().getClassLoader());
                        if (!rc.contains(c)) rc.add(c);
                    } catch (ClassNotFoundException e) {
                        logger.log(Level.WARNING, "Customizer class not found: " + names[j], e);
                    }
                }
            }
        }
        return (Class[]) rc.toArray(new Class[rc.size()]);
    }
}
