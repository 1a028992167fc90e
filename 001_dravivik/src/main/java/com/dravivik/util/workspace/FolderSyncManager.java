package com.dravivik.util.workspace;

import com.dravivik.util.Platform;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFileChooser;

/**
 * SyncManager whose workspace database is a folder: each committed project is
 * stored there as <code>&lt;name&gt;.project</code> through the ProjectSource of
 * the workspace plugin. The default folder is <code>workspace</code> in the
 * data directory of the platform.
 */
public class FolderSyncManager implements SyncManager {

	private File folder;

	/**
	 * Creates the sync manager on the default folder.
	 */
	public FolderSyncManager() {
	}

	/**
	 * Returns the folder of the database (the default one on first use).
	 */
	private File getFolder() {
		if (folder == null)
			folder = new File(Platform.getInstance().getDataDir(), "workspace").getAbsoluteFile();
		return folder;
	}

	/**
	 * Returns the file of the committed state of the project.
	 */
	private File getFile(Project project) {
		return new File(getFolder(), project.getName() + ".project");
	}

	/**
	 * Returns the project source of the workspace plugin, or throws if there is none.
	 */
	private ProjectSource getProjectSource() throws Exception {
		ProjectSource src = WorkspaceUtilities.getProjectSource();
		if (src == null)
			throw new Exception("No project source available");
		return src;
	}

	/**
	 * Always true: a folder needs no connection.
	 */
	public boolean isActivated() {
		return true;
	}

	/**
	 * Returns the <code>file:</code> URL of the folder, ending with a slash.
	 */
	public String getDatabaseURL() {
		String url = getFolder().toURI().toString();
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * Returns the name of the user (<code>user.name</code>).
	 */
	public String getDatabaseUser() {
		return System.getProperty("user.name");
	}

	/**
	 * Sends the changes (commit), then receives the committed state (update):
	 * in this order the changes of the user are kept.
	 */
	public void synchronize(Project project) throws Exception {
		commit(project);
		update(project);
	}

	/**
	 * Replaces the objects of the project by those of its committed state.
	 */
	public void update(Project project) throws Exception {
		File file = getFile(project);
		if (!file.isFile())
			throw new Exception("Project \"" + project.getName() + "\" is not committed to " + getFolder());
		Project committed = getProjectSource().loadProject(file);
		for (Iterator i = new ArrayList(project).iterator(); i.hasNext();)
			project.remove(i.next());
		for (Iterator i = new ArrayList(committed).iterator(); i.hasNext();) {
			Object o = i.next();
			committed.remove(o);
			project.add(o);
		}
		project.setProjectPath(file);
		project.setModified(false);
	}

	/**
	 * Writes the project into the folder (created if missing); the project is
	 * then stored there.
	 */
	public void commit(Project project) throws Exception {
		if (!getFolder().isDirectory() && !getFolder().mkdirs())
			throw new Exception("Cannot create the workspace folder " + getFolder());
		getProjectSource().saveProject(project, getFile(project));
	}

	/**
	 * Drops the uncommitted changes by going back to the committed state.
	 */
	public void rollback(Project project) throws Exception {
		update(project);
	}

	/**
	 * Lets the user choose another folder; returns false if cancelled.
	 */
	public boolean switchDatabase() throws Exception {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Switch Workspace");
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setSelectedFile(getFolder());
		Window parent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if (fc.showDialog(parent, "Switch") != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null)
			return false;
		folder = fc.getSelectedFile().getAbsoluteFile();
		return true;
	}

} // class FolderSyncManager
