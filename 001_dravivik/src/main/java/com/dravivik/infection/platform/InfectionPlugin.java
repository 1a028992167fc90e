/*
 * Holds shared string keys only: the plugin identifier, extension point names for five workbench
 * menus and three services, and the system tray popup menu group name.
 */
package com.dravivik.infection.platform;

/**
 * The Infection plugin interface.
 */
public interface InfectionPlugin {

    /**
	 * The Infection plugin ID.
	 */
	public static final String INFECTION_PLUGIN_ID
        = "com.dravivik.infection.platform.InfectionPlugin";

	/**
	 * The menu keys share one prefix and differ only in the menu name; as plain literals they are
	 * not checked against any class.
	 */
	public static final String POINT_MENU_FILE_TOOLPROVIDER = "com.dravivik.util.workbench.DefaultPerspective.menu_File_ToolProvider";
	public static final String POINT_MENU_EDIT_TOOLPROVIDER = "com.dravivik.util.workbench.DefaultPerspective.menu_Edit_ToolProvider";
	public static final String POINT_MENU_OPTIONS_TOOLPROVIDER = "com.dravivik.util.workbench.DefaultPerspective.menu_Options_ToolProvider";
	public static final String POINT_MENU_TOOLS_TOOLPROVIDER = "com.dravivik.util.workbench.DefaultPerspective.menu_Tools_ToolProvider";
	public static final String POINT_MENU_HELP_TOOLPROVIDER = "com.dravivik.util.workbench.DefaultPerspective.menu_Help_ToolProvider";
	/**
	 * These are literal type names, so renaming the type leaves these keys unchanged and out of
	 * step.
	 */
	public static final String POINT_AUDIO_EFFECT_PROVIDER = "com.dravivik.util.workbench.AudioEffectProvider";
	public static final String POINT_MEDIA_MANAGER = "com.dravivik.util.MediaManager";
	public static final String POINT_INJECTION_FACTORY = "com.dravivik.util.InjectionFactory";

	/**
	 * The system tray popup menu extension group.
	 */
	public static final String EXTENSION_SYSTRAY_POPUPMENU_GROUP
		= "SystemTrayPopupMenu_Group";

}
