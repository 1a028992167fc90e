package com.dravivik.util.beans.model;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.BeanProperty;

import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextChild;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A convenience class that implements the default properties of a bean model. A bean model is
 * responsible for providing a mechanism for storing beans and for allowing access to the bean data
 * from another class. It is also a PropertyChangeListener and is registered on every bean it
 * holds, so it can react to property changes of those beans.
 */
public abstract class AbstractBeanModel implements BeanModel, PropertyChangeListener {

    private static final Logger logger = Logger.getLogger(AbstractBeanModel.class.getName());

    private BeansToolkit toolkit;

    /**
     * beans and contexts are parallel vectors. Every insert or remove on one must be done on the
     * other at the same index, while holding the lock on beans.
     */
    private Vector beans = new Vector();

    // Bean context registered for each bean, kept parallel to the beans vector
    private Vector contexts = new Vector();

    /**
     * Constructs a bean model.
     * 
     * @param tk
     *            the toolkit that this bean model should use.
     */
    public AbstractBeanModel(BeansToolkit tk) {
        setToolkit(tk);
    }

    /**
     * Adds a bean at the end of the list of beans. Fires a bean insert event.
     * 
     * @see #fireBeansInserted
     */
    public void addBean(Object bean) {
        // The count and the insert run under one lock, so another thread cannot change the end
        // index between them. The lock is reentrant, so insertBeanAt can take it again.
        synchronized (beans) {
            insertBeanAt(bean, getBeanCount());
        }
    }

