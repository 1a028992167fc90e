package com.dravivik.util.workbench;

/**
 * Provider of the {@link ClipboardView}.
 */
public class ClipboardViewProvider extends DefaultViewProvider {
}
