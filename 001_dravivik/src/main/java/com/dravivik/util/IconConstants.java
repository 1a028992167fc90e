/*
 * Icon kind codes run from 1 to 6, and MAX_ICON_KINDS is 7, one above the highest code.
 */
package com.dravivik.util;

public interface IconConstants {

    int ICON_COLOR_16x16 = 1;
    int ICON_COLOR_32x32 = 2;
    int ICON_MONO_16x16 = 3;
    int ICON_MONO_32x32 = 4;
    int ICON_COLOR_48x48 = 5;
    int ICON_COLOR_64x64 = 6;

    int MAX_ICON_KINDS = 7;
}
