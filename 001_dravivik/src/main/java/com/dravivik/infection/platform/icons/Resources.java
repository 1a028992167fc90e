/*
 * Holds the classpath locations of image files as string constants, each built by joining one
 * shared folder prefix to a file name. Nothing here loads or checks an image: other code passes a
 * constant to a resource lookup such as Class.getResource or getResourceAsStream. The values are
 * fixed when the class loads, there is no mutable state, and no call order is needed.
 */
package com.dravivik.infection.platform.icons;

/**
 * Runtime resources.
 * For example, icons files.
 */

public class Resources {

    /**
     * The leading slash makes the path absolute for Class.getResource, so the lookup starts at the
     * classpath root instead of the caller's package. The segments match this class's own package,
     * so the image files must sit in the same folder as this class. PATH and every suffix are
     * literals, so each joined constant below is a compile-time constant that the compiler copies
     * into the classes that use it; renaming PATH or a file therefore means rebuilding those
     * callers, not just this class.
     */
    private static final String PATH = "/com/dravivik/infection/platform/icons/";


    /**
     * Example: PATH + "JavaVirtualMachine.gif" gives
     * "/com/dravivik/infection/platform/icons/JavaVirtualMachine.gif". Names inside a jar are
     * matched case-sensitively, so mixed-case spellings such as this one, MatchingMapping and
     * Module must match the file on disk exactly.
     */
    public final static String JAVAVIRTUALMACHINE_GIF = PATH + "JavaVirtualMachine.gif";

    public final static String MATCHINGMAPPING_GIF    = PATH + "MatchingMapping.gif";
    
    public final static String MODULE_GIF             = PATH + "Module.gif";
    
    public static final String ACCESSBEAN_OBJ_GIF = PATH + "accessbean_obj.gif";
    
    public static final String CANCEL_GIF = PATH + "cancel.gif";
    
    /**
     * Not every constant names a GIF; this one and the next point at JPEG files. The suffix
     * decides which file is found, and nothing here converts between formats.
     */
    public static final String CDE2_JPG = PATH + "cde2.jpg";
    
    public static final String CDE3_JPG = PATH + "cde3.jpg";

    public static final String CLOSE_GIF = PATH + "close.gif";
    
    public static final String CLOSE_VIEW_GIF = PATH + "close_view.gif";
    
    public static final String CONFIG_16_GIF = PATH + "config_16.gif";
    
    public static final String CONNECT_GIF = PATH + "connect.gif";
    
    public static final String CONTEXT_HELP_GIF = PATH + "context_help.gif";
    
    public static final String COPY_EDIT_GIF = PATH + "copy_edit.gif";
    
    /**
     * A rollover constant names a separate file from its plain counterpart, here COPY_EDIT_GIF, so
     * both files must exist; the same pairing holds for the cut, paste and workspace entries
     * further down.
     */
    public static final String COPY_EDIT_ROLLOVER_GIF = PATH + "copy_edit_rollover.gif";
    
    public static final String CUT_EDIT_GIF = PATH + "cut_edit.gif";
    
    public static final String CUT_EDIT_ROLLOVER_GIF = PATH + "cut_edit_rollover.gif";
    
    public static final String DELETE_EDIT_GIF = PATH + "delete_edit.gif";

    public static final String DELETE_PROJECT_GIF = PATH + "delete_project.gif";
    
    public static final String DETACH_VIEW_GIF = PATH + "detach_view.gif";
    
    public static final String DOWN_GIF = PATH + "down.gif";
    
    public static final String E_BOOKMARKS_VIEW_GIF = PATH + "e_bookmarks_view.gif";
    
    public static final String E_RESTORE_GIF = PATH + "e_restore.gif";
    
    public static final String EARFILE_OBJ_GIF = PATH + "earFile_obj.gif";
    
    public static final String EJBEXTENSION_OBJ_GIF = PATH + "ejbExtension_obj.gif";
    
    public static final String EXPORT_WIZ_GIF = PATH + "export_wiz.gif";
    
    public static final String EXT_POINT_OBJ_GIF = PATH + "ext_point_obj.gif";

    public static final String EXT_POINTS_OBJ_GIF = PATH + "ext_points_obj.gif";
    
    public static final String EXTENSION_OBJ_GIF = PATH + "extension_obj.gif";
    
    public static final String EXTENSIONS_OBJ_GIF = PATH + "extensions_obj.gif";
    
    public static final String FILE_GIF = PATH + "file.gif";
    
