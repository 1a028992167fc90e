/*
 * A workbench view whose component is a table of executions, created on first request and bound to
 * the platform's execution manager when one exists. The viewer is disposed when the view is
 * detached from its parent, and again from finalize if the field still holds it.
 */
package com.dravivik.infection.plugin.tasks;

import com.dravivik.util.ExecutionManager;
import com.dravivik.util.Platform;
import com.dravivik.util.status.ExecutionTableViewer;
import com.dravivik.util.workbench.View;

import java.awt.Component;
import java.awt.Dimension;
import java.util.logging.Logger;

public class TaskView extends View {

	private ExecutionTableViewer executionTableViewer;

	private static final Logger logger = Logger.getLogger(TaskView.class
			.getName());

	protected Component createComponent() {
		return getExecutionTableViewer();
	}

	protected void installChildComponent(View child, Component childComponent) {
	}

	protected void uninstallChildComponent(View child, Component childComponent) {
	}

	@Override
	protected void finalize() throws Throwable {
		if (executionTableViewer != null) {
			logger.fine("Dispose: " + executionTableViewer);
			executionTableViewer.dispose();
			executionTableViewer = null;
		}
		super.finalize();
	}

	/**
	 * Builds a fresh viewer at a preferred size of 540 by 250. If the platform has no execution
	 * manager, the viewer is returned without one rather than failing.
	 */
	protected ExecutionTableViewer createExecutionTableViewer() {
		ExecutionTableViewer viewer = new ExecutionTableViewer();
		ExecutionManager manager = Platform.getInstance().getExecutionManager();
		if (manager != null) {
			viewer.setExecutionManager(manager);
		}
		viewer.setPreferredSize(new Dimension(540, 250));
		return viewer;
	}

	/**
	 * Synchronized so that two threads asking at once get the same viewer. The first call creates
	 * it through the overridable factory and stores it through the setter.
	 */
	public synchronized ExecutionTableViewer getExecutionTableViewer() {
		if (executionTableViewer == null) {
			setExecutionTableViewer(createExecutionTableViewer());
		}
		return executionTableViewer;
	}

	protected void setExecutionTableViewer(
			ExecutionTableViewer executionTableViewer) {
		this.executionTableViewer = executionTableViewer;
	}

	@Override
	protected void parentChanged(View oldParent, View newParent) {
		super.parentChanged(oldParent, newParent);
		// A null new parent means the view was detached, and only that case disposes the viewer.
		if (newParent == null) {
			if (executionTableViewer != null) {
				executionTableViewer.dispose();
			}
		}
	}
}
