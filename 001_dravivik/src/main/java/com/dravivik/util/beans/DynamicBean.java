package com.dravivik.util.beans;

import java.beans.BeanInfo;

/**
 * A bean that describes itself at runtime instead of through class introspection.
 */
public interface DynamicBean {

    /** Returns the bean's own BeanInfo, or null to use the class BeanInfo. */
    BeanInfo getBeanInfo();
}