    /**
     * The not-found variants are files of their own, distinct from FILE_GIF, FILESYSTEM_GIF and
     * FOLDER_GIF, and are not derived from those images at runtime.
     */
    public static final String FILENOTFOUND_GIF = PATH + "fileNotFound.gif";

    public static final String FILESYSTEM_GIF = PATH + "fileSystem.gif";
    
    public static final String FILESYSTEMNOTFOUND_GIF = PATH + "fileSystemNotFound.gif";

    public static final String FILTER_GIF = PATH + "filter.gif";
    
    public static final String FOLDER_GIF = PATH + "folder.gif";
    
    public static final String FOLDERNOTFOUND_GIF = PATH + "folderNotFound.gif";
    
    public static final String FORWARD_NAV_GIF = PATH + "forward_nav.gif";
    
    public static final String FTPRFT_OBJ_GIF = PATH + "ftpRft_obj.gif";

    public static final String GENERICVARIABLE_OBJ_GIF = PATH + "genericvariable_obj.gif";

    /**
     * The GIF_GIF, JPEG_GIF and PNG_GIF names refer to GIF files whose base names happen to be
     * format words. All three are GIF files, so the suffix, not the base name, gives the stored
     * format.
     */
    public static final String GIF_GIF = PATH + "gif.gif";
    
    public static final String GRAY_BALL_GIF = PATH + "gray-ball.gif";
    
    public static final String GREEN_BALL_SMALL_GIF = PATH + "green-ball-small.gif";
    
    public static final String GREEN_BALL_GIF = PATH + "green-ball.gif";
    
    public static final String HAPPL16_GIF = PATH + "happl16.gif";
    
    public static final String HELP3_GIF = PATH + "help3.gif";

    public static final String HELP_CONTENTS_GIF = PATH + "help_contents.gif";
    
    public static final String HELP_ICON_JPG = PATH + "help_icon.jpg";
    
    public static final String HOME_NAV_GIF = PATH + "home_nav.gif";
    
    public static final String HTML_GIF = PATH + "html.gif";
    
    public static final String IMPORT_WIZ_GIF = PATH + "import_wiz.gif";
    
    public static final String INCOM_SYNCH_GIF = PATH + "incom_synch.gif";
    
    public static final String INFECTION_GIF = PATH + "infection.gif";
    
    /**
     * The 16 and 32 are only part of the file names; no image size is read, checked or enforced by
     * these constants.
     */
    public static final String INFECTION_ICON16_JPG = PATH + "infection_icon16.jpg";
    
    public static final String INFECTION_ICON32_JPG = PATH + "infection_icon32.jpg";
    
    public static final String INSTALL_GIF = PATH + "install.gif";

    public static final String INVOKE_METHOD_GIF = PATH + "invoke_method.gif";
    
    public static final String JAVACUP_GIF = PATH + "javacup.gif";
    
    public static final String JPEG_GIF = PATH + "jpeg.gif";
    
    public static final String KEYED_GIF = PATH + "keyed.gif";

    public static final String LAFCHOOSER_GIF = PATH + "lafChooser.gif";
    
    public static final String LOADPROJECT_GIF = PATH + "loadproject.gif";
    
    public static final String LOOKANDFEEL_GIF = PATH + "lookAndFeel.gif";
    
    public static final String M_JPG = PATH + "m.jpg";

    public static final String MAXIMIZE_GIF = PATH + "maximize.gif";
    
    public static final String MEMORY16_GIF = PATH + "memory16.gif";
    
    public static final String MINIMIZE_VIEW_GIF = PATH + "minimize_view.gif";
    
    /**
     * Hyphenated file names such as net-all.gif and the ball images are kept as they are on disk,
     * while the Java constant names use underscores. Renaming a constant does not rename its file.
     */
    public static final String NET_ALL_GIF = PATH + "net-all.gif";
    
    public static final String NEWACCESSBEAN_WIZ_GIF = PATH + "newaccessbean_wiz.gif";
    
    public static final String NEWEJBPRJ_WIZ_GIF = PATH + "newejbprj_wiz.gif";

    public static final String OBJECT_DATABASE_GIF = PATH + "object_database.gif";

    public static final String OKAY_GIF = PATH + "okay.gif";
    
    public static final String PACKAGE_OBJ_GIF = PATH + "package_obj.gif";

    public static final String PACKAGES_GIF = PATH + "packages.gif";
    
