/*
 * Holds classpath locations of icon images as string constants, each built by joining the shared
 * package folder with a file name. Because every path starts with a slash, it resolves from the
 * classpath root when handed to Class.getResource or getResourceAsStream, whatever class makes the
 * call. Nothing here loads an image; callers get only the path.
 */
package com.dravivik.infection.icons;

/**
 * Utility for using the icons
 */
public class Resources {

    /**
     * Shared prefix for every constant below; moving the icon files means changing only this
     * value, but each file name must still match its entry exactly, including case.
     */
    private static final String PATH = "/com/dravivik/infection/icons/";
    public static final String ARTIFACTS_GIF = PATH + "artifacts.gif";
    public static final String BLUE_BALL_SMALL_GIF = PATH + "blue-ball-small.gif";
    public static final String BLUE_BALL_GIF = PATH + "blue-ball.gif";
    public static final String CONFIG_16_GIF = PATH + "config_16.gif";
    public static final String DESELECT_ALL_GIF = PATH + "deselect_all.gif";
    public static final String GREEN_BALL_GIF = PATH + "green-ball.gif";
    public static final String INSTALL_GIF = PATH + "install.gif";
    public static final String JAVAVM_GIF = PATH + "javavm.gif";
    /**
     * The file extension is part of each constant and differs between entries (.png here, .gif for
     * most others), so renaming or converting a file means editing its constant too.
     */
    public static final String LIBRARIES_PNG = PATH + "libraries.png";
    public static final String LOG_ALL_PNG = PATH + "log_all.png";
    public static final String LOG_AUDIT_PNG = PATH + "log_audit.png";
    public static final String LOG_CONFIG_PNG = PATH + "log_config.png";
    public static final String LOG_DISABLED_PNG = PATH + "log_disabled.png";
    public static final String LOG_FATAL_PNG = PATH + "log_fatal.png";
    public static final String LOG_FINE_PNG = PATH + "log_fine.png";
    public static final String LOG_FINER_PNG = PATH + "log_finer.png";
    public static final String LOG_FINEST_PNG = PATH + "log_finest.png";
    public static final String LOG_INFO_PNG = PATH + "log_info.png";
    public static final String LOG_SEVERE_PNG = PATH + "log_severe.png";
    public static final String LOG_WARNING_PNG = PATH + "log_warning.png";
    public static final String LOGGING_PNG = PATH + "logging.png";
    public static final String PASTE_EDIT_GIF = PATH + "paste_edit.gif";
    public static final String PICERROR_GIF = PATH + "picError.gif";
    public static final String PROPERTIES_GIF = PATH + "properties.gif";
    public static final String RED_BALL_GIF = PATH + "red-ball.gif";
    public static final String RESTART_GIF = PATH + "restart.gif";
    public static final String SAVE_EDIT_GIF = PATH + "save_edit.gif";
    public static final String SEARCH_GIF = PATH + "search.gif";
    public static final String SELECT_ALL_GIF = PATH + "select_all.gif";
    public static final String SOURCE_GIF = PATH + "source.gif";
    public static final String STARTUP_GIF = PATH + "startup.gif";
    public static final String STATUSOK_GIF = PATH + "statusok.gif";
    public static final String STATUSSTOP_GIF = PATH + "statusstop.gif";
    public static final String TOOL_BRUSH_PNG = PATH + "tool_brush.png";
    public static final String VJOBLIST16_GIF = PATH + "vjoblist16.gif";
    public static final String WARN_GIF = PATH + "warn.gif";
    public static final String YELLOW_BALL_GIF = PATH + "yellow-ball.gif";

}
