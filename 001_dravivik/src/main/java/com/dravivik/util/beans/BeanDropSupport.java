package com.dravivik.util.beans;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.beans.beancontext.BeanContext;
import java.util.Collection;

/**
 * Strategy for drag and drop of beans onto a target BeanContext.
 */
public interface BeanDropSupport {

    /**
     * Extracts the beans of a drag in progress into dst.
     * @return true if beans could be extracted
     */
    boolean enumerateDropBeans(BeanContext target, DropTargetDragEvent dtde, Collection dst);

    /**
     * Extracts the beans of the transferable into dst.
     * @return true if beans could be extracted
     */
    boolean enumerateDropBeans(BeanContext target, Transferable t, Collection dst);

    /** Returns true if the target takes the bean. */
    boolean acceptDropBean(BeanContext target, Object bean);

    /** Adds the beans to the target. */
    void dropBeans(Collection beans, BeanContext target, int dndAction) throws Exception;
}
