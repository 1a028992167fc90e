package com.dravivik.util.beans;

import com.dravivik.util.ClassRegistry;
import com.dravivik.util.IconAware;
import com.dravivik.util.Tools;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The platform's beans toolkit. It keeps registries of property editors and
 * customizers by type (as classes or class names, resolved through the class
 * registry when used), one IconProvider per bean class and several
 * CustomizerProviders per bean class. Lookups walk the type, its superclasses
 * and its interfaces, and fall back to the BeanInfo and the
 * PropertyEditorManager.
 */
public class DefaultBeansToolkit extends AbstractBeansToolkit {

    private final Map propertyEditors = new HashMap();   // type name -> List of Class or class name
    private final Map customizers = new HashMap();       // type name -> List of Class or class name
    private final Map iconProviders = new HashMap();     // Class -> IconProvider
    private final Map customizerProviders = new HashMap(); // Class -> List of CustomizerProvider
    private final Map managerEditorTypes = new HashMap(); // PropertyEditorManager's editor class -> type
    private Icon defaultIcon;

    /** Creates a toolkit that uses the platform's class registry. */
    public DefaultBeansToolkit() {
    }

    /** Creates a toolkit with the given class registry. */
    public DefaultBeansToolkit(ClassRegistry classRegistry) {
        super(classRegistry);
    }

    // ------------------------------------------------------------------
    // registries

    private static void register(Map map, Object key, Object value) {
        synchronized (map) {
            List l = (List) map.get(key);
            if (l == null) map.put(key, l = new ArrayList());
            if (!l.contains(value)) l.add(value);
        }
    }

    /** Registers a property editor for a type, both given by class name. */
    public void registerPropertyEditorClass(String typeName, String editorClassName) {
        register(propertyEditors, typeName, editorClassName);
    }

    /** Registers a property editor class for a type. */
    public void registerPropertyEditorClass(Class type, Class editorClass) {
        register(propertyEditors, type.getName(), editorClass);
    }

    /** Registers a customizer for a bean type, both given by class name. */
    public void registerCustomizerClass(String typeName, String customizerClassName) {
        register(customizers, typeName, customizerClassName);
    }

    /** Sets the icon provider of a bean class. */
    public void registerIconProvider(Class beanClass, IconProvider provider) {
        synchronized (iconProviders) {
            iconProviders.put(beanClass, provider);
        }
    }

    /** Removes the icon provider of a bean class. */
    public void unregisterIconProvider(Class beanClass) {
        synchronized (iconProviders) {
            iconProviders.remove(beanClass);
        }
    }

    /** Adds a customizer provider for a bean class. */
    public void registerCustomizerProvider(Class beanClass, CustomizerProvider provider) {
        register(customizerProviders, beanClass, provider);
    }

    /** Removes a customizer provider of a bean class. */
    public void unregisterCustomizerProvider(Class beanClass, CustomizerProvider provider) {
        synchronized (customizerProviders) {
            List l = (List) customizerProviders.get(beanClass);
            if (l != null) l.remove(provider);
        }
    }

    /** Returns the type, its superclasses, then all their interfaces. */
    protected static List getTypeHierarchy(Class type) {
        List rc = new ArrayList();
        for (Class c = type; c != null; c = c.getSuperclass()) rc.add(c);
        for (int i = 0; i < rc.size(); i++) {
            Class[] ifs = ((Class) rc.get(i)).getInterfaces();
            for (int j = 0; j < ifs.length; j++) if (!rc.contains(ifs[j])) rc.add(ifs[j]);
        }
        return rc;
    }

    // adds the classes registered in map for the type to dst
    private void addRegistered(Map map, Class type, List dst) {
        Object[] entries;
        synchronized (map) {
            List l = (List) map.get(type.getName());
            if (l == null) return;
            entries = l.toArray();
        }
        for (int i = 0; i < entries.length; i++) {
            try {
                Class c = entries[i] instanceof Class ? (Class) entries[i] : loadClass((String) entries[i]);
                if (!dst.contains(c)) dst.add(c);
            } catch (ClassNotFoundException e) {
                handleException(e);
            }
        }
    }

