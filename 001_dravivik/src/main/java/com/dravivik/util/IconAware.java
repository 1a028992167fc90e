/*
 * Declares a source of icons selected by an integer kind.
 */
package com.dravivik.util;

import javax.swing.Icon;

public interface IconAware {
    Icon getIcon (int kind);
}
