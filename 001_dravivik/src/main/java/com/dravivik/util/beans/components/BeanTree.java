package com.dravivik.util.beans.components;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * A tree of beans and their properties, for a bean tree model. The root is
 * hidden and property values can be edited in place.
 */
public class BeanTree extends JTree {

    private static final long serialVersionUID = 1L;

    public BeanTree() {
        super((TreeModel) null);
        setRootVisible(false);
        setShowsRootHandles(true);
        setEditable(true);
        setInvokesStopCellEditing(true);
    }
}
