/*
 * Declares callbacks an editor uses to update its title, tooltip, icon and dirty state.
 */
package com.dravivik.util;

import javax.swing.Icon;

public interface EditorContext {
    void setTitle(String title);

    void setTooltip(String tooltip);

    void setIcon(Icon icon);

    void setDirty(boolean dirty);
}
