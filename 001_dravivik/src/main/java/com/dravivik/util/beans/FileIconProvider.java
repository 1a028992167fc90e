package com.dravivik.util.beans;

import com.dravivik.util.FileLink;

import java.io.File;

import javax.swing.Icon;

/**
 * Icons for files and file nodes: a root, directory or file icon, each in a
 * found and a not-found variant, chosen from the file behind the bean.
 */
public class FileIconProvider implements IconProvider {

    private Class[] beanTypes;
    private Icon fileIcon;
    private Icon fileNotFoundIcon;
    private Icon directoryIcon;
    private Icon directoryNotFoundIcon;
    private Icon rootIcon;
    private Icon rootNotFoundIcon;

    /** Returns the file behind a File or FileLink bean, or null. */
    static File toFile(Object bean) {
        if (bean instanceof File) return (File) bean;
        if (bean instanceof FileLink) return ((FileLink) bean).getFile();
        return null;
    }

    public Class[] getBeanTypes() {
        return beanTypes;
    }

    /** Sets the bean types served. */
    public void setBeanTypes(Class[] beanTypes) {
        this.beanTypes = beanTypes;
    }

    public Icon getIcon(Object bean, int iconKind) {
        File f = toFile(bean);
        if (f == null) return null;
        boolean exists = f.exists();
        if (f.getAbsoluteFile().getParentFile() == null) return exists ? rootIcon : rootNotFoundIcon;
        if (f.isDirectory() || bean instanceof FileDirNode) return exists ? directoryIcon : directoryNotFoundIcon;
        return exists ? fileIcon : fileNotFoundIcon;
    }

    public void setFileIcon(Icon icon) {
        fileIcon = icon;
    }

    public void setFileNotFoundIcon(Icon icon) {
        fileNotFoundIcon = icon;
    }

    public void setDirectoryIcon(Icon icon) {
        directoryIcon = icon;
    }

    public void setDirectoryNotFoundIcon(Icon icon) {
        directoryNotFoundIcon = icon;
    }

    public void setRootIcon(Icon icon) {
        rootIcon = icon;
    }

    public void setRootNotFoundIcon(Icon icon) {
        rootNotFoundIcon = icon;
    }
}
