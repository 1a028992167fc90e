package com.dravivik.util.beans;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.ClassRegistry;
import com.dravivik.util.IconConstants;
import com.dravivik.util.Parameter;
import com.dravivik.util.Platform;

import java.awt.Dimension;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.undo.UndoManager;

/**
 * Base of the beans toolkits: holds the class registry, the drop support, the
 * clipboard and the undo manager, and implements the reflective part of
 * {@link BeansToolkit} (BeanInfo, property access, instantiation, invocation).
 */
public abstract class AbstractBeansToolkit implements BeansToolkit {

    private static final Logger logger = Logger.getLogger(AbstractBeansToolkit.class.getName());

    private ClassRegistry classRegistry;
    private BeanDropSupport beanDropSupport;
    private ClipboardManager clipboardManager;
    private UndoManager undoManager;

    /** Creates a toolkit that uses the platform's class registry. */
    protected AbstractBeansToolkit() {
    }

    /** Creates a toolkit with the given class registry. */
    protected AbstractBeansToolkit(ClassRegistry classRegistry) {
        this.classRegistry = classRegistry;
    }

    /** Returns the class registry given, else the platform's one, else null. */
    public ClassRegistry getClassRegistry() {
        if (classRegistry == null && Platform.isInstanceAvailable()) {
            classRegistry = Platform.getInstance().getClassRegistry();
        }
        return classRegistry;
    }

    /** Returns the support for dropping beans. */
    public BeanDropSupport getBeanDropSupport() {
        return beanDropSupport;
    }

    /** Sets the support for dropping beans. */
    public void setBeanDropSupport(BeanDropSupport beanDropSupport) {
        this.beanDropSupport = beanDropSupport;
    }

    /** Returns the application clipboard. */
    public ClipboardManager getClipboardManager() {
        return clipboardManager;
    }

    /** Sets the application clipboard. */
    public void setClipboardManager(ClipboardManager clipboardManager) {
        this.clipboardManager = clipboardManager;
    }

    /** Returns the undo manager for edits. */
    public UndoManager getUndoManager() {
        return undoManager;
    }

    /** Sets the undo manager for edits. */
    public void setUndoManager(UndoManager undoManager) {
        this.undoManager = undoManager;
    }

    /** Loads a class by name through the class registry (or this class loader without registry). */
    protected Class loadClass(String className) throws ClassNotFoundException {
        ClassRegistry reg = getClassRegistry();
        return reg != null ? reg.getClass(className) : Class.forName(className);
    }

    /** Logs a problem of the toolkit. */
    protected void handleException(Throwable e) {
        logger.log(Level.WARNING, String.valueOf(e), e);
    }

    public BeanInfo getBeanInfo(Class beanClass) throws InstantiationException, IllegalAccessException, IntrospectionException {
        return Introspector.getBeanInfo(beanClass);
    }

    /** Returns the defaults overlaid with the customizations. */
    public Properties getCustomizations(Properties defaults, Properties customizations) {
        Properties rc = new Properties();
        if (defaults != null) rc.putAll(defaults);
        if (customizations != null) rc.putAll(customizations);
        return rc;
    }

    public Object getValue(PropertyDescriptor propertyDescriptor, Object bean) throws IllegalAccessException, InvocationTargetException {
        Method m = propertyDescriptor.getReadMethod();
        if (m == null) throw new IllegalAccessException("Property not readable: " + propertyDescriptor.getName());
        return m.invoke(bean, new Object[0]);
    }

    public void setValue(PropertyDescriptor propertyDescriptor, Object bean, Object propertyValue) throws IllegalAccessException, InvocationTargetException, PropertyVetoException {
        Method m = propertyDescriptor.getWriteMethod();
        if (m == null) throw new IllegalAccessException("Property not writable: " + propertyDescriptor.getName());
        try {
            m.invoke(bean, new Object[] {propertyValue});
        } catch (InvocationTargetException e) {
            if (e.getTargetException() instanceof PropertyVetoException) throw (PropertyVetoException) e.getTargetException();
            throw e;
        }
    }

    /** Adds name and value of each readable property to the collections; unreadable values are left out. */
    public void getValues(PropertyDescriptor[] propertyDescriptors, Object bean, Collection propertyNames, Collection propertyValues) {
        for (int i = 0; i < propertyDescriptors.length; i++) {
            PropertyDescriptor pd = propertyDescriptors[i];
            if (pd.getReadMethod() == null) continue;
            try {
                Object value = getValue(pd, bean);
                propertyNames.add(pd.getName());
                propertyValues.add(value);
            } catch (Exception e) {
                handleException(e);
            }
        }
    }

    /** Sets the named properties to the values, taken in the same order; unknown or read-only names are skipped. */
    public void setValues(Object bean, PropertyDescriptor[] propertyDescriptors, Iterator propertyNames, Collection propertyValues) {
        Iterator values = propertyValues.iterator();
        while (propertyNames.hasNext() && values.hasNext()) {
            String name = (String) propertyNames.next();
            Object value = values.next();
            for (int i = 0; i < propertyDescriptors.length; i++) {
                PropertyDescriptor pd = propertyDescriptors[i];
                if (!pd.getName().equals(name) || pd.getWriteMethod() == null) continue;
                try {
                    setValue(pd, bean, value);
                } catch (Exception e) {
                    handleException(e);
                }
                break;
            }
        }
    }

    public void setValues(Object bean, Iterator propertyNames, Collection propertyValues) throws InstantiationException, IntrospectionException, IllegalAccessException {
        setValues(bean, getBeanInfo(bean.getClass()).getPropertyDescriptors(), propertyNames, propertyValues);
    }

    public PropertyDescriptor getPropertyDescriptor(Class beanClass, String propertyName) throws InstantiationException, IntrospectionException, IllegalAccessException {
        PropertyDescriptor[] pds = getBeanInfo(beanClass).getPropertyDescriptors();
        for (int i = 0; pds != null && i < pds.length; i++) {
            if (pds[i].getName().equals(propertyName)) return pds[i];
        }
        return null;
    }

    public Object instantiate(Class beanClass) throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return beanClass.getConstructor(new Class[0]).newInstance(new Object[0]);
    }

    /** Creates the bean through the public constructor with exactly the parameter types. */
    public Object instantiate(Class beanClass, Parameter[] initArgs) throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return beanClass.getConstructor(types(initArgs)).newInstance(values(initArgs));
    }

    /** Calls the public method with exactly the parameter types. */
    public Object invoke(Object bean, String methodName, Parameter[] args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        return bean.getClass().getMethod(methodName, types(args)).invoke(bean, values(args));
    }

    private static Class[] types(Parameter[] p) {
        Class[] rc = new Class[p == null ? 0 : p.length];
        for (int i = 0; i < rc.length; i++) rc[i] = p[i].getType();
        return rc;
    }

    private static Object[] values(Parameter[] p) {
        Object[] rc = new Object[p == null ? 0 : p.length];
        for (int i = 0; i < rc.length; i++) rc[i] = p[i].getValue();
        return rc;
    }

    public int getDefaultIconKind() {
        return IconConstants.ICON_COLOR_16x16;
    }

    public Dimension getIconKindSize(int iconKind) {
        switch (iconKind) {
        case IconConstants.ICON_COLOR_32x32:
        case IconConstants.ICON_MONO_32x32:
            return new Dimension(32, 32);
        case IconConstants.ICON_COLOR_48x48:
            return new Dimension(48, 48);
        case IconConstants.ICON_COLOR_64x64:
            return new Dimension(64, 64);
        default:
            return new Dimension(16, 16);
        }
    }
}
