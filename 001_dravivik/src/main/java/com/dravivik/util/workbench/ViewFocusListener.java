package com.dravivik.util.workbench;

import java.util.EventListener;

/**
 * Listener told by a {@link Perspective} when another view gets the focus.
 */
public interface ViewFocusListener extends EventListener {

	/**
	 * Called when the focused view of a perspective changed.
	 *
	 * @param e the event naming the newly focused view (may be null)
	 */
	void viewFocusChanged(ViewFocusEvent e);

}
