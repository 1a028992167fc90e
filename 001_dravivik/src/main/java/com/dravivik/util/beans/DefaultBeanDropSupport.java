package com.dravivik.util.beans;

import com.dravivik.util.BeansToolkit;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.beans.PropertyEditor;
import java.beans.beancontext.BeanContext;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The default drop rules: beans come from the bean flavor of
 * {@link DefaultDragSourceHandler}, from file lists or from text. A
 * {@link TypeContext} target takes the beans it supports (text is converted
 * to a supported type through the toolkit's property editors); any other
 * BeanContext takes every bean. Dropping adds the beans to the target.
 */
public class DefaultBeanDropSupport implements BeanDropSupport {

    private static final Logger logger = Logger.getLogger(DefaultBeanDropSupport.class.getName());

    private final BeansToolkit beansToolkit;

    /** Creates the drop support; the toolkit converts dropped text. */
    public DefaultBeanDropSupport(BeansToolkit beansToolkit) {
        this.beansToolkit = beansToolkit;
    }

    public boolean enumerateDropBeans(BeanContext target, DropTargetDragEvent dtde, Collection dst) {
        return enumerateDropBeans(target, dtde.getTransferable(), dst);
    }

    public boolean enumerateDropBeans(BeanContext target, Transferable t, Collection dst) {
        if (t == null) return false;
        try {
            if (t.isDataFlavorSupported(DefaultDragSourceHandler.BEAN_LIST_FLAVOR)) {
                dst.addAll((Collection) t.getTransferData(DefaultDragSourceHandler.BEAN_LIST_FLAVOR));
            } else if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                dst.addAll((Collection) t.getTransferData(DataFlavor.javaFileListFlavor));
            } else if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                dst.add(t.getTransferData(DataFlavor.stringFlavor));
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.log(Level.FINE, e.getMessage(), e);
            return false;
        }
    }

    public boolean acceptDropBean(BeanContext target, Object bean) {
        return convert(target, bean) != null;
    }

    public void dropBeans(Collection beans, BeanContext target, int dndAction) throws Exception {
        for (Iterator i = beans.iterator(); i.hasNext();) {
            Object bean = convert(target, i.next());
            if (bean != null) target.add(bean);
        }
    }

    /** Returns the bean as the target takes it, or null if it does not take it. */
    protected Object convert(BeanContext target, Object bean) {
        if (target == null || bean == null) return null;
        if (!(target instanceof TypeContext)) return bean;
        TypeContext tc = (TypeContext) target;
        if (tc.supports(bean)) return bean;
        if (!(bean instanceof String) || beansToolkit == null) return null;
        for (Iterator i = tc.getSupportedTypes(); i != null && i.hasNext();) {
            try {
                PropertyEditor ed = beansToolkit.getPropertyEditor((Class) i.next());
                if (ed == null) continue;
                ed.setAsText((String) bean);
                Object value = ed.getValue();
                if (value != null && tc.supports(value)) return value;
            } catch (Exception e) {
                // text does not fit this type
            }
        }
        return null;
    }
}
