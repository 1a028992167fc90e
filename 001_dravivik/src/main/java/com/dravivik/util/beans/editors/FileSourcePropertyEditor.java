/*
 * Offers a file property editor whose custom editor is a chooser in open mode, for picking
 * existing files.
 */
package com.dravivik.util.beans.editors;

import java.awt.Component;

public class FileSourcePropertyEditor extends FilePropertyEditor {
    public FileSourcePropertyEditor() {
        super();
    }

    /**
     *
     * @see java.beans.PropertyEditor#getCustomEditor()
     */
    @Override
    public Component getCustomEditor() {
        // Each call returns a new panel linked to this editor, so the approved file becomes this
        // editor's value.
        FileCustomEditor custom = new FileCustomEditor();
        custom.setPropertyEditor(this);
        custom.setSaveMode(false);
        return custom;
    }

    /**
     *
     * @see java.beans.PropertyEditor#supportsCustomEditor()
     */
    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
