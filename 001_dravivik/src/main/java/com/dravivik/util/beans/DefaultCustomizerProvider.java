package com.dravivik.util.beans;

/**
 * A fixed mapping from bean types to customizer classes, configured through injection.
 */
public class DefaultCustomizerProvider implements CustomizerProvider {

    private Class[] beanTypes;
    private Class[] customizerClasses;

    public Class[] getBeanTypes() {
        return beanTypes;
    }

    /** Sets the bean types served. */
    public void setBeanTypes(Class[] beanTypes) {
        this.beanTypes = beanTypes;
    }

    /** Sets the customizer classes offered for every bean served. */
    public void setCustomizerClasses(Class[] customizerClasses) {
        this.customizerClasses = customizerClasses;
    }

    public Class[] getCustomizerClasses(Object bean) {
        return customizerClasses;
    }
}
