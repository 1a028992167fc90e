package com.dravivik.util.beans.editors;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyEditorSupport;

/**
 * Property editor of {@link Dimension}, as text <i>width,height</i>; the text
 * is read like that of a {@link PointPropertyEditor}.
 */
public class DimensionPropertyEditor
        extends PropertyEditorSupport
{

    private final PointPropertyEditor pointEditor = new PointPropertyEditor();

    /**
     * Gets the value as a {@link String} in the format <i>width,height</i>.
     * 
     * @return the {@link String}.
     */
    @Override
    public String getAsText()
    {
        Object value = getValue();
        if (value instanceof Dimension)
        {
            Dimension d = (Dimension) value;
            return d.width + "," + d.height;
        }
        if (value instanceof String)
        {
            return (String) value;
        }
        return "" + value;
    }

    /**
     * Gets the value as a Java code initialization string.
     * 
     * @return the initialization string.
     */
    @Override
    public String getJavaInitializationString()
    {
        if (!(getValue() instanceof Dimension)) 
        {
            return "null";
        }
        return "new java.awt.Dimension(" + getAsText() + ")";
    }

    /**
     * Sets the value as a {@link String} in the format <i>width,height</i>
     * (null or "null": no value).
     * 
     * @param text The {@link String} value.
     */
    @Override
    public void setAsText(String text)
            throws IllegalArgumentException
    {
        Point p = pointEditor.convertText2Point(text);
        setValue(p == null ? null : new Dimension(p.x, p.y));
    }
}
