package com.dravivik.util.workbench;

/**
 * Provider of the {@link ConstructorView}.
 */
public class ConstructorViewProvider extends DefaultViewProvider {
}
