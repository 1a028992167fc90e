/*
 * Describes a plugin that contributes six workbench views, building the whole description in code
 * when the object is constructed. The constructor calls initPluginDescriptor, which sets the
 * identity fields and then adds one extension per view, each made by its own create method. Every
 * create method builds a DefaultExtension bound to the same ViewProvider extension point. It
 * attaches a DefaultConfigNode that names the provider class and has child entries for id, name,
 * icon, tooltip, priority and view class name. Three of the configs also carry nested group nodes
 * for toolbar or context menu groups.
 */
package com.dravivik.infection.view.plugin;

import com.dravivik.infection.view.icons.Resources;
import com.dravivik.util.DefaultConfigNode;
import com.dravivik.util.DefaultExtension;
import com.dravivik.util.DefaultPlugin;
import com.dravivik.util.DefaultPluginDescriptor;
import com.dravivik.util.workbench.ClipboardView;
import com.dravivik.util.workbench.ClipboardViewProvider;
import com.dravivik.util.workbench.ConstructorView;
import com.dravivik.util.workbench.ConstructorViewProvider;
import com.dravivik.util.workbench.CustomizerView;
import com.dravivik.util.workbench.CustomizerViewProvider;
import com.dravivik.util.workbench.FileExplorerView;
import com.dravivik.util.workbench.FileExplorerViewProvider;
import com.dravivik.util.workbench.ProjectTreeView;
import com.dravivik.util.workbench.ProjectTreeViewProvider;
import com.dravivik.util.workbench.ScratchpadView;
import com.dravivik.util.workbench.ScratchpadViewProvider;

@SuppressWarnings("nls")
public class InfectionViewsPluginDescriptor extends DefaultPluginDescriptor {

	/**
	 * Fixed serial version id, so serialized descriptors keep the same id while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 6218991307463541703L;

	/**
	 * Public so other code can refer to this plugin by id; initPluginDescriptor sets it as the
	 * descriptor id.
	 */
	public static final String PLUGIN_ID = "com.dravivik.infection.views";

	/**
	 * Each ID_ constant is used twice by its create method, as the extension id and as the config
	 * node's "id" child, so the two always match.
	 */
	private static final String ID_CLIPBOARDVIEWPROVIDER = "ClipboardViewProvider";

	private static final String ID_CONSTRUCTORVIEWPROVIDER = "ConstructorViewProvider";

	private static final String ID_CUSTOMIZERVIEWPROVIDER = "CustomizerViewProvider";

	private static final String ID_FILEEXPLORERVIEWPROVIDER = "FileExplorerViewProvider";

	private static final String ID_PROJECTTREEVIEWPROVIDER = "ProjectTreeViewProvider";

	private static final String ID_SCRATCHPADVIEWPROVIDER = "ScratchpadViewProvider";

	/**
	 * Fills the descriptor at once, so a new instance already has its id, version, name and all
	 * six extensions.
	 */
	public InfectionViewsPluginDescriptor() {
		initPluginDescriptor();
	}

	/**
	 * Sets the identity and startup fields first, then adds the extensions; subclasses can
	 * override this or any protected create method to change what is registered.
	 */
	protected void initPluginDescriptor() {

		setId(PLUGIN_ID);
		setVersion("1.0.0");
		setName("Infection Platform Views");
		// Tooltip and description are set to null rather than given text.
		setTooltip(null);
		setDescription(null);
		setAutostart(false);
		// Registers the generic DefaultPlugin class rather than a plugin-specific one.
		setPluginClassName(DefaultPlugin.class);

		// Extensions are added in this fixed order, but the priority values in each config do not
		// follow it; for example clipboard has 250.445345 and comes before constructor with
		// 500.454.
		addExtension(createClipboardViewProvider());
		addExtension(createScratchpadViewProvider());
		addExtension(createConstructorViewProvider());
		addExtension(createCustomizerViewProvider());
		addExtension(createProjectTreeViewProvider());
		addExtension(createFileExplorerViewProvider());

	}

