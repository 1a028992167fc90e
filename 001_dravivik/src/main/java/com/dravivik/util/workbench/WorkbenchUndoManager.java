package com.dravivik.util.workbench;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The undo manager shared by the beans toolkit and the workbench. It knows its
 * workbench and tells it after each change, so that the bound properties
 * <code>undoEnabled</code> and <code>redoEnabled</code> of the workbench (and
 * the Undo and Redo tools bound to them) follow the edits.
 */
public class WorkbenchUndoManager extends UndoManager {

	private static final long serialVersionUID = 4630871236624512391L;

	/** The workbench told about changes. */
	private transient Workbench workbench;

	/**
	 * Creates the undo manager.
	 */
	public WorkbenchUndoManager() {
	}

	/**
	 * @return the workbench told about changes, or null
	 */
	public Workbench getWorkbench() {
		return workbench;
	}

	/**
	 * @param workbench the workbench told about changes
	 */
	protected void setWorkbench(Workbench workbench) {
		this.workbench = workbench;
		fireStateChanged();
	}

	public boolean addEdit(UndoableEdit anEdit) {
		boolean rc = super.addEdit(anEdit);
		fireStateChanged();
		return rc;
	}

	public void undo() throws CannotUndoException {
		try {
			super.undo();
		} finally {
			fireStateChanged();
		}
	}

	public void redo() throws CannotRedoException {
		try {
			super.redo();
		} finally {
			fireStateChanged();
		}
	}

	public void discardAllEdits() {
		super.discardAllEdits();
		fireStateChanged();
	}

	/**
	 * Tells the workbench that undo or redo may have changed.
	 */
	protected void fireStateChanged() {
		Workbench wb = workbench;
		if (wb instanceof DefaultWorkbench) {
			((DefaultWorkbench)wb).fireUndoStateChanged();
		}
	}

}
