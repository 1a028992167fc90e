/*
 * Builds the description of one plugin: its identity, its main plugin class, one extension point
 * it declares, and a long, fixed list of extensions, all assembled when the object is constructed.
 * Each extension comes from its own protected factory method. That method creates a
 * DefaultExtension, names the extension point it attaches to by a string id, and gives it a
 * DefaultConfigNode that names an implementation class plus named child values such as text, icon,
 * priority or a mapping. Tool extensions describe menus, menu items, separators, bars and trays.
 * ToolProvider extensions tie one group extension to an ordered list of tool extensions, naming
 * both only by id string, so the ID_ constants are what link every definition to the lists that
 * use it. Within each provider list shown here the tools appear in strictly descending priority
 * order. Because the factories are protected, a subclass can replace any single extension by
 * overriding its method.
 */
package com.dravivik.infection.platform.plugin;

import com.dravivik.infection.platform.DefaultInfectionPlugin;
import com.dravivik.infection.platform.InfectionCipherManager;
import com.dravivik.infection.prefs.EmptyPreferencesPage;
import com.dravivik.infection.prefs.SoftwareUpdatePreferencesPage;
import com.dravivik.infection.prefs.WorkbenchPreferencesPage;
import com.dravivik.util.DefaultConfigNode;
import com.dravivik.util.DefaultExtension;
import com.dravivik.util.DefaultExtensionPoint;
import com.dravivik.util.DefaultPluginDescriptor;
import com.dravivik.util.beans.TypeMapping;
import com.dravivik.util.beans.customizers.CollectionCustomizer;
import com.dravivik.util.beans.customizers.MapCustomizer;
import com.dravivik.util.status.TMonitorTray;
import com.dravivik.util.status.TMonitorTraySeparator;
import com.dravivik.util.status.TStatusBar;
import com.dravivik.util.tooling.TMenu;
import com.dravivik.util.tooling.TMenuBar;
import com.dravivik.util.tooling.TPopupMenu;
import com.dravivik.util.tooling.TSeparator;
import com.dravivik.util.tooling.TToolBar;
import com.dravivik.util.tooling.TToolSeparator;
import com.dravivik.util.tooling.Tool;
import com.dravivik.util.tooling.ToolProvider;
import com.dravivik.util.workbench.InvokeMethodMenu;
import com.dravivik.util.workbench.NewObjectMenu;
import com.dravivik.util.workbench.OpenViewMenu;
import com.dravivik.util.workbench.OpenWithMenu;
import com.dravivik.util.workbench.WorkbenchExtensions;
import com.dravivik.util.workspace.SerializedFileProjectSource;

/**
 * Descriptor for infection plugin.
 */
public class InfectionPluginDescriptor extends DefaultPluginDescriptor {
	/**
	 * Fixed serialization version for this class. Java compares it when reading a serialized
	 * instance, so changing it makes streams written with the old value fail to load.
	 */
	private static final long serialVersionUID = -4338535780092065362L;
	
	/**
	 * Extension id constants. Each one is passed to setId on exactly one extension below, and tool
	 * ids are also the strings that provider lists pass to addExtension, so renaming a constant
	 * moves the definition and every reference together, while a typo in a literal would not. The
	 * private ids are only referenced inside this class.
	 */
	private static final String ID_COLLECTIONCUSTOMIZER001 = "CollectionCustomizer001";
	private static final String ID_CONTEXTMENU_GROUP = "ContextMenu_Group";
	private static final String ID_DESKTOPCONTEXTMENU_GROUP = "DesktopContextMenu_Group";
	private static final String ID_INFECTIONCIPHERMANAGER = "InfectionCipherManager";
	private static final String ID_MAPCUSTOMIZER001 = "MapCustomizer001";
	private static final String ID_MENUBAR_GROUP = "MenuBar_Group";
	/**
	 * Public ids, so other classes can name these menu items and separators without repeating the
	 * literal; their values must stay stable for any such outside reference to keep resolving.
	 */
	public static final String ID_MENUITEM_OBJECT_COPY = "MenuItem_Object_Copy";
	public static final String ID_MENUITEM_OBJECT_CUT = "MenuItem_Object_Cut";
	public static final String ID_MENUITEM_OBJECT_NEW = "MenuItem_Object_New";
	public static final String ID_MENUITEM_OBJECT_OPEN = "MenuItem_Object_Open";
	public static final String ID_MENUITEM_OBJECT_PASTE = "MenuItem_Object_Paste";
	public static final String ID_MENUITEM_OBJECT_REMOVE = "MenuItem_Object_Remove";
	public static final String ID_MENUITEM_PROJECT_CLOSE = "MenuItem_Project_Close";
	public static final String ID_MENUITEM_PROJECT_COMMIT = "MenuItem_Project_Commit";
	public static final String ID_MENUITEM_PROJECT_DELETE = "MenuItem_Project_Delete";
	public static final String ID_MENUITEM_PROJECT_EXPORT = "MenuItem_Project_Export";
	public static final String ID_MENUITEM_PROJECT_IMPORT = "MenuItem_Project_Import";
	public static final String ID_MENUITEM_PROJECT_LOAD = "MenuItem_Project_Load";
	public static final String ID_MENUITEM_PROJECT_NEW = "MenuItem_Project_New";
	public static final String ID_MENUITEM_PROJECT_ROLLBACK = "MenuItem_Project_Rollback";
	public static final String ID_MENUITEM_PROJECT_SAVE = "MenuItem_Project_Save";
	public static final String ID_MENUITEM_PROJECT_SYNCHRONIZE = "MenuItem_Project_Synchronize";
	public static final String ID_MENUITEM_PROJECT_UPDATE = "MenuItem_Project_Update";
	public static final String ID_MENUITEM_REDO = "MenuItem_Redo";
	public static final String ID_MENUITEM_UNDO = "MenuItem_Undo";
	public static final String ID_MENUITEM_VIEW_REFRESH = "MenuItem_View_Refresh";
	private static final String ID_MENUITEM_WINDOW_CLOSEVIEW = "MenuItem_Window_CloseView";
	private static final String ID_MENUITEM_WINDOW_DETACHVIEW = "MenuItem_Window_DetachView";
	private static final String ID_MENUITEM_WINDOW_MAXIMIZEVIEW = "MenuItem_Window_MaximizeView";
	private static final String ID_MENUITEM_WINDOW_MINIMIZEVIEW = "MenuItem_Window_MinimizeView";
	public static final String ID_MENUITEM_WINDOW_PREFERENCES = "MenuItem_Window_Preferences";
	private static final String ID_MENUITEM_WINDOW_RESTOREVIEW = "MenuItem_Window_RestoreView";
	private static final String ID_MENUITEM_WORKSPACE_SWITCH = "MenuItem_Workspace_Switch";
	/**
	 * Separator ids for the Edit and File menus. The numeric suffix is only a name; the position
	 * each separator takes comes from the priority set in its factory method.
	 */
	public static final String ID_MENUSEPARATOR_EDIT_01 = "MenuSeparator_Edit_01";
	public static final String ID_MENUSEPARATOR_EDIT_02 = "MenuSeparator_Edit_02";
	public static final String ID_MENUSEPARATOR_EDIT_03 = "MenuSeparator_Edit_03";
	public static final String ID_MENUSEPARATOR_EDIT_04 = "MenuSeparator_Edit_04";
	public static final String ID_MENUSEPARATOR_FILE_01 = "MenuSeparator_File_01";
	private static final String ID_MENUSEPARATOR_FILE_01_02 = "MenuSeparator_File_01_02";
	public static final String ID_MENUSEPARATOR_FILE_02 = "MenuSeparator_File_02";
	private static final String ID_MENUSEPARATOR_FILE_03 = "MenuSeparator_File_03";
	private static final String ID_MENUSEPARATOR_FILE_04 = "MenuSeparator_File_04";
	private static final String ID_MENUSEPARATOR_WINDOW_01 = "MenuSeparator_Window_01";
	private static final String ID_MENUSEPARATOR_WINDOW_02 = "MenuSeparator_Window_02";
	private static final String ID_MENUSEPARATOR_WINDOW_03 = "MenuSeparator_Window_03";
	/**
	 * Menu ids. Each is used as the extension id and again as the "name" child of the menu's
	 * config node, so both values always agree.
	 */
	public static final String ID_MENU_EDIT = "Menu_Edit";
	public static final String ID_MENU_FILE = "Menu_File";
	public static final String ID_MENU_HELP = "Menu_Help";
	public static final String ID_MENU_OBJECT_INVOKE = "Menu_Object_Invoke";
	public static final String ID_MENU_OBJECT_NEW = "Menu_Object_New";
	public static final String ID_MENU_OBJECT_OPENWITH = "Menu_Object_OpenWith";
	private static final String ID_MENU_OPTIONS = "Menu_Options";
	private static final String ID_MENU_TOOLS = "Menu_Tools";
	private static final String ID_MENU_VIEW = "Menu_View";
	private static final String ID_MENU_VIEW_OPEN = "Menu_View_Open";
	public static final String ID_MENU_WINDOW = "Menu_Window";
	/**
	 * MonitorTray_Separator is public and appears in two provider lists (menu bar and toolbar),
	 * whereas MonitorTray_Group is private and listed only by the toolbar provider.
	 */
	private static final String ID_MONITORTRAY_GROUP = "MonitorTray_Group";
	public static final String ID_MONITORTRAY_SEPARATOR = "MonitorTray_Separator";
	private static final String ID_PERSPECTIVECHOOSER = "PerspectiveChooser";
	private static final String ID_PREFERENCESPAGE_INFECTIONPLATFORM = "PreferencesPage_InfectionPlatform";
	private static final String ID_PREFERENCESPAGE_SOFTWAREUPDATES = "PreferencesPage_SoftwareUpdates";
	private static final String ID_PREFERENCESPAGE_WORKBENCH = "PreferencesPage_Workbench";
	private static final String ID_SERIALIZEDFILEPROJECTSOURCE = "SerializedFileProjectSource";
	private static final String ID_STARTBUTTON_GROUP = "StartButton_Group";
	private static final String ID_STATUSBAR_GROUP = "StatusBar_Group";
	private static final String ID_SYSTEMTRAYPOPUPMENU_GROUP = "SystemTrayPopupMenu_Group";
	/**
	 * Public id of the system tray group, which the menu bar provider lists as its last tool.
	 */
	public static final String ID_SYSTEMTRAY_GROUP = "SystemTray_Group";
	/**
	 * Toolbar separator ids. The suffix does not equal the priority: for example 005 is given
	 * priority 990 and 100 is given 99.99.
	 */
	private static final String ID_TOOLBARSEPARATOR_005 = "ToolBarSeparator_005";
	private static final String ID_TOOLBARSEPARATOR_010 = "ToolBarSeparator_010";
	private static final String ID_TOOLBARSEPARATOR_015 = "ToolBarSeparator_015";
	private static final String ID_TOOLBARSEPARATOR_018 = "ToolBarSeparator_018";
	public static final String ID_TOOLBARSEPARATOR_020 = "ToolBarSeparator_020";
	public static final String ID_TOOLBARSEPARATOR_030 = "ToolBarSeparator_030";
	public static final String ID_TOOLBARSEPARATOR_040 = "ToolBarSeparator_040";
	private static final String ID_TOOLBARSEPARATOR_100 = "ToolBarSeparator_100";
	private static final String ID_TOOLBAR_GROUP = "ToolBar_Group";
	/**
	 * Provider ids are distinct from the group ids they bind; for example ToolProvider_MenuBar
	 * binds the group MenuBar_Group.
	 */
	private static final String ID_TOOLPROVIDER_CONTEXTMENU = "ToolProvider_ContextMenu";
	private static final String ID_TOOLPROVIDER_MENUBAR = "ToolProvider_MenuBar";
	private static final String ID_TOOLPROVIDER_MENU_EDIT_GROUP = "ToolProvider_Menu_Edit_Group";
	private static final String ID_TOOLPROVIDER_MENU_FILE_GROUP = "ToolProvider_Menu_File_Group";
	private static final String ID_TOOLPROVIDER_MENU_WINDOW_GROUP = "ToolProvider_Menu_Window_Group";
	private static final String ID_TOOLPROVIDER_STATUSBAR = "ToolProvider_StatusBar";
	private static final String ID_TOOLPROVIDER_TOOLBAR = "ToolProvider_ToolBar";
	
