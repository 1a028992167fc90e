/*
 * Builds, entirely in code, the description of one plugin: its identity, one extension point and
 * 61 extensions. Each extension is a DefaultExtension whose configuration is a tree of
 * DefaultConfigNode values. The constructor calls initPluginDescriptor, which sets the plugin's
 * metadata and then adds the result of one factory method per contribution, in a fixed order.
 * Extensions refer to each other only by string ids. A ToolProvider extension names its target
 * group with setExtension and lists Tool extensions with addExtension, so those strings must equal
 * the ids the referenced extensions are given with setId. The contributions cover menus, toolbars,
 * file types, views, a preferences page, customizers, a property editor and system tray tools.
 */
package com.dravivik.infection.plugin;

import com.dravivik.infection.plugin.blaf.BeneLookAndFeelType;
import com.dravivik.infection.plugin.blaf.LookAndFeelPreferencesPage;
import com.dravivik.infection.plugin.image.ImageCustomizer;
import com.dravivik.infection.plugin.log.LogView;
import com.dravivik.infection.plugin.log.LogViewProvider;
import com.dravivik.infection.plugin.run.RunConfigManager;
import com.dravivik.infection.plugin.run.RunMenu;
import com.dravivik.infection.plugin.tasks.TaskView;
import com.dravivik.infection.plugin.tasks.TaskViewProvider;
import com.dravivik.infection.plugin.window.WindowListView;
import com.dravivik.infection.plugin.window.WindowListViewProvider;
import com.dravivik.util.DefaultConfigNode;
import com.dravivik.util.DefaultExtension;
import com.dravivik.util.DefaultExtensionPoint;
import com.dravivik.util.DefaultFileType;
import com.dravivik.util.DefaultPluginDescriptor;
import com.dravivik.util.beans.DefaultCustomizerProvider;
import com.dravivik.util.beans.TypeMapping;
import com.dravivik.util.beans.editors.LocalePropertyEditor;
import com.dravivik.util.locale.LocaleIconProvider;
import com.dravivik.util.swing.PropertiesCustomizer;
import com.dravivik.util.tooling.TSeparator;
import com.dravivik.util.tooling.TToolBar;
import com.dravivik.util.tooling.TToolSeparator;
import com.dravivik.util.tooling.Tool;
import com.dravivik.util.tooling.ToolProvider;
import com.dravivik.util.workbench.WorkbenchExtensions;

import java.awt.Image;
import java.util.Locale;
import java.util.Properties;

/**
 * "InfectionExtensionPlugin": PluginDescriptor class
 * 
 */
public class InfectionExtensionPluginDescriptor extends DefaultPluginDescriptor {

  /**
   * Pins the stream version that Java serialization checks, so a serialized descriptor stays
   * readable after edits to this class that do not change its serialized shape.
   */
  private static final long serialVersionUID = -9167659126341005926L;

  /* ------------------------------- static members -------------------------------- */

  public static final String ID_INFECTION_UPDATE_MANAGER = "InfectionUpdateManager";

  /**
   * Each private ID constant holds the id of one extension built below. Some factories pass the
   * constant to setId, but others spell the same string out as a literal, and tool lists and group
   * references always use literals. Changing a value here alone can leave the links between
   * extensions pointing at the old id.
   */
  private static final String ID_BENELOOKANDFEELTYPE = "BeneLookAndFeelType";
  private static final String ID_ERRORMONITORTOOL = "ErrorMonitorTool";
  private static final String ID_EXECUTIONPROGRESSTOOL = "ExecutionProgressTool";
  /**
   * The file type ids start with a lower-case extension name, such as gifFileType, unlike the
   * other ids here. The factory method names keep that spelling, for example creategifFileType.
   */
  private static final String ID_GIFFILETYPE = "gifFileType";
  private static final String ID_HTMLFILETYPE = "htmlFileType";
  private static final String ID_IMAGECUSTOMIZER = "ImageCustomizer";
  private static final String ID_JARFILETYPE = "jarFileType";
  private static final String ID_JPGFILETYPE = "jpgFileType";
  private static final String ID_LOCALEICONPROVIDER = "LocaleIconProvider";
  private static final String ID_LOCALEPROPERTYEDITOR = "LocalePropertyEditor";
  private static final String ID_LOGVIEWPROVIDER = "LogViewProvider";
  /**
   * The same string appears as a literal in LogViewProvider's toolbarGroup node and in the group
   * node of LogView_ToolProvider_ToolBar. That makes this toolbar the link between the log view
   * and its tools.
   */
  private static final String ID_LOGVIEW_TOOLBAR_GROUP = "LogView_ToolBar_Group";
  private static final String ID_LOGVIEW_TOOLPROVIDER_TOOLBAR = "LogView_ToolProvider_ToolBar";
  private static final String ID_MEMORYMONITORTOOL = "MemoryMonitorTool";
  /**
   * The four wizard menu item ids name tools built from WorkbenchExtensions action classes. They
   * are listed by the Scratchpad tool provider.
   */
  private static final String ID_MENUITEM_ARRAYWIZARDVIEW = "MenuItem_ArrayWizardView";
  private static final String ID_MENUITEM_COLLECTIONWIZARDVIEW = "MenuItem_CollectionWizardView";
  private static final String ID_MENUITEM_COMMANDLINE = "MenuItem_CommandLine";
  private static final String ID_MENUITEM_FILEEXPLORER = "MenuItem_FileExplorer";
  private static final String ID_MENUITEM_HELP_ABOUT = "MenuItem_Help_About";
  private static final String ID_MENUITEM_HELP_CONTENTS = "MenuItem_Help_Contents";
  private static final String ID_MENUITEM_HELP_LICENSE = "MenuItem_Help_License";
  private static final String ID_MENUITEM_HELP_REGISTER = "MenuItem_Help_Register";
  private static final String ID_MENUITEM_HELP_WELCOME = "MenuItem_Help_Welcome";
  private static final String ID_MENUITEM_LOGVIEW_CLEAR = "MenuItem_LogView_Clear";
  private static final String ID_MENUITEM_LOGVIEW_LOCKPOSITION = "MenuItem_LogView_LockPosition";
  private static final String ID_MENUITEM_LOGVIEW_OPTIONS = "MenuItem_LogView_Options";
  private static final String ID_MENUITEM_MAPWIZARDVIEW = "MenuItem_MapWizardView";
  private static final String ID_MENUITEM_SYSTRAY_EXIT = "MenuItem_SysTray_Exit";
  private static final String ID_MENUITEM_TEXTWIZARDVIEW = "MenuItem_TextWizardView";
  private static final String ID_MENUITEM_WEBBROWSER = "MenuItem_WebBrowser";
  /**
   * There are two tools-menu separators: Infection_001 has priority 15.1323 and Tools_101 has
   * priority 299.123. Each belongs to a different ToolProvider targeting Menu_Tools.
   */
  private static final String ID_MENUSEPARATOR_TOOLS_101 = "MenuSeparator_Tools_101";
  private static final String ID_MENUSEPARATOR_TOOLS_INFECTION_001 = "MenuSeparator_Tools_Infection_001";
  /**
   * The menu uses this string three times: as its id literal, as its name child, and in the tool
   * list of ToolProvider_MenuItem_CommandLine.
   */
  private static final String ID_MENU_RUN = "Menu_Run";
  private static final String ID_PNGFILETYPE = "pngFileType";
  private static final String ID_PREFERENCESPAGE_LOOKANDFEEL = "PreferencesPage_LookAndFeel";
  private static final String ID_PROJECTTREE_TOOLBAR_GROUP = "ProjectTree_ToolBar_Group";
  private static final String ID_PROJECTTREE_TOOLPROVIDER_TOOLBAR = "ProjectTree_ToolProvider_ToolBar";
  private static final String ID_PROPERTIESCUSTOMIZER = "PropertiesCustomizer";
  /**
   * This short id, not the RunConfigManager class name used for the extension point, is what
   * Menu_Run's runConfigManager node references.
   */
  private static final String ID_RUNCONFIGMANAGER = "RunConfigManager";
  private static final String ID_SCRATCHPAD_TOOLBAR_GROUP = "Scratchpad_ToolBar_Group";
  private static final String ID_SCRATCHPAD_TOOLPROVIDER_TOOLBAR = "Scratchpad_ToolProvider_ToolBar";
  /**
   * The Start menu's id is StartMenu, but its name child is "StartTool". The status bar provider
   * lists the tool by this id.
   */
  private static final String ID_STARTMENU = "StartMenu";
  private static final String ID_TASKVIEWPROVIDER = "TaskViewProvider";
  private static final String ID_TOOLBARSEPARATOR_LOGVIEW_01 = "ToolBarSeparator_LogView_01";
  private static final String ID_TOOLBARSEPARATOR_PROJECTTREE_01 = "ToolBarSeparator_ProjectTree_01";
  private static final String ID_TOOLBARSEPARATOR_PROJECTTREE_02 = "ToolBarSeparator_ProjectTree_02";
  private static final String ID_TOOLBARSEPARATOR_PROJECTTREE_03 = "ToolBarSeparator_ProjectTree_03";
  /**
   * The ToolProvider ids name contributions that attach tools to groups. The group names, such as
   * SystemTray_Group or StartButton_Group, are passed as literals inside the factories.
   */
  private static final String ID_TOOLPROVIDER_DEFAULTSYSTRAY_POPUPMENU_GROUP = "ToolProvider_DefaultSysTray_PopupMenu_Group";
  private static final String ID_TOOLPROVIDER_DESKTOPCONTEXTMENU1 = "ToolProvider_DesktopContextMenu1";
  private static final String ID_TOOLPROVIDER_MENUITEM_COMMANDLINE = "ToolProvider_MenuItem_CommandLine";
  private static final String ID_TOOLPROVIDER_MENU_HELP_GROUP = "ToolProvider_Menu_Help_Group";
  private static final String ID_TOOLPROVIDER_MENU_TOOLS_GROUP = "ToolProvider_Menu_Tools_Group";
  private static final String ID_TOOLPROVIDER_STATUSBAR_STARTTOOLPROVIDER = "ToolProvider_StatusBar_StartToolProvider";
  private static final String ID_TOOLPROVIDER_SYSTEMTRAY_ERRORMONITORTOOL = "ToolProvider_SystemTray_ErrorMonitorTool";
  private static final String ID_TOOLPROVIDER_SYSTEMTRAY_EXECUTIONPROGRESSTOOL = "ToolProvider_SystemTray_ExecutionProgressTool";
  private static final String ID_TOOLPROVIDER_TOOLBAR_RUN = "ToolProvider_Toolbar_Run";
  private static final String ID_TXTFILETYPE = "txtFileType";
  private static final String ID_WINDOWLISTVIEWPROVIDER = "WindowListViewProvider";
  private static final String ID_XMLFILECUSTOMIZER_TOOLBAR_GROUP = "XmlFileCustomizer_ToolBar_Group";
  private static final String ID_ZIPFILETYPE = "zipFileType";
  
