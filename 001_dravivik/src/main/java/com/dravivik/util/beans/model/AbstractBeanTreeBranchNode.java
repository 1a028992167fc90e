package com.dravivik.util.beans.model;

import java.beans.FeatureDescriptor;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.TreeNode;

/**
 * Branch node base class of a bean tree model that holds a bean together with its feature
 * descriptor. It holds on to the child nodes, which are loaded lazily on first access.
 */
public abstract class AbstractBeanTreeBranchNode implements BeanTreeNode {

    // Child nodes; loaded lazily through loadChildren when first accessed
    private Vector children = new Vector();

    // The actual bean instance that this bean node represents (directly)
    private Object bean;

    // The property or event descriptor associated with the bean
    private FeatureDescriptor featureDescriptor;

    private static final Logger logger = Logger.getLogger(AbstractBeanTreeBranchNode.class
            .getName());

    /**
     * Leaves bean and descriptor null, so toString gives "null -> Feature=" until they are set.
     */
    public AbstractBeanTreeBranchNode() {
    }

    /**
     * Creates a new tree branch node containing the specified bean and feature descriptor.
     */
    public AbstractBeanTreeBranchNode(Object bean, FeatureDescriptor feature) {
        setBean(bean);
        setFeatureDescriptor(feature);
    }

    /**
     * Adds a bean node as a child to this node.
     */
    public void addChildNode(BeanTreeNode child) {
        insertChildNodeAt(child, getChildCount());
    }

    /**
     * Adds a bean node as a child to this node. No additional checks are performed.
     */
    protected void addChildNodeInternal(BeanTreeNode child) {
        // Uses the raw count without triggering loadChildren, so it can be called while children
        // are being loaded.
        insertChildNodeAtInternal(child, getChildCountInternal());
    }

    /**
     * Returns the children of the receiver as an Enumeration.
     */
    public Enumeration children() {
        // Load the children if they are not yet loaded
        if (!isLoaded())
            loadChildren(true);

        return children.elements();
    }

    /**
     * Returns true.
     */
    public boolean getAllowsChildren() {
        return true;
    }

    /**
     * Returns the bean at this node. The bean is associated with this node.
     */
    public Object getBean() {
        return bean;
    }

    /**
     * Returns the n-th child of the receiver.
     */
    public TreeNode getChildAt(int childIndex) {
        // Load the children if they are not yet loaded
        if (!isLoaded())
            loadChildren(true);

        return (TreeNode) children.get(childIndex);
    }

    /**
     * Returns the number of children.
     */
    public int getChildCount() {
        // Load the children if they are not yet loaded
        if (!isLoaded())
            loadChildren(true);

        return getChildCountInternal();
    }

    /**
     * Returns the number of children. No additional checks are performed.
     */
    protected int getChildCountInternal() {
        return children.size();
    }

    /**
     * Returns the index of the child node at which we find the specified bean. This call is
     * potentially expensive, essentially iterating all children and comparing the real bean to the
     * specified one to find a match. If not found, -1 is returned.
     */
    public int getChildIndexOfBean(Object bean) {
        int count = getChildCount();
        for (int c = 0; c < count; c++) {
            // Compares by identity (==), not equals, unlike getIndex, which uses indexOf and so
            // equals.
            if (getChildNode(c).getBean() == bean)
                return c;
        }

        return -1;
    }

    /**
     * Returns the n-th child of this bean node as a bean node. It throws an exception if the index
     * is beyond the available range.
     */
    public BeanTreeNode getChildNode(int childIndex) {
        // Load the children if they are not yet loaded
        if (!isLoaded())
            loadChildren(true);

        return getChildNodeInternal(childIndex);
    }

    /**
     * Returns the n-th child of this bean node as a bean node. It throws an exception if the index
     * is beyond the available range. No additional checks are performed.
     */
    protected BeanTreeNode getChildNodeInternal(int childIndex) {
        return (BeanTreeNode) children.get(childIndex);
    }

    /**
     * Returns the feature descriptor associated with the bean of this node.
     */
    public FeatureDescriptor getFeatureDescriptor() {
        return featureDescriptor;
    }

    /**
     * Returns the index of the specified child in the children.
     */
    public int getIndex(TreeNode node) {
        if (!isLoaded())
            loadChildren(true);

        return children.indexOf(node);
    }

