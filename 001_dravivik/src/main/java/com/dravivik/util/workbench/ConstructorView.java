package com.dravivik.util.workbench;

import com.dravivik.util.beans.components.NewObjectPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Constructs java beans: choose a class and a constructor, enter the
 * arguments and press Create. The new object goes to the last focused view
 * that takes objects (a project or the scratchpad), and can be undone.
 */
public class ConstructorView extends View {

	private NewObjectPanel panel;
	private ObjectView target;
	private Perspective perspective;

	private final ViewFocusListener focusHandler = new ViewFocusListener() {
		public void viewFocusChanged(ViewFocusEvent e) {
			View v = e.getView();
			if (v instanceof ObjectView && ((ObjectView) v).getTargetContext() != null)
				target = (ObjectView) v;
		}
	};

	protected Component createComponent() {
		panel = new NewObjectPanel();
		Workbench wb = getWorkbench();
		if (wb != null && wb.getBeansToolkit() != null)
			panel.setBeansToolkit(wb.getBeansToolkit());
		panel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				create();
			}
		});
		return panel;
	}

	/**
	 * Creates the object chosen in the panel and adds it to the target view.
	 */
	protected void create() {
		try {
			Object o = WorkbenchExtensions.newObject(panel.getSelectedBeanType(), panel.getSelectedConstructor(),
					panel.getParameterValues());
			WorkbenchExtensions.addObject(getTarget(), o, panel);
		} catch (Exception e) {
			WorkbenchExtensions.handleError(panel, e);
		}
	}

	/**
	 * Returns the last focused view that takes objects, else the first open one; or null.
	 */
	protected View getTarget() {
		if (target != null && target.getParent() != null && target.getTargetContext() != null)
			return target;
		for (int i = 0; perspective != null && i < perspective.getViewCount(); i++) {
			View v = perspective.getViewAt(i);
			if (v instanceof ObjectView && ((ObjectView) v).getTargetContext() != null)
				return v;
		}
		return null;
	}

	/**
	 * Follows the focused views of the perspective.
	 */
	protected void parentChanged(View oldParent, View newParent) {
		super.parentChanged(oldParent, newParent);
		Perspective pers = newParent == null ? null : getPerspective();
		if (pers == perspective)
			return;
		if (perspective != null)
			perspective.removeViewFocusListener(focusHandler);
		perspective = pers;
		if (perspective != null)
			perspective.addViewFocusListener(focusHandler);
	}

	protected void installChildComponent(View child, Component childComponent) {
	}

	protected void uninstallChildComponent(View child, Component childComponent) {
	}

} // class ConstructorView
