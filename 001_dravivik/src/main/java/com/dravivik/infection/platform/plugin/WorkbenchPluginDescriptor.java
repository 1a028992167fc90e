/*
 * Describes a workbench plugin and the twelve extension points it offers. The constructor calls
 * initPluginDescriptor, which sets the plugin's identity and then adds one extension point from
 * each protected create method. Each create method returns a new DefaultExtensionPoint with an id,
 * a display name and a null description. A subclass can override a single create method to change
 * one point without restating the rest.
 */
package com.dravivik.infection.platform.plugin;

import com.dravivik.util.DefaultExtensionPoint;
import com.dravivik.util.DefaultPluginDescriptor;
import com.dravivik.util.workbench.DefaultWorkbenchPlugin;

public class WorkbenchPluginDescriptor extends DefaultPluginDescriptor {
	private static final long serialVersionUID = 7428983599875268639L;

	/**
	 * initPluginDescriptor runs after super() has finished, so the inherited setters can be used.
	 * If a subclass overrides it, the override runs before that subclass's own field initializers,
	 * so it must not depend on them.
	 */
	public WorkbenchPluginDescriptor() {
		super();
		initPluginDescriptor();
	}

	protected void initPluginDescriptor() {
		// The plugin's own id and version are separate from the extension point ids below, which
		// use their own package-like namespaces.
		setId("com.dravivik.util.workbench.WorkbenchPlugin");
		setVersion("1.0.0");
		setName("Space-Killer Workbench Plugin");
		setTooltip(null);
		setDescription(null);
		setAutostart(false);
		// The plugin class is passed as a Class object, so a rename of DefaultWorkbenchPlugin is
		// caught at compile time rather than failing when the plugin is loaded.
		setPluginClassName(DefaultWorkbenchPlugin.class);
		// Every call builds a new point, so the twelve registered points share no objects. Calling
		// initPluginDescriptor a second time would add a second set.
		addExtensionPoint(createLookAndFeelTypeExtensionPoint());
		addExtensionPoint(createIconProviderExtensionPoint());
		addExtensionPoint(createCustomizerProviderExtensionPoint());
		addExtensionPoint(createViewProviderExtensionPoint());
		addExtensionPoint(createPerspectiveExtensionPoint());
		addExtensionPoint(createToolExtensionPoint());
		addExtensionPoint(createToolContextExtensionPoint());
		addExtensionPoint(createToolProviderExtensionPoint());
		addExtensionPoint(createNewObjectActionExtensionPoint());
		addExtensionPoint(createPreferencesPageExtensionPoint());
		addExtensionPoint(createAudioEffectProviderExtensionPoint());
		addExtensionPoint(createMediaManagerExtensionPoint());
	}
	
	/**
	 * Extensions attach to a point only through its id string. WorkspacePluginDescriptor's
	 * FolderSyncManager extension, for example, repeats its point's id exactly, so any id changed
	 * here must be changed in every extension that names it.
	 */
	protected DefaultExtensionPoint createLookAndFeelTypeExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.swing.LookAndFeelType");
		p.setName("LookAndFeelType Extension-Point");
		p.setDescription(null);
		return p;
	}
	
	protected DefaultExtensionPoint createIconProviderExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.beans.IconProvider");
		p.setName("IconProvider Extension-Point");
		p.setDescription(null);
		return p;
	}
	
	protected DefaultExtensionPoint createCustomizerProviderExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.beans.CustomizerProvider");
		p.setName("CustomizerProvider Extension-Point");
		p.setDescription(null);
		return p;
	}
	
	protected DefaultExtensionPoint createViewProviderExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.workbench.ViewProvider");
		p.setName("ViewProvider Extension-Point");
		p.setDescription(null);
		return p;
	}
	
	protected DefaultExtensionPoint createPerspectiveExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.workbench.Perspective");
		p.setName("Perspective Extension-Point");
		p.setDescription(null);
		return p;
	}
	
	/**
	 * This point and the two after it share the tooling namespace, while most of the others use
	 * the workbench one.
	 */
	protected DefaultExtensionPoint createToolExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.tooling.Tool");
		p.setName("Tool Extension-Point");
		p.setDescription(null);
		return p;
	}
	
	protected DefaultExtensionPoint createToolContextExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.tooling.ToolContext");
		p.setName("ToolContext Extension-Point");
		p.setDescription(null);
		return p;
	}
	
	protected DefaultExtensionPoint createToolProviderExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.tooling.ToolProvider");
		p.setName("ToolProvider Extension-Point");
		p.setDescription(null);
		return p;
	}
	
	protected DefaultExtensionPoint createNewObjectActionExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.workbench.NewObjectAction");
		p.setName("NewObjectAction Extension-Point");
		p.setDescription(null);
		return p;
	}
	
	protected DefaultExtensionPoint createPreferencesPageExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.workbench.PreferencesPage");
		p.setName("PreferencesPage Extension-Point");
		p.setDescription(null);
		return p;
	}
	
	protected DefaultExtensionPoint createAudioEffectProviderExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.workbench.AudioEffectProvider");
		p.setName("AudioEffectProvider Extension-Point");
		p.setDescription(null);
		return p;
	}
	
	protected DefaultExtensionPoint createMediaManagerExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		// This id sits directly under com.dravivik.util, with no sub-package, unlike the other
		// ids.
		p.setId("com.dravivik.util.MediaManager");
		p.setName("MediaManager Extension-Point");
		p.setDescription(null);
		return p;
	}
}
