package com.dravivik.util.beans.model;

import com.dravivik.util.BeansToolkit;

import java.beans.PropertyChangeEvent;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A list model of beans: each element is a bean. A property change of a bean
 * updates its entries.
 */
public class DefaultBeanListModel extends AbstractBeanModel implements ListModel {

    private final EventListenerList listeners = new EventListenerList();

    public DefaultBeanListModel(BeansToolkit tk) {
        super(tk);
    }

    public int getSize() {
        return getBeanCount();
    }

    public Object getElementAt(int index) {
        return getBeanAt(index);
    }

    public void addListDataListener(ListDataListener l) {
        listeners.add(ListDataListener.class, l);
    }

    public void removeListDataListener(ListDataListener l) {
        listeners.remove(ListDataListener.class, l);
    }

    private void fire(int type, int first, int last) {
        if (last < first) return;
        ListDataEvent e = new ListDataEvent(this, type, first, last);
        Object[] l = listeners.getListenerList();
        for (int i = l.length - 1; i > 0; i -= 2) {
            ListDataListener ldl = (ListDataListener) l[i];
            if (type == ListDataEvent.INTERVAL_ADDED) ldl.intervalAdded(e);
            else if (type == ListDataEvent.INTERVAL_REMOVED) ldl.intervalRemoved(e);
            else ldl.contentsChanged(e);
        }
    }

    protected void fireBeansDeleted(int firstIndex, int lastIndex) {
        fire(ListDataEvent.INTERVAL_REMOVED, firstIndex, lastIndex);
    }

    protected void fireBeansInserted(int firstIndex, int lastIndex) {
        fire(ListDataEvent.INTERVAL_ADDED, firstIndex, lastIndex);
    }

    protected void fireBeansUpdated(int firstIndex, int lastIndex) {
        fire(ListDataEvent.CONTENTS_CHANGED, firstIndex, lastIndex);
    }

    /** Updates every entry of the bean that changed. */
    public void propertyChange(PropertyChangeEvent ev) {
        Object bean = ev.getSource();
        if (bean == null) return;
        int index;
        for (int pos = 0; (index = getBeanIndex(bean, pos)) >= 0; pos = index + 1) {
            fireBeansUpdated(index, index);
        }
    }
}
