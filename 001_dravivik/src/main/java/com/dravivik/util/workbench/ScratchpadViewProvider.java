package com.dravivik.util.workbench;

/**
 * Provider of the {@link ScratchpadView}, with its tool bar and context menu groups.
 */
public class ScratchpadViewProvider extends ObjectViewProvider {
}
