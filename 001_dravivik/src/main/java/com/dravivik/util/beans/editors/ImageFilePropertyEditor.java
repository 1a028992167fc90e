package com.dravivik.util.beans.editors;

import java.beans.PropertyEditor;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ImagePropertyEditor, that displays image loaded from file.
 */
public class ImageFilePropertyEditor extends ImagePropertyEditor {
    private static final long serialVersionUID = 7548328155663632475L;

    private FileSourcePropertyEditor fileSourcePropertyEditor = new FileSourcePropertyEditor();

    private File imageFile;
    private java.awt.Image image;
    private final static Logger logger = Logger.getLogger(ImageFilePropertyEditor.class.getName());

    /**
     * Returns the image represented by the actual property value.
     *
     * @return the loaded image
     */
    @Override
    protected java.awt.Image getImage() {
        // The peer value must be a File or null; any other type makes this cast throw.
        File file = (File) getPeerPropertyEditor().getValue();

        // The cached image is dropped when the peer now holds a different file or null.
        if (image != null && imageFile != null && !imageFile.equals(file)) {
            // image of old file does not fit into actual file --> clear image
            imageFile = null;
            image = null;
        }

        if (image == null && file != null) {
            try {
                imageFile = file;
                // Toolkit.getImage returns at once and loads later, so a missing file does not
                // throw here.
                image = java.awt.Toolkit.getDefaultToolkit().getImage(file.getPath());
            } catch (Exception e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }

        return image;
    }

    /**
     * Returns the peer property editor used as a delegate.
     *
     * @return the concrete real property editor
     */
    @Override
    protected PropertyEditor getPeerPropertyEditor() {
        return fileSourcePropertyEditor;
    }
}