  /**
   * Constructor
   */
  public InfectionExtensionPluginDescriptor() {
    super();
    // initPluginDescriptor is protected and is called from this constructor. A subclass override
    // therefore runs during construction, before the subclass's own field initializers have run.
    initPluginDescriptor();
  }
  
  /**
   * Initializes this plugin descriptor.
   */
  protected void initPluginDescriptor() {
    // This literal has the same value as InfectionExtensionPlugin's qualified name, because that
    // class is used unqualified without an import and so lives in this package. The string does
    // not follow a rename of the class, but setPluginClassName does.
    this.setId("com.dravivik.infection.plugin.InfectionExtensionPlugin");
    this.setVersion("1.0.0");
    this.setName("Infection Platform Extensions");
    // Tooltip and description are set to null explicitly rather than left at whatever the
    // superclass holds after super().
    this.setTooltip(null);
    this.setDescription(null);
    this.setAutostart(false);
    // The plugin class is passed as a Class object, so moving or renaming it is checked by the
    // compiler.
    this.setPluginClassName(InfectionExtensionPlugin.class);
    // The single extension point is added before any extension. That includes the RunConfigManager
    // extension added further down, which targets this point through the same class-name id.
    this.addExtensionPoint(createRunConfigManagerExtensionPoint());
    // The 61 extensions are added in source order: the Tools and Help menu groups and items, the
    // look and feel, seven file types, run support, tools menu items, project and scratchpad
    // toolbars, views, preferences, customizers and editors, then status bar and tray tools. Each
    // create method builds a new object on every call.
    this.addExtension(createToolProvider_Menu_Tools_Group());
    this.addExtension(createMenuSeparator_Tools_Infection_001());
    this.addExtension(createInfectionUpdateManager());
    this.addExtension(createToolProvider_Menu_Help_Group());
    this.addExtension(createMenuItem_Help_Welcome());
    this.addExtension(createMenuItem_Help_Contents());
    this.addExtension(createMenuItem_Help_License());
    this.addExtension(createMenuItem_Help_Register());
    this.addExtension(createMenuItem_Help_About());
    this.addExtension(createBeneLookAndFeelType());
    // Seven file types follow. Only the jpg, gif and png types go through
    // addImageCustomizerClassName.
    this.addExtension(createtxtFileType());
    this.addExtension(createjarFileType());
    this.addExtension(createzipFileType());
    this.addExtension(createjpgFileType());
    this.addExtension(creategifFileType());
    this.addExtension(createpngFileType());
    this.addExtension(createhtmlFileType());
    // The RunConfigManager extension is added just before Menu_Run, whose config names it by id.
    this.addExtension(createRunConfigManager());
    this.addExtension(createMenu_Run());
    this.addExtension(createToolProvider_Toolbar_Run());
    this.addExtension(createMenuItem_FileExplorer());
    this.addExtension(createMenuItem_CommandLine());
    this.addExtension(createMenuItem_WebBrowser());
    this.addExtension(createMenuSeparator_Tools_101());
    this.addExtension(createToolProvider_MenuItem_CommandLine());
    this.addExtension(createProjectTree_ToolBar_Group());
    this.addExtension(createProjectTree_ToolProvider_ToolBar());
    this.addExtension(createToolBarSeparator_ProjectTree_01());
    this.addExtension(createToolBarSeparator_ProjectTree_02());
    this.addExtension(createToolBarSeparator_ProjectTree_03());
    this.addExtension(createScratchpad_ToolBar_Group());
    this.addExtension(createScratchpad_ToolProvider_ToolBar());
    // The four wizard items added here are the ones the Scratchpad tool provider, added just
    // above, lists by id.
    this.addExtension(createMenuItem_TextWizardView());
    this.addExtension(createMenuItem_CollectionWizardView());
    this.addExtension(createMenuItem_MapWizardView());
    this.addExtension(createMenuItem_ArrayWizardView());
    // The three view providers are Tasks, Logging and Window List. Only the log view brings its
    // own toolbar, which is made of the group, provider, three tools and separator added right
    // after it.
    this.addExtension(createTaskViewProvider());
    this.addExtension(createLogViewProvider());
    this.addExtension(createLogView_ToolBar_Group());
    this.addExtension(createLogView_ToolProvider_ToolBar());
    this.addExtension(createMenuItem_LogView_Clear());
    this.addExtension(createMenuItem_LogView_LockPosition());
    this.addExtension(createToolBarSeparator_LogView_01());
    this.addExtension(createMenuItem_LogView_Options());
    this.addExtension(createWindowListViewProvider());
    this.addExtension(createPreferencesPage_LookAndFeel());
    this.addExtension(createImageCustomizer());
    this.addExtension(createLocaleIconProvider());
    this.addExtension(createLocalePropertyEditor());
    // Status bar and system tray contributions each come as a provider that names a group,
    // followed by the tool or tools that provider lists.
    this.addExtension(createToolProvider_StatusBar_StartToolProvider());
    this.addExtension(createStartMenu());
    this.addExtension(createToolProvider_SystemTray_ExecutionProgressTool());
    this.addExtension(createExecutionProgressTool());
    this.addExtension(createMemoryMonitorTool());
    this.addExtension(createToolProvider_SystemTray_ErrorMonitorTool());
    this.addExtension(createErrorMonitorTool());
    this.addExtension(createPropertiesCustomizer());
    this.addExtension(createXmlFileCustomizer_ToolBar_Group());
    this.addExtension(createToolProvider_DesktopContextMenu1());
    this.addExtension(createToolProvider_DefaultSysTray_PopupMenu_Group());
    this.addExtension(createMenuItem_SysTray_Exit());
  }
  
