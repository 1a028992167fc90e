package com.dravivik.util.beans;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

/**
 * Helpers for the bound properties of beans.
 */
public final class BeanProperty {

    private BeanProperty() {
    }

    /**
     * Adds the listener through the bean's public
     * {@code addPropertyChangeListener(PropertyChangeListener)}.
     * @return true if the bean has bound properties and the listener was added
     */
    public static boolean installPropertyChangeListener(Object bean, PropertyChangeListener l) {
        return invoke(bean, "addPropertyChangeListener", l);
    }

    /**
     * Removes the listener through the bean's public
     * {@code removePropertyChangeListener(PropertyChangeListener)}.
     * @return true if the bean has bound properties and the method was called
     */
    public static boolean uninstallPropertyChangeListener(Object bean, PropertyChangeListener l) {
        return invoke(bean, "removePropertyChangeListener", l);
    }

    private static boolean invoke(Object bean, String methodName, PropertyChangeListener l) {
        if (bean == null) return false;
        try {
            Method m = bean.getClass().getMethod(methodName, new Class[] {PropertyChangeListener.class});
            m.setAccessible(true);
            m.invoke(bean, new Object[] {l});
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
