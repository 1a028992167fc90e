/*
 * Edits java.awt.Insets as comma-separated text in the order top,left,bottom,right, and also gives
 * a matching constructor call for source code. The text maps to a value through
 * convertText2Insets, and the value maps back to text through convertInsets2Text.
 */
package com.dravivik.util.beans.editors;

import java.awt.Insets;
import java.util.StringTokenizer;

/**
 * Property Editor for Insets objects allows to edit of Insets as an ordinary editable field. The format is
 * "top,left,bottom,right".
 */
public class InsetsPropertyEditor extends java.beans.PropertyEditorSupport {
    /**
     * Converts Insets to the text "top,left,bottom,right".
     */
    protected String convertInsets2Text(Insets i) {
        if (i == null) {
            return null;
        }
        return "" + i.top + "," + i.left + "," + i.bottom + "," + i.right;
    }

    /**
     * Converts the text "top,left,bottom,right" to Insets; missing values are 0, extra values are ignored.
     */
    protected Insets convertText2Insets(String s) {
        if (s == null) {
            return null;
        }
        // "null" in any case gives a null value, matching the "null" text produced for a null
        // value.
        if (s.equalsIgnoreCase("null")) {
            return null;
        }

        int top = 0;
        int left = 0;
        int bottom = 0;
        int right = 0;
        int c = 0;
        // StringTokenizer skips empty fields, so "1,,2" gives top 1 and left 2 rather than leaving
        // left at 0.
        StringTokenizer tok = new StringTokenizer(s, ",", false);
        while (tok.hasMoreElements()) {
            String sub = String.valueOf(tok.nextElement());
            // Every token, even one past the fourth, must be an integer; otherwise parseInt throws
            // NumberFormatException, which is an IllegalArgumentException.
            int intValue = Integer.parseInt(sub.trim());

            // Only positions 0 to 3 are stored; for example, "5, 10" gives top 5, left 10, bottom
            // 0 and right 0.
            switch (c) {
            case 0:
                top = intValue;
                break;
            case 1:
                left = intValue;
                break;
            case 2:
                bottom = intValue;
                break;
            case 3:
                right = intValue;
                break;
            }

            c++;
        }

        return new Insets(top, left, bottom, right);
    }

    public String getAsText() {
        Object value = this.getValue();
        if (value instanceof Insets) {
            return convertInsets2Text((Insets) value);
        } else if (value instanceof String) {
            return (String) value;
        } else {
            // Any other type is shown through string concatenation, and null becomes "null".
            return "" + value;
        }
    }

    public String getJavaInitializationString() {
        Object value = this.getValue();
        if (!(value instanceof Insets)) {
            value = null;
        }
        if (value == null) {
            return "null";
        }
        Insets p = (Insets) value;

        // The text form is reused as constructor arguments, because its order matches Insets(top,
        // left, bottom, right); for example, new java.awt.Insets(1,2,3,4).
        return "new java.awt.Insets(" + convertInsets2Text(p) + ")";
    }

    public void setAsText(String s) throws IllegalArgumentException {
        if (s == null) {
            this.setValue(null);
            return;
        }

        this.setValue(convertText2Insets(s));
    }
}