    public static final String PASTE_EDIT_GIF = PATH + "paste_edit.gif";
    
    public static final String PASTE_EDIT_ROLLOVER_GIF = PATH + "paste_edit_rollover.gif";
    
    public static final String PICERROR_GIF = PATH + "picError.gif";
    
    public static final String PIN_EDITOR_GIF = PATH + "pin_editor.gif";
    
    public static final String PLUGIN_OBJ_GIF = PATH + "plugin_obj.gif";
    
    public static final String PLUGINS_GIF = PATH + "plugins.gif";

    public static final String PNG_GIF = PATH + "png.gif";
    
    public static final String PREFERENCES_VIEW_GIF = PATH + "preferences_view.gif";
    
    public static final String PRINT_EDIT_GIF = PATH + "print_edit.gif";
    
    public static final String RED_BALL_SMALL_GIF = PATH + "red-ball-small.gif";
    
    public static final String RED_BALL_GIF = PATH + "red-ball.gif";
    
    /**
     * REDO_GIF and REDO_PNG differ only in extension and name two different files. Choosing one
     * does not fall back to the other when it is missing.
     */
    public final static String REDO_GIF = PATH + "redo.gif";
    
    public static final String REDO_PNG = PATH + "redo.png";

    public static final String REDO_EDIT_GIF = PATH + "redo_edit.gif";

    public static final String REFRESH_GIF = PATH + "refresh.gif";
    
    public static final String REFRESH_NAV_GIF = PATH + "refresh_nav.gif";
    
    public static final String REFRESH_UI_GIF = PATH + "refresh_ui.gif";
    
    public static final String REMOVE_ICON16_GIF = PATH + "remove_icon16.gif";
    
    public static final String REQ_PLUGINS_OBJ_GIF = PATH + "req_plugins_obj.gif";
    
    public static final String ROLLBACK_GIF = PATH + "rollback.gif";
    
    public static final String SAVE_EDIT_GIF = PATH + "save_edit.gif";
    
    public static final String SAVEALL_EDIT_GIF = PATH + "saveall_edit.gif";
    
    public static final String SEARCH_GIF = PATH + "search.gif";
    
    public static final String SERVER_STARTED_GIF = PATH + "server_started.gif";

    public static final String SERVER_STOPPED_GIF = PATH + "server_stopped.gif";
    
    public static final String SHIELD_GIF = PATH + "shield.gif";

    public static final String SMILEY_GIF = PATH + "smiley.gif";
    
    public static final String SOUND2_GIF = PATH + "sound2.gif";
    
    public static final String STYLESHEET_GIF = PATH + "styleSheet.gif";

    public static final String SYNCHRONIZE_GIF = PATH + "synchronize.gif";

    public static final String TEXTFILE_GIF = PATH + "textfile.gif";
    
    /**
     * UNDO_PNG pairs with REDO_PNG above, and UNDO_EDIT_GIF pairs with REDO_EDIT_GIF. Swapping a
     * caller between the PNG and GIF sets changes which file is looked up, not just its format.
     */
    public static final String UNDO_PNG = PATH + "undo.png";

    public static final String UNDO_EDIT_GIF = PATH + "undo_edit.gif";

    public static final String UP_GIF = PATH + "up.gif";

    public static final String VIEW_ICON16_GIF = PATH + "view_icon16.gif";
    
    public static final String VJOBLIST16_GIF = PATH + "vjoblist16.gif";
    
    public static final String VMESSAGE16_GIF = PATH + "vmessage16.gif";
    
    public static final String WARFILE_OBJ_GIF = PATH + "warFile_obj.gif";

    public static final String WARN_GIF = PATH + "warn.gif";
    
    public static final String WINDOWS_GIF = PATH + "windows.gif";
    
    public static final String WORKSPACE_COMMIT_GIF = PATH + "workspace_commit.gif";
    
    public static final String WORKSPACE_COMMIT_ROLLOVER_GIF = PATH + "workspace_commit_rollover.gif";
    
    public static final String WORKSPACE_SAVE_GIF = PATH + "workspace_save.gif";
    
    public static final String WORKSPACE_SAVE_ROLLOVER_GIF = PATH + "workspace_save_rollover.gif";

    /**
     * A misspelled suffix anywhere in this list is not caught at compile time. It only shows up
     * when the resource lookup returns null at runtime, so a new entry should be checked against
     * the file actually in the icons folder.
     */
    public static final String ZIP_GIF = PATH + "zip.gif";


}
