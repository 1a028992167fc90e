package com.dravivik.util.workbench;

import com.dravivik.util.beans.customizers.DefaultCustomizer;

import java.awt.Component;
import java.util.List;

import javax.swing.JMenu;

/**
 * "Open with...": one item per customizer able to show the selected object;
 * the chosen one opens the object in a view.
 */
public class OpenWithMenu extends WorkbenchExtensions.SelectionMenu {

	protected void fill(JMenu menu, final View view, final Object bean) {
		if (bean == null)
			return;
		List classes = WorkbenchExtensions.getCustomizerClasses(view.getWorkbench(), bean,
				new DefaultCustomizer().getDefaultCustomizerClasses());
		for (int i = 0; i < classes.size(); i++) {
			final Class c = (Class) classes.get(i);
			addItem(menu, c.getName().substring(c.getName().lastIndexOf('.') + 1), view,
					new WorkbenchExtensions.Command() {
						public void run(Component parent) {
							WorkbenchExtensions.openObject(view.getWorkbench(), bean, c);
						}
					});
		}
	}

} // class OpenWithMenu
