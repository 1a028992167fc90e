package com.dravivik.util.beans.editors;

import java.util.Locale;

/**
 * Basic property editor for locale properties.
 *
 */
public class LocalePropertyEditor extends java.beans.PropertyEditorSupport {

    /**
     * Converts java.util.Locale object to its text representation.
     */
    protected String convertLocale2Text(Locale l) {
        if (l == null) {
            return null;
        }
        return l.toString();
    }

    /**
     * Converts a text representation to a java.util.Locale object.
     */
    protected Locale convertText2Locale(String s) {
        if (s == null) {
            return null;
        }
        if (s.equalsIgnoreCase("null")) {
            return null;
        }

        // Only installed locales are accepted. Text is matched against Locale.toString ignoring
        // case, so "en_us" yields the en_US locale.
        Locale[] locales = Locale.getAvailableLocales();
        final int count = locales.length;
        for (int i = 0; i < count; i++) {
            String q = String.valueOf(locales[i]);

            if (s.equalsIgnoreCase(q)) {
                return locales[i];
            }
        }

        // Unknown text throws a plain RuntimeException, not IllegalArgumentException, out of
        // setAsText.
        throw new RuntimeException("Locale not available: " + s);
    }

    /**
     * Gets the property value as a string suitable for presentation to a human to edit.
     *
     * @return The property value as a string suitable for presentation to a human to edit.
     * Returns "" if the value cannot be expressed as a string.
     * Returns null if a textual setting is not supported.
     */
    @Override
    public String getAsText() {
        Object value = this.getValue();
        if (value instanceof Locale) {
            return convertLocale2Text((Locale) value);
        } else if (value instanceof String) {
            return (String) value;
        } else {
            // A null value gives "null", which convertText2Locale maps back to null.
            return "" + value;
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
        if (!(value instanceof Locale)) {
            value = null;
        }
        if (value == null) {
            return "null";
        }
        Locale p = (Locale) value;

        // Only language, country and variant are written. The locale's script and extensions are
        // not part of the generated call.
        return "new java.util.Locale(\"" + p.getLanguage() + "\", \"" + p.getCountry() + "\", \"" + p.getVariant()
                + "\")";
    }

    /**
     * Sets the property value by parsing a given String. May raise java.lang.IllegalArgumentException if either the
     * String is badly formatted or if this kind of property can't be expressed as text.
     *
     * @param text
     *            The string to be parsed.
     */
    @Override
    public void setAsText(String s) throws IllegalArgumentException {
        if (s == null) {
            this.setValue(null);
            return;
        }

        this.setValue(convertText2Locale(s));
    }
}
