package com.dravivik.util.beans.editors;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyEditor;

import javax.swing.JComponent;

/**
 * Base class for all PropertyEditors, that displays an image as property value. Their value is edited using a peer
 * property editor.
 */
public abstract class ImagePropertyEditor extends JComponent implements PropertyEditor {
    private static final long serialVersionUID = -9075377444612976362L;
    private final static Component imageObserver = new java.awt.Panel();

    /**
     * Gets the property value as a string suitable for presentation to a human to edit.
     *
     * @return The property value as a string suitable for presentation to a human to edit. Returns "" if the value
     *         cannot be expressed as a string. Returns null if a textual setting is not supported.
     */
    @Override
    public String getAsText() {
        return getPeerPropertyEditor().getAsText();
    }

    /**
     * A PropertyEditor may choose to make available a full custom Component that edits its property value. It is the
     * responsibility of the PropertyEditor to hook itself up to its editor Component itself and to report property value
     * changes by firing a PropertyChange event. The higher-level code that calls getCustomEditor may either embed the
     * Component in some larger property sheet, or it may put it in its own individual dialog, or ...
     *
     * @return A java.awt.Component that will allow a human to directly edit the current property value. May be null if
     *         this is not supported.
     */
    @Override
    public Component getCustomEditor() {
        return getPeerPropertyEditor().getCustomEditor();
    }

    /**
     * Abstract method to return the image that is displayed as property value.
     *
     * @return the image
     */
    protected abstract java.awt.Image getImage();

    /**
     * Generates a snippet of Java code to initialize the property.
     *
     * @return A fragment of Java code representing an initializer for the current value.
     */
    @Override
    public String getJavaInitializationString() {
        return getPeerPropertyEditor().getJavaInitializationString();
    }

    /**
     * Abstract method to return a peer property editor as a delegate.
     *
     * @return the concrete real property editor
     */
    protected abstract PropertyEditor getPeerPropertyEditor();

    /**
     * Returns the size of the image, or 16x16 if there is no image or its size is not known yet (this editor
     * repaints when the image has loaded).
     *
     * @return the preferred size
     */
    @Override
    public Dimension getPreferredSize() {
        java.awt.Image img = this.getImage();
        int width = (img == null) ? -1 : img.getWidth(this);
        int height = (img == null) ? -1 : img.getHeight(this);
        if (width < 0 || height < 0) {
            return new java.awt.Dimension(16, 16);
        } else {
            return new java.awt.Dimension(width, height);
        }
    }

    /**
     * If the property value must be one of a set of known tagged values, then this method should return an array of the
     * tags. This can be used to represent (for example) enum values. If a PropertyEditor supports tags, then it should
     * support the use of setAsText with a tag value as a way of setting the value and the use of getAsText to identify
     * the current value.
     *
     * @return The tag values for this property. May be null if this property cannot be represented as a tagged value.
     */
    @Override
    public String[] getTags() {
        return getPeerPropertyEditor().getTags();
    }

    /**
     * Returns the value of the peer property editor.
     *
     * @return the current property value
     */
    @Override
    public Object getValue() {
        return getPeerPropertyEditor().getValue();
    }

    /**
     * Determines whether this editor editor property value should be painted preferably.
     *
     * @return true when editor provides method to paint a property value.
     */
    @Override
    public boolean isPaintable() {
        return true;
    }

    /**
     * Paints the image.
     *
     * @param g
     */
    @Override
    protected void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
        java.awt.Rectangle box = new java.awt.Rectangle(0, 0, getWidth(), getHeight());
        this.paintValue(g, box);
    }

    /**
     * This method is intended to support PropertyEditors for the GUI builder environment that want to represent
     * properties with a custom graphical representation. The method is passed a graphics context and a bounding box and
     * is asked to paint a graphical representation of the property value within that box.
     *
     * @param gfx
     *            The graphics context into which the value should be painted.
     * @param box
     *            The bounding box (in the graphics coordinates) where the value may be painted. Painter methods should
     *            do their own clipping to avoid drawing outside this box.
     */
    @Override
    public void paintValue(java.awt.Graphics gfx, java.awt.Rectangle box) {
        java.awt.Image img = this.getImage();
        if (img != null) {
            gfx.drawImage(img, box.x, box.y, box.width, box.height, ImagePropertyEditor.imageObserver);
        }
    }

    /**
     * Sets the property value by parsing a given String. May raise java.lang.IllegalArgumentException if either the
     * String is badly formatted or if this kind of property can't be expressed as text.
     *
     * @param text
     *            The string to be parsed.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        getPeerPropertyEditor().setAsText(text);
    }

    /**
     * Set (or change) the object that is to be edited. Primitive types such as "int" must be wrapped as the
     * corresponding object type such as "java.lang.Integer".
     *
     * @param value
     *            The new target object to be edited. Note that this object should not be modified by the PropertyEditor,
     *            rather the PropertyEditor should create a new object to hold any modified value.
     */
    @Override
    public void setValue(Object value) {
        getPeerPropertyEditor().setValue(value);
    }

    /**
     * Determines whether the peer property editor supports a custom editor.
     *
     * @return True if the peer property editor supports a custom editor.
     */
    @Override
    public boolean supportsCustomEditor() {
        return getPeerPropertyEditor().supportsCustomEditor();
    }
}
