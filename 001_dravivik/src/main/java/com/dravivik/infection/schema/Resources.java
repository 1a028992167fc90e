/*
 * Classpath resource paths for the two version-one schema files, built from one shared package
 * folder.
 */
package com.dravivik.infection.schema;

public class Resources
{
    private static final String PATH = "/com/dravivik/infection/schema/";

    public static final String INFECTION_V1_XSD = PATH + "infection_V1.xsd";
    public static final String INSTANCE_V1_XSD = PATH + "instance_V1.xsd";

}
