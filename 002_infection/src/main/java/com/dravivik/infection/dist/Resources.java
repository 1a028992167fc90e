/*
 * Builds the classpath path of the distribution properties file from a package prefix.
 */
package com.dravivik.infection.dist;

public class Resources
{
    
    private static final String PATH = "/com/dravivik/infection/dist/";
    

    public static final String DISTRIBUTION_PROPERTIES = PATH + "distribution.properties";
    
}
