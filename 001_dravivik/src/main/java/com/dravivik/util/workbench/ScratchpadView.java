package com.dravivik.util.workbench;

import java.beans.beancontext.BeanContextMembershipEvent;
import java.beans.beancontext.BeanContextMembershipListener;
import java.beans.beancontext.BeanContextSupport;
import java.util.Collection;
import java.util.LinkedHashMap;

import javax.swing.JComponent;

/**
 * A free collection of objects being worked on. New, pasted and created
 * objects go to the scratchpad while it is the focused view.
 */
public class ScratchpadView extends ObjectView {

	private final BeanContextSupport objects = new BeanContextSupport() {
		private static final long serialVersionUID = 1L;

		protected void initialize() {
			super.initialize();
			children = new LinkedHashMap();
		}
	};
	private ObjectList list;

	/**
	 * Creates an empty scratchpad.
	 */
	public ScratchpadView() {
		objects.addBeanContextMembershipListener(new BeanContextMembershipListener() {
			public void childrenAdded(BeanContextMembershipEvent e) {
				refresh();
			}

			public void childrenRemoved(BeanContextMembershipEvent e) {
				refresh();
			}
		});
	}

	protected JComponent createContent() {
		list = new ObjectList(this);
		list.setObjects(objects);
		return list;
	}

	protected void selectAt(int x, int y) {
		list.selectAt(x, y);
	}

	public void getSelectedBeans(Collection dst) {
		if (list != null)
			list.getSelectedBeans(dst);
	}

	/**
	 * Returns the objects of the scratchpad.
	 */
	public Collection getTargetContext() {
		return objects;
	}

	/**
	 * Shows the current objects again.
	 */
	public void refresh() {
		super.refresh();
		if (list != null)
			list.setObjects(objects);
	}

} // class ScratchpadView