	/**
	 * Follows the same pattern as every other create method; this config has no nested group
	 * nodes, only the six key/value children.
	 */
	protected DefaultExtension createClipboardViewProvider() {

		DefaultExtension extension = new DefaultExtension();
		// Every provider shares this extension point id; only the extension id and the config
		// differ.
		extension.setExtensionPointId("com.dravivik.util.workbench.ViewProvider");
		extension.setId(ID_CLIPBOARDVIEWPROVIDER);
		DefaultConfigNode configNode = new DefaultConfigNode();
		configNode.setClassName(ClipboardViewProvider.class);
		configNode.addChild("id", ID_CLIPBOARDVIEWPROVIDER);
		configNode.addChild("name", "Clipboard");
		configNode.addChild("icon", Resources.PASTE_GIF, "icon");
		configNode.addChild("tooltip", "Open clipboard");
		configNode.addChild("priority", 250.445345);
		// The view class goes in as a name string, while the provider class above goes in as a
		// Class object through setClassName.
		configNode.addChild("viewClassName", ClipboardView.class.getName());
		extension.setConfigNode(configNode);
		return extension;
	}

	/**
	 * Unlike the clipboard config, this one adds two nested group nodes after the key/value
	 * entries.
	 */
	protected DefaultExtension createScratchpadViewProvider() {

		DefaultExtension extension = new DefaultExtension();
		extension.setExtensionPointId("com.dravivik.util.workbench.ViewProvider");
		extension.setId(ID_SCRATCHPADVIEWPROVIDER);
		DefaultConfigNode configNode = new DefaultConfigNode();
		configNode.setClassName(ScratchpadViewProvider.class);
		configNode.addChild("id", ID_SCRATCHPADVIEWPROVIDER);
		configNode.addChild("name", "Scratchpad");
		configNode.addChild("icon", Resources.SCRATCHPAD_GIF, "icon");
		configNode.addChild("tooltip", "Open scratchpad");
		configNode.addChild("priority", 249.9876);
		configNode.addChild("viewClassName", ScratchpadView.class.getName());
		// Group nodes are built separately with a name and an extension string, then attached with
		// the single-argument addChild rather than the key/value form.
		DefaultConfigNode toolbarGroupNode = new DefaultConfigNode();
		toolbarGroupNode.setName("toolbarGroup");
		// The toolbar group value is specific to the scratchpad, whereas the context menu group
		// below reuses "ContextMenu_Group", which the project tree and file explorer configs also
		// use.
		toolbarGroupNode.setExtension("Scratchpad_ToolBar_Group");
		configNode.addChild(toolbarGroupNode);
		DefaultConfigNode contextMenuGroupNode = new DefaultConfigNode();
		contextMenuGroupNode.setName("contextMenuGroup");
		contextMenuGroupNode.setExtension("ContextMenu_Group");
		configNode.addChild(contextMenuGroupNode);
		extension.setConfigNode(configNode);
		return extension;
	}

	/**
	 * The constructor config has no group nodes; its icon is the new-access-bean wizard image.
	 */
	protected DefaultExtension createConstructorViewProvider() {

		DefaultExtension extension = new DefaultExtension();
		extension.setExtensionPointId("com.dravivik.util.workbench.ViewProvider");
		extension.setId(ID_CONSTRUCTORVIEWPROVIDER);
		DefaultConfigNode configNode = new DefaultConfigNode();
		configNode.setClassName(ConstructorViewProvider.class);
		configNode.addChild("id", ID_CONSTRUCTORVIEWPROVIDER);
		configNode.addChild("name", "Constructor");
		configNode.addChild("icon", Resources.NEWACCESSBEAN_WIZ_GIF, "icon");
		configNode.addChild("tooltip", "Construct java beans");
		configNode.addChild("priority", 500.454);
		configNode.addChild("viewClassName", ConstructorView.class.getName());
		extension.setConfigNode(configNode);
		return extension;
	}

