/*
 * Lists classpath paths for the distribution's images, icons, splash screen and license text, each
 * made by appending a file name to one package prefix.
 */
package com.dravivik.infection.dist.resources;

public class Resources
{
    // --------------------------------------------------------------------------
    //                                Fields
    // --------------------------------------------------------------------------
    
    private static final String PATH = "/com/dravivik/infection/dist/resources/";
    
    public static final String BANNER_GIF = PATH + "banner.gif";
    /**
     * The plugin descriptor uses this as the perspective icon.
     */
    public static final String INFECTION_GIF = PATH + "infection.gif";
    public static final String ICON_ICO = PATH + "icon.ico";
    public static final String ICON_JPG = PATH + "icon.jpg";
    public static final String ICON16_JPG = PATH + "icon16.jpg";
    public static final String ICON32_JPG = PATH + "icon32.jpg";
    public static final String SPLASH_JPG = PATH + "splash.jpg";
    public static final String LICENSE_TXT = PATH + "license.txt";   
}
