package com.dravivik.util.beans;

import java.util.Iterator;

/**
 * A BeanContext that states which bean types it accepts, so that a
 * {@link BeanDropSupport} can accept or reject drops.
 */
public interface TypeContext {

    /** Returns the accepted types (Class objects). */
    Iterator getSupportedTypes();

    /** Returns true if beans of the type are accepted. */
    boolean supports(Class type);

    /** Returns true if the bean is accepted. */
    boolean supports(Object bean);
}
