package com.dravivik.infection.platform;

import com.dravivik.util.Platform;
import com.dravivik.util.workspace.DefaultWorkspace;
import com.dravivik.util.workspace.SyncManager;

/**
 * The Infection workspace.
 */
public class InfectionWorkspace extends DefaultWorkspace {
	/**
	 * Provides serialization.
	 */
	private static final long serialVersionUID = -194631374289721795L;

	/**
	 * Creates an Infection workspace.
	 */
	public InfectionWorkspace() {
		super();

		// Set after super(), so this name wins over one assigned during superclass construction.
		setName("Infection workspace");
		initInfectionWorkspace();
	} // InfectionWorkspace

	/* (non-Javadoc)
	 * @see com.dravivik.util.workspace.DefaultWorkspace#setSyncManager(com.dravivik.util.workspace.SyncManager)
	 */
	protected void setSyncManager(SyncManager synchronizer) {
		// Delegates only. The override makes the protected setter reachable from this package.
		super.setSyncManager(synchronizer);
	} // setSyncManager

	/**
	 * Initializes this class.
	 */ 
	protected void initInfectionWorkspace() {
		Platform.getInstance().debugReference(this);
	} // initInfectionWorkspace

} // class InfectionWorkspace
