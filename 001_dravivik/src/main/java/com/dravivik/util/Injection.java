/*
 * Declares a named-bean container. Beans are fetched by name, optionally checked against a type or
 * built with arguments. The container can report a bean's type, its aliases, and whether it is a
 * singleton or a prototype.
 */
package com.dravivik.util;

public interface Injection {

    boolean containsBean (String name);

    Object getBean (String name) throws InjectionException;

    Object getBean (String name, Class type) throws InjectionException;

    Object getBean (String name, Object args []) throws InjectionException;

    Object getBean (String name, Class type, Object args []) throws InjectionException;

    Class getType (String name) throws BeanNotFoundException;

    boolean isTypeMatch (String name, Class type) throws BeanNotFoundException;

    String [] getAliases (String name);

    boolean isSingleton (String name) throws BeanNotFoundException;

    boolean isPrototype (String name) throws BeanNotFoundException;
}
