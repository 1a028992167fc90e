/*
 * Holds classpath locations of the plugin's icon and image files as string constants, each made by
 * appending a file name to one shared folder path. ImageCustomizerBeanInfo passes one of them,
 * IMAGE_ICON_GIF, to loadImage.
 */
package com.dravivik.infection.plugin.icons;

/**
 * Has only static constants. Each constant name is its file name upper-cased, with dots and
 * hyphens turned into underscores, so icon-license.gif becomes ICON_LICENSE_GIF.
 */
public class Resources {

	/**
	 * The leading slash makes Class.getResource resolve these paths from the classpath root rather
	 * than from the calling class's package, so any class can use them. The trailing slash lets
	 * file names be appended directly.
	 */
	private static final String PATH = "/com/dravivik/infection/plugin/icons/";

	/**
	 * PATH and the file name are both literals, so each constant is a compile-time constant that
	 * the compiler copies into every class using it. After changing a value, recompile those
	 * classes too.
	 */
	public static final String ANCHOR_ICON16_GIF = PATH + "anchor_icon16.gif";

	public static final String ARRAY_GIF = PATH + "array.gif";

	public static final String CANCEL_GIF = PATH + "cancel.gif";

	public static final String CDE3_JPG = PATH + "cde3.jpg";

	public static final String CLASS2_GIF = PATH + "class2.gif";

	public static final String CLEAR_ERRORS_GIF = PATH + "clear_errors.gif";

	public static final String CLEAR_LOG_GIF = PATH + "clear_log.gif";

	public static final String CLOSE_WINDOW_GIF = PATH + "close_window.gif";

	public static final String COLLECTION_GIF = PATH + "collection.gif";

	public static final String CONFIG_16_GIF = PATH + "config_16.gif";

	public static final String DELETE_EDIT_GIF = PATH + "delete_edit.gif";

	public static final String EDIT2_GIF = PATH + "edit2.gif";

	public static final String FILE_EXPLORER_GIF = PATH + "file_explorer.gif";

	public static final String GIF_GIF = PATH + "gif.gif";

	public static final String GLOBE16_GIF = PATH + "globe16.gif";

	public static final String HELP_CONTENTS_GIF = PATH + "help_contents.gif";

	public static final String HOME_OBJECT_GIF = PATH + "home_object.gif";

	public static final String HTML_GIF = PATH + "html.gif";

	public static final String ICON_LICENSE_GIF = PATH + "icon-license.gif";

	public static final String ICON_REGISTER_GIF = PATH + "icon-register.gif";

	public static final String ICON_CLOSE_PNG = PATH + "icon_close.png";

	public static final String IMAGE_ICON_GIF = PATH + "image_icon.gif";

	public static final String IMPORT_WIZ_GIF = PATH + "import_wiz.gif";

	public static final String INFECTION_ICON16_JPG = PATH + "infection_icon16.jpg";

	public static final String INSTALL_GIF = PATH + "install.gif";

	public static final String INSTANCE_CONFIG_GIF = PATH + "instance_config.gif";

	public static final String JAVACUP_GIF = PATH + "javacup.gif";

	public static final String JPEG_GIF = PATH + "jpeg.gif";

	public static final String LAFCHOOSER_GIF = PATH + "lafChooser.gif";

	public static final String LOCK_GIF = PATH + "lock.gif";

	public static final String LOGGING_PNG = PATH + "logging.png";

	public static final String MAP_GIF = PATH + "map.gif";

	public static final String NEWACCESSBEAN_WIZ_GIF = PATH + "newaccessbean_wiz.gif";

	public static final String OBJECT_DATABASE_GIF = PATH + "object_database.gif";

	public static final String OKAY_GIF = PATH + "okay.gif";

	public static final String PACKAGE_OBJ_GIF = PATH + "package_obj.gif";

	public static final String PACKAGES_GIF = PATH + "packages.gif";

	public static final String PNG_GIF = PATH + "png.gif";

	public static final String RUN_EXC_GIF = PATH + "run_exc.gif";

	public static final String RUN_WIZ_GIF = PATH + "run_wiz.gif";

	public static final String SERVER_STARTED_GIF = PATH + "server_started.gif";

	public static final String SHIELD_GIF = PATH + "shield.gif";

	public static final String START_BUTTON_GIF = PATH + "start_button.gif";

	public static final String START_BUTTON_PRESSED_GIF = PATH + "start_button_pressed.gif";

	public static final String START_BUTTON_ROLLOVER_GIF = PATH + "start_button_rollover.gif";

	public static final String TERMINAL_16_PNG = PATH + "terminal_16.png";

	public static final String TEXT_WIZ_GIF = PATH + "text_wiz.gif";

	public static final String TEXT_WIZ_ROLLOVER_GIF = PATH + "text_wiz_rollover.gif";

	public static final String TEXTFILE_GIF = PATH + "textfile.gif";

	public static final String TREE_ICON_GIF = PATH + "tree_icon.gif";

	public static final String WINDOW16_GIF = PATH + "window16.gif";

	public static final String WINDOWLIST_GIF = PATH + "windowlist.gif";

	public static final String ZIP_GIF = PATH + "zip.gif";
}
