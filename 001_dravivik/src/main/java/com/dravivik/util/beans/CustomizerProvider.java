package com.dravivik.util.beans;

/**
 * Supplies customizer classes for the beans of the types it lists.
 */
public interface CustomizerProvider {

    /** Returns the bean types served. */
    Class[] getBeanTypes();

    /** Returns the customizer classes for the bean (may be empty or null). */
    Class[] getCustomizerClasses(Object bean);
}
