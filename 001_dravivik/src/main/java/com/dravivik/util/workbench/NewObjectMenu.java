package com.dravivik.util.workbench;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JMenu;

/**
 * "Create new child object...": the kinds of objects that can be created
 * under the selection. A selected collection takes the new object as a child;
 * otherwise it goes to the project or scratchpad of the view.
 */
public class NewObjectMenu extends WorkbenchExtensions.SelectionMenu {

	protected void fill(JMenu menu, final View view, Object bean) {
		if (!(view instanceof ObjectView))
			return;
		final Collection target = bean instanceof Collection ? (Collection) bean : null;
		addItem(menu, "Object...", view, new WorkbenchExtensions.Command() {
			public void run(Component parent) throws Exception {
				WorkbenchExtensions.createObject(view, target, parent);
			}
		});
		addItem(menu, "Text...", view, new WorkbenchExtensions.Command() {
			public void run(Component parent) {
				WorkbenchExtensions.createText(view, target, parent);
			}
		});
		addItem(menu, "Collection...", view, new WorkbenchExtensions.Command() {
			public void run(Component parent) throws Exception {
				WorkbenchExtensions.createInstanceOf(view, target, parent, "Create collection",
						WorkbenchExtensions.COLLECTION_CLASSES);
			}
		});
		addItem(menu, "Map...", view, new WorkbenchExtensions.Command() {
			public void run(Component parent) throws Exception {
				WorkbenchExtensions.createInstanceOf(view, target, parent, "Create map", WorkbenchExtensions.MAP_CLASSES);
			}
		});
		addItem(menu, "Array...", view, new WorkbenchExtensions.Command() {
			public void run(Component parent) throws Exception {
				WorkbenchExtensions.createArray(view, target, parent);
			}
		});
	}

} // class NewObjectMenu
