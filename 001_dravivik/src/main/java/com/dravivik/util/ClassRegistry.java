/*
 * Looks up classes and their relations by class name: superclass, outer class, inner classes,
 * subclasses and interfaces, each available as names or as Class objects. It also offers
 * descriptors, bytecode or source bytes, instantiation and parameter names.
 */
package com.dravivik.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;

public interface ClassRegistry {
  /**
   * The single-class lookups declare ClassNotFoundException, while the array variants do not.
   */
  public Class getClass(String className) throws ClassNotFoundException;

  public ClassDescriptor getClassDescriptor(String className);

  public Enumeration getClassDescriptors();

  public Class[] getInnerClasses(String outerClassName);

  public String[] getInnerClassNames(String outerClassName);

  public String[] getInterfaceNames(String className);

  public Class[] getInterfaces(String className);

  public byte[] getJavaByteCode(Class clazz) throws Exception;

  public byte[] getJavaSourceCode(Class clazz) throws Exception;

  public Class getOuterClass(String className) throws ClassNotFoundException;

  public String getOuterClassName(String className);

  public Class[] getSubClasses(String superClassName);

  public String[] getSubClassNames(String superClassName);

  public Class getSuperClass(String className) throws ClassNotFoundException;

  public String getSuperClassName(String className);

  public Object instantiate(Class clazz) throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

  public Object instantiate(Class clazz, Parameter[] initArgs) throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

  /**
   * The parent type can be given as a name, a descriptor or a Class, but the child is always a
   * ClassDescriptor.
   */
  public boolean isTypeAssignableFrom(String parentTypeName, ClassDescriptor childType);

  public boolean isTypeAssignableFrom(ClassDescriptor parentType, ClassDescriptor childType);

  public boolean isTypeAssignableFrom(Class parentType, ClassDescriptor childType);

  public String[] getParameterNames(Method m) throws Exception;

  public String[] getParameterNames(Constructor c) throws Exception;
}
