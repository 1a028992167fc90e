package com.dravivik.util.workbench;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JMenu;

/**
 * "Invoke...": one item per public method of the selected object; the chosen
 * method is invoked after asking for its arguments.
 */
public class InvokeMethodMenu extends WorkbenchExtensions.SelectionMenu {

	protected void fill(JMenu menu, final View view, final Object bean) {
		if (bean == null)
			return;
		List methods = WorkbenchExtensions.getInvokableMethods(bean);
		for (int i = 0; i < methods.size(); i++) {
			final Method m = (Method) methods.get(i);
			StringBuffer text = new StringBuffer(m.getName()).append('(');
			Class[] ps = m.getParameterTypes();
			for (int j = 0; j < ps.length; j++)
				text.append(j > 0 ? ", " : "").append(ps[j].getSimpleName());
			addItem(menu, text.append(')').toString(), view, new WorkbenchExtensions.Command() {
				public void run(Component parent) throws Exception {
					WorkbenchExtensions.invokeMethod(view, bean, m, parent);
				}
			});
		}
	}

} // class InvokeMethodMenu
