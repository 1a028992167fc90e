package com.dravivik.util.workbench;

/**
 * Provider of the {@link CustomizerView}.
 */
public class CustomizerViewProvider extends DefaultViewProvider {
}
