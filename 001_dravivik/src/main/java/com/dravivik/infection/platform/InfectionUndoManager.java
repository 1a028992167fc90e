package com.dravivik.infection.platform;

import com.dravivik.util.workbench.Workbench;
import com.dravivik.util.workbench.WorkbenchUndoManager;

/**
 * An Infection-based workbench undo manager.
 */
public class InfectionUndoManager extends WorkbenchUndoManager {

	/**
	 * Version ID for serializable forms of this object.
	 */
	private static final long serialVersionUID = -7513919710826152882L;

    /**
     * Only for use within the package and by subclasses.
     */
    protected InfectionUndoManager() {
    }

		/**
		 * Overrides only to delegate; because it is declared here, the protected method is
		 * reachable from this package.
		 */
		@Override
		protected void setWorkbench( Workbench workbench) {
			super.setWorkbench( workbench);
		}

}
