package com.dravivik.util;

/**
 * Debug output. Once logging has started, {@code System.out} is a logged
 * stream that attributes the line to the caller of this class.
 */
public final class Sys {

    private Sys() {
    }

    /**
     * Prints a debug line to {@code System.out}.
     * @param text the line
     */
    public static void println(String text) {
        System.out.println(text);
    }
}
