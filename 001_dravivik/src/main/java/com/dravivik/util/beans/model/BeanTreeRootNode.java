/*
 * Root node of a bean tree that keeps a reference to its BeanTreeModel and never has a parent. It
 * reports itself as always loaded, does nothing on child loading or listener install and
 * uninstall, and counts as a leaf only while it has no children.
 */
package com.dravivik.util.beans.model;

import com.dravivik.util.BeansToolkit;

import java.beans.FeatureDescriptor;

import javax.swing.tree.TreeNode;

public class BeanTreeRootNode extends AbstractBeanTreeBranchNode {

	private BeanTreeModel beanTreeModel;

	public BeanTreeRootNode(BeanTreeModel newBeanTreeModel, Object bean, FeatureDescriptor feature) {
		super(bean, feature);
		setBeanTreeModel(newBeanTreeModel);
	}

	public BeanTreeModel getBeanTreeModel() {
		return beanTreeModel;
	}

	public TreeNode getParent() {
		return null;
	}

	public void installPropertyChangeListener(BeansToolkit tk) {
		return;
	}

	public boolean isLeaf() {
		return (getChildCount() < 1);
	}

	public boolean isLoaded() {
		return true;
	}

	protected void loadChildren(boolean load) {
	}

	public void setBeanTreeModel(BeanTreeModel newBeanTreeModel) {
		beanTreeModel = newBeanTreeModel;
	}

	/**
	 * Ignores the given parent, so getParent keeps returning null.
	 */
	public void setParent(BeanTreeNode newParent) {
	}

	public void uninstallPropertyChangeListener(BeansToolkit tk) {
		return;
	}

}
