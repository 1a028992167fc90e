package com.dravivik.util.beans;

import javax.swing.Icon;

/**
 * Provides icons for the beans of the types it lists.
 */
public interface IconProvider {

    /** Returns the bean types served. */
    Class[] getBeanTypes();

    /**
     * Returns the icon of the bean, or null.
     * @param iconKind one of the kinds of {@link com.dravivik.util.IconConstants}
     */
    Icon getIcon(Object bean, int iconKind);
}
