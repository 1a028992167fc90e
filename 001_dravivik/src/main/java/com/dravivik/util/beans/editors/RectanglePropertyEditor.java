package com.dravivik.util.beans.editors;

import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;
import java.util.StringTokenizer;

/**
 * Property editor of {@link Rectangle}.
 */
public class RectanglePropertyEditor
        extends PropertyEditorSupport
{

    /**
     * Creates a new <code>RectanglePropertyEditor</code> instance.
     */
    public RectanglePropertyEditor()
    {
        super();
    }
    
    /**
     * Convert a {@link Rectangle} into a {@link String} with the format <i>x,y,w,h</i>.
     *  
     * @param r The rectangle to convert.
     */
    protected String convertRectangle2Text(Rectangle r)
    {
        if (r == null) 
        {
            return null;
        }
        return "" + r.x + "," + r.y + "," + r.width + "," + r.height;
    }
    
    /**
     * Convert a {@link String} with the format <i>x,y,w,h</i> into a {@link Rectangle}.
     *  
     * @param text The {@link String} to convert.
     */
    protected Rectangle convertText2Rectangle(String text) 
    {
        if (text == null) 
        {
            return null;
        }
        // Accepts the "null" text that getAsText returns for a null value, so that value
        // round-trips.
        if (text.equalsIgnoreCase("null")) 
        {
            return null;
        }
        
        Rectangle r = new Rectangle();
        
        int c = 0;
        // Tokens fill x, y, width and height in order. Empty tokens are skipped, missing ones stay
        // 0, and extra ones are parsed but ignored. "1,2,30,40" gives x=1, y=2, width=30,
        // height=40; "5" gives (5,0,0,0).
        StringTokenizer tok = new StringTokenizer(text, ",", false);
        while (tok.hasMoreElements()) 
        {
            String sub = String.valueOf(tok.nextElement());
            // Non-integer text throws NumberFormatException, an IllegalArgumentException. Negative
            // sizes are accepted as given.
            int intValue = Integer.parseInt(sub.trim());
            switch (c) 
            {
                case 0 :
                    r.x = intValue;
                    break;
                case 1 :
                    r.y = intValue;
                    break;
                case 2 :
                    r.width = intValue;
                    break;
                case 3 :
                    r.height = intValue;
                    break;
            }
            c++;
        }
        return r;
    }

    /**
     * Gets the value as a {@link String} in the format <i>x,y,w,h</i>.
     * 
     * @return the {@link String}.
     */
    @Override
    public String getAsText()
    {
        Object value = getValue();
        if (value instanceof Rectangle)
        {
            return convertRectangle2Text((Rectangle) value);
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
        Object p = getValue();
        // Non-Rectangle values, including Strings, produce "null".
        if (!(p instanceof Rectangle)) 
        {
            p = null;
        }
        if (p == null) 
        {
            return "null";
        }
        
        Rectangle pt = (Rectangle) p;
        return "new java.awt.Rectangle(" + convertRectangle2Text(pt) + ")";
    }

    /**
     * Sets the value as a {@link String} in the format <i>x,y,w,h</i>.
     * 
     * @param text The {@link String} value.
     */
    @Override
    public void setAsText(String text)
            throws IllegalArgumentException
    {
        if (text == null) 
        {
            setValue(null);
            return;
        }
        
        setValue(convertText2Rectangle(text));
    }
}
