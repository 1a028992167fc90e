package com.dravivik.util.beans.model;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;

import javax.swing.tree.TreeModel;

/**
 * This interface defines the basic properties of a bean tree structure, the model behind a tree
 * view of a bean hierarchy. Each bean tree node is determined by a bean and a feature descriptor.
 */
public interface BeanTreeModel extends BeanModel, TreeModel {

    /**
     * Notifies all Listeners that the given child node has been removed from the given parent
     * node.
     */
    public void beanStructureDeleted(BeanTreeNode parent, BeanTreeNode child);

    /**
     * Notifies all Listeners that the given child node has been inserted into the given parent
     * node.
     */
    public void beanStructureInserted(BeanTreeNode parent, BeanTreeNode child);

    /**
     * Notifies all Listeners that a child node of the given parent node has been replaced.
     */
    public void beanStructureUpdated(BeanTreeNode parent, BeanTreeNode oldNode, BeanTreeNode newNode);

    /**
     * Returns an enumeration of all children of the specified node, if there are children. If there
     * are no children, this method may return null (it may also return an empty enumeration).
     * 
     * @param parent
     *            the tree node whose children should be returned.
     */
    public Enumeration getChildNodes(BeanTreeNode parent);

    /**
     * Returns the root bean in this tree.
     */
    public Object getRootBean();

    /**
     * Returns the bean node that functions as the root node.
     */
    public BeanTreeNode getRootNode();

    /**
     * Returns true if the supplied parent node has child nodes. If this cannot be determined before
     * the children are loaded, the safe answer is <code>true</code>.
     * 
     * @param parent
     *            the tree node to check for children.
     */
    public boolean hasChildNodes(BeanTreeNode parent);

    /**
     * Called when the given bean tree node reports a property change to this model.
     * 
     * @param source
     *            the bean tree node that invoked this method to notify this model of a property
     *            change.
     * @param evt
     *            the property change event.
     */
    public void propertyChange(BeanTreeNode source, PropertyChangeEvent evt);

}