	/**
	 * Constructor.
	 */
	public InfectionPluginDescriptor() {
		// Fills the descriptor once, at construction. This calls an overridable method from the
		// constructor, so by Java's rules a subclass override runs before that subclass's own
		// field initializers, and it must not rely on them.
		initPluginDescriptor();
	}

	/**
	 * Init defaultInfection plugin descriptor.
	 */
	protected void initPluginDescriptor() {
        // Plugin identity and display data. The id is a plain string, so anything that looks this
        // plugin up by id depends on this exact literal.
        setId("com.dravivik.infection.platform.InfectionPlugin");
        setVersion("1.0.0");
        setName("Space-Killer Infection Platform");
        // Tooltip and description are set to null explicitly rather than left at whatever the
        // superclass would hold.
        setTooltip(null);
        setDescription(null);
        setAutostart(false);
        // The main plugin class is passed as a Class literal, so a rename of
        // DefaultInfectionPlugin is caught by the compiler.
        setPluginClassName(DefaultInfectionPlugin.class);
        // Registers the one extension point this plugin declares; the extensions added after it
        // attach to other extension point ids, set in each factory method.
        addExtensionPoint(createInjectionFactoryExtensionPoint());
        // Two single-class services: a cipher manager and a project source. Their configs name
        // only a class and carry no children.
        addExtension(createInfectionCipherManager());
        addExtension(createSerializedFileProjectSource());
        // Type-to-customizer mappings for java.util.Collection and java.util.Map, built from the
        // same pattern with different source and target.
        addExtension(createCollectionCustomizer001());
        addExtension(createMapCustomizer001());
        // Container groups (bars, trays, popup menus) that the providers further down bind to by
        // id.
        addExtension(createMenuBar_Group());
        addExtension(createToolBar_Group());
        addExtension(createMonitorTray_Separator());
        addExtension(createMonitorTray_Group());
        addExtension(createStartButton_Group());
        addExtension(createStatusBar_Group());
        addExtension(createSystemTray_Group());
        addExtension(createContextMenu_Group());
        addExtension(createDesktopContextMenu_Group());
        addExtension(createSystemTrayPopupMenu_Group());
        // Top-level menus. Their priorities run File 200, Edit 180, View 150, Options 100, Tools
        // 60, Window 20 and Help 10, matching this call order.
        addExtension(createMenu_File());
        addExtension(createMenu_Edit());
        addExtension(createMenu_View());
        addExtension(createMenu_Options());
        addExtension(createMenu_Tools());
        addExtension(createMenu_Window());
        addExtension(createMenu_Help());
        // The menu bar provider lists menus and tray items by id; it is added after those menus
        // and groups.
        addExtension(createToolProvider_MenuBar());
        // The Edit provider is added before the items it lists, so the shown registration order
        // does not always place a referenced extension ahead of the list that names it.
        addExtension(createToolProvider_Menu_Edit_Group());
        addExtension(createMenuItem_Object_Open());
        addExtension(createMenu_Object_OpenWith());
        addExtension(createMenuSeparator_Edit_01());
        // MenuItem_Object_New is registered here, but the Edit provider lists Menu_Object_New
        // rather than this item; this item's id is listed by the toolbar provider.
        addExtension(createMenuItem_Object_New());
        addExtension(createMenu_Object_New());
        addExtension(createMenu_Object_Invoke());
        addExtension(createMenuSeparator_Edit_02());
        addExtension(createMenuItem_Undo());
        addExtension(createMenuItem_Redo());
        addExtension(createMenuSeparator_Edit_03());
        addExtension(createMenuItem_Object_Cut());
        addExtension(createMenuItem_Object_Copy());
        addExtension(createMenuItem_Object_Paste());
        addExtension(createMenuSeparator_Edit_04());
        addExtension(createMenuItem_Object_Remove());
        // File menu provider, followed by its items and separators in the same order as its tools
        // list.
        addExtension(createToolProvider_Menu_File_Group());
        addExtension(createMenuItem_Project_New());
        addExtension(createMenuItem_Project_Load());
        addExtension(createMenuSeparator_File_01());
        addExtension(createMenuItem_Project_Save());
        addExtension(createMenuItem_Project_Synchronize());
        addExtension(createMenuItem_Project_Update());
        addExtension(createMenuSeparator_File_01_02());
        addExtension(createMenuItem_Project_Commit());
        addExtension(createMenuItem_Project_Rollback());
        addExtension(createMenuSeparator_File_02());
        addExtension(createMenuItem_Project_Import());
        addExtension(createMenuItem_Project_Export());
        addExtension(createMenuSeparator_File_03());
        addExtension(createMenuItem_Project_Close());
        addExtension(createMenuItem_Project_Delete());
        addExtension(createMenuSeparator_File_04());
        addExtension(createMenuItem_Workspace_Switch());
        // The perspective chooser is registered on its own and is not listed by any provider in
        // this class.
        addExtension(createPerspectiveChooser());
        // Window menu provider, followed by its items in the order of its tools list.
        addExtension(createToolProvider_Menu_Window_Group());
        addExtension(createMenu_View_Open());
        addExtension(createMenuSeparator_Window_01());
        addExtension(createMenuItem_View_Refresh());
        addExtension(createMenuSeparator_Window_02());
        addExtension(createMenuItem_Window_MaximizeView());
        addExtension(createMenuItem_Window_MinimizeView());
        addExtension(createMenuItem_Window_DetachView());
        addExtension(createMenuItem_Window_RestoreView());
        addExtension(createMenuItem_Window_CloseView());
        addExtension(createMenuSeparator_Window_03());
        addExtension(createMenuItem_Window_Preferences());
        // Preference pages: one root page and two pages whose parentId points at the root's id.
        addExtension(createPreferencesPage_InfectionPlatform());
        addExtension(createPreferencesPage_SoftwareUpdates());
        addExtension(createPreferencesPage_Workbench());
        // The toolbar provider and all eight toolbar separator extensions.
        addExtension(createToolProvider_ToolBar());
        addExtension(createToolBarSeparator_005());
        addExtension(createToolBarSeparator_010());
        addExtension(createToolBarSeparator_015());
        addExtension(createToolBarSeparator_018());
        addExtension(createToolBarSeparator_020());
        addExtension(createToolBarSeparator_030());
        addExtension(createToolBarSeparator_040());
        addExtension(createToolBarSeparator_100());
        // The status bar and context menu providers are added last. Neither defines new tools; the
        // context menu reuses Edit menu ids.
        addExtension(createToolProvider_StatusBar());
        addExtension(createToolProvider_ContextMenu());
	}

