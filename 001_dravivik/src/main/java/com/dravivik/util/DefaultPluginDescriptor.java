/*
 * Holds a plugin's metadata (id, name, version, provider, description, tooltip, icon, plugin class
 * name, autostart flag) together with its extension points, extensions, prerequisites and
 * injection resource names. Extension points and extensions are each kept twice: a list that keeps
 * add order for the array getters, and a map keyed by id for lookups. The add and remove methods
 * keep the list and map in step under the instance lock. The collection getters copy into new
 * arrays under that same lock. The constructor must run initDefaultPluginDescriptor before any
 * collection method is called, because the six collection fields start out null.
 */
package com.dravivik.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class DefaultPluginDescriptor implements PluginDescriptor, Serializable {
    private static final long serialVersionUID = -1104299646541221645L;

    /**
     * Id and name both start as "New Plugin", so they are non-null until a setter replaces them.
     */
    private String id = "New Plugin";
    private String version;
    private String name = "New Plugin";
    private String provider;
    private String description;
    private String tooltip;
    private Icon icon;

    private String pluginClassName;

    /**
     * Each extension-point list and map pair holds the same objects: the list gives ordered
     * arrays, and the map gives lookup by id. The extension pair works the same way.
     */
    private List extensionPointList;
    private Map extensionPointMap;
    private List extensionList;
    private Map extensionMap;
    private List prerequisiteList;
    private List injectionResources;
    private boolean autostart;

    public DefaultPluginDescriptor() {
        initDefaultPluginDescriptor();
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns null when no extension with this id was added, or after it was removed.
     */
    public synchronized Extension getExtension(String id) {
        return (Extension) extensionMap.get(id);
    }

    public synchronized ExtensionPoint getExtensionPoint(String id) {
        return (ExtensionPoint) extensionPointMap.get(id);
    }

    /**
     * Copies into a correctly sized array, so later adds or removes do not change an array already
     * returned.
     */
    public synchronized PluginPrerequisite[] getPrerequisites() {
        List list = prerequisiteList;
        return (PluginPrerequisite[]) list.toArray(new PluginPrerequisite[list.size()]);
    }

    public synchronized ExtensionPoint[] getExtensionPoints() {
        List list = extensionPointList;
        return (ExtensionPoint[]) list.toArray(new ExtensionPoint[list.size()]);
    }

    public synchronized Extension[] getExtensions() {
        List list = extensionList;
        return (Extension[]) list.toArray(new Extension[list.size()]);
    }

    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Plugin getPlugin() throws Exception {
        return null;
    }

    public ClassLoader getPluginClassLoader() {
        return null;
    }

    public String getPluginClassName() {
        return pluginClassName;
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Every collection method dereferences these fields, so an override must still create all six
     * collections.
     */
    protected void initDefaultPluginDescriptor() {
        this.extensionPointList = new ArrayList();
        this.extensionPointMap = new HashMap();
        this.extensionList = new ArrayList();
        this.extensionMap = new HashMap();
        this.prerequisiteList = new ArrayList();
        this.injectionResources = new ArrayList();
    }

    public boolean isPluginActivated() {
        return false;
    }

    public void setDescription(String newDescription) {
        this.description = newDescription;
    }

    public void setIcon(Icon newIcon) {
        this.icon = newIcon;
    }

    public void setId(String newId) {
        this.id = newId;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    public void setPluginClassName(String newPluginClassName) {
        this.pluginClassName = newPluginClassName;
    }

    /**
     * Stores Class.getName(), so a nested class is recorded by its binary name, such as
     * "p.Outer$Inner". A null class throws NullPointerException.
     */
    public void setPluginClassName(Class newPluginClass) {
        setPluginClassName(newPluginClass.getName());
    }

    public void setTooltip(String newTooltip) {
        this.tooltip = newTooltip;
    }

    public void setVersion(String newVersion) {
        this.version = newVersion;
    }

    /**
     * String.valueOf turns a null id into the text "null" rather than throwing.
     */
    public String toString() {
        return String.valueOf(getId());
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public boolean isAutostart() {
        return autostart;
    }

    public void setAutostart(boolean autostart) {
        this.autostart = autostart;
    }

    public synchronized String[] getInjectionResources() {
        return (String[]) injectionResources.toArray(new String[injectionResources.size()]);
    }

    /**
     * Null is ignored, and duplicates are kept. Removal deletes only the first equal entry,
     * because List.remove(Object) does so.
     */
    public synchronized void addInjectionResource(String resource) {
        if (resource == null) {
            return;
        }

        injectionResources.add(resource);
    }

    public synchronized void removeInjectionResource(String resource) {
        if (resource == null) {
            return;
        }

        injectionResources.remove(resource);
    }

    /**
     * Null is ignored; the same prerequisite may be added more than once.
     */
    public synchronized void addPluginPrerequisite(DefaultPluginPrerequisite pp) {
        if (pp == null) {
            return;
        }

        prerequisiteList.add(pp);
    }

    public synchronized void removePluginPrerequisite(DefaultPluginPrerequisite pp) {
        if (pp == null) {
            return;
        }

        prerequisiteList.remove(pp);
    }

    /**
     * Returns false for null, or when some extension point already uses this id. For example,
     * adding two points with id "x" returns true the first time and false the second time, and the
     * second point is not listed.
     */
    public synchronized boolean addExtensionPoint(DefaultExtensionPoint ep) {
        if (ep == null) {
            return false;
        }

        String id = ep.getId();
        Object obj = extensionPointMap.get(id);

        if (obj != null) {
            return false;
        }

        extensionPointMap.put(id, ep);

        List list = extensionPointList;

        synchronized (list) {
            list.add(ep);
        }

        return true;
    }

    /**
     * The map entry is dropped only if it refers to this very object. Removing a different object
     * with the same id therefore leaves the registered one mapped. The result reports only whether
     * the list held an equal element.
     */
    public synchronized boolean removeExtensionPoint(DefaultExtensionPoint ep) {
        if (ep == null) {
            return false;
        }

        String id = ep.getId();
        Object obj = extensionPointMap.get(id);

        if (obj == ep) {
            extensionPointMap.remove(id);
        }

        return extensionPointList.remove(ep);
    }

    /**
     * Same rules as addExtensionPoint: null or an id that is already present gives false, and
     * nothing is stored.
     */
    public synchronized boolean addExtension(DefaultExtension ex) {
        if (ex == null) {
            return false;
        }

        String id = ex.getId();
        Object obj = extensionMap.get(id);

        if (obj != null) {
            return false;
        }

        extensionMap.put(id, ex);

        List list = extensionList;

        synchronized (list) {
            list.add(ex);
        }

        return true;
    }

    /**
     * The map entry is removed only when it is this exact instance; the return value comes from
     * the list removal.
     */
    public synchronized boolean removeExtension(DefaultExtension ex) {
        if (ex == null) {
            return false;
        }

        String id = ex.getId();
        Object obj = extensionMap.get(id);

        if (obj == ex) {
            extensionMap.remove(id);
        }

        return extensionList.remove(ex);
    }
}
