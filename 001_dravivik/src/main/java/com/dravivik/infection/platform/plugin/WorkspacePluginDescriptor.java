/*
 * Describes a workspace plugin: its identity, seven extension points and one built-in extension.
 * The constructor calls initPluginDescriptor, which sets the identity fields, adds each point from
 * a protected create method, and then adds a FolderSyncManager extension that attaches to the
 * SyncManager point declared in the same descriptor. Points and the extension are linked only by
 * matching id strings.
 */
package com.dravivik.infection.platform.plugin;

import com.dravivik.util.DefaultConfigNode;
import com.dravivik.util.DefaultExtension;
import com.dravivik.util.DefaultExtensionPoint;
import com.dravivik.util.DefaultPluginDescriptor;
import com.dravivik.util.workspace.DefaultWorkspacePlugin;
import com.dravivik.util.workspace.FolderSyncManager;

public class WorkspacePluginDescriptor extends DefaultPluginDescriptor {
	private static final long serialVersionUID = -8187868814903970777L;

	public WorkspacePluginDescriptor() {
		super();
		initPluginDescriptor();
	}

	/**
	 * The points are added before the extension. This places the SyncManager point in the
	 * descriptor ahead of the contribution that names it.
	 */
	protected void initPluginDescriptor() {
		setId("com.dravivik.util.workspace.WorkspacePlugin");
		setVersion("1.0.0");
		setName("Space-Killer Workspace Plugin");
		setTooltip(null);
		setDescription(null);
		setAutostart(false);
		setPluginClassName(DefaultWorkspacePlugin.class);
		addExtensionPoint(createCipherManagerExtensionPoint());
		addExtensionPoint(createProjectSourceExtensionPoint());
		addExtensionPoint(createProjectTypeExtensionPoint());
		addExtensionPoint(createFileTypeExtensionPoint());
		addExtensionPoint(createSyncManagerExtensionPoint());
		addExtensionPoint(createcustomizerExtensionPoint());
		addExtensionPoint(createpropertyeditorExtensionPoint());
		addExtension(createFolderSyncManager());
	}

	/**
	 * Builds the single extension this plugin contributes itself. It holds no direct reference to
	 * a point object, only the point's id, and its config node carries the implementing class.
	 */
	protected DefaultExtension createFolderSyncManager() {
		DefaultExtension x = new DefaultExtension();
		// This string must match the id set in createSyncManagerExtensionPoint character for
		// character, because the string is the only link between the extension and its point.
		x.setExtensionPointId("com.dravivik.util.workspace.SyncManager");
		x.setId("FolderSyncManager");
		DefaultConfigNode c = new DefaultConfigNode();
		// As with the plugin class, the implementation is given as a Class object, so the link is
		// checked when compiling.
		c.setClassName(FolderSyncManager.class);
		x.setConfigNode(c);
		return x;
	}

	protected DefaultExtensionPoint createCipherManagerExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.crypto.CipherManager");
		p.setName("CipherManager Extension-Point");
		p.setDescription(null);
		return p;
	}

	protected DefaultExtensionPoint createProjectSourceExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.workspace.ProjectSource");
		p.setName("ProjectSource Extension-Point");
		p.setDescription(null);
		return p;
	}

	protected DefaultExtensionPoint createProjectTypeExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.workspace.ProjectType");
		p.setName("ProjectType Extension-Point");
		p.setDescription(null);
		return p;
	}

	protected DefaultExtensionPoint createFileTypeExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.beans.FileType");
		p.setName("FileType Extension-Point");
		p.setDescription(null);
		return p;
	}

	protected DefaultExtensionPoint createSyncManagerExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.workspace.SyncManager");
		p.setName("SyncManager Extension-Point");
		p.setDescription(null);
		return p;
	}

	/**
	 * The ids for this point and the next are all lower case after the package, while their
	 * display names are capitalized. Any extension must use the id exactly as written.
	 */
	protected DefaultExtensionPoint createcustomizerExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.beans.customizer");
		p.setName("Customizer Extension-Point");
		p.setDescription(null);
		return p;
	}

	protected DefaultExtensionPoint createpropertyeditorExtensionPoint() {
		DefaultExtensionPoint p = new DefaultExtensionPoint();
		p.setId("com.dravivik.util.beans.propertyeditor");
		p.setName("PropertyEditor Extension-Point");
		p.setDescription(null);
		return p;
	}
}
