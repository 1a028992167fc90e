/*
 * Plugin class that publishes the identifiers used to find its extensions, and builds the XML file
 * customizer toolbar from the tool group extension registered under that identifier. Its lifecycle
 * overrides pass straight to the base Plugin, so the toolbar factory is the only behavior it adds.
 */
package com.dravivik.infection.plugin;

import com.dravivik.infection.platform.InfectionPreferencesConstants;
import com.dravivik.util.Extension;
import com.dravivik.util.ExtensionPoint;
import com.dravivik.util.Plugin;
import com.dravivik.util.tooling.ToolContext;
import com.dravivik.util.tooling.ToolGroup;

import javax.swing.JToolBar;

public class InfectionExtensionPlugin extends Plugin implements
        InfectionPreferencesConstants {

    // Constants
    public final static String INFECTION_EXTENSION_PLUGIN_ID = "com.dravivik.infection.plugin.InfectionExtensionPlugin";

    public final static String XML_FILE_CUSTOMIZER_TOOLBAR_GROUP = "XmlFileCustomizer_ToolBar_Group";

    public static final String POINT_RUN_CONFIG_MANAGER = "com.dravivik.infection.plugin.run.RunConfigManager";

    public InfectionExtensionPlugin() {
    }

    // Plugin Implementations

    @Override
    protected void extensionAvailable(ExtensionPoint point, Extension x) {
        super.extensionAvailable(point, x);
    }

    @Override
    protected void extensionUnavailable(ExtensionPoint point, Extension x) {
        super.extensionUnavailable(point, x);
    }

    @Override
    protected void shutdown() {
        super.shutdown();
    }

    @Override
    protected void startup() {
        super.startup();
    }

    // extension instance creation

    public JToolBar createXmlFileCustomizerToolBar(ToolContext context)
            throws Exception {
        // Finds the extension descriptor by the group identifier and then asks the plugin for its
        // instance; the cast throws ClassCastException if that instance is not a ToolGroup.
        Extension ext = getDescriptor().getExtension(
                XML_FILE_CUSTOMIZER_TOOLBAR_GROUP);
        ToolGroup group = (ToolGroup) getExtensionInstance(ext);

        // Stays null when no group instance is available, so callers get a null toolbar rather
        // than an exception in that case.
        JToolBar toolBar = null;

        if (group != null) {
            toolBar = (JToolBar) group.createInstance(context, JToolBar.class);
        }
        return toolBar;
    }
}
