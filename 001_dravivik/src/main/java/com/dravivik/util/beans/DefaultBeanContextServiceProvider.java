package com.dravivik.util.beans;

import java.beans.beancontext.BeanContextServiceProvider;
import java.beans.beancontext.BeanContextServices;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A service provider that serves fixed instances, one per service class.
 */
public class DefaultBeanContextServiceProvider implements BeanContextServiceProvider {

    private final Map instances = new HashMap();

    /** Registers the instance that is returned for the service class. */
    public void registerServiceInstance(Class serviceClass, Object instance) {
        instances.put(serviceClass, instance);
    }

    public Object getService(BeanContextServices bcs, Object requestor, Class serviceClass, Object serviceSelector) {
        return instances.get(serviceClass);
    }

    public void releaseService(BeanContextServices bcs, Object requestor, Object service) {
    }

    public Iterator getCurrentServiceSelectors(BeanContextServices bcs, Class serviceClass) {
        return null;
    }
}
