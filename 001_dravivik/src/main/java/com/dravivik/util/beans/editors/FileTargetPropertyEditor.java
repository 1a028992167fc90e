package com.dravivik.util.beans.editors;

import java.awt.Component;

/**
 * PropertyEditor that provides the function of a Component for save files. This Editor use a FileCustomEditor.
 *
 * @see     FileCustomEditor
 */
public class FileTargetPropertyEditor extends FilePropertyEditor {
    public FileTargetPropertyEditor() {
        super();
    }

    @Override
    public Component getCustomEditor() {
        FileCustomEditor custom = new FileCustomEditor();
        custom.setPropertyEditor(this);
        // Save mode: the chooser shows a save dialog, and approval stores the chosen File in this
        // editor through setValue.
        custom.setSaveMode(true);
        return custom;
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
