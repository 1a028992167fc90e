package com.dravivik.util.beans;

import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextMembershipEvent;

/**
 * A BeanContext that takes children without anchoring them: an added child is
 * listed but does not get this context as its BeanContext. Used as a throw-away
 * target for drops, where the bean stays where it belongs.
 */
public class AnchorlessBeanContext extends DefaultBeanContext {

    private static final long serialVersionUID = 1L;

    /** Lists the child without calling its {@code setBeanContext}. */
    public boolean add(Object targetChild) {
        synchronized (BeanContext.globalHierarchyLock) {
            synchronized (children) {
                if (children.containsKey(targetChild)) return false;
                children.put(targetChild, createBCSChild(targetChild, null));
            }
        }
        fireChildrenAdded(new BeanContextMembershipEvent(getBeanContextPeer(), new Object[] {targetChild}));
        return true;
    }
}
