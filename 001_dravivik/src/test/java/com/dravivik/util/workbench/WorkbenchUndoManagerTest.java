package com.dravivik.util.workbench;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.undo.AbstractUndoableEdit;

import org.junit.Test;

/**
 * The undo manager tells its workbench, whose tool context enables the Undo
 * and Redo tools bound to undoEnabled / redoEnabled.
 */
public class WorkbenchUndoManagerTest {

	/** An action enabled by a workbench property. */
	public static class BoundAction extends WorkbenchAction {
		public void invoke(Object instance) {
		}
	}

	private static AbstractButton bound(DefaultWorkbench wb, String property) {
		BoundAction action = new BoundAction();
		action.setEnabledPropertyName(property);
		return (AbstractButton)action.createInstance(wb.getToolContext(), JMenuItem.class);
	}

	@Test
	public void undoAndRedoToolsFollowTheEdits() {
		DefaultWorkbench wb = new DefaultWorkbench();
		WorkbenchUndoManager undo = new WorkbenchUndoManager();
		wb.setUndoManager(undo);
		undo.setWorkbench(wb);
		AbstractButton undoItem = bound(wb, Workbench.PROPERTY_UNDO_ENABLED);
		AbstractButton redoItem = bound(wb, Workbench.PROPERTY_REDO_ENABLED);
		assertFalse(undoItem.isEnabled());
		assertFalse(redoItem.isEnabled());

		undo.addEdit(new AbstractUndoableEdit());
		assertTrue(undoItem.isEnabled());
		assertFalse(redoItem.isEnabled());

		undo.undo();
		assertFalse(undoItem.isEnabled());
		assertTrue(redoItem.isEnabled());

		undo.redo();
		assertTrue(undoItem.isEnabled());
		undo.discardAllEdits();
		assertFalse(undoItem.isEnabled());
		assertFalse(redoItem.isEnabled());
	}

	@Test
	public void viewActionsAreEnabledOnlyWithASelectedView() {
		DefaultWorkbench wb = PerspectiveTest.workbench("P");
		DefaultPerspective pers = PerspectiveTest.perspective(wb);
		AbstractButton item = bound(wb, Workbench.PROPERTY_ANY_VIEW_SELECTED);
		assertFalse(item.isEnabled());
		View view = new PerspectiveTest.TestView();
		pers.addView(view);
		assertTrue(item.isEnabled());
		view.close();
		assertFalse(item.isEnabled());
	}

}
