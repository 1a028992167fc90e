/*
 * Edits a paint property, drawing a Color value as a filled box in the cell it is given. Its
 * custom editor is a new ColorCustomEditor primed with the current value and linked back to this
 * editor, so color changes made there call setValue here.
 */
package com.dravivik.util.beans.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/**
 * Paint property editor.
 */
public class ColorPropertyEditor extends PropertyEditorSupport {

    // --------------------------------------------------------------------
    // java.beans.PropertyEditor methods

    public boolean isPaintable() {
        return true;
    }

    // --------------------------------------------------------------------

    public void paintValue(Graphics gfx,Rectangle box) {
        Object value = getValue();
        // Non-Color paints and null draw nothing, leaving the box as the caller painted it.
        if( value == null || !(value instanceof Color)) {
            return;
        }
        Color col = (Color)value;
        gfx.setColor(col);
        gfx.fillRect(box.x,box.y,box.width,box.height);
    }

    // --------------------------------------------------------------------

    public boolean supportsCustomEditor() {
        return true;
    }

    // --------------------------------------------------------------------

    public Component getCustomEditor() {
        ColorCustomEditor editor = new ColorCustomEditor();
        Object value = getValue();
        if( value != null && (value instanceof Paint)) {
            editor.setPaint((Paint)value);
        }
        // The link is made after setPaint, so priming the custom editor with the current value
        // does not call setValue back on this editor.
        editor.setEditor(this);
        return editor;
    }
}
