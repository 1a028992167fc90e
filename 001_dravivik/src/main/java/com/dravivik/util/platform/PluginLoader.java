package com.dravivik.util.platform;

import com.dravivik.util.PluginDescriptor;

import java.net.URL;

/**
 * Loads plug-in classes and injection resources through a list of class loaders,
 * asking them in order.
 */
public class PluginLoader {

    private final ClassLoader[] loaders;

    /**
     * Creates a loader.
     * @param loaders the class loaders to ask, in order
     */
    public PluginLoader(ClassLoader[] loaders) {
        this.loaders = loaders;
    }

    /**
     * Loads the plug-in class that a descriptor names.
     * @param descriptor plug-in descriptor
     * @return the plug-in class
     * @throws ClassNotFoundException if no class loader knows the class
     */
    public Class loadPluginClass(PluginDescriptor descriptor) throws ClassNotFoundException {
        return loadClass(descriptor.getPluginClassName());
    }

    /**
     * Loads a class from the first class loader that has it.
     * @param name class name
     * @return the class
     * @throws ClassNotFoundException if no class loader knows the class
     */
    public Class loadClass(String name) throws ClassNotFoundException {
        for (int i = 0; i < loaders.length; i++) {
            try {
                return Class.forName(name, true, loaders[i]);
            } catch (ClassNotFoundException e) {
                // ask the next loader
            }
        }
        throw new ClassNotFoundException(name);
    }

    /**
     * Finds a resource (e.g. an injection resource) in the first class loader that has it.
     * @param name resource path; a leading '/' is ignored
     * @return the resource URL, or null
     */
    public URL getResource(String name) {
        if (name.startsWith("/"))
            name = name.substring(1);
        for (int i = 0; i < loaders.length; i++) {
            URL url = loaders[i].getResource(name);
            if (url != null)
                return url;
        }
        return null;
    }
}