	/**
	 * Like the constructor config, this one has no group nodes; its priority of 490.435 is just
	 * below the constructor's 500.454.
	 */
	protected DefaultExtension createCustomizerViewProvider() {

		DefaultExtension extension = new DefaultExtension();
		extension.setExtensionPointId("com.dravivik.util.workbench.ViewProvider");
		extension.setId(ID_CUSTOMIZERVIEWPROVIDER);
		DefaultConfigNode configNode = new DefaultConfigNode();
		configNode.setClassName(CustomizerViewProvider.class);
		configNode.addChild("id", ID_CUSTOMIZERVIEWPROVIDER);
		configNode.addChild("name", "Customizer");
		configNode.addChild("icon", Resources.ACCESSBEAN_OBJ_GIF, "icon");
		configNode.addChild("tooltip", "Customize java beans");
		configNode.addChild("priority", 490.435);
		configNode.addChild("viewClassName", CustomizerView.class.getName());
		extension.setConfigNode(configNode);
		return extension;
	}

	/**
	 * Carries both a toolbar group and the shared context menu group, like the scratchpad, but
	 * with its own toolbar group value.
	 */
	protected DefaultExtension createProjectTreeViewProvider() {

		DefaultExtension extension = new DefaultExtension();
		extension.setExtensionPointId("com.dravivik.util.workbench.ViewProvider");
		extension.setId(ID_PROJECTTREEVIEWPROVIDER);
		DefaultConfigNode configNode = new DefaultConfigNode();
		configNode.setClassName(ProjectTreeViewProvider.class);
		configNode.addChild("id", ID_PROJECTTREEVIEWPROVIDER);
		configNode.addChild("name", "Projects");
		configNode.addChild("icon", Resources.CUSTOMIZEBEAN_CO2_GIF, "icon");
		configNode.addChild("tooltip", "View projects in workspace");
		// At 1000.8484 this is the highest priority of the six providers.
		configNode.addChild("priority", 1000.8484);
		configNode.addChild("viewClassName", ProjectTreeView.class.getName());
		DefaultConfigNode toolbarGroupNode = new DefaultConfigNode();
		toolbarGroupNode.setName("toolbarGroup");
		toolbarGroupNode.setExtension("ProjectTree_ToolBar_Group");
		configNode.addChild(toolbarGroupNode);
		DefaultConfigNode contextMenuGroupNode = new DefaultConfigNode();
		contextMenuGroupNode.setName("contextMenuGroup");
		contextMenuGroupNode.setExtension("ContextMenu_Group");
		configNode.addChild(contextMenuGroupNode);
		extension.setConfigNode(configNode);
		return extension;
	}

	/**
	 * The file explorer gets the shared context menu group but no toolbar group node.
	 */
	protected DefaultExtension createFileExplorerViewProvider() {

		DefaultExtension extension = new DefaultExtension();
		extension.setExtensionPointId("com.dravivik.util.workbench.ViewProvider");
		extension.setId(ID_FILEEXPLORERVIEWPROVIDER);
		DefaultConfigNode configNode = new DefaultConfigNode();
		configNode.setClassName(FileExplorerViewProvider.class);
		configNode.addChild("id", ID_FILEEXPLORERVIEWPROVIDER);
		configNode.addChild("name", "File Explorer");
		configNode.addChild("icon", Resources.FILE_EXPLORER_GIF, "icon");
		configNode.addChild("tooltip", "Open file explorer");
		configNode.addChild("priority", 300.445566);
		configNode.addChild("viewClassName", FileExplorerView.class.getName());
		// Only one group node is attached here, so this config has seven children against the
		// scratchpad's and project tree's eight.
		DefaultConfigNode contextMenuGroupNode = new DefaultConfigNode();
		contextMenuGroupNode.setName("contextMenuGroup");
		contextMenuGroupNode.setExtension("ContextMenu_Group");
		configNode.addChild(contextMenuGroupNode);
		extension.setConfigNode(configNode);
		return extension;
	}
}
