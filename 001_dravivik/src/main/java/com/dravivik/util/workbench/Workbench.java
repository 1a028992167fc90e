package com.dravivik.util.workbench;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.ClipboardManager;
import com.dravivik.util.workspace.Workspace;

import java.awt.event.WindowListener;

import javax.swing.undo.UndoManager;

/**
 * The main window object: holds the perspectives (one active), the view
 * providers, the workspace, the beans toolkit, the clipboard and the undo
 * manager.
 * <p>
 * Boolean properties, offered to actions (their
 * <code>enabledPropertyName</code>) by the workbench's tool context: {@link #PROPERTY_ANY_VIEW_SELECTED},
 * {@link #PROPERTY_ANY_PROJECT_SELECTED},
 * {@link #PROPERTY_PROJECT_COMMIT_ENABLED},
 * {@link #PROPERTY_PROJECT_ROLLBACK_ENABLED}.
 */
public interface Workbench {

	/** Property: a view of the active perspective is selected. */
	String PROPERTY_ANY_VIEW_SELECTED = "anyViewSelected";
	/** Property: a project is selected. */
	String PROPERTY_ANY_PROJECT_SELECTED = "anyProjectSelected";
	/** Property: the selected project can be committed. */
	String PROPERTY_PROJECT_COMMIT_ENABLED = "projectCommitEnabled";
	/** Property: the selected project can be rolled back. */
	String PROPERTY_PROJECT_ROLLBACK_ENABLED = "projectRollbackEnabled";
	/** Property: the undo manager can undo. */
	String PROPERTY_UNDO_ENABLED = "undoEnabled";
	/** Property: the undo manager can redo. */
	String PROPERTY_REDO_ENABLED = "redoEnabled";

	/**
	 * Builds (if needed) and shows the window.
	 *
	 * @throws Exception on errors
	 */
	void show() throws Exception;

	/**
	 * Saves the preferences and closes the window; does nothing when already
	 * disposed.
	 */
	void dispose();

	/**
	 * Asks whether the platform may shut down; saves the state on the way.
	 *
	 * @return true if shutting down is approved
	 */
	boolean shutdownNormally();

	/**
	 * Re-applies the preferences to the window and the perspectives.
	 */
	void refresh();

	/**
	 * Reopens the projects of the saved project references.
	 *
	 * @throws Exception on errors
	 */
	void loadWorkspace() throws Exception;

	/**
	 * @return the workspace, or null
	 */
	Workspace getWorkspace();

	/**
	 * @param perspective the perspective to make active
	 */
	void setPerspective(Perspective perspective);

	/**
	 * @return the active perspective, or null
	 */
	Perspective getPerspective();

	/**
	 * @return the number of perspectives
	 */
	int getPerspectiveCount();

	/**
	 * @param index index of the perspective
	 * @return the perspective at the index
	 */
	Perspective getPerspectiveAt(int index);

	/**
	 * Finds a view provider by its id.
	 *
	 * @param id the provider id (the id of its extension)
	 * @return the provider, or null if none has the id
	 * @throws Exception on errors
	 */
	ViewProvider getViewProvider(String id) throws Exception;

	/**
	 * @return the tool context of the workbench's menus and tool bars: its
	 *         view is the selected view; it offers the boolean properties
	 */
	ViewToolContext getToolContext();

	/**
	 * @return the selected view of the active perspective, or null
	 */
	View getSelectedView();

	/**
	 * @return true if a view of the active perspective is selected
	 */
	boolean isAnyViewSelected();

	/**
	 * @return true if the undo manager can undo
	 */
	boolean isUndoEnabled();

	/**
	 * @return true if the undo manager can redo
	 */
	boolean isRedoEnabled();

	/**
	 * @return true if a project is selected
	 */
	boolean isAnyProjectSelected();

	/**
	 * @param selected whether a project is selected (set by project views)
	 */
	void setAnyProjectSelected(boolean selected);

	/**
	 * @return true if the selected project can be committed
	 */
	boolean isProjectCommitEnabled();

	/**
	 * @param enabled whether the selected project can be committed
	 */
	void setProjectCommitEnabled(boolean enabled);

	/**
	 * @return true if the selected project can be rolled back
	 */
	boolean isProjectRollbackEnabled();

	/**
	 * @param enabled whether the selected project can be rolled back
	 */
	void setProjectRollbackEnabled(boolean enabled);

	/**
	 * @return the beans toolkit
	 */
	BeansToolkit getBeansToolkit();

	/**
	 * @return the clipboard manager
	 */
	ClipboardManager getClipboardManager();

	/**
	 * @return the undo manager
	 */
	UndoManager getUndoManager();

	/**
	 * @param l window listener; kept until the window exists
	 */
	void addWindowListener(WindowListener l);

	/**
	 * @param l window listener to remove
	 */
	void removeWindowListener(WindowListener l);

}
