package com.dravivik.util.workbench;

import java.util.EventObject;

/**
 * Event sent by a {@link Perspective} when another view gets the focus.
 */
public class ViewFocusEvent extends EventObject {

	private static final long serialVersionUID = 2203517446815903021L;

	/** The newly focused view, or null if none. */
	private final transient View view;

	/**
	 * Creates the event.
	 *
	 * @param source the perspective sending the event
	 * @param view the newly focused view, or null
	 */
	public ViewFocusEvent(Object source, View view) {
		super(source);
		this.view = view;
	}

	/**
	 * @return the newly focused view, or null if no view has the focus
	 */
	public View getView() {
		return view;
	}

}
