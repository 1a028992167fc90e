/*
 * Converts between File values, absolute-path text and a Java source initializer for a bean
 * property; a subclass that supplies a chooser panel sets the value directly through setValue.
 */
package com.dravivik.util.beans.editors;

import java.io.File;

/**
 * Property editor for file.
 */
public class FilePropertyEditor extends java.beans.PropertyEditorSupport {
    /**
     * Converts java.io.File object to its text representation.
     */
    protected String convertFile2Text(File f) {
        // Expects a non-null File; the shown callers pass only values that passed an instanceof
        // File check.
        return f.getAbsolutePath();
    }

    /**
     * Converts a text representation to a java.io.File object.
     */
    protected File convertText2File(String s) {
        if (s == null) {
            return null;
        }
        // The text "null" in any case gives a null value, matching what getAsText returns for
        // null.
        if (s.equalsIgnoreCase("null")) {
            return null;
        }

        return new File(s);
    }

    public String getAsText() {
        Object value = this.getValue();
        if (value instanceof File) {
            return convertFile2Text((File) value);
        } else if (value instanceof String) {
            return (String) value;
        } else {
            // A null value becomes "null" here, which setAsText turns back into null.
            return "" + value;
        }
    }

    public String getJavaInitializationString() {
        Object value = this.getValue();
        if (!(value instanceof File)) {
            value = null;
        }
        if (value == null) {
            return "null";
        }
        File f = (File) value;

        // Backslashes are doubled before quotes are escaped, so the backslash added before a quote
        // is not doubled again; C:\a gives new java.io.File("C:\\a").
        return "new java.io.File(\"" + convertFile2Text(f).replace("\\", "\\\\").replace("\"", "\\\"") + "\")";
    }

    public void setAsText(String s) throws IllegalArgumentException {
        if (s == null) {
            this.setValue((File) null);
            return;
        }

        this.setValue(convertText2File(s));
    }
}