    /**
     * This method removes all beans in the model. Called by the garbage collector on an object when
     * garbage collection determines that there are no more references to the object.
     */
    protected void finalize() {
        try {
            // Removing the beans also uninstalls this model as listener from each of them.
            removeAllBeans();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Notifies listeners that the specified beans have been deleted.
     */
    protected abstract void fireBeansDeleted(int firstIndex, int lastIndex);

    /**
     * Notifies listeners that the specified beans have been added.
     */
    protected abstract void fireBeansInserted(int firstIndex, int lastIndex);

    /**
     * Notifies listeners that the specified beans have been changed.
     */
    protected abstract void fireBeansUpdated(int firstIndex, int lastIndex);

    /**
     * Returns the bean at the specified row in the model.
     * 
     * @exception ArrayIndexOutOfBoundsException
     *                thrown if the index is out of range
     */
    public Object getBeanAt(int row) {
        // Takes no lock. Vector.get throws ArrayIndexOutOfBoundsException for an index outside
        // 0..getBeanCount()-1.
        return beans.get(row);
    }

    /**
     * Returns the beancontext to which the bean at the specified row in the model is associated. If
     * no beancontext was registered for that row, checks if the bean itself implements
     * beancontextchild and, if so, returns its beancontext.
     * 
     * @return the beancontext of the bean if it can be determined, and <code>null</code> otherwise.
     * @param index
     *            the index of the bean whose beancontext to return.
     */
    public BeanContext getBeanContextOfBeanAt(int index) {
        // First see if we have the beancontext registered
        BeanContext bc = (BeanContext) contexts.get(index);
        // A context registered through setBeanContextOfBeanAt takes precedence over the one the
        // bean reports itself.
        if (bc != null)
            return bc;

        Object bean = getBeanAt(index);
        if (bean == null)
            return null;

        // Now check for bean context if the bean implements that interface
        if (bean instanceof BeanContextChild) {
            BeanContextChild bcc = (BeanContextChild) bean;
            return bcc.getBeanContext();
        }

        return null;
    }

    /**
     * Returns the total number of beans in the model.
     */
    public int getBeanCount() {
        return beans.size();
    }

    /**
     * Returns the index of the specified bean in the model.
     */
    public int getBeanIndex(Object bean) {
        return getBeanIndex(bean, 0);
    }

    /**
     * Returns the index of the specified bean in the model starting at the specified index.
     */
    public int getBeanIndex(Object bean, int fromIndex) {
        return beans.indexOf(bean, fromIndex);
    }

    /**
     * Returns the toolkit object that this bean model is using.
     * 
     * @return the toolkit.
     */
    public BeansToolkit getToolkit() {
        return toolkit;
    }

    /**
     * Retrieves the value of the specified property of the bean at the given index, using the
     * toolkit. Returns null if there was any error with the access.
     * 
     * @param index
     *            the index of the bean on which to retrieve the property value.
     * @param property
     *            the property to read.
     * @return the value, or null if there was any error with the access.
     */
    protected Object getValue(int index, PropertyDescriptor property) {
        if (property == null) {
            return null;
        }
        Object bean = null;
        try {
            bean = getBeanAt(index);
            if (bean == null) {
                return null;
            }
            // A write-only property yields null rather than an access attempt.
            if (property.getReadMethod() == null) {
                return null;
            }
            return toolkit.getValue(property, bean);
        } catch (IllegalArgumentException e) {
            // bean is still null here if the exception came before the bean was read.
            Class clazz = bean == null ? null : bean.getClass();
            String clazzName = (clazz == null) ? "null" : clazz.getName();
            logger.fine("Warning: Invalid property access: property=" + property.getName() + " class="
                    + clazzName);
            return null;
        } catch (Throwable e) {
            // Callers only see null, so a failed read cannot be told apart from a property whose
            // value is null.
            handleException(e);
            return null;
        }
    }

    /**
     * Handles all exceptions that are thrown during the reading or writing of bean properties. By
     * default, logs them as warnings.
     * 
     * @param e
     *            the exception.
     */
    protected void handleException(Throwable e) {
        logger.log(Level.WARNING, e.getMessage(), e);
    }

    /**
     * Inserts the bean at the specified position. Fires a bean insert event.
     * 
     * @param bean
     *            the bean to insert
     * @param index
     *            int; the index where the bean should be inserted
     * @see #fireBeansInserted
     */
    public void insertBeanAt(Object bean, int index) {
        synchronized (beans) {
            beans.insertElementAt(bean, index);
            // A null placeholder keeps contexts aligned with beans. With it, a new row falls back
            // to the bean's own BeanContextChild context.
            contexts.insertElementAt(null, index);
            // Listeners are told about the insert before this model starts listening to the bean.
            fireBeansInserted(index, index);
            // Null beans may be stored; they simply get no listener.
            if (bean != null)
                BeanProperty.installPropertyChangeListener(bean, this);
        }
    }

    /**
     * Remove all beans from the list of beans. Fires a bean delete event.
     * 
     * @see #fireBeansDeleted
     */
    public void removeAllBeans() {
        synchronized (beans) {
            int count = getBeanCount();
            // Walking from the end means each removal never shifts an index still to be visited.
            for (int c = count - 1; c >= 0; c--) {
                Object bean = getBeanAt(c);
                beans.removeElementAt(c);
                contexts.removeElementAt(c);
                if (bean != null)
                    BeanProperty.uninstallPropertyChangeListener(bean, this);
            }
            // One event covers the whole range, e.g. 3 beans give fireBeansDeleted(0, 2).
            fireBeansDeleted(0, count - 1);
        }
    }

    /**
     * Removes the specified bean from the list of beans. Fires a bean delete event if the bean was
     * found.
     */
    public void removeBean(Object bean) {
        synchronized (beans) {
            // indexOf compares with equals. Only the first matching occurrence is removed, so a
            // duplicate bean stays in the model.
            int i = getBeanIndex(bean);
            if (i < 0)
                return;
            removeBeanAt(i);
        }
    }

    /**
     * Remove the bean at the specified position. Fires a bean delete event.
     * 
     * @param index
     *            int; the index of the bean to remove
     * @see #fireBeansDeleted
     */
    public void removeBeanAt(int index) {
        synchronized (beans) {
            Object bean = getBeanAt(index);
            beans.removeElementAt(index);
            contexts.removeElementAt(index);
            // Here the listener is removed before the event fires, the reverse of the order in
            // insertBeanAt.
            if (bean != null)
                BeanProperty.uninstallPropertyChangeListener(bean, this);
            fireBeansDeleted(index, index);
        }
    }

    /**
     * Replaces the bean at index with the specified bean. Fires a bean update event.
     * 
     * @param bean
     *            the new bean at the index
     * @param index
     *            int; the index of the bean to replace
     * @see #fireBeansUpdated
     */
    public void setBeanAt(Object bean, int index) {
        synchronized (beans) {
            Object old = getBeanAt(index);
            if (old != null)
                BeanProperty.uninstallPropertyChangeListener(old, this);
            // The registered context of this row is kept, so it now applies to the new bean.
            beans.setElementAt(bean, index);
            if (bean != null)
                BeanProperty.installPropertyChangeListener(bean, this);
            fireBeansUpdated(index, index);
        }
    }

    /**
     * Register the supplied beancontext as the beancontext of the bean at the specified row in the
     * model, so that a call to getBeanContextOfBeanAt will return this beancontext for this row.
     * <p>
     * Note that this association is already kept in the bean itself if the bean implements
     * beancontextchild and it is already part of a beancontext. Use this method to store it if you
     * need it and, for some reason, not keep it in the bean.
     */
    public void setBeanContextOfBeanAt(BeanContext bc, int index) {
        synchronized (beans) {
            // Fires no event. Throws ArrayIndexOutOfBoundsException if there is no bean at index.
            contexts.set(index, bc);
        }
    }

    /**
     * Sets the toolkit object to be used for bean operations.
     * 
     * @param newToolkit
     *            the toolkit.
     */
    private void setToolkit(BeansToolkit newToolkit) {
        toolkit = newToolkit;
    }

    /**
     * Attempts to set the value of the specified property of the bean at the given index, using
     * the toolkit.
     * 
     * @return false in case of error, true otherwise
     */
    protected boolean setValue(int index, PropertyDescriptor property, Object value) {
        try {
            Object bean = getBeanAt(index);
            if (bean == null) {
                return false;
            }
            toolkit.setValue(property, bean, value);
            return true;
        } catch (Throwable e) {
            handleException(e);
            return false;
        }
    }
}
