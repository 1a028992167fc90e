package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.model.BeanTreeNode;
import com.dravivik.util.swing.AbstractCellEditor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Edits the value of a writable property node of a bean tree in place, through
 * the property editor (by a {@link BeanTreeCellToolkit}). The tree model
 * then sets the value on the bean.
 */
public class BeanTreeCellEditor extends AbstractCellEditor implements TreeCellEditor {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(BeanTreeCellEditor.class.getName());

    private final BeanTreeCellToolkit cellToolkit;
    private final BeanTree tree;

    public BeanTreeCellEditor(BeansToolkit btk, BeanTree tree) {
        this.tree = tree;
        setOpaque(false);
        cellToolkit = new BeanTreeCellToolkit(this, btk, BeanTreeCellToolkit.TYPE_EDITOR, new FeatureLabelToolkit(), this, tree);
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        setSelected(isSelected);
        cellToolkit.prepareTreeCellEditor(tree, value, isSelected, expanded, leaf, row);
        return this;
    }

    /** Only nodes of writable properties are editable. */
    public boolean isCellEditable(EventObject e) {
        TreePath path = null;
        if (e instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) e;
            path = tree.getPathForLocation(me.getX(), me.getY());
        } else {
            path = tree.getSelectionPath();
        }
        Object node = path == null ? null : path.getLastPathComponent();
        if (!(node instanceof BeanTreeNode)) return false;
        FeatureDescriptor f = ((BeanTreeNode) node).getFeatureDescriptor();
        return f instanceof PropertyDescriptor && ((PropertyDescriptor) f).getWriteMethod() != null;
    }

    public Object getCellEditorValue() {
        return cellToolkit.getPropertyEditorCellEditor().getCellEditorValue();
    }

    /** Stops editing if the entered value can be read, else cancels. */
    public boolean stopCellEditing() {
        try {
            getCellEditorValue();
        } catch (RuntimeException e) {
            logger.log(Level.FINE, e.getMessage(), e);
            cancelCellEditing();
            return false;
        }
        return super.stopCellEditing();
    }
}
