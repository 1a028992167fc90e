/*
 * Builds paths to the help icons and back image by joining the shared images directory string to
 * each file name.
 */
package com.dravivik.infection.help.images;

public class Resources {
    private final static String PATH = "/com/dravivik/infection/help/images/";

    public final static String INFECTION_ICON16_JPG = PATH + "infection_icon16.jpg";
    public final static String INFECTION_ICON32_JPG = PATH + "infection_icon32.jpg";

    public final static String BACK13_JPG = PATH + "back13.jpg";
}
