/*
 * Classpath paths to the views plugin's GIF icons, each made by joining one shared folder prefix
 * to a file name.
 */
package com.dravivik.infection.view.icons;

@SuppressWarnings("nls")
public class Resources {

    /**
     * Starts and ends with a slash, so each joined constant is an absolute path to one file.
     */
    private static final String PATH = "/com/dravivik/infection/view/icons/";

    public static final String ACCESSBEAN_OBJ_GIF = PATH + "accessbean_obj.gif";

    public static final String CUSTOMIZEBEAN_CO2_GIF = PATH + "customizebean_co2.gif";

    public static final String FILE_EXPLORER_GIF = PATH + "file_explorer.gif";

    public static final String NEWACCESSBEAN_WIZ_GIF = PATH + "newaccessbean_wiz.gif";

    public static final String PASTE_GIF = PATH + "paste.gif";

    public static final String SCRATCHPAD_GIF = PATH + "scratchpad.gif";
}
