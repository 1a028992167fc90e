/*
 * Initializes each TaskView by copying the provider's own name, tooltip and icon onto it as title,
 * tooltip and icon. Views of other types get only the base initialization.
 */
package com.dravivik.infection.plugin.tasks;

import com.dravivik.util.workbench.DefaultViewProvider;
import com.dravivik.util.workbench.View;

import java.util.logging.Logger;

public class TaskViewProvider extends DefaultViewProvider {
	
	private static final Logger logger = Logger.getLogger(TaskViewProvider.class.getName());

	@Override
	protected void initView(View v) {
		super.initView(v);
		if (v instanceof TaskView) {
			TaskView tv = (TaskView) v;
			tv.setTitle(getName());
			tv.setTooltip(getTooltip());
			tv.setIcon(getIcon());
		}
	}
}
