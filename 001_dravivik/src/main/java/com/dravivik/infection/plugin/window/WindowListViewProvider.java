package com.dravivik.infection.plugin.window;

import com.dravivik.util.workbench.DefaultViewProvider;

/**
 * Provides the {@link WindowListView}; its title, tool tip and icon come from the
 * "WindowListViewProvider" extension.
 */
public class WindowListViewProvider extends DefaultViewProvider {
}