    /**
     * Handles exceptions of this node. By default, logs them as warnings.
     * 
     * @param e
     *            the exception.
     */
    protected void handleException(Throwable e) {
        logger.log(Level.WARNING, getClass().getName(), e);
    }

    /**
     * Inserts a new child node at the specified index.
     */
    public void insertChildNodeAt(BeanTreeNode child, int index) {
        if (child == null)
            return;
        if (!isLoaded())
            loadChildren(true);
        insertChildNodeAtInternal(child, index);
    }

    /**
     * Inserts a new child node at the specified index. No additional checks are performed.
     */
    protected void insertChildNodeAtInternal(BeanTreeNode child, int index) {
        if (child == null)
            return;
        // The parent is set before insertion, and the model is notified only once the child is in
        // place. A listener therefore sees the child at its final index with its parent set.
        child.setParent(this);
        children.insertElementAt(child, index);
        BeanTreeModel model = getBeanTreeModel();
        if (model != null)
            model.beanStructureInserted(this, child);
    }

    /**
     * Returns true if the receiver is a leaf.
     */
    abstract public boolean isLeaf();

    /**
     * Loads the child nodes. Called when the children are accessed and isLoaded() returns false.
     */
    abstract protected void loadChildren(boolean force);

    /**
     * Removes all children of this node.
     */
    public void removeAllChildNodes() {
        if (!isLoaded())
            loadChildren(true);
        removeAllChildNodesInternal();
    }

    /**
     * Removes all children of this node. No additional checks are performed.
     */
    protected void removeAllChildNodesInternal() {
        int count = getChildCountInternal();
        for (int c = 0; c < count; c++) {
            // Always removes index 0: each removal shifts the rest down, so count removals at 0
            // empty the list.
            removeChildNodeAtInternal(0);
        }
    }

    /**
     * Removes a child node if that child actually exists here.
     */
    public void removeChildNode(BeanTreeNode child) {
        int i = getIndex(child);
        if (i < 0)
            return;
        removeChildNodeAt(i);
    }

    /**
     * Removes the n-th child node from the receiver and notifies the tree model of the removal.
     */
    public void removeChildNodeAt(int index) {
        if (!isLoaded())
            loadChildren(true);
        removeChildNodeAtInternal(index);
    }

    /**
     * Removes the n-th child node from the receiver and notifies the tree model of the removal.
     * No additional checks are performed.
     */
    protected void removeChildNodeAtInternal(int index) {
        BeanTreeNode child = getChildNode(index);
        children.removeElementAt(index);
        // The detached child no longer points back to this node. The model below is still told
        // which child left.
        if (child != null)
            child.setParent(null);
        BeanTreeModel model = getBeanTreeModel();
        if (model != null)
            model.beanStructureDeleted(this, child);
    }

    /**
     * Sets the bean at this node.
     */
    public void setBean(Object newBean) {
        bean = newBean;
    }

    /**
     * Replaces the n-th child node of the receiver and notifies the tree model of the update.
     */
    public void setChildNodeAt(BeanTreeNode child, int index) {
        if (child == null)
            return;
        if (!isLoaded())
            loadChildren(true);
        // elementAt throws for an index out of range before any parent link or the list is
        // changed.
        BeanTreeNode oldNode = (BeanTreeNode) children.elementAt(index);
        if (oldNode != null)
            oldNode.setParent(null);

        child.setParent(this);
        children.setElementAt(child, index);
        BeanTreeModel model = getBeanTreeModel();
        if (model != null)
            model.beanStructureUpdated(this, oldNode, child);
    }

    /**
     * Sets the feature descriptor associated with the bean of this node.
     */
    public void setFeatureDescriptor(FeatureDescriptor newFeatureDescriptor) {
        featureDescriptor = newFeatureDescriptor;
    }

    /**
     * Returns a string representation of this node object.
     */
    public String toString() {
        String feature = "";
        FeatureDescriptor f = getFeatureDescriptor();
        if (f != null)
            feature = "" + f.getDisplayName();
        // With no feature descriptor the feature part is empty. The "" + prefix turns a null
        // display name into "null", e.g. "MyBean -> Feature=null".
        return getBean() + " -> Feature=" + feature;
    }
}