    // ------------------------------------------------------------------
    // property editors

    /** Returns the editor classes: the descriptor's own, then those for its type. */
    public Iterator getPropertyEditorClasses(PropertyDescriptor propertyDescriptor) {
        List rc = new ArrayList();
        if (propertyDescriptor.getPropertyEditorClass() != null) rc.add(propertyDescriptor.getPropertyEditorClass());
        Class type = propertyDescriptor.getPropertyType();
        if (type != null) {
            for (Iterator i = getPropertyEditorClasses(type); i.hasNext();) {
                Object c = i.next();
                if (!rc.contains(c)) rc.add(c);
            }
        }
        return rc.iterator();
    }

    /**
     * Returns the editor classes for a type: registered for the type itself,
     * then the PropertyEditorManager's one, then those registered for its
     * superclasses and interfaces.
     */
    public Iterator getPropertyEditorClasses(Class propertyType) {
        List rc = new ArrayList();
        addRegistered(propertyEditors, propertyType, rc);
        PropertyEditor pem = PropertyEditorManager.findEditor(propertyType);
        if (pem != null && !rc.contains(pem.getClass())) {
            rc.add(pem.getClass());
            synchronized (managerEditorTypes) {
                managerEditorTypes.put(pem.getClass(), propertyType);
            }
        }
        List types = getTypeHierarchy(propertyType);
        for (int i = 1; i < types.size(); i++) addRegistered(propertyEditors, (Class) types.get(i), rc);
        return rc.iterator();
    }

    public Iterator getPropertyEditorClasses(Object bean) {
        return getPropertyEditorClasses(bean.getClass());
    }

    private PropertyEditor newEditor(Iterator classes, PropertyDescriptor pd) throws Exception {
        if (!classes.hasNext()) return null;
        PropertyEditor ed = instantiateEditor((Class) classes.next());
        if (pd != null && ed instanceof FeatureEditor) ((FeatureEditor) ed).setFeatureDescriptor(pd);
        return ed;
    }

    /** Creates the first editor for the property, told which property it edits. */
    public PropertyEditor createPropertyEditor(PropertyDescriptor propertyDescriptor) throws Exception {
        return newEditor(getPropertyEditorClasses(propertyDescriptor), propertyDescriptor);
    }

    public PropertyEditor createPropertyEditor(Class propertyType) throws Exception {
        return newEditor(getPropertyEditorClasses(propertyType), null);
    }

    public PropertyEditor getDefaultPropertyEditor(PropertyDescriptor propertyDescriptor) throws Exception {
        return createPropertyEditor(propertyDescriptor);
    }

    /** Returns a new editor: an instance of the class if it is an editor class, else the first editor for that type. */
    public PropertyEditor getPropertyEditor(Class propertyType) throws Exception {
        if (PropertyEditor.class.isAssignableFrom(propertyType)) return instantiateEditor(propertyType);
        return createPropertyEditor(propertyType);
    }

    /**
     * Creates an editor of the class. The PropertyEditorManager's own editor
     * classes may be inaccessible (Java 9 and later) or need their type (enums):
     * those come from the manager for their type.
     */
    protected PropertyEditor instantiateEditor(Class editorClass) throws Exception {
        try {
            return (PropertyEditor) editorClass.newInstance();
        } catch (ReflectiveOperationException e) {
            Class type;
            synchronized (managerEditorTypes) {
                type = (Class) managerEditorTypes.get(editorClass);
            }
            PropertyEditor ed = type == null ? null : PropertyEditorManager.findEditor(type);
            if (ed == null) throw e;
            return ed;
        }
    }

    // ------------------------------------------------------------------
    // customizers

    /**
     * Returns the customizer classes for a bean type: registered ones and
     * those of the customizer providers, for the type and its supertypes,
     * then the BeanInfo's customizer.
     */
    public Iterator getCustomizerClasses(Class beanClass) {
        return getCustomizerClasses(beanClass, null).iterator();
    }

