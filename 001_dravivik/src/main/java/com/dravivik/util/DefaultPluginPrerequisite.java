/*
 * Names a required plugin by id and version; both fields stay null until set.
 */
package com.dravivik.util;

import java.io.Serializable;

public class DefaultPluginPrerequisite implements PluginPrerequisite, Serializable {
    private static final long serialVersionUID = 5438870866547386468L;

    private String pluginId;
    private String pluginVersion;

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String newPluginId) {
        this.pluginId = newPluginId;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String newPluginVersion) {
        this.pluginVersion = newPluginVersion;
    }
}
