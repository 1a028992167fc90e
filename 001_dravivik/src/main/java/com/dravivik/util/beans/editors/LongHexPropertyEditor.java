package com.dravivik.util.beans.editors;

import com.dravivik.util.Data;

/**
 * Editable hex property editor for long values.
 */
public class LongHexPropertyEditor extends HexPropertyEditor {
    /**
     * Parses the hex text and sets the value as a Long, or null.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        Number dec = convertHex2Number(text);
        // Null, empty or "null" text clears the value. Bad digits throw from convertHex2Number.
        if (dec == null) {
            this.setValue(dec);
        } else {
            this.setValue(Data.toLong(dec.longValue()));
        }
    }
}
