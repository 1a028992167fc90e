package com.dravivik.util.beans.editors;

import java.beans.PropertyEditorSupport;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL property editor
 */
public class URLPropertyEditor
        extends PropertyEditorSupport
{

    /**
     * Creates a new <code>URLPropertyEditor</code> instance.
     */
    public URLPropertyEditor()
    {
        super();
    }

    /**
     * The text is a simple {@link URL} value.
     */
    @Override
    public String getAsText()
    {
        Object value = getValue();
        if (value == null) 
        {
            // Null stays null here, unlike the "null" text the Point and Rectangle editors return.
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * The text is a simple {@link URL} value.
     */
    @Override
    public void setAsText(String text)
            throws IllegalArgumentException
    {
        try 
        {
            setValue(new URL(text));
        } 
        catch (MalformedURLException e)
        {
            // Malformed text surfaces as IllegalArgumentException, the exception declared by
            // setAsText, carrying the original message.
            throw new IllegalArgumentException(""+ e);
        }
    }
    
    /**
     * Gets the value as a Java code initialization string.
     */
    @Override
    public String getJavaInitializationString()
    {
        Object value = getValue();
        if (value == null)
        {
            return "null";
        }

        // The value's text is placed between quotes as the constructor argument.
        String path = String.valueOf(value);
        return "new java.net.URL(\"" + path + "\")";
    }

}
