package com.dravivik.util.platform;

import com.dravivik.util.PluginDescriptor;
import com.dravivik.util.beans.ClipboardManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Base of a platform launcher: it holds the platform and finds the plug-in descriptors.
 * Each module lists its descriptor classes, one class name a line, in the resource
 * {@value #PLUGIN_DESCRIPTOR_SERVICES}.
 */
public abstract class AbstractLauncher {

    /** The resource that lists plug-in descriptor classes. */
    public static final String PLUGIN_DESCRIPTOR_SERVICES = "META-INF/services/com.dravivik.util.PluginDescriptor";

    private static final Logger logger = Logger.getLogger(AbstractLauncher.class.getName());

    private AbstractPlatform platform;

    /** Creates a launcher without platform. */
    protected AbstractLauncher() {
    }

    /** Returns the launched platform. */
    protected AbstractPlatform getPlatform() {
        return platform;
    }

    /** Sets the launched platform. */
    protected void setPlatform(AbstractPlatform platform) {
        this.platform = platform;
    }

    /**
     * Creates the plug-in descriptors that the services files of the class loaders list.
     * A class listed more than once is created once.
     * @param loaders the class loaders to search
     * @return the descriptors, in the order found
     * @throws Exception if a services file cannot be read or a descriptor cannot be created
     */
    protected PluginDescriptor[] lookupPluginDescriptors(ClassLoader[] loaders) throws Exception {
        List descriptors = new ArrayList();
        Set names = new HashSet();
        for (int i = 0; i < loaders.length; i++) {
            Enumeration urls = loaders[i].getResources(PLUGIN_DESCRIPTOR_SERVICES);
            while (urls.hasMoreElements()) {
                URL url = (URL) urls.nextElement();
                logger.fine("Plugin descriptors: " + url);
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        int comment = line.indexOf('#');
                        String name = (comment < 0 ? line : line.substring(0, comment)).trim();
                        if (name.length() == 0 || !names.add(name))
                            continue;
                        Class c = Class.forName(name, true, loaders[i]);
                        descriptors.add(c.newInstance());
                    }
                } finally {
                    in.close();
                }
            }
        }
        return (PluginDescriptor[]) descriptors.toArray(new PluginDescriptor[descriptors.size()]);
    }

    /**
     * Creates the clipboard manager of the launched workbench.
     * @return a new clipboard manager
     */
    protected ClipboardManager createClipboardManager() {
        return new ClipboardManager();
    }
}
