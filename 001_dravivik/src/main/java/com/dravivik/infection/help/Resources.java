/*
 * Builds classpath-style paths to the help pages and stylesheet by joining one shared directory
 * string to each file name.
 */
package com.dravivik.infection.help;

public class Resources {
    private final static String PATH = "/com/dravivik/infection/help/";

    public final static String WELCOME_HTML = PATH + "welcome.html";
    public final static String CONTENTS_HTML = PATH + "contents.html";
    public final static String INDEX_HTML = PATH + "index.html";
    public final static String HELP_CSS = PATH + "help.css";
}