    public Iterator getCustomizerClasses(Object bean) {
        return getCustomizerClasses(bean.getClass(), bean).iterator();
    }

    public Iterator getCustomizerClasses(PropertyDescriptor propertyDescriptor) {
        return getCustomizerClasses(propertyDescriptor.getPropertyType());
    }

    private List getCustomizerClasses(Class beanClass, Object bean) {
        List rc = new ArrayList();
        List types = getTypeHierarchy(beanClass);
        for (int i = 0; i < types.size(); i++) {
            Class type = (Class) types.get(i);
            addRegistered(customizers, type, rc);
            Object[] providers;
            synchronized (customizerProviders) {
                List l = (List) customizerProviders.get(type);
                providers = l == null ? new Object[0] : l.toArray();
            }
            for (int j = 0; j < providers.length; j++) {
                Class[] cs = ((CustomizerProvider) providers[j]).getCustomizerClasses(bean);
                for (int k = 0; cs != null && k < cs.length; k++) if (cs[k] != null && !rc.contains(cs[k])) rc.add(cs[k]);
            }
        }
        try {
            BeanDescriptor bd = getBeanInfo(beanClass).getBeanDescriptor();
            if (bd != null && bd.getCustomizerClass() != null && !rc.contains(bd.getCustomizerClass())) rc.add(bd.getCustomizerClass());
        } catch (Exception e) {
            handleException(e);
        }
        return rc;
    }

    /** Creates the first customizer for the bean type, or returns null. */
    public Customizer createCustomizer(Class beanClass) throws Exception {
        Iterator i = getCustomizerClasses(beanClass);
        return i.hasNext() ? (Customizer) ((Class) i.next()).newInstance() : null;
    }

    /** Returns a new customizer: an instance of the class if it is a customizer class, else the first customizer for that bean type. */
    public Customizer getCustomizer(Class beanClass) throws Exception {
        if (Customizer.class.isAssignableFrom(beanClass)) return (Customizer) beanClass.newInstance();
        return createCustomizer(beanClass);
    }

    // ------------------------------------------------------------------
    // icons

    public Icon getIcon(Class beanClass) {
        return getIcon(beanClass, getDefaultIconKind());
    }

    public Icon getIcon(Object bean) {
        return getIcon(bean, getDefaultIconKind());
    }

    /** Returns the BeanInfo icon of the class, else the default icon. */
    public Icon getIcon(Class beanClass, int iconKind) {
        if (beanClass != null && iconKind >= BeanInfo.ICON_COLOR_16x16 && iconKind <= BeanInfo.ICON_MONO_32x32) {
            try {
                Image img = getBeanInfo(beanClass).getIcon(iconKind);
                if (img != null) return new ImageIcon(img);
            } catch (Exception e) {
                handleException(e);
            }
        }
        return getDefaultIcon(iconKind);
    }

    /** Returns the icon of the IconProvider for the bean's type, else of an IconAware bean, else of its class. */
    public Icon getIcon(Object bean, int iconKind) {
        if (bean == null) return getDefaultIcon(iconKind);
        List types = getTypeHierarchy(bean.getClass());
        for (int i = 0; i < types.size(); i++) {
            IconProvider ip;
            synchronized (iconProviders) {
                ip = (IconProvider) iconProviders.get(types.get(i));
            }
            Icon icon = ip == null ? null : ip.getIcon(bean, iconKind);
            if (icon != null) return icon;
        }
        if (bean instanceof IconAware) {
            Icon icon = ((IconAware) bean).getIcon(iconKind);
            if (icon != null) return icon;
        }
        return getIcon(bean.getClass(), iconKind);
    }

    public Icon getDefaultIcon() {
        return getDefaultIcon(getDefaultIconKind());
    }

    /** Returns the generic bean icon (one size only). */
    public Icon getDefaultIcon(int iconKind) {
        if (defaultIcon == null) defaultIcon = Tools.getIcon(DefaultBeansToolkit.class, "/com/dravivik/util/beans/editors/icons/bean.gif");
        return defaultIcon;
    }
}