  /**
   * Creates the "RunConfigManager" extension point.
   */
  protected DefaultExtensionPoint createRunConfigManagerExtensionPoint() {
    // The id is RunConfigManager's qualified class name, the same value createRunConfigManager
    // passes as its extension point id. No config node is attached to the point.
    DefaultExtensionPoint extensionPoint = new DefaultExtensionPoint();
    extensionPoint.setId(RunConfigManager.class.getName());
    extensionPoint.setName("RunConfigManager Extension-Point");
    extensionPoint.setDescription(null);
    return extensionPoint;
  }
  
  /**
   * Creates the "ToolProvider_Menu_Tools_Group" extension.
   */
  protected DefaultExtension createToolProvider_Menu_Tools_Group() {
    // This is the ToolProvider pattern used throughout. The root node has class ToolProvider. A
    // "group" child points by id at the group that receives the tools, here Menu_Tools. A "tools"
    // child typed Tool[] holds id references to the tools themselves.
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(ToolProvider.class.getName());
    x.setId("ToolProvider_Menu_Tools_Group");
    final DefaultConfigNode config = new DefaultConfigNode();
    // setClassName is given the ToolProvider interface class itself, not an implementation, and
    // the same holds for every provider in this file.
    config.setClassName(ToolProvider.class);
    DefaultConfigNode groupNode = new DefaultConfigNode();
    groupNode.setName("group");
    groupNode.setExtension("Menu_Tools");
    config.addChild(groupNode);
    DefaultConfigNode toolsNode = new DefaultConfigNode();
    toolsNode.setName("tools");
    toolsNode.setClassName(Tool[].class);
    // The listed separator has priority 15.1323, above the update manager's 0.564, which matches
    // their order in this list. A second provider, ToolProvider_MenuItem_CommandLine, also targets
    // Menu_Tools.
    toolsNode.addExtension("MenuSeparator_Tools_Infection_001");
    toolsNode.addExtension("UserRegistryPanel");
    toolsNode.addExtension("InfectionUpdateManager");
    config.addChild(toolsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuSeparator_Tools_Infection_001" extension.
   */
  protected DefaultExtension createMenuSeparator_Tools_Infection_001() {
    DefaultExtension x = new DefaultExtension();
    // A Tool extension for a menu separator. Its config is a TSeparator with only a priority, and
    // no name, text or icon child.
    x.setExtensionPointId(Tool.class.getName());
    x.setId("MenuSeparator_Tools_Infection_001");
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(TSeparator.class);
    config.addChild("priority", 15.1323);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "InfectionUpdateManager" extension.
   */
  protected DefaultExtension createInfectionUpdateManager() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    // Both the id and the name child use the public constant, so the two cannot drift apart, and
    // code outside this class can look the tool up by the same value.
    x.setId(ID_INFECTION_UPDATE_MANAGER);
    final DefaultConfigNode config = new DefaultConfigNode();
    // Action classes for this plugin's tools are nested types of InfectionExtensions and are given
    // as Class objects.
    config.setClassName(InfectionExtensions.UpdateManagerAction.class);
    config.addChild("name", ID_INFECTION_UPDATE_MANAGER);
    config.addChild("text", "Software Update");
    // Every three-argument addChild in this file passes "icon" as the last argument, always
    // together with a resource path that starts with "/".
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/install.gif", "icon");
    // Priorities are double literals everywhere in this file. For example, 0.564 here is compared
    // against 15.1323 for the separator in the same group.
    config.addChild("priority", 0.564);
    config.addChild("tooltip", "Open software update manager..");
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ToolProvider_Menu_Help_Group" extension.
   */
  protected DefaultExtension createToolProvider_Menu_Help_Group() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(ToolProvider.class.getName());
    x.setId("ToolProvider_Menu_Help_Group");
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(ToolProvider.class);
    DefaultConfigNode groupNode = new DefaultConfigNode();
    groupNode.setName("group");
    // Help menu items attach to the Menu_Help group by id. That group is not built in this class.
    groupNode.setExtension("Menu_Help");
    config.addChild(groupNode);
    DefaultConfigNode toolsNode = new DefaultConfigNode();
    toolsNode.setName("tools");
    toolsNode.setClassName(Tool[].class);
    // The tools are listed as Welcome, Contents, License, Register and About. Their priorities are
    // 100.0, 80.0, 12.0, 11.0 and 10.0, descending in the same order.
    toolsNode.addExtension("MenuItem_Help_Welcome");
    toolsNode.addExtension("MenuItem_Help_Contents");
    toolsNode.addExtension("MenuItem_Help_License");
    toolsNode.addExtension("MenuItem_Help_Register");
    toolsNode.addExtension("MenuItem_Help_About");
    config.addChild(toolsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_Help_Welcome" extension.
   */
  protected DefaultExtension createMenuItem_Help_Welcome() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId("MenuItem_Help_Welcome");
    final DefaultConfigNode config = new DefaultConfigNode();
    // Each help item follows the same shape: an action class, then name, text, icon and priority
    // children. The name child repeats the extension id literally.
    config.setClassName(InfectionExtensions.HelpWelcomeAction.class);
    config.addChild("name", "MenuItem_Help_Welcome");
    config.addChild("text", "Welcome");
    // This is the only help item whose icon is a JPEG. The other four use GIF files.
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/infection_icon16.jpg", "icon");
    // Written as 100.0 rather than 100, so the value is a double like every other priority here.
    config.addChild("priority", 100.0);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_Help_Contents" extension.
   */
  protected DefaultExtension createMenuItem_Help_Contents() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId("MenuItem_Help_Contents");
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(InfectionExtensions.HelpContentsAction.class);
    config.addChild("name", "MenuItem_Help_Contents");
    config.addChild("text", "Contents");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/help_contents.gif", "icon");
    config.addChild("priority", 80.0);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_Help_License" extension.
   */
  protected DefaultExtension createMenuItem_Help_License() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId("MenuItem_Help_License");
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(InfectionExtensions.HelpLicenseAction.class);
    config.addChild("name", "MenuItem_Help_License");
    config.addChild("text", "License");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/icon-license.gif", "icon");
    // The gap from Contents (80.0) to License (12.0) is large, while License, Register and About
    // sit one unit apart at 12.0, 11.0 and 10.0.
    config.addChild("priority", 12.0);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_Help_Register" extension.
   */
  protected DefaultExtension createMenuItem_Help_Register() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId("MenuItem_Help_Register");
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(InfectionExtensions.HelpRegisterAction.class);
    config.addChild("name", "MenuItem_Help_Register");
    config.addChild("text", "Register");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/icon-register.gif", "icon");
    config.addChild("priority", 11.0);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_Help_About" extension.
   */
  protected DefaultExtension createMenuItem_Help_About() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId("MenuItem_Help_About");
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(InfectionExtensions.HelpAboutAction.class);
    config.addChild("name", "MenuItem_Help_About");
    config.addChild("text", "About");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/packages.gif", "icon");
    config.addChild("priority", 10.0);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "BeneLookAndFeelType" extension.
   */
  protected DefaultExtension createBeneLookAndFeelType() {
    DefaultExtension x = new DefaultExtension();
    // The extension point id is a string literal rather than a class's getName(). The compiler
    // therefore cannot catch a typo, and the extension would simply target a different point id.
    x.setExtensionPointId("com.dravivik.util.swing.LookAndFeelType");
    x.setId(ID_BENELOOKANDFEELTYPE);
    final DefaultConfigNode config = new DefaultConfigNode();
    // Only the look and feel class is configured; the node gets no children.
    config.setClassName(BeneLookAndFeelType.class);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "txtFileType" extension.
   */
  protected DefaultExtension createtxtFileType() {
    DefaultExtension x = new DefaultExtension();
    // File types use the FileType point, and each config is a DefaultFileType with name,
    // defaultIcon and fileExtensions children.
    x.setExtensionPointId("com.dravivik.util.beans.FileType");
    x.setId(ID_TXTFILETYPE);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(DefaultFileType.class);
    config.addChild("name", "Text File");
    // File types use the key defaultIcon, while tools use icon, but the third argument is "icon"
    // in both cases.
    config.addChild("defaultIcon", "/com/dravivik/infection/plugin/icons/textfile.gif", "icon");
    // fileExtensions is a String[]-typed node whose unnamed children each contribute one string
    // via setValue. The leading dot is part of each value.
    DefaultConfigNode extensionsNode = new DefaultConfigNode();
    extensionsNode.setName("fileExtensions");
    extensionsNode.setClassName(String[].class);
    DefaultConfigNode extNode1 = new DefaultConfigNode();
    extNode1.setValue(".txt");
    extensionsNode.addChild(extNode1);
    config.addChild(extensionsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "jarFileType" extension.
   */
  protected DefaultExtension createjarFileType() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId("com.dravivik.util.beans.FileType");
    x.setId(ID_JARFILETYPE);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(DefaultFileType.class);
    config.addChild("name", "Java archive");
    // The Java archive type shares its shape with the text type: one extension and no customizer
    // list.
    config.addChild("defaultIcon", "/com/dravivik/infection/plugin/icons/javacup.gif", "icon");
    DefaultConfigNode extensionsNode = new DefaultConfigNode();
    extensionsNode.setName("fileExtensions");
    extensionsNode.setClassName(String[].class);
    DefaultConfigNode extNode1 = new DefaultConfigNode();
    extNode1.setValue(".jar");
    extensionsNode.addChild(extNode1);
    config.addChild(extensionsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "zipFileType" extension.
   */
  protected DefaultExtension createzipFileType() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId("com.dravivik.util.beans.FileType");
    x.setId(ID_ZIPFILETYPE);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(DefaultFileType.class);
    config.addChild("name", "Zip archive");
    config.addChild("defaultIcon", "/com/dravivik/infection/plugin/icons/zip.gif", "icon");
    DefaultConfigNode extensionsNode = new DefaultConfigNode();
    extensionsNode.setName("fileExtensions");
    extensionsNode.setClassName(String[].class);
    DefaultConfigNode extNode1 = new DefaultConfigNode();
    extNode1.setValue(".zip");
    extensionsNode.addChild(extNode1);
    config.addChild(extensionsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "jpgFileType" extension.
   */
  protected DefaultExtension createjpgFileType() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId("com.dravivik.util.beans.FileType");
    x.setId(ID_JPGFILETYPE);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(DefaultFileType.class);
    config.addChild("name", "JPEG image");
    config.addChild("defaultIcon", "/com/dravivik/infection/plugin/icons/jpeg.gif", "icon");
    DefaultConfigNode extensionsNode = new DefaultConfigNode();
    extensionsNode.setName("fileExtensions");
    extensionsNode.setClassName(String[].class);
    DefaultConfigNode extNode1 = new DefaultConfigNode();
    // JPEG registers two extensions, ".jpg" then ".jpeg", as two children of the same array node.
    extNode1.setValue(".jpg");
    extensionsNode.addChild(extNode1);
    DefaultConfigNode extNode2 = new DefaultConfigNode();
    extNode2.setValue(".jpeg");
    extensionsNode.addChild(extNode2);
    config.addChild(extensionsNode);
    // This is called after fileExtensions is added, so the customizerClassNames node becomes the
    // last child of config.
    addImageCustomizerClassName(config);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "gifFileType" extension.
   */
  protected DefaultExtension creategifFileType() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId("com.dravivik.util.beans.FileType");
    x.setId(ID_GIFFILETYPE);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(DefaultFileType.class);
    config.addChild("name", "GIF image");
    config.addChild("defaultIcon", "/com/dravivik/infection/plugin/icons/gif.gif", "icon");
    DefaultConfigNode extensionsNode = new DefaultConfigNode();
    extensionsNode.setName("fileExtensions");
    extensionsNode.setClassName(String[].class);
    DefaultConfigNode extNode1 = new DefaultConfigNode();
    extNode1.setValue(".gif");
    extensionsNode.addChild(extNode1);
    config.addChild(extensionsNode);
    // GIF, like PNG, has a single extension plus the image customizer list.
    addImageCustomizerClassName(config);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "pngFileType" extension.
   */
  protected DefaultExtension createpngFileType() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId("com.dravivik.util.beans.FileType");
    x.setId(ID_PNGFILETYPE);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(DefaultFileType.class);
    config.addChild("name", "PNG image");
    config.addChild("defaultIcon", "/com/dravivik/infection/plugin/icons/png.gif", "icon");
    DefaultConfigNode extensionsNode = new DefaultConfigNode();
    extensionsNode.setName("fileExtensions");
    extensionsNode.setClassName(String[].class);
    DefaultConfigNode extNode1 = new DefaultConfigNode();
    extNode1.setValue(".png");
    extensionsNode.addChild(extNode1);
    config.addChild(extensionsNode);
    // PNG is the third and last file type that gets the image customizer.
    addImageCustomizerClassName(config);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Adds the ImageCustomizer to the customizer class names of an image file type.
   */
  protected void addImageCustomizerClassName(DefaultConfigNode config) {
    // Builds a String[]-typed customizerClassNames node with exactly one element,
    // ImageCustomizer's qualified name, and appends it to the given config. Each call creates and
    // adds a new node, so calling it twice on one config adds two such children. A null config
    // fails at the final addChild.
    DefaultConfigNode customizersNode = new DefaultConfigNode();
    customizersNode.setName("customizerClassNames");
    customizersNode.setClassName(String[].class);
    DefaultConfigNode customizerNode = new DefaultConfigNode();
    // The customizer is stored as a class name string. createImageCustomizer instead uses
    // Class[]-typed nodes whose elements carry an explicit type.
    customizerNode.setValue(ImageCustomizer.class.getName());
    customizersNode.addChild(customizerNode);
    config.addChild(customizersNode);
  }
  
  /**
   * Creates the "htmlFileType" extension.
   */
  protected DefaultExtension createhtmlFileType() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId("com.dravivik.util.beans.FileType");
    x.setId(ID_HTMLFILETYPE);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(DefaultFileType.class);
    config.addChild("name", "HTML file");
    config.addChild("defaultIcon", "/com/dravivik/infection/plugin/icons/html.gif", "icon");
    DefaultConfigNode extensionsNode = new DefaultConfigNode();
    extensionsNode.setName("fileExtensions");
    extensionsNode.setClassName(String[].class);
    DefaultConfigNode extNode1 = new DefaultConfigNode();
    // HTML registers ".html" then ".htm". Unlike the image types, it gets no customizerClassNames
    // child.
    extNode1.setValue(".html");
    extensionsNode.addChild(extNode1);
    DefaultConfigNode extNode2 = new DefaultConfigNode();
    extNode2.setValue(".htm");
    extensionsNode.addChild(extNode2);
    config.addChild(extensionsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "RunConfigManager" extension.
   */
  protected DefaultExtension createRunConfigManager() {
    DefaultExtension x = new DefaultExtension();
    // This extension point id equals the one declared by createRunConfigManagerExtensionPoint,
    // which ties the extension to this plugin's own point. The config class is RunConfigManager
    // itself.
    x.setExtensionPointId(RunConfigManager.class.getName());
    x.setId(ID_RUNCONFIGMANAGER);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(RunConfigManager.class);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "Menu_Run" extension.
   */
  protected DefaultExtension createMenu_Run() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId("Menu_Run");
    final DefaultConfigNode config = new DefaultConfigNode();
    // Menu_Run is a RunMenu, not an action class, and it adds a node child that links to another
    // extension.
    config.setClassName(RunMenu.class);
    // At 300.001 this is the highest priority among the items listed by
    // ToolProvider_MenuItem_CommandLine, just above the separator's 299.123.
    config.addChild("priority", 300.001);
    config.addChild("name", "Menu_Run");
    config.addChild("text", "Run");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/run_exc.gif", "icon");
    // preferred is a boolean child. Menu_Run, the four wizard items and the three log view tools
    // set it to true.
    config.addChild("preferred", true);
    DefaultConfigNode runConfigManagerNode = new DefaultConfigNode();
    runConfigManagerNode.setName("runConfigManager");
    // This references the RunConfigManager extension by its id, not by the extension point id,
    // which is the class name.
    runConfigManagerNode.setExtension("RunConfigManager");
    config.addChild(runConfigManagerNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ToolProvider_Toolbar_Run" extension.
   */
  protected DefaultExtension createToolProvider_Toolbar_Run() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(ToolProvider.class.getName());
    x.setId(ID_TOOLPROVIDER_TOOLBAR_RUN);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(ToolProvider.class);
    DefaultConfigNode groupNode = new DefaultConfigNode();
    groupNode.setName("group");
    // This provider targets ToolBar_Group by id.
    groupNode.setExtension("ToolBar_Group");
    config.addChild(groupNode);
    DefaultConfigNode toolsNode = new DefaultConfigNode();
    toolsNode.setName("tools");
    toolsNode.setClassName(Tool[].class);
    // The tools node gets no references, so this provider names its group but lists no tools.
    config.addChild(toolsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_FileExplorer" extension.
   */
  protected DefaultExtension createMenuItem_FileExplorer() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_MENUITEM_FILEEXPLORER);
    final DefaultConfigNode config = new DefaultConfigNode();
    // File Explorer, Command Shell and Web Browser each pair an InfectionExtensions action with a
    // tooltip, in addition to name, text, icon and priority.
    config.setClassName(InfectionExtensions.FileExplorerAction.class);
    config.addChild("name", "MenuItem_FileExplorer");
    config.addChild("text", "File Explorer");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/file_explorer.gif", "icon");
    // The three priorities are 284.56441 for File Explorer, 264.44441 for Web Browser and 254.4441
    // for Command Shell. In priority order Web Browser comes before Command Shell, while the
    // provider lists Command Shell first.
    config.addChild("priority", 284.56441);
    config.addChild("tooltip", "Open file explorer..");
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_CommandLine" extension.
   */
  protected DefaultExtension createMenuItem_CommandLine() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_MENUITEM_COMMANDLINE);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(InfectionExtensions.CommandLineAction.class);
    config.addChild("name", "MenuItem_CommandLine");
    config.addChild("text", "Command Shell");
    // This icon is a PNG, while the neighbouring tools use GIF icons.
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/terminal_16.png", "icon");
    config.addChild("priority", 254.4441);
    config.addChild("tooltip", "Open command shell..");
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_WebBrowser" extension.
   */
  protected DefaultExtension createMenuItem_WebBrowser() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_MENUITEM_WEBBROWSER);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(InfectionExtensions.WebBrowserAction.class);
    config.addChild("name", "MenuItem_WebBrowser");
    config.addChild("text", "Web Browser");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/globe16.gif", "icon");
    config.addChild("priority", 264.44441);
    config.addChild("tooltip", "Open web browser..");
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuSeparator_Tools_101" extension.
   */
  protected DefaultExtension createMenuSeparator_Tools_101() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_MENUSEPARATOR_TOOLS_101);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(TSeparator.class);
    // 299.123 places this separator between Menu_Run at 300.001 and File Explorer at 284.56441.
    config.addChild("priority", 299.123);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ToolProvider_MenuItem_CommandLine" extension.
   */
  protected DefaultExtension createToolProvider_MenuItem_CommandLine() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(ToolProvider.class.getName());
    x.setId(ID_TOOLPROVIDER_MENUITEM_COMMANDLINE);
    final DefaultConfigNode config = new DefaultConfigNode();
    // This is the second provider that targets Menu_Tools. Its five tools are contributed
    // alongside the three listed by ToolProvider_Menu_Tools_Group.
    config.setClassName(ToolProvider.class);
    DefaultConfigNode groupNode = new DefaultConfigNode();
    groupNode.setName("group");
    groupNode.setExtension("Menu_Tools");
    config.addChild(groupNode);
    DefaultConfigNode toolsNode = new DefaultConfigNode();
    toolsNode.setName("tools");
    toolsNode.setClassName(Tool[].class);
    // The list order is run menu, separator, File Explorer, Command Shell, Web Browser, and the
    // tools' priorities are 300.001, 299.123, 284.56441, 254.4441 and 264.44441.
    toolsNode.addExtension("Menu_Run");
    toolsNode.addExtension("MenuSeparator_Tools_101");
    toolsNode.addExtension("MenuItem_FileExplorer");
    toolsNode.addExtension("MenuItem_CommandLine");
    toolsNode.addExtension("MenuItem_WebBrowser");
    config.addChild(toolsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ProjectTree_ToolBar_Group" extension.
   */
  protected DefaultExtension createProjectTree_ToolBar_Group() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_PROJECTTREE_TOOLBAR_GROUP);
    final DefaultConfigNode config = new DefaultConfigNode();
    // A TToolBar tool with no children. It acts as a group that tool providers fill by naming this
    // id in their group node.
    config.setClassName(TToolBar.class);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ProjectTree_ToolProvider_ToolBar" extension.
   */
  protected DefaultExtension createProjectTree_ToolProvider_ToolBar() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(ToolProvider.class.getName());
    x.setId(ID_PROJECTTREE_TOOLPROVIDER_TOOLBAR);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(ToolProvider.class);
    DefaultConfigNode groupNode = new DefaultConfigNode();
    groupNode.setName("group");
    // This links to the TToolBar built by createProjectTree_ToolBar_Group through that extension's
    // id string.
    groupNode.setExtension("ProjectTree_ToolBar_Group");
    config.addChild(groupNode);
    DefaultConfigNode toolsNode = new DefaultConfigNode();
    toolsNode.setName("tools");
    toolsNode.setClassName(Tool[].class);
    // Nine tool ids are listed. The three ProjectTree separators built below have priorities
    // 790.12, 760.12 and 730.12, descending in the same order they appear here.
    toolsNode.addExtension("MenuItem_Project_New");
    toolsNode.addExtension("ToolBarSeparator_ProjectTree_01");
    toolsNode.addExtension("MenuItem_Object_New");
    toolsNode.addExtension("ToolBarSeparator_ProjectTree_02");
    toolsNode.addExtension("MenuItem_Project_Save");
    toolsNode.addExtension("MenuItem_Project_Synchronize");
    toolsNode.addExtension("ToolBarSeparator_ProjectTree_03");
    toolsNode.addExtension("MenuItem_Project_Commit");
    toolsNode.addExtension("MenuItem_Project_Rollback");
    config.addChild(toolsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ToolBarSeparator_ProjectTree_01" extension.
   */
  protected DefaultExtension createToolBarSeparator_ProjectTree_01() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_TOOLBARSEPARATOR_PROJECTTREE_01);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(TToolSeparator.class);
    // Toolbar separators use TToolSeparator, not the menu TSeparator, and like those carry only a
    // priority.
    config.addChild("priority", 790.12);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ToolBarSeparator_ProjectTree_02" extension.
   */
  protected DefaultExtension createToolBarSeparator_ProjectTree_02() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_TOOLBARSEPARATOR_PROJECTTREE_02);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(TToolSeparator.class);
    // 760.12 is 30 below the first separator and 30 above the third.
    config.addChild("priority", 760.12);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ToolBarSeparator_ProjectTree_03" extension.
   */
  protected DefaultExtension createToolBarSeparator_ProjectTree_03() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_TOOLBARSEPARATOR_PROJECTTREE_03);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(TToolSeparator.class);
    config.addChild("priority", 730.12);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "Scratchpad_ToolBar_Group" extension.
   */
  protected DefaultExtension createScratchpad_ToolBar_Group() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_SCRATCHPAD_TOOLBAR_GROUP);
    final DefaultConfigNode config = new DefaultConfigNode();
    // An empty TToolBar that serves as the Scratchpad group filled by the provider below.
    config.setClassName(TToolBar.class);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "Scratchpad_ToolProvider_ToolBar" extension.
   */
  protected DefaultExtension createScratchpad_ToolProvider_ToolBar() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(ToolProvider.class.getName());
    x.setId(ID_SCRATCHPAD_TOOLPROVIDER_TOOLBAR);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(ToolProvider.class);
    DefaultConfigNode groupNode = new DefaultConfigNode();
    groupNode.setName("group");
    // Links to Scratchpad_ToolBar_Group by id.
    groupNode.setExtension("Scratchpad_ToolBar_Group");
    config.addChild(groupNode);
    DefaultConfigNode toolsNode = new DefaultConfigNode();
    toolsNode.setName("tools");
    toolsNode.setClassName(Tool[].class);
    // The four wizard items built here have priorities 745.234, 690.2344, 688.2346 and 686.7686,
    // descending in the list order Text, Collection, Map, Array.
    toolsNode.addExtension("MenuItem_Object_New");
    toolsNode.addExtension("ToolBarSeparator_020");
    toolsNode.addExtension("MenuItem_TextWizardView");
    toolsNode.addExtension("ToolBarSeparator_030");
    toolsNode.addExtension("MenuItem_CollectionWizardView");
    toolsNode.addExtension("MenuItem_MapWizardView");
    toolsNode.addExtension("MenuItem_ArrayWizardView");
    config.addChild(toolsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_TextWizardView" extension.
   */
  protected DefaultExtension createMenuItem_TextWizardView() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_MENUITEM_TEXTWIZARDVIEW);
    final DefaultConfigNode config = new DefaultConfigNode();
    // The wizard actions are nested classes of WorkbenchExtensions from the util workbench package
    // rather than InfectionExtensions.
    config.setClassName(WorkbenchExtensions.TextWizardAction.class);
    config.addChild("name", "MenuItem_TextWizardView");
    config.addChild("text", "Create text object...");
    config.addChild("preferred", true);
    config.addChild("priority", 745.234);
    // For this item the tooltip repeats the text. The collection and map items use a longer
    // tooltip ending in "object...".
    config.addChild("tooltip", "Create text object...");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/text_wiz.gif", "icon");
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_CollectionWizardView" extension.
   */
  protected DefaultExtension createMenuItem_CollectionWizardView() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_MENUITEM_COLLECTIONWIZARDVIEW);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(WorkbenchExtensions.CollectionWizardAction.class);
    config.addChild("name", "MenuItem_CollectionWizardView");
    config.addChild("text", "Create collection...");
    config.addChild("preferred", true);
    config.addChild("priority", 690.2344);
    config.addChild("tooltip", "Create collection object...");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/collection.gif", "icon");
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_MapWizardView" extension.
   */
  protected DefaultExtension createMenuItem_MapWizardView() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_MENUITEM_MAPWIZARDVIEW);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(WorkbenchExtensions.MapWizardAction.class);
    config.addChild("name", "MenuItem_MapWizardView");
    config.addChild("text", "Create map...");
    config.addChild("preferred", true);
    config.addChild("priority", 688.2346);
    config.addChild("tooltip", "Create map object...");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/map.gif", "icon");
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_ArrayWizardView" extension.
   */
  protected DefaultExtension createMenuItem_ArrayWizardView() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_MENUITEM_ARRAYWIZARDVIEW);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(WorkbenchExtensions.ArrayWizardAction.class);
    config.addChild("name", "MenuItem_ArrayWizardView");
    config.addChild("text", "Create array...");
    config.addChild("preferred", true);
    config.addChild("priority", 686.7686);
    config.addChild("tooltip", "Create array...");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/array.gif", "icon");
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "TaskViewProvider" extension.
   */
  protected DefaultExtension createTaskViewProvider() {
    DefaultExtension x = new DefaultExtension();
    // View providers use the ViewProvider point and repeat the extension id in an "id" child. They
    // name the view class as a string through viewClassName.
    x.setExtensionPointId("com.dravivik.util.workbench.ViewProvider");
    x.setId(ID_TASKVIEWPROVIDER);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(TaskViewProvider.class);
    config.addChild("id", "TaskViewProvider");
    config.addChild("name", "Tasks");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/server_started.gif", "icon");
    config.addChild("tooltip", "View tasks...");
    // The view priorities are 101.5234 for Window List, 188.453 for Tasks and 200.2336634 for
    // Logging.
    config.addChild("priority", 188.453);
    // The view class name comes from a class literal's getName(), so it follows a rename even
    // though it is stored as a string.
    config.addChild("viewClassName", TaskView.class.getName());
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "LogViewProvider" extension.
   */
  protected DefaultExtension createLogViewProvider() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId("com.dravivik.util.workbench.ViewProvider");
    x.setId(ID_LOGVIEWPROVIDER);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(LogViewProvider.class);
    config.addChild("id", "LogViewProvider");
    config.addChild("name", "Logging");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/logging.png", "icon");
    config.addChild("tooltip", "View log...");
    config.addChild("priority", 200.2336634);
    config.addChild("viewClassName", LogView.class.getName());
    // Links the log view to LogView_ToolBar_Group, the TToolBar that LogView_ToolProvider_ToolBar
    // fills with Clear, Lock position, a separator and Options.
    DefaultConfigNode toolbarNode = new DefaultConfigNode();
    toolbarNode.setName("toolbarGroup");
    toolbarNode.setExtension("LogView_ToolBar_Group");
    config.addChild(toolbarNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "LogView_ToolBar_Group" extension.
   */
  protected DefaultExtension createLogView_ToolBar_Group() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_LOGVIEW_TOOLBAR_GROUP);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(TToolBar.class);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "LogView_ToolProvider_ToolBar" extension.
   */
  protected DefaultExtension createLogView_ToolProvider_ToolBar() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(ToolProvider.class.getName());
    x.setId(ID_LOGVIEW_TOOLPROVIDER_TOOLBAR);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(ToolProvider.class);
    DefaultConfigNode groupNode = new DefaultConfigNode();
    groupNode.setName("group");
    // The group id here must match both the TToolBar's id and the literal in LogViewProvider's
    // toolbarGroup node.
    groupNode.setExtension("LogView_ToolBar_Group");
    config.addChild(groupNode);
    DefaultConfigNode toolsNode = new DefaultConfigNode();
    toolsNode.setName("tools");
    toolsNode.setClassName(Tool[].class);
    // The priorities are 580.456, 540.223, 500.998 and 460.677, descending in this list order,
    // with the separator third.
    toolsNode.addExtension("MenuItem_LogView_Clear");
    toolsNode.addExtension("MenuItem_LogView_LockPosition");
    toolsNode.addExtension("ToolBarSeparator_LogView_01");
    toolsNode.addExtension("MenuItem_LogView_Options");
    config.addChild(toolsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_LogView_Clear" extension.
   */
  protected DefaultExtension createMenuItem_LogView_Clear() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_MENUITEM_LOGVIEW_CLEAR);
    final DefaultConfigNode config = new DefaultConfigNode();
    // The log view actions are nested InfectionExtensions classes, and each sets preferred to true
    // with a tooltip.
    config.setClassName(InfectionExtensions.LogViewClearAction.class);
    config.addChild("name", "MenuItem_LogView_Clear");
    config.addChild("text", "Clear");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/clear_log.gif", "icon");
    config.addChild("preferred", true);
    config.addChild("priority", 580.456);
    config.addChild("tooltip", "Clear list");
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_LogView_LockPosition" extension.
   */
  protected DefaultExtension createMenuItem_LogView_LockPosition() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_MENUITEM_LOGVIEW_LOCKPOSITION);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(InfectionExtensions.LogViewLockPositionAction.class);
    config.addChild("name", "MenuItem_LogView_LockPosition");
    config.addChild("text", "Lock position");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/lock.gif", "icon");
    config.addChild("preferred", true);
    config.addChild("priority", 540.223);
    config.addChild("tooltip", "Lock position");
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ToolBarSeparator_LogView_01" extension.
   */
  protected DefaultExtension createToolBarSeparator_LogView_01() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_TOOLBARSEPARATOR_LOGVIEW_01);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(TToolSeparator.class);
    // 500.998 places this separator between Lock position at 540.223 and Options at 460.677.
    config.addChild("priority", 500.998);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_LogView_Options" extension.
   */
  protected DefaultExtension createMenuItem_LogView_Options() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_MENUITEM_LOGVIEW_OPTIONS);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(InfectionExtensions.LogViewOptionsAction.class);
    config.addChild("name", "MenuItem_LogView_Options");
    config.addChild("text", "Options");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/config_16.gif", "icon");
    config.addChild("preferred", true);
    config.addChild("priority", 460.677);
    config.addChild("tooltip", "Options");
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "WindowListViewProvider" extension.
   */
  protected DefaultExtension createWindowListViewProvider() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId("com.dravivik.util.workbench.ViewProvider");
    x.setId(ID_WINDOWLISTVIEWPROVIDER);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(WindowListViewProvider.class);
    config.addChild("id", "WindowListViewProvider");
    config.addChild("name", "Window List");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/windowlist.gif", "icon");
    config.addChild("tooltip", "Open window list");
    config.addChild("priority", 101.5234);
    config.addChild("viewClassName", WindowListView.class.getName());
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "PreferencesPage_LookAndFeel" extension.
   */
  protected DefaultExtension createPreferencesPage_LookAndFeel() {
    DefaultExtension x = new DefaultExtension();
    // Preferences pages use their own point. The config adds parentId and id children alongside
    // the usual display children.
    x.setExtensionPointId("com.dravivik.util.workbench.PreferencesPage");
    x.setId(ID_PREFERENCESPAGE_LOOKANDFEEL);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(LookAndFeelPreferencesPage.class);
    // The page id "preferences.infection.lookandfeel" is the parentId with ".lookandfeel"
    // appended. The parent page is not built in this class.
    config.addChild("parentId", "preferences.infection");
    config.addChild("id", "preferences.infection.lookandfeel");
    config.addChild("name", "Look and Feel");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/lafChooser.gif", "icon");
    config.addChild("tooltip", "Look and Feel preferences");
    // 800.223 is the page's priority. It has no relation to tool or view priorities because it
    // belongs to a different extension point.
    config.addChild("priority", 800.223);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ImageCustomizer" extension.
   */
  protected DefaultExtension createImageCustomizer() {
    DefaultExtension x = new DefaultExtension();
    // Registered under the CustomizerProvider point with a DefaultCustomizerProvider. The
    // PropertiesCustomizer extension below uses the separate "customizer" point instead.
    x.setExtensionPointId("com.dravivik.util.beans.CustomizerProvider");
    x.setId(ID_IMAGECUSTOMIZER);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(DefaultCustomizerProvider.class);
    DefaultConfigNode beanTypesNode = new DefaultConfigNode();
    beanTypesNode.setName("beanTypes");
    // beanTypes and customizerClasses are both Class[]-typed and have one element each: Image for
    // the first and ImageCustomizer for the second.
    beanTypesNode.setClassName(Class[].class);
    DefaultConfigNode beanTypeNode = new DefaultConfigNode();
    // Each element node pairs setType with Class's qualified name and setValue with a class name
    // string, so java.awt.Image appears here only as its name.
    beanTypeNode.setType(Class.class.getName());
    beanTypeNode.setValue(Image.class.getName());
    beanTypesNode.addChild(beanTypeNode);
    config.addChild(beanTypesNode);
    DefaultConfigNode customizerClassesNode = new DefaultConfigNode();
    customizerClassesNode.setName("customizerClasses");
    customizerClassesNode.setClassName(Class[].class);
    DefaultConfigNode customizerNode = new DefaultConfigNode();
    customizerNode.setType(Class.class.getName());
    customizerNode.setValue(ImageCustomizer.class.getName());
    customizerClassesNode.addChild(customizerNode);
    config.addChild(customizerClassesNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "LocaleIconProvider" extension.
   */
  protected DefaultExtension createLocaleIconProvider() {
    DefaultExtension x = new DefaultExtension();
    // The icon provider extension is just a class with no configuration children.
    x.setExtensionPointId("com.dravivik.util.beans.IconProvider");
    x.setId(ID_LOCALEICONPROVIDER);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(LocaleIconProvider.class);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "LocalePropertyEditor" extension.
   */
  protected DefaultExtension createLocalePropertyEditor() {
    DefaultExtension x = new DefaultExtension();
    // The point id ends in lower-case "propertyeditor", and a point id must match exactly to
    // receive this extension.
    x.setExtensionPointId("com.dravivik.util.beans.propertyeditor");
    x.setId(ID_LOCALEPROPERTYEDITOR);
    final DefaultConfigNode config = new DefaultConfigNode();
    // TypeMapping takes a source and a target class name, here java.util.Locale to
    // LocalePropertyEditor. PropertiesCustomizer below has the same shape.
    config.setClassName(TypeMapping.class);
    config.addChild("source", Locale.class.getName());
    config.addChild("target", LocalePropertyEditor.class.getName());
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ToolProvider_StatusBar_StartToolProvider" extension.
   */
  protected DefaultExtension createToolProvider_StatusBar_StartToolProvider() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(ToolProvider.class.getName());
    x.setId(ID_TOOLPROVIDER_STATUSBAR_STARTTOOLPROVIDER);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(ToolProvider.class);
    DefaultConfigNode groupNode = new DefaultConfigNode();
    groupNode.setName("group");
    // The status bar provider targets StartButton_Group and lists only the StartMenu tool.
    groupNode.setExtension("StartButton_Group");
    config.addChild(groupNode);
    DefaultConfigNode toolsNode = new DefaultConfigNode();
    toolsNode.setName("tools");
    toolsNode.setClassName(Tool[].class);
    toolsNode.addExtension("StartMenu");
    config.addChild(toolsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "StartMenu" extension.
   */
  protected DefaultExtension createStartMenu() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_STARTMENU);
    final DefaultConfigNode config = new DefaultConfigNode();
    // StartMenu is used without an import, so it is a class in this package.
    config.setClassName(StartMenu.class);
    config.addChild("name", "StartTool");
    config.addChild("text", "Start");
    // 1.000000998E6 is 1000000.998, the largest priority in this file.
    config.addChild("priority", 1.000000998E6);
    // The button has three image children, icon, rolloverIcon and pressedIcon, each passed with
    // "icon" as the third argument.
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/start_button.gif", "icon");
    config.addChild("rolloverIcon", "/com/dravivik/infection/plugin/icons/start_button_rollover.gif", "icon");
    config.addChild("pressedIcon", "/com/dravivik/infection/plugin/icons/start_button_pressed.gif", "icon");
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ToolProvider_SystemTray_ExecutionProgressTool" extension.
   */
  protected DefaultExtension createToolProvider_SystemTray_ExecutionProgressTool() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(ToolProvider.class.getName());
    x.setId(ID_TOOLPROVIDER_SYSTEMTRAY_EXECUTIONPROGRESSTOOL);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(ToolProvider.class);
    DefaultConfigNode groupNode = new DefaultConfigNode();
    groupNode.setName("group");
    // Two providers target SystemTray_Group and each contributes one tool: this one the execution
    // progress tool, the other the error monitor.
    groupNode.setExtension("SystemTray_Group");
    config.addChild(groupNode);
    DefaultConfigNode toolsNode = new DefaultConfigNode();
    toolsNode.setName("tools");
    toolsNode.setClassName(Tool[].class);
    toolsNode.addExtension("ExecutionProgressTool");
    config.addChild(toolsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ExecutionProgressTool" extension.
   */
  protected DefaultExtension createExecutionProgressTool() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_EXECUTIONPROGRESSTOOL);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(InfectionExtensions.ExecutionProgressTool.class);
    config.addChild("name", "ExecutionProgressTool");
    config.addChild("text", "ExecutionProgressTool");
    // The tray tool priorities are negative: -100.6669 here, -150.3356 for memory and -200.2234
    // for errors.
    config.addChild("priority", -100.6669);
    config.addChild("tooltip", "Execution progress monitor");
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MemoryMonitorTool" extension.
   */
  protected DefaultExtension createMemoryMonitorTool() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_MEMORYMONITORTOOL);
    final DefaultConfigNode config = new DefaultConfigNode();
    // The memory monitor is built and added like the other tray tools, but no provider in this
    // class lists it.
    config.setClassName(InfectionExtensions.MemoryMonitorTool.class);
    config.addChild("name", "MemoryMonitorTool");
    config.addChild("text", "MemoryMonitorTool");
    config.addChild("priority", -150.3356);
    config.addChild("tooltip", "Memory monitor");
    // This is the only int-valued child in the file; every priority is a double.
    config.addChild("refreshDelay", 1000);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ToolProvider_SystemTray_ErrorMonitorTool" extension.
   */
  protected DefaultExtension createToolProvider_SystemTray_ErrorMonitorTool() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(ToolProvider.class.getName());
    x.setId(ID_TOOLPROVIDER_SYSTEMTRAY_ERRORMONITORTOOL);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(ToolProvider.class);
    DefaultConfigNode groupNode = new DefaultConfigNode();
    groupNode.setName("group");
    groupNode.setExtension("SystemTray_Group");
    config.addChild(groupNode);
    DefaultConfigNode toolsNode = new DefaultConfigNode();
    toolsNode.setName("tools");
    toolsNode.setClassName(Tool[].class);
    toolsNode.addExtension("ErrorMonitorTool");
    config.addChild(toolsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ErrorMonitorTool" extension.
   */
  protected DefaultExtension createErrorMonitorTool() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_ERRORMONITORTOOL);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(InfectionExtensions.ErrorMonitorTool.class);
    config.addChild("name", "ErrorMonitorTool");
    config.addChild("text", "ErrorMonitorTool");
    // -200.2234 is lower than the execution progress tool's -100.6669 in the same tray group.
    config.addChild("priority", -200.2234);
    config.addChild("tooltip", "Error monitor");
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "PropertiesCustomizer" extension.
   */
  protected DefaultExtension createPropertiesCustomizer() {
    DefaultExtension x = new DefaultExtension();
    // The "customizer" point is spelled in lower case and is distinct from the CustomizerProvider
    // point used for images. It maps java.util.Properties to PropertiesCustomizer through a
    // TypeMapping.
    x.setExtensionPointId("com.dravivik.util.beans.customizer");
    x.setId(ID_PROPERTIESCUSTOMIZER);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(TypeMapping.class);
    config.addChild("source", Properties.class.getName());
    config.addChild("target", PropertiesCustomizer.class.getName());
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "XmlFileCustomizer_ToolBar_Group" extension.
   */
  protected DefaultExtension createXmlFileCustomizer_ToolBar_Group() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_XMLFILECUSTOMIZER_TOOLBAR_GROUP);
    final DefaultConfigNode config = new DefaultConfigNode();
    // Another empty TToolBar group. No provider in this class names it as its group.
    config.setClassName(TToolBar.class);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ToolProvider_DesktopContextMenu1" extension.
   */
  protected DefaultExtension createToolProvider_DesktopContextMenu1() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(ToolProvider.class.getName());
    x.setId(ID_TOOLPROVIDER_DESKTOPCONTEXTMENU1);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(ToolProvider.class);
    DefaultConfigNode groupNode = new DefaultConfigNode();
    groupNode.setName("group");
    // The desktop context menu group receives one tool, MenuItem_Window_Preferences, which is not
    // built here.
    groupNode.setExtension("DesktopContextMenu_Group");
    config.addChild(groupNode);
    DefaultConfigNode toolsNode = new DefaultConfigNode();
    toolsNode.setName("tools");
    toolsNode.setClassName(Tool[].class);
    toolsNode.addExtension("MenuItem_Window_Preferences");
    config.addChild(toolsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "ToolProvider_DefaultSysTray_PopupMenu_Group" extension.
   */
  protected DefaultExtension createToolProvider_DefaultSysTray_PopupMenu_Group() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(ToolProvider.class.getName());
    x.setId(ID_TOOLPROVIDER_DEFAULTSYSTRAY_POPUPMENU_GROUP);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(ToolProvider.class);
    DefaultConfigNode groupNode = new DefaultConfigNode();
    groupNode.setName("group");
    // The tray popup menu group receives only the Exit item, built next.
    groupNode.setExtension("SystemTrayPopupMenu_Group");
    config.addChild(groupNode);
    DefaultConfigNode toolsNode = new DefaultConfigNode();
    toolsNode.setName("tools");
    toolsNode.setClassName(Tool[].class);
    toolsNode.addExtension("MenuItem_SysTray_Exit");
    config.addChild(toolsNode);
    x.setConfigNode(config);
    return x;
  }
  
  /**
   * Creates the "MenuItem_SysTray_Exit" extension.
   */
  protected DefaultExtension createMenuItem_SysTray_Exit() {
    DefaultExtension x = new DefaultExtension();
    x.setExtensionPointId(Tool.class.getName());
    x.setId(ID_MENUITEM_SYSTRAY_EXIT);
    final DefaultConfigNode config = new DefaultConfigNode();
    config.setClassName(InfectionExtensions.ExitAction.class);
    config.addChild("name", "MenuItem_SysTray_Exit");
    config.addChild("text", "Exit");
    config.addChild("icon", "/com/dravivik/infection/plugin/icons/icon_close.png", "icon");
    // -9999.67834 is the lowest priority in the file, far below the tray tools' -100 to -200
    // range.
    config.addChild("priority", -9999.67834);
    config.addChild("tooltip", "Closes the application");
    x.setConfigNode(config);
    return x;
  }
}
