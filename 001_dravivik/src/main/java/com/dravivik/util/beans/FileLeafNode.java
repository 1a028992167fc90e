package com.dravivik.util.beans;

import com.dravivik.util.DefaultFileLink;

import java.io.File;

/**
 * A bean for a single file, shown as leaf in bean trees.
 */
public class FileLeafNode extends DefaultFileLink {

    private static final long serialVersionUID = 1L;

    /** A file leaf with a display name other than the file name. */
    public static class NamedFileLeafNode extends FileLeafNode {
        private static final long serialVersionUID = 1L;
        private final String name;

        public NamedFileLeafNode(File file, String name) {
            super(file);
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public FileLeafNode(File file) {
        super(file);
    }

    public String toString() {
        return getName();
    }
}
