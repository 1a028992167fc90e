package com.dravivik.util.beans;

import com.dravivik.util.DefaultFileLink;
import com.dravivik.util.FileLink;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A bean for a directory: a BeanContext whose children, read on first use,
 * are FileDirNode beans for the sub-directories and FileLeafNode beans for the
 * files. Bean trees show it as a branch.
 */
public class FileDirNode extends DefaultBeanContext implements FileLink {

    private static final long serialVersionUID = 1L;

    /** A directory node with a display name other than the file name (e.g. a root). */
    public static class NamedFileDirNode extends FileDirNode {
        private static final long serialVersionUID = 1L;
        private final String name;

        public NamedFileDirNode(File dir, String name) {
            super(dir);
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** A directory node that lists only sub-directories. */
    public static class DirOnlyNode extends FileDirNode {
        private static final long serialVersionUID = 1L;

        public DirOnlyNode(File dir) {
            super(dir);
        }

        protected Object createChild(File f) {
            return f.isDirectory() ? new DirOnlyNode(f) : null;
        }
    }

    /** A named directory node that lists only sub-directories. */
    public static class NamedDirOnlyNode extends DirOnlyNode {
        private static final long serialVersionUID = 1L;
        private final String name;

        public NamedDirOnlyNode(File dir, String name) {
            super(dir);
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final DefaultFileLink link;
    private boolean loaded;

    public FileDirNode(File dir) {
        link = new DefaultFileLink(dir);
    }

    /** Returns the child bean for a file of the directory, or null to leave it out. */
    protected Object createChild(File f) {
        return f.isDirectory() ? (Object) new FileDirNode(f) : new FileLeafNode(f);
    }

    /** Reads the directory once, sorted by name. */
    protected void load() {
        synchronized (this) {
            if (loaded) return;
            loaded = true;
        }
        File[] files = getFile().listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            Object child = createChild(files[i]);
            if (child != null) add(child);
        }
    }

    public Iterator iterator() {
        load();
        return super.iterator();
    }

    public int size() {
        load();
        return super.size();
    }

    public Object[] toArray() {
        load();
        return super.toArray();
    }

    public String getName() {
        String name = link.getFile().getName();
        return name.length() > 0 ? name : link.getPath();
    }

    public String getPath() {
        return link.getPath();
    }

    public File getFile() {
        return link.getFile();
    }

    public URI getURI() {
        return link.getURI();
    }

    public URL getURL() throws MalformedURLException {
        return link.getURL();
    }

    public String toString() {
        return getName();
    }
}
