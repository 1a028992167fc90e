package com.dravivik.util.workbench;

import com.dravivik.util.tooling.TAction;
import com.dravivik.util.tooling.ToolContext;

import java.awt.Component;

/**
 * An action of the workbench: it finds the workbench and the view of the
 * invoking menu item or button, through its {@link ViewToolContext} or the
 * window holding it.
 */
public abstract class WorkbenchAction extends TAction {

	/**
	 * Creates the action.
	 */
	public WorkbenchAction() {
	}

	/**
	 * Finds the workbench of an instance of this action.
	 *
	 * @param instance the menu item or button
	 * @return the workbench, or null
	 */
	protected Workbench getWorkbench(Object instance) {
		ToolContext context = getToolContext(instance);
		if (context instanceof ViewToolContext) {
			Workbench wb = ((ViewToolContext)context).getWorkbench();
			if (wb != null) {
				return wb;
			}
		}
		if (instance instanceof Component) {
			return WorkbenchUtilities.getWorkbench((Component)instance);
		}
		return null;
	}

	/**
	 * Finds the view an instance of this action acts on: the view of its tool
	 * context, else the selected view of the workbench.
	 *
	 * @param instance the menu item or button
	 * @return the view, or null
	 */
	protected View getView(Object instance) {
		ToolContext context = getToolContext(instance);
		if (context instanceof ViewToolContext) {
			View view = ((ViewToolContext)context).getView();
			if (view != null) {
				return view;
			}
		}
		Workbench wb = getWorkbench(instance);
		return wb == null ? null : wb.getSelectedView();
	}

}
