package com.dravivik.util.beans.customizers;

import javax.swing.JPopupMenu;

public interface BeanSelectionContext {
    public JPopupMenu getBeanSelectionJPopupMenu(BeanSelectable beanSelectable);
}
