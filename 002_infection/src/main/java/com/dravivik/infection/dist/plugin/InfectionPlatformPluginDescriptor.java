/*
 * Describes a plugin whose constructor fills in its identity and registers one extension for the
 * workbench Perspective extension point. Control runs from the constructor into
 * initPluginDescriptor, which sets the id, version, name and plugin class, then adds the extension
 * that createInfectionPerspective builds. That extension's config node names the perspective
 * class, its name, icon, title and tooltip, and holds three group nodes for the menu bar, toolbar
 * and desktop context menu.
 */
package com.dravivik.infection.dist.plugin;

import com.dravivik.infection.dist.resources.Resources;
import com.dravivik.util.DefaultConfigNode;
import com.dravivik.util.DefaultExtension;
import com.dravivik.util.DefaultPlugin;
import com.dravivik.util.DefaultPluginDescriptor;
import com.dravivik.util.workbench.DefaultPerspective;

public class InfectionPlatformPluginDescriptor
    extends DefaultPluginDescriptor
{
    // --------------------------------------------------------------------------
    //                                Fields
    // --------------------------------------------------------------------------

    private static final long serialVersionUID = 6406365865236701926L;
    /**
     * Public so other code can refer to this plugin by the same id that initPluginDescriptor sets.
     */
    public static final String PLUGIN_ID = "com.dravivik.infection.dist.plugin";

    /**
     * Id of the single perspective extension; private, so only this class uses it.
     */
    private static final String ID_INFECTIONPERSPECTIVE = "InfectionPerspective";

    
    // --------------------------------------------------------------------------
    //                              Methods: Constructors
    // --------------------------------------------------------------------------

    public InfectionPlatformPluginDescriptor()
    {
        super();
        // Runs after super(), so the parent is already built; because the constructor calls it, a
        // subclass override runs before that subclass's own field initializers.
        initPluginDescriptor();
    }

    // --------------------------------------------------------------------------
    //                              Methods: Protected
    // --------------------------------------------------------------------------

    protected void initPluginDescriptor()
    {
        this.setId(PLUGIN_ID);
        this.setVersion("1.0.0");
        this.setName("Infection Platform Distribution");
        this.setTooltip(null);
        this.setDescription(null);
        this.setAutostart(false);
        this.setPluginClassName(DefaultPlugin.class);
        
        addExtension(createInfectionPerspective());
    }

    protected DefaultExtension createInfectionPerspective()
    {
        DefaultExtension x = new DefaultExtension();
        x.setExtensionPointId("com.dravivik.util.workbench.Perspective");
        x.setId(ID_INFECTIONPERSPECTIVE);

        DefaultConfigNode configNode = new DefaultConfigNode();
        configNode.setClassName(DefaultPerspective.class);
        configNode.addChild("name", "infection");
        // The icon path comes from the Resources class in the resources package, not the
        // same-named class one package up.
        configNode.addChild("icon", Resources.INFECTION_GIF, "icon");
        configNode.addChild("title", "Infection");
        configNode.addChild("tooltip", "Infection Perspective");

        DefaultConfigNode menuGroupNode = new DefaultConfigNode();
        menuGroupNode.setName("menuGroup");
        menuGroupNode.setExtension("MenuBar_Group");
        configNode.addChild(menuGroupNode);
        
        DefaultConfigNode toolbarGroupNode = new DefaultConfigNode();
        toolbarGroupNode.setName("toolbarGroup");
        toolbarGroupNode.setExtension("ToolBar_Group");
        configNode.addChild(toolbarGroupNode);
        
        DefaultConfigNode contextMenuGroupNode = new DefaultConfigNode();
        contextMenuGroupNode.setName("contextMenuGroup");
        contextMenuGroupNode.setExtension("DesktopContextMenu_Group");
        configNode.addChild(contextMenuGroupNode);
        
        // Attached only after all children are added; each call builds and returns a new
        // extension.
        x.setConfigNode(configNode);
        
        return x;
    }

}
