package com.dravivik.util.locale;

import com.dravivik.util.IconConstants;
import com.dravivik.util.beans.IconProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Locale;

import javax.swing.Icon;

/**
 * Icons for {@link Locale} beans: a small tag that shows the country code of the
 * locale (or its language code if it has no country).
 */
public class LocaleIconProvider implements IconProvider {

    /** Creates the provider. */
    public LocaleIconProvider() {
    }

    /** Returns the bean types served: {@link Locale}. */
    public Class[] getBeanTypes() {
        return new Class[] { Locale.class };
    }

    /**
     * Returns the tag icon of a locale in the size of the icon kind, grey for the mono kinds.
     */
    public Icon getIcon(Object bean, int iconKind) {
        if (!(bean instanceof Locale))
            return null;
        Locale locale = (Locale) bean;
        String code = locale.getCountry().length() > 0 ? locale.getCountry() : locale.getLanguage().toUpperCase(Locale.ENGLISH);
        int size;
        switch (iconKind) {
        case IconConstants.ICON_COLOR_32x32:
        case IconConstants.ICON_MONO_32x32:
            size = 32;
            break;
        case IconConstants.ICON_COLOR_48x48:
            size = 48;
            break;
        case IconConstants.ICON_COLOR_64x64:
            size = 64;
            break;
        default:
            size = 16;
        }
        boolean mono = iconKind == IconConstants.ICON_MONO_16x16 || iconKind == IconConstants.ICON_MONO_32x32;
        return new TagIcon(code, size, mono ? Color.GRAY : new Color(0x3060a0));
    }

    /** A square tag with a short text. */
    private static class TagIcon implements Icon {
        private final String text;
        private final int size;
        private final Color color;

        TagIcon(String text, int size, Color color) {
            this.text = text;
            this.size = size;
            this.color = color;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRect(x, y + size / 8, size, size - size / 4);
            g.setColor(Color.WHITE);
            g.setFont(new Font("SansSerif", Font.BOLD, size / 2));
            FontMetrics fm = g.getFontMetrics();
            g.drawString(text, x + (size - fm.stringWidth(text)) / 2, y + (size + fm.getAscent() - fm.getDescent()) / 2);
        }

        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            return size;
        }
    }
}
