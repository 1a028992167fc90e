package com.dravivik.util.beans.model;

import com.dravivik.util.BeansToolkit;

import java.beans.FeatureDescriptor;

import javax.swing.tree.TreeNode;

/**
 * This interface describes an extension of the tree node contract for a bean tree model. Each node
 * holds a bean and the feature descriptor associated with it.
 */
public interface BeanTreeNode extends TreeNode {

    /**
     * Returns the bean that is associated with this node.
     */
    public Object getBean();

    /**
     * Returns the tree model this node belongs to.
     * 
     * @return the bean tree model for this node.
     */
    public BeanTreeModel getBeanTreeModel();

    /**
     * Returns the index of the child node at which we find the specified bean. If not found, -1 is
     * returned.
     */
    public int getChildIndexOfBean(Object bean);

    /**
     * Returns the n-th child of this bean node as a bean node.
     */
    public BeanTreeNode getChildNode(int index);

    /**
     * Returns the feature descriptor object of this node.
     * 
     * @return FeatureDescriptor the feature descriptor.
     */
    public FeatureDescriptor getFeatureDescriptor();

    /**
     * Installs a property change listener for this node.
     */
    public void installPropertyChangeListener(BeansToolkit toolkit);

    /**
     * Returns whether the children of the tree node have been loaded.
     */
    public boolean isLoaded();

    /**
     * Sets the new parent node of this node.
     */
    public void setParent(BeanTreeNode parent);

    /**
     * Uninstalls the property change listener for this node.
     * 
     * @see #installPropertyChangeListener
     */
    public void uninstallPropertyChangeListener(BeansToolkit toolkit);

}