	/**
	 * Create ExtensionPoint 'com.dravivik.util.InjectionFactory'.
	 * @return Extension point.
	 */
	protected DefaultExtensionPoint createInjectionFactoryExtensionPoint() {
		// Builds the declared extension point with only an id and a display name. No
		// implementation class or config node is attached to it here.
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		
		// This id differs from the ids that the extensions in this class target (crypto,
		// workspace, beans, tooling and workbench points).
		p.setId("com.dravivik.util.InjectionFactory");
		p.setName("InjectionFactory Extension-Point");
		p.setDescription(null);
		
		return p;
	}
	
	/**
	 * Create 'InfectionCipherManager' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createInfectionCipherManager() {
		DefaultExtension x = new DefaultExtension();
		
        // The extension point id is a string literal. A misspelling would not be caught by the
        // compiler and would only surface where extensions are matched to points.
        x.setExtensionPointId("com.dravivik.util.crypto.CipherManager");
        x.setId(ID_INFECTIONCIPHERMANAGER);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // The implementation class is given as a Class literal. All config is carried by the node,
        // so this extension has no child values.
        c.setClassName(InfectionCipherManager.class);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'SerializedFileProjectSource' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createSerializedFileProjectSource() {
		DefaultExtension x = new DefaultExtension();
		
        // Same shape as the cipher manager extension: the point id, the extension id, and a config
        // node holding only a class.
        x.setExtensionPointId("com.dravivik.util.workspace.ProjectSource");
        x.setId(ID_SERIALIZEDFILEPROJECTSOURCE);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(SerializedFileProjectSource.class);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'CollectionCustomizer001' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createCollectionCustomizer001() {
		DefaultExtension x = new DefaultExtension();
		
        // Both customizer mappings attach to the same "com.dravivik.util.beans.customizer" point
        // and differ only in their id and their two children.
        x.setExtensionPointId("com.dravivik.util.beans.customizer");
        x.setId(ID_COLLECTIONCUSTOMIZER001);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // The node's class is TypeMapping, and the "source" and "target" children configure it:
        // source is the type being mapped, target is the customizer class name.
        c.setClassName(TypeMapping.class);
        
        // The source type is written as a literal "java.util.Collection", while the target is
        // taken from getName(), so only the target follows class renames.
        c.addChild("source", "java.util.Collection");
        // Class.getName() gives the fully qualified binary name, so the target child always
        // matches the compiled CollectionCustomizer class.
        c.addChild("target", CollectionCustomizer.class.getName());
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MapCustomizer001' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMapCustomizer001() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.beans.customizer");
        x.setId(ID_MAPCUSTOMIZER001);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TypeMapping.class);
        
        // Map counterpart of the collection mapping: source "java.util.Map", target
        // MapCustomizer's class name.
        c.addChild("source", "java.util.Map");
        c.addChild("target", MapCustomizer.class.getName());
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuBar_Group' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuBar_Group() {
		DefaultExtension x = new DefaultExtension();
		
        // Tool extensions all attach to the "com.dravivik.util.tooling.Tool" point. Group and item
        // tools are told apart only by the class in their config node.
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUBAR_GROUP);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // A menu bar group carries no children here. What it contains comes from
        // ToolProvider_MenuBar, which refers to it by ID_MENUBAR_GROUP.
        c.setClassName(TMenuBar.class);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolBar_Group' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolBar_Group() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_TOOLBAR_GROUP);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // Toolbar group with no children. Its contents come from ToolProvider_ToolBar, which names
        // it by ID_TOOLBAR_GROUP.
        c.setClassName(TToolBar.class);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MonitorTray_Separator' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMonitorTray_Separator() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MONITORTRAY_SEPARATOR);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TMonitorTraySeparator.class);
        // Priority 0.022 is among the smallest in this class. In the toolbar list it sits after
        // ToolBarSeparator_100 at 99.99 and before MonitorTray_Group at 0.013, so the list order
        // matches descending values.
        c.addChild("priority", 0.022);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MonitorTray_Group' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMonitorTray_Group() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MONITORTRAY_GROUP);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TMonitorTray.class);
        // 0.013 is just below MonitorTray_Separator's 0.022, the entry listed immediately before
        // this group in the toolbar provider.
        c.addChild("priority", 0.013);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'StartButton_Group' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createStartButton_Group() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_STARTBUTTON_GROUP);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // StartButton_Group and StatusBar_Group both use TStatusBar. They differ only in the int
        // "separatorPosition" child: 0 here and 4 for the status bar.
        c.setClassName(TStatusBar.class);
        c.addChild("separatorPosition", 0);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'StatusBar_Group' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createStatusBar_Group() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_STATUSBAR_GROUP);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TStatusBar.class);
        // Same class as StartButton_Group, but with separatorPosition 4. This group is the one the
        // status bar provider binds.
        c.addChild("separatorPosition", 4);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create SystemTray_Group extension.
	 * @return Extension.
	 */
	protected DefaultExtension createSystemTray_Group() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_SYSTEMTRAY_GROUP);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // Uses the same TMonitorTray class as MonitorTray_Group, but sets no priority child. It is
        // listed last by the menu bar provider.
        c.setClassName(TMonitorTray.class);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ContextMenu_Group' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createContextMenu_Group() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_CONTEXTMENU_GROUP);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // Three popup groups share TPopupMenu and differ only by id. Of the three, only
        // ContextMenu_Group is bound by a provider in this class.
        c.setClassName(TPopupMenu.class);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'DesktopContextMenu_Group' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createDesktopContextMenu_Group() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_DESKTOPCONTEXTMENU_GROUP);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // Same config as ContextMenu_Group; only the extension id distinguishes this group.
        c.setClassName(TPopupMenu.class);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'SystemTrayPopupMenu_Group' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createSystemTrayPopupMenu_Group() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_SYSTEMTRAYPOPUPMENU_GROUP);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // Third TPopupMenu group, again distinguished only by its id.
        c.setClassName(TPopupMenu.class);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'Menu_File' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenu_File() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENU_FILE);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // Menus share one shape: the TMenu class, a double priority, a "name" equal to the
        // extension id, a display "text", and "preferred" set to true.
        c.setClassName(TMenu.class);
        // The D suffix makes 200 a double literal, the same type as the fractional priorities used
        // elsewhere; File has the highest menu priority at 200.
        c.addChild("priority", 200D);
        c.addChild("name", ID_MENU_FILE);
        c.addChild("text", "File");
        c.addChild("preferred", true);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'Menu_Edit' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenu_Edit() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENU_EDIT);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TMenu.class);
        // 180 places Edit just below File's 200 among the menu priorities.
        c.addChild("priority", 180D);
        c.addChild("name", ID_MENU_EDIT);
        c.addChild("text", "Edit");
        c.addChild("preferred", true);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'Menu_View' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenu_View() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENU_VIEW);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TMenu.class);
        // View at 150 is registered but not named in the menu bar provider's tools list.
        c.addChild("priority", 150D);
        c.addChild("name", ID_MENU_VIEW);
        c.addChild("text", "View");
        c.addChild("preferred", true);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'Menu_Options' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenu_Options() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENU_OPTIONS);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TMenu.class);
        // Options at 100 is also absent from the menu bar provider's list.
        c.addChild("priority", 100D);
        c.addChild("name", ID_MENU_OPTIONS);
        c.addChild("text", "Options");
        c.addChild("preferred", true);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'Menu_Tools' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenu_Tools() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENU_TOOLS);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TMenu.class);
        // Tools at 60 comes after Edit (180) in the menu bar list and before Window (20).
        c.addChild("priority", 60D);
        c.addChild("name", ID_MENU_TOOLS);
        c.addChild("text", "Tools");
        c.addChild("preferred", true);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'Menu_Window' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenu_Window() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENU_WINDOW);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TMenu.class);
        // Window at 20 is both a menu bar entry and the group that ToolProvider_Menu_Window_Group
        // fills.
        c.addChild("priority", 20D);
        c.addChild("name", ID_MENU_WINDOW);
        c.addChild("text", "Window");
        c.addChild("preferred", true);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'Menu_Help' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenu_Help() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENU_HELP);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TMenu.class);
        // Help at 10 is the lowest menu priority and the last menu in the menu bar list, ahead
        // only of the tray entries.
        c.addChild("priority", 10D);
        c.addChild("name", ID_MENU_HELP);
        c.addChild("text", "Help");
        c.addChild("preferred", true);
                
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolProvider_MenuBar' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolProvider_MenuBar() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.ToolProvider");
        x.setId(ID_TOOLPROVIDER_MENUBAR);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // Providers share one shape: a ToolProvider node with a "group" child, which points at a
        // group extension through setExtension, and a "tools" child typed Tool[], which lists tool
        // extension ids through addExtension in order.
        c.setClassName(ToolProvider.class);
        
        DefaultConfigNode c1 = new DefaultConfigNode();
        
        c1.setName("group");
        // The group is referenced by id, not by object, so this provider and MenuBar_Group stay
        // linked only while both use ID_MENUBAR_GROUP.
        c1.setExtension(ID_MENUBAR_GROUP);
        
        c.addChild(c1);
        
        DefaultConfigNode c2 = new DefaultConfigNode();
        
        c2.setName("tools");
        // Tool[].class marks the child as an array of tools, so each id added below contributes
        // one element.
        c2.setClassName(Tool[].class);
        // Listed in descending priority: File 200, Edit 180, Tools 60, Window 20, Help 10, then
        // MonitorTray_Separator 0.022. SystemTray_Group, which has no priority child, comes last.
        c2.addExtension(ID_MENU_FILE);
        c2.addExtension(ID_MENU_EDIT);
        c2.addExtension(ID_MENU_TOOLS);
        c2.addExtension(ID_MENU_WINDOW);
        c2.addExtension(ID_MENU_HELP);
        // The same separator id is listed by the toolbar provider too, so editing its config
        // affects both lists.
        c2.addExtension(ID_MONITORTRAY_SEPARATOR);
        c2.addExtension(ID_SYSTEMTRAY_GROUP);
        
        c.addChild(c2);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolProvider_Menu_Edit_Group' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolProvider_Menu_Edit_Group() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.ToolProvider");
        x.setId(ID_TOOLPROVIDER_MENU_EDIT_GROUP);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(ToolProvider.class);
        
        DefaultConfigNode c1 = new DefaultConfigNode();
        
        c1.setName("group");
        // This provider fills the Edit menu; Menu_Edit is itself a tool in the menu bar list,
        // which nests this list inside it.
        c1.setExtension(ID_MENU_EDIT);
        
        c.addChild(c1);
        
        DefaultConfigNode c2 = new DefaultConfigNode();
        
        c2.setName("tools");
        c2.setClassName(Tool[].class);
        // Priorities in list order: 1000, 990, 959, 774.99, 771.5454, 770, 760.3534, 759.2349,
        // 755.2342, 750.06456, 740.07589, 730.090860945, 721.24342, 720.045645, which is strictly
        // descending.
        c2.addExtension(ID_MENUITEM_OBJECT_OPEN);
        c2.addExtension(ID_MENU_OBJECT_OPENWITH);
        c2.addExtension(ID_MENUSEPARATOR_EDIT_01);
        c2.addExtension(ID_MENU_OBJECT_NEW);
        c2.addExtension(ID_MENU_OBJECT_INVOKE);
        c2.addExtension(ID_MENUSEPARATOR_EDIT_02);
        // Undo and Redo are listed here and again by the toolbar provider, so each keeps a single
        // priority in both places.
        c2.addExtension(ID_MENUITEM_UNDO);
        c2.addExtension(ID_MENUITEM_REDO);
        c2.addExtension(ID_MENUSEPARATOR_EDIT_03);
        c2.addExtension(ID_MENUITEM_OBJECT_CUT);
        c2.addExtension(ID_MENUITEM_OBJECT_COPY);
        c2.addExtension(ID_MENUITEM_OBJECT_PASTE);
        c2.addExtension(ID_MENUSEPARATOR_EDIT_04);
        c2.addExtension(ID_MENUITEM_OBJECT_REMOVE);
        
        c.addChild(c2);
        
        x.setConfigNode(c);
                
		return x;
	}
	
	/**
	 * Create 'MenuItem_Object_Open' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Object_Open() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_OBJECT_OPEN);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // A nested action class of WorkbenchExtensions supplies the behaviour. The "name" child
        // repeats the extension id.
        c.setClassName(WorkbenchExtensions.ObjectOpenAction.class);
        c.addChild("name", ID_MENUITEM_OBJECT_OPEN);
        c.addChild("text", "Open");
        // The icon child takes a third argument, "icon", alongside an absolute resource path; the
        // same call shape is used for every icon in this class.
        c.addChild("icon", "/com/dravivik/infection/platform/icons/accessbean_obj.gif", "icon");
        c.addChild("preferred", true);
        // 1000 is the top value in the Edit and context lists. Project_New also uses 1000, but in
        // different lists.
        c.addChild("priority", 1000D);
        c.addChild("tooltip", "Open selected object");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'Menu_Object_OpenWith' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenu_Object_OpenWith() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENU_OBJECT_OPENWITH);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // Submenu built by OpenWithMenu. Unlike the Open item, it sets no "preferred" child.
        c.setClassName(OpenWithMenu.class);
        c.addChild("name", ID_MENU_OBJECT_OPENWITH);
        c.addChild("text", "Open with...");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/accessbean_obj.gif", "icon");
        // 990 puts it right after Open (1000) and above the separator at 959.
        c.addChild("priority", 990D);
        c.addChild("tooltip", "Open selected object with...");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuSeparator_Edit_01' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuSeparator_Edit_01() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUSEPARATOR_EDIT_01);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TSeparator.class);
        // A separator carries only its class and a priority. 959 falls between Open with... (990)
        // and Menu_Object_New (774.99).
        c.addChild("priority", 959D);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Object_New' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Object_New() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_OBJECT_NEW);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // This action's priority of 775 is 0.01 above Menu_Object_New's 774.99. In the toolbar
        // list, 775 sits between ToolBarSeparator_005 (990) and ToolBarSeparator_018 (765.23).
        c.setClassName(WorkbenchExtensions.ObjectNewAction.class);
        c.addChild("name", ID_MENUITEM_OBJECT_NEW);
        c.addChild("text", "Create...");
        // Set to preferred, as the Open item is; Menu_Object_New sets no such child.
        c.addChild("preferred", true);
        c.addChild("priority", 775D);
        c.addChild("tooltip", "Create a new object...");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/newaccessbean_wiz.gif", "icon");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'Menu_Object_New' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenu_Object_New() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENU_OBJECT_NEW);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(NewObjectMenu.class);
        c.addChild("name", ID_MENU_OBJECT_NEW);
        c.addChild("text", "Create...");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/newaccessbean_wiz.gif", "icon");
        // 774.99 is the first value after separator Edit_01 (959) in both the Edit and context
        // lists.
        c.addChild("priority", 774.99);
        c.addChild("tooltip", "Create new child object...");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'Menu_Object_Invoke' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenu_Object_Invoke() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENU_OBJECT_INVOKE);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(InvokeMethodMenu.class);
        c.addChild("name", ID_MENU_OBJECT_INVOKE);
        c.addChild("text", "Invoke...");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/invoke_method.gif", "icon");
        // 771.5454 is between Menu_Object_New (774.99) and separator Edit_02 (770).
        c.addChild("priority", 771.5454);
        c.addChild("tooltip", "Invoke method on selected object...");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuSeparator_Edit_02' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuSeparator_Edit_02() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUSEPARATOR_EDIT_02);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TSeparator.class);
        // 770 separates the object actions above it (down to 771.5454) from Undo at 760.3534.
        c.addChild("priority", 770D);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Undo' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Undo() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_UNDO);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.UndoAction.class);
        c.addChild("name", ID_MENUITEM_UNDO);
        c.addChild("text", "Undo");
        // 760.3534 keeps Undo above Redo (759.2349) both here and in the toolbar, where
        // ToolBarSeparator_018 at 765.23 precedes it.
        c.addChild("priority", 760.3534);
        c.addChild("tooltip", "Undo");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/undo.png", "icon");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Redo' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Redo() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_REDO);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.RedoAction.class);
        c.addChild("name", ID_MENUITEM_REDO);
        c.addChild("text", "Redo");
        // 759.2349 is above separator Edit_03 (755.2342) in the Edit list and above
        // ToolBarSeparator_020 (750.5) in the toolbar list.
        c.addChild("priority", 759.2349);
        c.addChild("tooltip", "Redo");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/redo.png", "icon");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuSeparator_Edit_03' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuSeparator_Edit_03() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUSEPARATOR_EDIT_03);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TSeparator.class);
        // 755.2342 sits between Redo (759.2349) and Cut (750.06456).
        c.addChild("priority", 755.2342);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Object_Cut' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Object_Cut() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_OBJECT_CUT);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ObjectCutAction.class);
        c.addChild("name", ID_MENUITEM_OBJECT_CUT);
        c.addChild("text", "Cut");
        // 750.06456 is just under ToolBarSeparator_020's 750.5, which keeps the toolbar list
        // descending: Redo 759.2349, separator 750.5, then Cut.
        c.addChild("priority", 750.06456);
        c.addChild("tooltip", "Cut selected object(s)");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/cut_edit.gif", "icon");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Object_Copy' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Object_Copy() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_OBJECT_COPY);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ObjectCopyAction.class);
        c.addChild("name", ID_MENUITEM_OBJECT_COPY);
        c.addChild("text", "Copy");
        // 740.07589 falls between Cut (750.06456) and Paste (730.090860945).
        c.addChild("priority", 740.07589);
        c.addChild("tooltip", "Copy selected object(s)");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/copy_edit.gif", "icon");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Object_Paste' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Object_Paste() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_OBJECT_PASTE);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ObjectPasteAction.class);
        c.addChild("name", ID_MENUITEM_OBJECT_PASTE);
        c.addChild("text", "Paste");
        // 730.090860945 sits between Copy (740.07589) and separator Edit_04 (721.24342).
        c.addChild("priority", 730.090860945);
        c.addChild("tooltip", "Paste objects");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/paste_edit.gif", "icon");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuSeparator_Edit_04' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuSeparator_Edit_04() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUSEPARATOR_EDIT_04);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TSeparator.class);
        // 721.24342 is about 1.2 above Remove's 720.045645, so Remove comes after this separator
        // in descending order.
        c.addChild("priority", 721.24342);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Object_Remove' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Object_Remove() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_OBJECT_REMOVE);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ObjectRemoveAction.class);
        c.addChild("name", ID_MENUITEM_OBJECT_REMOVE);
        c.addChild("text", "Remove");
        // 720.045645 is the lowest value in the Edit list; in the toolbar it is followed only by
        // separator values (99.99, 0.022) and the tray group (0.013).
        c.addChild("priority", 720.045645);
        c.addChild("tooltip", "Remove selected object(s)");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/remove_icon16.gif", "icon");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolProvider_Menu_File_Group' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolProvider_Menu_File_Group() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.ToolProvider");
        x.setId(ID_TOOLPROVIDER_MENU_FILE_GROUP);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(ToolProvider.class);
        
        DefaultConfigNode c1 = new DefaultConfigNode();
        
        c1.setName("group");
        // This provider fills the File menu; Menu_File appears as a tool in the menu bar list.
        c1.setExtension(ID_MENU_FILE);
        
        c.addChild(c1);
        
        DefaultConfigNode c2 = new DefaultConfigNode();
        
        c2.setName("tools");
        c2.setClassName(Tool[].class);
        
        // Priorities in list order: 1000, 950, 899, 750.88, 740.24, 730, 725.5, 720, 710, 699,
        // 650, 640, 599, 100.3456, 99.345, 91.012, 90.323, which is strictly descending.
        c2.addExtension(ID_MENUITEM_PROJECT_NEW);
        c2.addExtension(ID_MENUITEM_PROJECT_LOAD);
        c2.addExtension(ID_MENUSEPARATOR_FILE_01);
        c2.addExtension(ID_MENUITEM_PROJECT_SAVE);
        c2.addExtension(ID_MENUITEM_PROJECT_SYNCHRONIZE);
        c2.addExtension(ID_MENUITEM_PROJECT_UPDATE);
        c2.addExtension(ID_MENUSEPARATOR_FILE_01_02);
        c2.addExtension(ID_MENUITEM_PROJECT_COMMIT);
        c2.addExtension(ID_MENUITEM_PROJECT_ROLLBACK);
        c2.addExtension(ID_MENUSEPARATOR_FILE_02);
        c2.addExtension(ID_MENUITEM_PROJECT_IMPORT);
        c2.addExtension(ID_MENUITEM_PROJECT_EXPORT);
        c2.addExtension(ID_MENUSEPARATOR_FILE_03);
        c2.addExtension(ID_MENUITEM_PROJECT_CLOSE);
        c2.addExtension(ID_MENUITEM_PROJECT_DELETE);
        c2.addExtension(ID_MENUSEPARATOR_FILE_04);
        c2.addExtension(ID_MENUITEM_WORKSPACE_SWITCH);
        
        c.addChild(c2);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Project_New' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Project_New() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_PROJECT_NEW);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ProjectNewAction.class);
        c.addChild("name", ID_MENUITEM_PROJECT_NEW);
        c.addChild("text", "New Project");
        // 1000 is the top File value. The toolbar provider lists this same item first, followed by
        // ToolBarSeparator_005 at 990.
        c.addChild("priority", 1000D);
        c.addChild("tooltip", "Create a new project...");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/newejbprj_wiz.gif", "icon");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Project_Load' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Project_Load() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_PROJECT_LOAD);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ProjectLoadAction.class);
        c.addChild("name", ID_MENUITEM_PROJECT_LOAD);
        c.addChild("text", "Load Project");
        // 950 is between New Project (1000) and separator File_01 (899).
        c.addChild("priority", 950D);
        c.addChild("tooltip", "Load available project...");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/loadproject.gif", "icon");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuSeparator_File_01' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuSeparator_File_01() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUSEPARATOR_FILE_01);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TSeparator.class);
        // 899 separates New and Load (1000 and 950) from Save at 750.88.
        c.addChild("priority", 899D);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Project_Save' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Project_Save() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_PROJECT_SAVE);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ProjectSaveAction.class);
        c.addChild("name", ID_MENUITEM_PROJECT_SAVE);
        c.addChild("text", "Save");
        // 750.88D is a double literal; it keeps Save above Synchronize at 740.24.
        c.addChild("priority", 750.88D);
        c.addChild("tooltip", "Save changes");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/workspace_save.gif", "icon");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Project_Synchronize' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Project_Synchronize() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_PROJECT_SYNCHRONIZE);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ProjectSynchronizeAction.class);
        c.addChild("name", ID_MENUITEM_PROJECT_SYNCHRONIZE);
        c.addChild("text", "Synchronize...");
        // 740.24 is between Save (750.88) and Update (730).
        c.addChild("priority", 740.24D);
        c.addChild("tooltip", "Synchronize changes...");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/synchronize.gif", "icon");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Project_Update' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Project_Update() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_PROJECT_UPDATE);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ProjectUpdateAction.class);
        c.addChild("name", "MenuItem_Project_Close");
        c.addChild("text", "Update...");
        // 730 is above separator File_01_02 (725.5), which divides the update actions from Commit
        // and Rollback.
        c.addChild("priority", 730D);
        c.addChild("tooltip", "Update from repository...");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/incom_synch.gif", "icon");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuSeparator_File_01_02' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuSeparator_File_01_02() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUSEPARATOR_FILE_01_02);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TSeparator.class);
        // 725.5 falls between Update (730) and Commit (720).
        c.addChild("priority", 725.5D);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Project_Commit' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Project_Commit() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_PROJECT_COMMIT);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ProjectCommitAction.class);
        c.addChild("name", ID_MENUITEM_PROJECT_COMMIT);
        c.addChild("text", "Commit");
        c.addChild("priority", 720D);
        c.addChild("tooltip", "Commit changes");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/workspace_commit.gif", "icon");
        // The "enabledPropertyName" child names a property, given only as a string; it must match
        // the property name exactly, since no compiler check links the two.
        c.addChild("enabledPropertyName", "projectCommitEnabled");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Project_Rollback' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Project_Rollback() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_PROJECT_ROLLBACK);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ProjectRollbackAction.class);
        c.addChild("name", ID_MENUITEM_PROJECT_ROLLBACK);
        c.addChild("text", "Rollback...");
        c.addChild("priority", 710D);
        c.addChild("tooltip", "Rollback or commit changes...");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/rollback.gif", "icon");
        // Rollback names its own property, "projectRollbackEnabled", separate from Commit's
        // "projectCommitEnabled".
        c.addChild("enabledPropertyName", "projectRollbackEnabled");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuSeparator_File_02' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuSeparator_File_02() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUSEPARATOR_FILE_02);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TSeparator.class);
        // 699 falls between Rollback (710) and Import (650).
        c.addChild("priority", 699D);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Project_Import' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Project_Import() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_PROJECT_IMPORT);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ProjectImportAction.class);
        c.addChild("name", ID_MENUITEM_PROJECT_IMPORT);
        c.addChild("text", "Import");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/import_wiz.gif", "icon");
        // Import sets no "enabledPropertyName", unlike Export below.
        c.addChild("priority", 650D);
        c.addChild("tooltip", "Import project(s)...");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Project_Export' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Project_Export() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_PROJECT_EXPORT);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ProjectExportAction.class);
        c.addChild("name", ID_MENUITEM_PROJECT_EXPORT);
        c.addChild("text", "Export");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/export_wiz.gif", "icon");
        c.addChild("priority", 640D);
        c.addChild("tooltip", "Export the selected projects...");
        // Export names "anyProjectSelected"; 640 keeps it just under Import's 650.
        c.addChild("enabledPropertyName", "anyProjectSelected");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuSeparator_File_03' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuSeparator_File_03() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUSEPARATOR_FILE_03);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TSeparator.class);
        // 599 falls between Export (640) and Close Project (100.3456), the largest gap in the File
        // list.
        c.addChild("priority", 599D);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Project_Close' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Project_Close() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_PROJECT_CLOSE);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ProjectCloseAction.class);
        c.addChild("name", ID_MENUITEM_PROJECT_CLOSE);
        c.addChild("text", "Close Project");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/close.gif", "icon");
        // 100.3456 is above Delete (99.345) by about one.
        c.addChild("priority", 100.3456);
        c.addChild("tooltip", "Close the selected project(s)");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Project_Delete' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Project_Delete() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_PROJECT_DELETE);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ProjectDeleteAction.class);
        c.addChild("name", ID_MENUITEM_PROJECT_DELETE);
        c.addChild("text", "Delete Project");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/delete_project.gif", "icon");
        // 99.345 falls between Close Project (100.3456) and separator File_04 (91.012).
        c.addChild("priority", 99.345);
        c.addChild("tooltip", "Delete the selected project(s)...");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuSeparator_File_04' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuSeparator_File_04() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUSEPARATOR_FILE_04);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TSeparator.class);
        // 91.012 is just above Switch Workspace's 90.323, the last File entry.
        c.addChild("priority", 91.012);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Workspace_Switch' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Workspace_Switch() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_WORKSPACE_SWITCH);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.WorkspaceSwitchAction.class);
        c.addChild("name", ID_MENUITEM_WORKSPACE_SWITCH);
        c.addChild("text", "Switch Workspace");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/object_database.gif", "icon");
        // 90.323 is the lowest File value, so this item ends the File list.
        c.addChild("priority", 90.323);
        c.addChild("tooltip", "Switch workspace database...");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'PerspectiveChooser' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createPerspectiveChooser() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_PERSPECTIVECHOOSER);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // A tool with name, text, priority 0.1 and tooltip, but no icon and no "preferred" child.
        c.setClassName(WorkbenchExtensions.PerspectiveChooserTool.class);
        c.addChild("name", ID_PERSPECTIVECHOOSER);
        c.addChild("text", "Perspectives");
        c.addChild("priority", 0.1D);
        c.addChild("tooltip", "Choose perspective");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolProvider_Menu_Window_Group' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolProvider_Menu_Window_Group() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.ToolProvider");
        x.setId(ID_TOOLPROVIDER_MENU_WINDOW_GROUP);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(ToolProvider.class);
        
        DefaultConfigNode c1 = new DefaultConfigNode();
        
        c1.setName("group");
        // This provider fills the Window menu, itself a menu bar entry with priority 20.
        c1.setExtension(ID_MENU_WINDOW);
        
        c.addChild(c1);
        
        DefaultConfigNode c2 = new DefaultConfigNode();
        
        c2.setName("tools");
        c2.setClassName(Tool[].class);
        
        // Priorities in list order: 220, 200, 150, 100, 74, 72, 71.8875, 70, 68, 50, 40, which is
        // strictly descending.
        c2.addExtension(ID_MENU_VIEW_OPEN);
        c2.addExtension(ID_MENUSEPARATOR_WINDOW_01);
        c2.addExtension(ID_MENUITEM_VIEW_REFRESH);
        c2.addExtension(ID_MENUSEPARATOR_WINDOW_02);
        c2.addExtension(ID_MENUITEM_WINDOW_MAXIMIZEVIEW);
        c2.addExtension(ID_MENUITEM_WINDOW_MINIMIZEVIEW);
        c2.addExtension(ID_MENUITEM_WINDOW_DETACHVIEW);
        c2.addExtension(ID_MENUITEM_WINDOW_RESTOREVIEW);
        c2.addExtension(ID_MENUITEM_WINDOW_CLOSEVIEW);
        c2.addExtension(ID_MENUSEPARATOR_WINDOW_03);
        c2.addExtension(ID_MENUITEM_WINDOW_PREFERENCES);
        
        c.addChild(c2);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'Menu_View_Open' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenu_View_Open() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENU_VIEW_OPEN);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // OpenViewMenu is the first Window entry at 220 and the only one here set to preferred.
        c.setClassName(OpenViewMenu.class);
        c.addChild("name", ID_MENU_VIEW_OPEN);
        c.addChild("text", "View...");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/view_icon16.gif", "icon");
        c.addChild("priority", 220D);
        c.addChild("tooltip", "Open view...");
        c.addChild("preferred", true);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuSeparator_Window_01' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuSeparator_Window_01() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUSEPARATOR_WINDOW_01);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TSeparator.class);
        // 200 is also Menu_File's priority, but the two values are in different lists; here 200
        // sits between View... (220) and Refresh (150).
        c.addChild("priority", 200D);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_View_Refresh' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_View_Refresh() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_VIEW_REFRESH);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.WorkbenchRefreshAction.class);
        c.addChild("name", "Menu_View_Refresh");
        c.addChild("text", "Refresh");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/refresh_ui.gif", "icon");
        // 150 falls between separators Window_01 (200) and Window_02 (100).
        c.addChild("priority", 150D);
        c.addChild("tooltip", "Refresh perspective..");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuSeparator_Window_02' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuSeparator_Window_02() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUSEPARATOR_WINDOW_02);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TSeparator.class);
        // 100 separates Refresh (150) from the view actions, which start at 74.
        c.addChild("priority", 100D);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Window_MaximizeView' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Window_MaximizeView() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_WINDOW_MAXIMIZEVIEW);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ViewMaximizeAction.class);
        c.addChild("name", "MenuItem_Window_MaximizeView");
        c.addChild("text", "Maximize View");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/maximize.gif", "icon");
        c.addChild("priority", 74.0);
        c.addChild("tooltip", "Maximize selected view..");
        // All five view actions name the same property, "anyViewSelected", so they share one
        // enable condition string.
        c.addChild("enabledPropertyName", "anyViewSelected");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Window_MinimizeView' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Window_MinimizeView() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_WINDOW_MINIMIZEVIEW);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ViewMinimizeAction.class);
        c.addChild("name", "MenuItem_Window_MinimizeView");
        c.addChild("text", "Minimize View");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/minimize_view.gif", "icon");
        // 72 falls between Maximize (74) and Detach (71.8875).
        c.addChild("priority", 72D);
        c.addChild("tooltip", "Minimize selected view..");
        c.addChild("enabledPropertyName", "anyViewSelected");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Window_DetachView' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Window_DetachView() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_WINDOW_DETACHVIEW);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ViewDetachAction.class);
        c.addChild("name", "MenuItem_Window_DetachView");
        c.addChild("text", "Detach View");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/detach_view.gif", "icon");
        // 71.8875 is between Minimize (72) and Restore (70).
        c.addChild("priority", 71.8875);
        c.addChild("tooltip", "Detach selected view..");
        c.addChild("enabledPropertyName", "anyViewSelected");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Window_RestoreView' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Window_RestoreView() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_WINDOW_RESTOREVIEW);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ViewRestoreAction.class);
        c.addChild("name", "MenuItem_Window_RestoreView");
        c.addChild("text", "Restore View");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/e_restore.gif", "icon");
        // 70 falls between Detach (71.8875) and Close View (68).
        c.addChild("priority", 70D);
        c.addChild("tooltip", "Restore selected view..");
        c.addChild("enabledPropertyName", "anyViewSelected");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Window_CloseView' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Window_CloseView() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_WINDOW_CLOSEVIEW);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.ViewCloseAction.class);
        c.addChild("name", "MenuItem_Window_CloseView");
        c.addChild("text", "Close View");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/close_view.gif", "icon");
        // 68 is the last view action; separator Window_03 follows at 50.
        c.addChild("priority", 68D);
        c.addChild("tooltip", "Close selected view..");
        c.addChild("enabledPropertyName", "anyViewSelected");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuSeparator_Window_03' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuSeparator_Window_03() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUSEPARATOR_WINDOW_03);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TSeparator.class);
        // 50 falls between Close View (68) and Preferences (40).
        c.addChild("priority", 50D);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'MenuItem_Window_Preferences' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createMenuItem_Window_Preferences() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_MENUITEM_WINDOW_PREFERENCES);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchExtensions.PreferencesAction.class);
        c.addChild("name", "MenuItem_Window_Preferences");
        c.addChild("text", "Preferences");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/preferences_view.gif", "icon");
        // 40 is the lowest Window value. This item sets no "enabledPropertyName", unlike the view
        // actions above it.
        c.addChild("priority", 40D);
        c.addChild("tooltip", "Open preferences...");
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'PreferencesPage_InfectionPlatform' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createPreferencesPage_InfectionPlatform() {
		DefaultExtension x = new DefaultExtension();
		
        // Preference pages attach to a separate extension point. Each names its own "id" and links
        // to a parent through "parentId", forming a tree by string ids.
        x.setExtensionPointId("com.dravivik.util.workbench.PreferencesPage");
        x.setId(ID_PREFERENCESPAGE_INFECTIONPLATFORM);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(EmptyPreferencesPage.class);
        // An empty parentId marks this page as having no parent id to match; both other pages
        // point at this page's id, "preferences.infection".
        c.addChild("parentId", "");
        c.addChild("id", "preferences.infection");
        c.addChild("name", "Infection Platform");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/infection_icon16.jpg", "icon");
        c.addChild("tooltip", "Infection platform preferences");
        // 1000.54654 is slightly above the Workbench page's 1000.354.
        c.addChild("priority", 1000.54654);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'PreferencesPage_SoftwareUpdates' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createPreferencesPage_SoftwareUpdates() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.workbench.PreferencesPage");
        x.setId(ID_PREFERENCESPAGE_SOFTWAREUPDATES);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(SoftwareUpdatePreferencesPage.class);
        // This parentId must equal the root page's id literal, "preferences.infection". Changing
        // either string alone breaks the link.
        c.addChild("parentId", "preferences.infection");
        c.addChild("id", "preferences.infection.softwareupdates");
        c.addChild("name", "Software Update");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/install.gif", "icon");
        c.addChild("tooltip", "Software update preferences");
        // 500.133 is well below the Workbench sibling's 1000.354, although this page is registered
        // first.
        c.addChild("priority", 500.133);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'PreferencesPage_Workbench' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createPreferencesPage_Workbench() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.workbench.PreferencesPage");
        x.setId(ID_PREFERENCESPAGE_WORKBENCH);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(WorkbenchPreferencesPage.class);
        // Same parent link as Software Update; the id extends the parent's id with ".workbench",
        // following the same pattern as ".softwareupdates".
        c.addChild("parentId", "preferences.infection");
        c.addChild("id", "preferences.infection.workbench");
        c.addChild("name", "Workbench");
        c.addChild("icon", "/com/dravivik/infection/platform/icons/lookAndFeel.gif", "icon");
        c.addChild("tooltip", "Workbench preferences");
        c.addChild("priority", 1000.354);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolProvider_ToolBar' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolProvider_ToolBar() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.ToolProvider");
        x.setId(ID_TOOLPROVIDER_TOOLBAR);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(ToolProvider.class);
        
        DefaultConfigNode c1 = new DefaultConfigNode();
        
        c1.setName("group");
        // This provider fills the toolbar group. Several of its tools are the same extensions used
        // by the Edit and File menus.
        c1.setExtension(ID_TOOLBAR_GROUP);
        
        c.addChild(c1);
        
        DefaultConfigNode c2 = new DefaultConfigNode();
        
        c2.setName("tools");
        c2.setClassName(Tool[].class);
        
        // Trace of values: 1000, 990, 775, 765.23, 760.3534, 759.2349, 750.5, 750.06456,
        // 740.07589, 730.090860945, 720.045645, 99.99, 0.022, 0.013, which is strictly descending.
        c2.addExtension(ID_MENUITEM_PROJECT_NEW);
        c2.addExtension(ID_TOOLBARSEPARATOR_005);
        c2.addExtension(ID_MENUITEM_OBJECT_NEW);
        c2.addExtension(ID_TOOLBARSEPARATOR_018);
        c2.addExtension(ID_MENUITEM_UNDO);
        c2.addExtension(ID_MENUITEM_REDO);
        c2.addExtension(ID_TOOLBARSEPARATOR_020);
        c2.addExtension(ID_MENUITEM_OBJECT_CUT);
        c2.addExtension(ID_MENUITEM_OBJECT_COPY);
        c2.addExtension(ID_MENUITEM_OBJECT_PASTE);
        c2.addExtension(ID_MENUITEM_OBJECT_REMOVE);
        c2.addExtension(ID_TOOLBARSEPARATOR_100);
        // The tray entries end the list with the two smallest values, 0.022 and 0.013.
        c2.addExtension(ID_MONITORTRAY_SEPARATOR);
        c2.addExtension(ID_MONITORTRAY_GROUP);
        
        c.addChild(c2);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolBarSeparator_005' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolBarSeparator_005() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_TOOLBARSEPARATOR_005);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        // Toolbar separators use TToolSeparator. 990 is also Open with...'s priority, but those
        // two belong to different lists.
        c.setClassName(TToolSeparator.class);
        c.addChild("priority", 990D);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolBarSeparator_010' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolBarSeparator_010() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_TOOLBARSEPARATOR_010);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TToolSeparator.class);
        // 820.1 is not listed by the toolbar provider in this class; the separators that are
        // listed are 005, 018, 020 and 100.
        c.addChild("priority", 820.1D);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolBarSeparator_015' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolBarSeparator_015() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_TOOLBARSEPARATOR_015);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TToolSeparator.class);
        // 800.001, another separator value that is not in the toolbar list.
        c.addChild("priority", 800.001);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolBarSeparator_018' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolBarSeparator_018() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_TOOLBARSEPARATOR_018);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TToolSeparator.class);
        // 765.23 sits between Object_New (775) and Undo (760.3534) in the toolbar list.
        c.addChild("priority", 765.23);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolBarSeparator_020' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolBarSeparator_020() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_TOOLBARSEPARATOR_020);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TToolSeparator.class);
        // 750.5 sits between Redo (759.2349) and Cut (750.06456) in the toolbar list.
        c.addChild("priority", 750.5);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolBarSeparator_030' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolBarSeparator_030() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_TOOLBARSEPARATOR_030);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TToolSeparator.class);
        // 700.23, a separator value that is not named in the toolbar list.
        c.addChild("priority", 700.23);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolBarSeparator_040' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolBarSeparator_040() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_TOOLBARSEPARATOR_040);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TToolSeparator.class);
        // 650.576, also a value that no provider in this class lists.
        c.addChild("priority", 650.576);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolBarSeparator_100' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolBarSeparator_100() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.Tool");
        x.setId(ID_TOOLBARSEPARATOR_100);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(TSeparator.class);
        // Uses TSeparator with 99.99, which puts it between Remove (720.045645) and
        // MonitorTray_Separator (0.022) in the toolbar list.
        c.addChild("priority", 99.99D);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolProvider_StatusBar' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolProvider_StatusBar() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.ToolProvider");
        x.setId(ID_TOOLPROVIDER_STATUSBAR);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(ToolProvider.class);
        
        DefaultConfigNode c1 = new DefaultConfigNode();
        
        c1.setName("group");
        // Binds StatusBar_Group, the TStatusBar instance with separatorPosition 4.
        c1.setExtension(ID_STATUSBAR_GROUP);
        
        c.addChild(c1);
        
        DefaultConfigNode c2 = new DefaultConfigNode();
        
        c2.setName("tools");
        // The tools child is typed Tool[] but no ids are added, so this provider's list is empty.
        c2.setClassName(Tool[].class);
        
        c.addChild(c2);
        
        x.setConfigNode(c);
        
		return x;
	}
	
	/**
	 * Create 'ToolProvider_ContextMenu' extension.
	 * @return Extension.
	 */
	protected DefaultExtension createToolProvider_ContextMenu() {
		DefaultExtension x = new DefaultExtension();
		
        x.setExtensionPointId("com.dravivik.util.tooling.ToolProvider");
        x.setId(ID_TOOLPROVIDER_CONTEXTMENU);
        
        DefaultConfigNode c = new DefaultConfigNode();
        
        c.setClassName(ToolProvider.class);
        
        DefaultConfigNode c1 = new DefaultConfigNode();
        
        c1.setName("group");
        // Binds ContextMenu_Group, one of the three TPopupMenu groups.
        c1.setExtension(ID_CONTEXTMENU_GROUP);
        
        c.addChild(c1);
        
        DefaultConfigNode c2 = new DefaultConfigNode();
        
        c2.setName("tools");
        c2.setClassName(Tool[].class);
        // Reuses Edit menu ids, so each entry keeps the priority set in its factory. Undo, Redo
        // and separators Edit_03 and Edit_04 are not in this list.
        c2.addExtension(ID_MENUITEM_OBJECT_OPEN);
        c2.addExtension(ID_MENU_OBJECT_OPENWITH);
        c2.addExtension(ID_MENUSEPARATOR_EDIT_01);
        c2.addExtension(ID_MENU_OBJECT_NEW);
        c2.addExtension(ID_MENU_OBJECT_INVOKE);
        c2.addExtension(ID_MENUSEPARATOR_EDIT_02);
        c2.addExtension(ID_MENUITEM_OBJECT_COPY);
        c2.addExtension(ID_MENUITEM_OBJECT_CUT);
        c2.addExtension(ID_MENUITEM_OBJECT_PASTE);
        c2.addExtension(ID_MENUITEM_OBJECT_REMOVE);
        
        c.addChild(c2);
        
        x.setConfigNode(c);
        
		return x;
	}
}
