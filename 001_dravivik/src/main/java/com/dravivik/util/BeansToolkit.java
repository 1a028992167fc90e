/*
 * Declares bean operations: icons for a class or instance in a chosen icon kind, BeanInfo and
 * property descriptor lookup, customizers and property editors, reading and writing property
 * values, and instantiation or method invocation with Parameter arrays. It also returns a
 * ClassRegistry.
 */
package com.dravivik.util;

import java.awt.Dimension;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.Icon;

public interface BeansToolkit {
  public Icon getIcon(Class beanClass);

  public Icon getIcon(Object bean);

  public Icon getIcon(Class beanClass, int iconKind);

  public Icon getIcon(Object bean, int iconKind);

  /**
   * Declares instantiation, access and introspection failures as checked exceptions, the same set
   * as getPropertyDescriptor and the descriptor-free setValues overload.
   */
  public BeanInfo getBeanInfo(Class beanClass) throws InstantiationException, IllegalAccessException, IntrospectionException;

  public ClassRegistry getClassRegistry();

  public Properties getCustomizations(Properties defaults, Properties customizations);

  public Customizer createCustomizer(Class beanClass) throws Exception;

  public Customizer getCustomizer(Class beanClass) throws Exception;

  /**
   * The Iterator results are raw, so callers cast each element.
   */
  public Iterator getCustomizerClasses(PropertyDescriptor propertyDescriptor);

  public Iterator getCustomizerClasses(Class beanClass);

  public Iterator getCustomizerClasses(Object bean);

  public PropertyEditor createPropertyEditor(PropertyDescriptor propertyDescriptor) throws Exception;

  public PropertyEditor createPropertyEditor(Class propertyType) throws Exception;

  public PropertyEditor getDefaultPropertyEditor(PropertyDescriptor propertyDescriptor) throws Exception;

  public PropertyEditor getPropertyEditor(Class propertyType) throws Exception;

  public Iterator getPropertyEditorClasses(PropertyDescriptor propertyDescriptor);

  public Iterator getPropertyEditorClasses(Class propertyType);

  public Iterator getPropertyEditorClasses(Object bean);

  public Object getValue(PropertyDescriptor propertyDescriptor, Object bean) throws IllegalAccessException, InvocationTargetException;

  /**
   * Returns nothing, so any results can only reach the caller through the two collections passed
   * in.
   */
  public void getValues(PropertyDescriptor[] propertyDescriptors, Object bean, Collection propertyNames, Collection propertyValues);

  public Object instantiate(Class beanClass) throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

  public Object instantiate(Class beanClass, Parameter[] initArgs) throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

  public Object invoke(Object bean, String methodName, Parameter[] args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException;

  /**
   * PropertyVetoException is what a constrained property's setter throws when a listener rejects
   * the change.
   */
  public void setValue(PropertyDescriptor propertyDescriptor, Object bean, Object propertyValue) throws IllegalAccessException, InvocationTargetException, PropertyVetoException;

  /**
   * Takes the descriptors from the caller and, unlike the overload below, declares no checked
   * exceptions.
   */
  public void setValues(Object bean, PropertyDescriptor[] propertyDescriptors, Iterator propertyNames, Collection propertyValues);

  public void setValues(Object bean, Iterator propertyNames, Collection propertyValues) throws InstantiationException, IntrospectionException, IllegalAccessException;

  public int getDefaultIconKind();

  public Icon getDefaultIcon(int iconKind);

  public Icon getDefaultIcon();

  public Dimension getIconKindSize(int iconKind);

  public PropertyDescriptor getPropertyDescriptor(Class beanClass, String propertyName) throws InstantiationException, IntrospectionException, IllegalAccessException;
}
