package com.dravivik.util.platform;

import com.dravivik.util.ConfigNode;
import com.dravivik.util.Extension;
import com.dravivik.util.ExtensionPoint;
import com.dravivik.util.Plugin;
import com.dravivik.util.PluginDescriptor;
import com.dravivik.util.PluginPrerequisite;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * The run-time state of one plug-in: the wrapped descriptor, the plug-in instance once
 * it is loaded and whether it was started. Its extensions and
 * extension points name this descriptor as their declaring descriptor.
 */
public class RuntimePluginDescriptor implements PluginDescriptor {

    private final PluginDescriptor descriptor;
    private final Map extensions = new LinkedHashMap();
    private final Map extensionPoints = new LinkedHashMap();
    private Plugin plugin;
    private boolean started;

    /**
     * An extension declared by a runtime plug-in descriptor.
     */
    static class RuntimeExtension implements Extension {
        private final PluginDescriptor declaring;
        private final Extension extension;

        RuntimeExtension(PluginDescriptor declaring, Extension extension) {
            this.declaring = declaring;
            this.extension = extension;
        }

        public PluginDescriptor getDeclaringPluginDescriptor() {
            return declaring;
        }

        public String getExtensionPointId() {
            return extension.getExtensionPointId();
        }

        public String getId() {
            return extension.getId();
        }

        public ConfigNode getConfigNode() {
            return extension.getConfigNode();
        }

        public String toString() {
            return declaring.getId() + "/" + getId();
        }
    }

    /**
     * An extension point declared by a runtime plug-in descriptor.
     */
    static class RuntimeExtensionPoint implements ExtensionPoint {
        private final PluginDescriptor declaring;
        private final ExtensionPoint point;

        RuntimeExtensionPoint(PluginDescriptor declaring, ExtensionPoint point) {
            this.declaring = declaring;
            this.point = point;
        }

        public PluginDescriptor getDeclaringPluginDescriptor() {
            return declaring;
        }

        public String getDescription() {
            return point.getDescription();
        }

        public String getId() {
            return point.getId();
        }

        public String getName() {
            return point.getName();
        }

        public String toString() {
            return getId();
        }
    }

    /**
     * Wraps a plug-in descriptor.
     * @param platform the platform that will run the plug-in, or null (not kept: the
     *        platform keeps its descriptors itself)
     * @param descriptor the plug-in descriptor
     */
    public RuntimePluginDescriptor(AbstractPlatform platform, PluginDescriptor descriptor) {
        this.descriptor = descriptor;
        Extension[] x = descriptor.getExtensions();
        for (int i = 0; i < x.length; i++)
            extensions.put(x[i].getId(), wrap(x[i]));
        ExtensionPoint[] p = descriptor.getExtensionPoints();
        for (int i = 0; i < p.length; i++)
            extensionPoints.put(p[i].getId(), new RuntimeExtensionPoint(this, p[i]));
    }

    /** Returns the extension itself if it names this descriptor, else a wrapper that does. */
    Extension wrap(Extension extension) {
        if (extension.getDeclaringPluginDescriptor() == this)
            return extension;
        return new RuntimeExtension(this, extension);
    }

    /** Returns the plug-in instance, or null before it is loaded. */
    public Plugin getPlugin() {
        return plugin;
    }

    void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    /** Returns true once the plug-in was started. */
    public boolean isPluginActivated() {
        return started;
    }

    void setPluginActivated(boolean started) {
        this.started = started;
    }

    public String getId() {
        return descriptor.getId();
    }

    public String getName() {
        return descriptor.getName();
    }

    public String getVersion() {
        return descriptor.getVersion();
    }

    public String getProvider() {
        return descriptor.getProvider();
    }

    public String getPluginClassName() {
        return descriptor.getPluginClassName();
    }

    public String getTooltip() {
        return descriptor.getTooltip();
    }

    public Icon getIcon() {
        return descriptor.getIcon();
    }

    public boolean isAutostart() {
        return descriptor.isAutostart();
    }

    public String getDescription() {
        return descriptor.getDescription();
    }

    public String[] getInjectionResources() {
        return descriptor.getInjectionResources();
    }

    public PluginPrerequisite[] getPrerequisites() {
        return descriptor.getPrerequisites();
    }

    public ExtensionPoint[] getExtensionPoints() {
        return (ExtensionPoint[]) extensionPoints.values().toArray(new ExtensionPoint[extensionPoints.size()]);
    }

    public ExtensionPoint getExtensionPoint(String point) {
        return (ExtensionPoint) extensionPoints.get(point);
    }

    public Extension[] getExtensions() {
        return (Extension[]) extensions.values().toArray(new Extension[extensions.size()]);
    }

    public Extension getExtension(String id) {
        return (Extension) extensions.get(id);
    }

    public String toString() {
        return String.valueOf(descriptor);
    }
}
