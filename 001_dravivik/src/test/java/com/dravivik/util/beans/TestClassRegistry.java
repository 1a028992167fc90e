package com.dravivik.util.beans;

import com.dravivik.util.ClassDescriptor;
import com.dravivik.util.ClassRegistry;
import com.dravivik.util.Parameter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Test fixture: a class registry over a fixed list of loaded classes.
 */
public class TestClassRegistry implements ClassRegistry {

    private final Class[] classes;

    public TestClassRegistry(Class[] classes) {
        this.classes = classes;
    }

    /** Describes a loaded class by reflection. */
    static class Descriptor implements ClassDescriptor {
        private final Class c;

        Descriptor(Class c) {
            this.c = c;
        }

        public String getClassName() { return c.getName(); }
        public String[] getInterfaceClassNames() { return new String[0]; }
        public int getModifiers() { return c.getModifiers(); }
        public String getOuterClassName() { return c.getDeclaringClass() == null ? null : c.getDeclaringClass().getName(); }
        public String getSuperClassName() { return c.getSuperclass() == null ? null : c.getSuperclass().getName(); }
        public boolean isInterface() { return c.isInterface(); }
        public boolean isAbstract() { return Modifier.isAbstract(c.getModifiers()); }
        public boolean isFinal() { return Modifier.isFinal(c.getModifiers()); }
        public boolean isStatic() { return Modifier.isStatic(c.getModifiers()); }
        public boolean isInnerClass() { return c.getDeclaringClass() != null; }
        public int getFlags() { return 0; }
        public boolean hasMainMethod() { return false; }
        public boolean hasPublicConstructor() { return c.getConstructors().length > 0; }
        public boolean hasDefaultConstructor() {
            try {
                c.getConstructor(new Class[0]);
                return true;
            } catch (NoSuchMethodException e) {
                return false;
            }
        }
        public String toString() { return getClassName(); }
    }

    public Class getClass(String className) throws ClassNotFoundException { return Class.forName(className); }
    public ClassDescriptor getClassDescriptor(String className) {
        for (int i = 0; i < classes.length; i++) if (classes[i].getName().equals(className)) return new Descriptor(classes[i]);
        return null;
    }
    public Enumeration getClassDescriptors() {
        Vector v = new Vector();
        for (int i = 0; i < classes.length; i++) v.add(new Descriptor(classes[i]));
        return v.elements();
    }
    public Class[] getInnerClasses(String outerClassName) { return new Class[0]; }
    public String[] getInnerClassNames(String outerClassName) { return new String[0]; }
    public String[] getInterfaceNames(String className) { return new String[0]; }
    public Class[] getInterfaces(String className) { return new Class[0]; }
    public byte[] getJavaByteCode(Class clazz) { return null; }
    public byte[] getJavaSourceCode(Class clazz) { return null; }
    public Class getOuterClass(String className) { return null; }
    public String getOuterClassName(String className) { return null; }
    public Class[] getSubClasses(String superClassName) { return new Class[0]; }
    public String[] getSubClassNames(String superClassName) { return new String[0]; }
    public Class getSuperClass(String className) throws ClassNotFoundException { return getClass(className).getSuperclass(); }
    public String getSuperClassName(String className) { return null; }
    public Object instantiate(Class clazz) throws InstantiationException, IllegalAccessException { return clazz.newInstance(); }
    public Object instantiate(Class clazz, Parameter[] initArgs) throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return new DefaultBeansToolkit(this).instantiate(clazz, initArgs);
    }
    public boolean isTypeAssignableFrom(String parentTypeName, ClassDescriptor childType) {
        try {
            return getClass(parentTypeName).isAssignableFrom(getClass(childType.getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    public boolean isTypeAssignableFrom(ClassDescriptor parentType, ClassDescriptor childType) { return isTypeAssignableFrom(parentType.getClassName(), childType); }
    public boolean isTypeAssignableFrom(Class parentType, ClassDescriptor childType) { return isTypeAssignableFrom(parentType.getName(), childType); }
    public String[] getParameterNames(Method m) { return null; }
    public String[] getParameterNames(Constructor c) { return null; }
}
