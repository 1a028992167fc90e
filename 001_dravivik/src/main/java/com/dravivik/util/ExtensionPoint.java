/*
 * Declares an extension point with id, name, description and declaring descriptor.
 */
package com.dravivik.util;

public interface ExtensionPoint {

    PluginDescriptor getDeclaringPluginDescriptor ();

    String getDescription ();

    String getId ();

    String getName ();

}
