package com.dravivik.util.beans.editors;

import com.dravivik.util.Data;

/**
 * Read-only property editor that displays numbers as hex characters.
 */
public class HexPropertyEditor extends java.beans.PropertyEditorSupport {
    private final static String hexChars = "0123456789ABCDEF";

    /**
     * Converts a String representation (containing hex characters) to long.
     * 
     * @param hex
     *            the string representation of this number
     * @return a long object or null
     */
    protected Number convertHex2Number(String hex) {
        // Null, empty or "null" text, in any casing, gives null.
        if (hex == null || hex.length() < 1) {
            return null;
        } else if (hex.equalsIgnoreCase("null")) {
            return null;
        } else {
            long value = 0;

            int len = hex.length();
            for (int c = 0; c < len; c++) {
                // Only digits and uppercase A-F are accepted. Lowercase letters, spaces or a "0x"
                // prefix throw IllegalArgumentException.
                int i = HexPropertyEditor.hexChars.indexOf(hex.charAt(c));
                if (i < 0) {
                    throw new IllegalArgumentException("Invalid hex character: " + hex.charAt(c));
                }

                // Each digit shifts in 4 bits. Beyond 16 digits the leading digits are shifted out
                // of the long.
                value <<= 4;
                value |= i;
            }

            return Data.toLong(value);
        }
    }

    /**
     * Converts a Number to a String of hex characters, always an even count of digits.
     * 
     * @param num
     *            a Number object to format
     * @return the formatted String
     */
    protected String convertNumber2Hex(Number num) {
        if (num == null) {
            return "null";
        }

        long value = num.longValue();
        String rc = "";
        do {
            // Two digits are produced per round, so the length is always even: 0 gives "00", 255
            // gives "FF", 256 gives "0100".
            rc = HexPropertyEditor.hexChars.charAt((int) (value & 0x000F)) + rc;
            // The unsigned shift lets negative values end the loop. -1 gives sixteen F digits.
            value >>>= 4;
            rc = HexPropertyEditor.hexChars.charAt((int) (value & 0x000F)) + rc;
            value >>>= 4;
        } while (value != 0);

        return rc;
    }

    /**
     * Gets the property value as a string suitable for presentation to a human to edit.
     * 
     * @return The property value as hex characters, or "" if the value is not a Number.
     */
    @Override
    public String getAsText() {
        Object value = this.getValue();
        if (value instanceof Number) {
            return convertNumber2Hex((Number) value);
        } else {
            return "";
        }
    }

    /**
     * Generates a snippet of Java code to initialize the property.
     * 
     * @return A fragment of Java code representing an initializer for the current value.
     */
    @Override
    public String getJavaInitializationString() {
        Object value = this.getValue();
        if (!(value instanceof Number)) {
            value = null;
        }
        if (value == null) {
            return "null";
        }
        Number num = (Number) value;

        // For example, 255 gives "Long.valueOf(0xFFL)". A negative value yields a 16-digit
        // literal, which is still a valid long.
        return "Long.valueOf(0x" + convertNumber2Hex(num) + "L)";
    }

    /**
     * Always throws java.lang.IllegalArgumentException, since hex values are read-only in this editor.
     * 
     * @param text
     *            The string to be parsed.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        throw new IllegalArgumentException("Hex-Value is read-only");
    }
}
