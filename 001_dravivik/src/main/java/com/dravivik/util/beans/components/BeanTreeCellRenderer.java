package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.swing.AbstractCellRenderer;

import java.awt.Component;
import java.beans.beancontext.BeanContext;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders a bean tree node as its feature label and, for a property, its value
 * through the property editor (by a {@link BeanTreeCellToolkit}).
 */
public class BeanTreeCellRenderer extends AbstractCellRenderer implements TreeCellRenderer {

    private static final long serialVersionUID = 1L;

    private final BeanTreeCellToolkit cellToolkit;

    /**
     * Creates the renderer.
     * @param btk the toolkit
     * @param tree the tree rendered
     * @param beanContext the context of the tree's beans (not needed for rendering)
     */
    public BeanTreeCellRenderer(BeansToolkit btk, BeanTree tree, BeanContext beanContext) {
        setOpaque(false);
        cellToolkit = new BeanTreeCellToolkit(this, btk, BeanTreeCellToolkit.TYPE_RENDERER, new FeatureLabelToolkit(), null, tree);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        setSelected(selected);
        setFocus(hasFocus);
        cellToolkit.prepareTreeCellRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
        return this;
    }
}
