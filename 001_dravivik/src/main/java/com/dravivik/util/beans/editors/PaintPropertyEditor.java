package com.dravivik.util.beans.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/**
 * A Property Editor for {@link Paint}.
 */ 
public class PaintPropertyEditor
        extends PropertyEditorSupport
{

    /**
     * Creates a new <code>PaintPropertyEditor</code> instance.
     */
    public PaintPropertyEditor()
    {
        super();
    }
    
    /**
     * Always returns <b>TRUE</b>.
     */
    @Override
    public boolean isPaintable()
    {
        return true;
    }

    /**
     * Paint the custom value. <br>
     * The <i>gfx</i> should be a {@link Graphics2D} instance.
     */
    @Override
    public void paintValue(Graphics gfx, Rectangle box)
    {
        Object value = getValue();
        // A null or non-Paint value paints nothing.
        if (value != null && value instanceof Paint)
        {
            Paint paint = (Paint) value;
            // Gradients, textures and other Paints need Graphics2D. A plain Graphics can only fill
            // with a Color, and other paints leave the box blank.
            if (gfx instanceof Graphics2D)
            {
                Graphics2D g2d = (Graphics2D) gfx;
                g2d.setPaint(paint);
                g2d.fillRect(box.x, box.y, box.width, box.height);
            }
            else if (paint instanceof Color)
            {
                Color col = (Color) paint;
                gfx.setColor(col);
                gfx.fillRect(box.x, box.y, box.width, box.height);
            }
        }
    }

    /**
     * Always returns <b>TRUE</b>.
     */
    @Override
    public boolean supportsCustomEditor()
    {
        return true;
    }

    /**
     * Create a {@link PaintCustomEditor} and returns it.
     */
    @Override
    public Component getCustomEditor()
    {
        PaintCustomEditor editor = new PaintCustomEditor();
        Object value = getValue();
        if (value != null && value instanceof Paint) 
        {
            // Set before setEditor so the initial value is not pushed back into this property
            // editor's setValue. Each call builds a new panel.
            editor.setPaint((Paint) value);
        }
        editor.setEditor(this);
        return editor;
    }
}
