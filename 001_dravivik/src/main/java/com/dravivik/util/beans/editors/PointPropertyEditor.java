package com.dravivik.util.beans.editors;

import java.awt.Point;
import java.beans.PropertyEditorSupport;
import java.util.StringTokenizer;

/**
 * Property editor of {@link Point}.
 */
public class PointPropertyEditor
        extends PropertyEditorSupport
{

    /**
     * Creates a new <code>PointPropertyEditor</code> instance.
     */
    public PointPropertyEditor()
    {
        super();
    }
    
    /**
     * Convert a {@link Point} into a {@link String} with the format <i>x,y</i>
     *  
     * @param p The point to convert.
     */
    protected String convertPoint2Text(Point p)
    {
        if (p == null) 
        {
            return null;
        }
        return "" + p.x + "," + p.y;
    }
    
    /**
     * Convert a {@link String} with the format <i>x,y</i> into a {@link Point}.
     *  
     * @param text The {@link String} to convert.
     */
    protected Point convertText2Point(String text) 
    {
        if (text == null) 
        {
            return null;
        }
        // Matches the "null" text getAsText produces for a null value, so that value round-trips.
        if (text.equalsIgnoreCase("null")) 
        {
            return null;
        }
        
        Point p = new Point();
        
        int c = 0;
        // Empty tokens are skipped, and tokens past the second are parsed but ignored. Missing
        // coordinates stay 0: "10, 20" gives (10,20), "7" gives (7,0), and "" gives (0,0).
        StringTokenizer tok = new StringTokenizer(text, ",", false);
        while (tok.hasMoreElements()) 
        {
            String sub = String.valueOf(tok.nextElement());
            // A non-integer token throws NumberFormatException, an IllegalArgumentException, which
            // setAsText lets through.
            int intValue = Integer.parseInt(sub.trim());
            switch (c) 
            {
                case 0 :
                    p.x = intValue;
                    break;
                case 1 :
                    p.y = intValue;
                    break;
            }
            c++;
        }
        return p;
    }

    /**
     * Gets the value as a {@link String} in the format <i>x,y</i>.
     * 
     * @return the {@link String}.
     */
    @Override
    public String getAsText()
    {
        Object value = getValue();
        if (value instanceof Point)
        {
            return convertPoint2Text((Point) value);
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
        // Any non-Point value, such as a String, yields "null". For example, (10,20) gives "new
        // java.awt.Point(10,20)".
        if (!(p instanceof Point)) 
        {
            p = null;
        }
        if (p == null) 
        {
            return "null";
        }
        
        Point pt = (Point) p;
        return "new java.awt.Point(" + convertPoint2Text(pt) + ")";
    }

    /**
     * Sets the value as a {@link String} in the format <i>x,y</i>.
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
        
        setValue(convertText2Point(text));
    }
}
