package com.dravivik.util.beans.components;

import javax.swing.JList;

/**
 * A transparent list of beans, shown by a {@link BeanListCellRenderer}.
 */
public class BeanList extends JList {

    private static final long serialVersionUID = 1L;

    public BeanList() {
        setOpaque(false);
    }
}
