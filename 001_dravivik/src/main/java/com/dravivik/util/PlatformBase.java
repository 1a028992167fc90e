/*
 * Abstract subclass of Platform that adds no members of its own.
 */
package com.dravivik.util;

public abstract class PlatformBase extends Platform {
}
