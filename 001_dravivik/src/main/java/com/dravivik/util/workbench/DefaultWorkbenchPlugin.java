package com.dravivik.util.workbench;

import com.dravivik.util.Extension;
import com.dravivik.util.ExtensionPoint;
import com.dravivik.util.Plugin;
import com.dravivik.util.swing.LookAndFeelManager;
import com.dravivik.util.swing.LookAndFeelType;
import com.dravivik.util.tooling.Tool;
import com.dravivik.util.tooling.ToolProvider;

import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The workbench plug-in: gathers the instances of the extensions of its points
 * as they become available, one bean context per point, and installs the
 * ToolProvider extensions (which put the tools into their groups).
 */
public class DefaultWorkbenchPlugin extends Plugin implements WorkbenchPlugin {

	private static final Logger logger = Logger.getLogger(DefaultWorkbenchPlugin.class.getName());

	/** Point ids. */
	public static final String POINT_LOOK_AND_FEEL_TYPE = "com.dravivik.util.swing.LookAndFeelType";
	public static final String POINT_ICON_PROVIDER = "com.dravivik.util.beans.IconProvider";
	public static final String POINT_CUSTOMIZER_PROVIDER = "com.dravivik.util.beans.CustomizerProvider";
	public static final String POINT_VIEW_PROVIDER = "com.dravivik.util.workbench.ViewProvider";
	public static final String POINT_PERSPECTIVE = "com.dravivik.util.workbench.Perspective";
	public static final String POINT_TOOL = "com.dravivik.util.tooling.Tool";
	public static final String POINT_TOOL_PROVIDER = "com.dravivik.util.tooling.ToolProvider";
	public static final String POINT_PREFERENCES_PAGE = "com.dravivik.util.workbench.PreferencesPage";

	private final BeanContext lookAndFeelTypes = new BeanContextSupport();
	private final BeanContext iconProviders = new BeanContextSupport();
	private final BeanContext customizerProviders = new BeanContextSupport();
	private final BeanContext viewProviders = new BeanContextSupport();
	private final BeanContext perspectives = new BeanContextSupport();
	private final BeanContext tools = new BeanContextSupport();
	private final BeanContext preferencesPages = new BeanContextSupport();

	/**
	 * Creates the plug-in.
	 */
	public DefaultWorkbenchPlugin() {
	}

	/**
	 * @param pointId an extension point id
	 * @return the bean context keeping the instances of the point, or null
	 */
	protected BeanContext getContext(String pointId) {
		if (POINT_LOOK_AND_FEEL_TYPE.equals(pointId))
			return lookAndFeelTypes;
		if (POINT_ICON_PROVIDER.equals(pointId))
			return iconProviders;
		if (POINT_CUSTOMIZER_PROVIDER.equals(pointId))
			return customizerProviders;
		if (POINT_VIEW_PROVIDER.equals(pointId))
			return viewProviders;
		if (POINT_PERSPECTIVE.equals(pointId))
			return perspectives;
		if (POINT_TOOL.equals(pointId))
			return tools;
		if (POINT_PREFERENCES_PAGE.equals(pointId))
			return preferencesPages;
		return null;
	}

	/*
	 * Creates the instance of the extension and keeps it in the context of its
	 * point; a ToolProvider installs its tools when created.
	 */
	protected void extensionAvailable(ExtensionPoint point, Extension x) {
		String pointId = point.getId();
		try {
			BeanContext context = getContext(pointId);
			if (context == null && !POINT_TOOL_PROVIDER.equals(pointId))
				return;
			Object instance = getExtensionInstance(x);
			if (instance == null)
				return;
			if (context != null)
				context.add(instance);
			if (instance instanceof LookAndFeelType)
				LookAndFeelManager.getInstance().addLookAndFeelType((LookAndFeelType)instance);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Extension " + x.getId() + ": " + e.getMessage(), e);
		}
	}

	/*
	 * Removes the instance of the extension; a ToolProvider's tools leave
	 * their group.
	 */
	protected void extensionUnavailable(ExtensionPoint point, Extension x) {
		String pointId = point.getId();
		try {
			BeanContext context = getContext(pointId);
			if (context == null && !POINT_TOOL_PROVIDER.equals(pointId))
				return;
			Object instance = getExtensionInstance(x);
			if (context != null)
				context.remove(instance);
			if (instance instanceof LookAndFeelType)
				LookAndFeelManager.getInstance().removeLookAndFeelType((LookAndFeelType)instance);
			if (instance instanceof ToolProvider) {
				ToolProvider provider = (ToolProvider)instance;
				Tool[] t = provider.getTools();
				for (int i = 0; provider.getGroup() != null && t != null && i < t.length; i++)
					provider.getGroup().removeChild(t[i]);
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Extension " + x.getId() + ": " + e.getMessage(), e);
		}
	}

	public LookAndFeelManager getLookAndFeelManager() {
		return LookAndFeelManager.getInstance();
	}

	public BeanContext getLookAndFeelTypes() {
		return lookAndFeelTypes;
	}

	public BeanContext getIconProviders() {
		return iconProviders;
	}

	public BeanContext getCustomizerProviders() {
		return customizerProviders;
	}

	public BeanContext getViewProviders() {
		return viewProviders;
	}

	public BeanContext getPerspectives() {
		return perspectives;
	}

	public BeanContext getTools() {
		return tools;
	}

	public BeanContext getPreferencesPages() {
		return preferencesPages;
	}

}
