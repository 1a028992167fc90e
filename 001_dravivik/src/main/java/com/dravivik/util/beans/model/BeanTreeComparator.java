package com.dravivik.util.beans.model;

import java.beans.beancontext.BeanContext;
import java.util.Comparator;

/**
 * Supplies a comparator that a bean tree model can use to order the child nodes of a bean.
 */
public interface BeanTreeComparator {

    /**
     * Returns the comparator to use for ordering the children, or <code>null</code> if no order
     * should be applied.
     * 
     * @return the comparator
     * @param childModel
     *            the tree model in which this comparator is used to display the children of a node.
     * @param beanContext
     *            the bean context to which the bean belongs, this may be <code>null</code>.
     */
    public Comparator getComparator(BeanTreeModel childModel, BeanContext beanContext);

}
