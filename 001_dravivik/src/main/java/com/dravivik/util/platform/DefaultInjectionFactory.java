package com.dravivik.util.platform;

import com.dravivik.util.Injection;
import com.dravivik.util.InjectionException;
import com.dravivik.util.InjectionFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Composite injection factory: plug-ins register factories (extension point
 * <code>com.dravivik.util.InjectionFactory</code>), and an injection is created by the
 * first registered factory that accepts the resource.
 */
public class DefaultInjectionFactory implements InjectionFactory {

    private final List factories = new ArrayList();

    /** Creates a factory without registered factories. */
    public DefaultInjectionFactory() {
    }

    /**
     * Registers a factory.
     * @param injectionFactory factory to ask for injections
     */
    protected synchronized void registerInjectionFactory(InjectionFactory injectionFactory) {
        if (injectionFactory != null && !factories.contains(injectionFactory))
            factories.add(injectionFactory);
    }

    /**
     * Creates the injection of a resource with the first factory that returns one.
     */
    public Injection createInjection(URL url, ClassLoader cl, Injection parent) throws InjectionException {
        Object[] f;
        synchronized (this) {
            f = factories.toArray();
        }
        for (int i = 0; i < f.length; i++) {
            Injection injection = ((InjectionFactory) f[i]).createInjection(url, cl, parent);
            if (injection != null)
                return injection;
        }
        throw new InjectionException("No injection factory for resource: " + url);
    }
}
