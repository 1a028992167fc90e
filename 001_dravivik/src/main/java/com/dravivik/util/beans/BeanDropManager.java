package com.dravivik.util.beans;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.beans.beancontext.BeanContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A BeanDropSupport that forwards to the registered drop supports, in order
 * of registration: the first that extracts beans or takes them wins.
 */
public class BeanDropManager implements BeanDropSupport {

    private final List supports = new ArrayList();

    /** Registers a drop support. */
    public synchronized void registerBeanDropSupport(BeanDropSupport support) {
        if (!supports.contains(support)) supports.add(support);
    }

    private synchronized BeanDropSupport[] getSupports() {
        return (BeanDropSupport[]) supports.toArray(new BeanDropSupport[supports.size()]);
    }

    public boolean enumerateDropBeans(BeanContext target, DropTargetDragEvent dtde, Collection dst) {
        BeanDropSupport[] s = getSupports();
        for (int i = 0; i < s.length; i++) if (s[i].enumerateDropBeans(target, dtde, dst)) return true;
        return false;
    }

    public boolean enumerateDropBeans(BeanContext target, Transferable t, Collection dst) {
        BeanDropSupport[] s = getSupports();
        for (int i = 0; i < s.length; i++) if (s[i].enumerateDropBeans(target, t, dst)) return true;
        return false;
    }

    public boolean acceptDropBean(BeanContext target, Object bean) {
        return findSupport(target, bean) != null;
    }

    /** Drops each bean through the first drop support that takes it. */
    public void dropBeans(Collection beans, BeanContext target, int dndAction) throws Exception {
        for (Iterator i = beans.iterator(); i.hasNext();) {
            Object bean = i.next();
            BeanDropSupport s = findSupport(target, bean);
            if (s != null) s.dropBeans(Collections.singletonList(bean), target, dndAction);
        }
    }

    private BeanDropSupport findSupport(BeanContext target, Object bean) {
        BeanDropSupport[] s = getSupports();
        for (int i = 0; i < s.length; i++) if (s[i].acceptDropBean(target, bean)) return s[i];
        return null;
    }
}
