package com.dravivik.util.beans.model;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.FeatureDescriptorFilter;
import com.dravivik.util.collect.EmptyEnumeration;

import java.beans.FeatureDescriptor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

/**
 * Base of the bean tree models. The children of its root node mirror the
 * model's list of beans; deeper nodes load their children through
 * {@link #createChildNodes}. It keeps the TreeModelListeners and fires the
 * tree events.
 */
public abstract class AbstractBeanTreeModel extends AbstractBeanModel implements BeanTreeModel {

    /** Returned by {@link #createChildNodes} with onlyCheckLeaf when the node has no children. */
    public static final Enumeration LEAF_ENUMERATION = new EmptyEnumeration();

    /** Returned by {@link #createChildNodes} with onlyCheckLeaf when the node has children. */
    public static final Enumeration NONLEAF_ENUMERATION = new EmptyEnumeration();

    private final EventListenerList listeners = new EventListenerList();
    private final FeatureDescriptorFilter featureFilter;
    private final BeanTreeRootNode rootNode;

    /**
     * Creates the model.
     * @param tk the toolkit
     * @param featureFilter the filter of the shown features (null: all)
     */
    public AbstractBeanTreeModel(BeansToolkit tk, FeatureDescriptorFilter featureFilter) {
        super(tk);
        this.featureFilter = featureFilter;
        rootNode = new BeanTreeRootNode(this, null, null);
    }

    /** Returns the node of a bean of the model's list. */
    protected abstract BeanTreeNode createBeanTreeNode(Object bean);

    /**
     * Returns the child nodes of a bean shown as feature, or with onlyCheckLeaf
     * {@link #LEAF_ENUMERATION} or {@link #NONLEAF_ENUMERATION}.
     */
    protected abstract Enumeration createChildNodes(Object bean, FeatureDescriptor feature, boolean onlyCheckLeaf);

    /** Returns the filter of the shown features, or null. */
    public FeatureDescriptorFilter getFeatureFilter() {
        return featureFilter;
    }

    public BeanTreeNode getRootNode() {
        return rootNode;
    }

    public Enumeration getChildNodes(BeanTreeNode parent) {
        return createChildNodes(parent.getBean(), parent.getFeatureDescriptor(), false);
    }

    public boolean hasChildNodes(BeanTreeNode parent) {
        return createChildNodes(parent.getBean(), parent.getFeatureDescriptor(), true) == NONLEAF_ENUMERATION;
    }

    /** A node was added: it starts listening to its property value. */
    public void beanStructureInserted(BeanTreeNode parent, BeanTreeNode child) {
        if (child != null) child.installPropertyChangeListener(getToolkit());
    }

    /** A node was removed: it stops listening. */
    public void beanStructureDeleted(BeanTreeNode parent, BeanTreeNode child) {
        if (child != null) child.uninstallPropertyChangeListener(getToolkit());
    }

    /** A node was replaced: the old one stops, the new one starts listening. */
    public void beanStructureUpdated(BeanTreeNode parent, BeanTreeNode oldNode, BeanTreeNode newNode) {
        beanStructureDeleted(parent, oldNode);
        beanStructureInserted(parent, newNode);
    }

    protected void fireBeansInserted(int firstIndex, int lastIndex) {
        if (lastIndex < firstIndex) return;
        int[] idx = new int[lastIndex - firstIndex + 1];
        Object[] nodes = new Object[idx.length];
        for (int i = firstIndex; i <= lastIndex; i++) {
            BeanTreeNode node = createBeanTreeNode(getBeanAt(i));
            rootNode.insertChildNodeAt(node, i);
            idx[i - firstIndex] = i;
            nodes[i - firstIndex] = node;
        }
        fireTreeNodesInserted(this, new Object[] {rootNode}, idx, nodes);
    }

    protected void fireBeansDeleted(int firstIndex, int lastIndex) {
        lastIndex = Math.min(lastIndex, rootNode.getChildCount() - 1);
        if (lastIndex < firstIndex) return;
        int[] idx = new int[lastIndex - firstIndex + 1];
        Object[] nodes = new Object[idx.length];
        for (int i = 0; i < idx.length; i++) {
            idx[i] = firstIndex + i;
            nodes[i] = rootNode.getChildNode(firstIndex);
            rootNode.removeChildNodeAt(firstIndex);
        }
        fireTreeNodesRemoved(this, new Object[] {rootNode}, idx, nodes);
    }

    protected void fireBeansUpdated(int firstIndex, int lastIndex) {
        for (int i = firstIndex; i <= lastIndex; i++) {
            rootNode.setChildNodeAt(createBeanTreeNode(getBeanAt(i)), i);
        }
        fireTreeStructureChanged(this, new Object[] {rootNode}, null, null);
    }

    /** Returns the nodes from the root down to the node. */
    public Object[] getPathToRoot(TreeNode node) {
        List path = new ArrayList();
        for (TreeNode n = node; n != null; n = n.getParent()) path.add(0, n);
        return path.toArray();
    }

    /** Tells the listeners that the node (not its children) changed. */
    public void nodeChanged(BeanTreeNode node) {
        TreeNode parent = node.getParent();
        if (parent != null) {
            fireTreeNodesChanged(this, getPathToRoot(parent), new int[] {parent.getIndex(node)}, new Object[] {node});
        } else if (node == rootNode) {
            fireTreeNodesChanged(this, getPathToRoot(node), null, null);
        }
    }

    /** Reloads the children of the node on next use and tells the listeners. */
    public void nodeStructureChanged(BeanTreeNode node) {
        if (node instanceof AbstractBeanTreeBranchNode && node != rootNode && node.isLoaded()) {
            ((AbstractBeanTreeBranchNode) node).loadChildren(false);
        }
        node.installPropertyChangeListener(getToolkit());
        fireTreeStructureChanged(this, getPathToRoot(node), null, null);
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }

    private static final int CHANGED = 0, INSERTED = 1, REMOVED = 2, STRUCTURE = 3;

    private void fire(int type, Object source, Object[] path, int[] childIndices, Object[] children) {
        Object[] l = listeners.getListenerList();
        TreeModelEvent e = null;
        for (int i = l.length - 1; i > 0; i -= 2) {
            if (e == null) e = new TreeModelEvent(source, path, childIndices, children);
            TreeModelListener tml = (TreeModelListener) l[i];
            switch (type) {
            case CHANGED: tml.treeNodesChanged(e); break;
            case INSERTED: tml.treeNodesInserted(e); break;
            case REMOVED: tml.treeNodesRemoved(e); break;
            default: tml.treeStructureChanged(e); break;
            }
        }
    }

    protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        fire(CHANGED, source, path, childIndices, children);
    }

    protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
        fire(INSERTED, source, path, childIndices, children);
    }

    protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
        fire(REMOVED, source, path, childIndices, children);
    }

    protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        fire(STRUCTURE, source, path, childIndices, children);
    }
}
