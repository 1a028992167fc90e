package com.dravivik.util.beans.editors;

import java.awt.Dimension;
import java.beans.PropertyEditorSupport;
import java.util.StringTokenizer;

/**
 * Property editor of {@link Dimension}.
 */
public class DimensionPropertyEditor
        extends PropertyEditorSupport
{

    /**
     * Creates a new <code>DimensionPropertyEditor</code> instance.
     */
    public DimensionPropertyEditor()
    {
        super();
    }
    
    /**
     * Convert a {@link Dimension} into a {@link String} with the format <i>width,height</i>
     *  
     * @param d The dimension to convert.
     */
    protected String convertDimension2Text(Dimension d)
    {
        if (d == null) 
        {
            return null;
        }
        return "" + d.width + "," + d.height;
    }
    
    /**
     * Convert a {@link String} with the format <i>width,height</i> into a {@link Dimension}.
     *  
     * @param text The {@link String} to convert.
     */
    protected Dimension convertText2Dimension(String text) 
    {
        if (text == null) 
        {
            return null;
        }
        if (text.equalsIgnoreCase("null")) 
        {
            return null;
        }
        
        Dimension d = new Dimension();
        
        int c = 0;
        StringTokenizer tok = new StringTokenizer(text, ",", false);
        while (tok.hasMoreElements()) 
        {
            String sub = String.valueOf(tok.nextElement());
            int intValue = Integer.parseInt(sub.trim());
            switch (c) 
            {
                case 0 :
                    d.width = intValue;
                    break;
                case 1 :
                    d.height = intValue;
                    break;
            }
            c++;
        }
        return d;
    }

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
            return convertDimension2Text((Dimension) value);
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
        if (!(p instanceof Dimension)) 
        {
            p = null;
        }
        if (p == null) 
        {
            return "null";
        }
        
        Dimension dim = (Dimension) p;
        return "new java.awt.Dimension(" + convertDimension2Text(dim) + ")";
    }

    /**
     * Sets the value as a {@link String} in the format <i>width,height</i>.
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
        
        setValue(convertText2Dimension(text));
    }
}
