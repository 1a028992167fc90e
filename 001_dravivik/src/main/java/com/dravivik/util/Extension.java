/*
 * Declares an extension by id, target extension point, declaring descriptor, and configuration
 * node.
 */
package com.dravivik.util;

public interface Extension {

    PluginDescriptor getDeclaringPluginDescriptor ();

    String getExtensionPointId ();

    String getId ();

    ConfigNode getConfigNode ();

}
