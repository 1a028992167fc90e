package com.dravivik.util.tooling;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * A tool that contains tools: it builds a container (menu bar, menu, popup
 * menu, tool bar, panel) holding one instance of each child.
 * <p>
 * Rules: the children are ordered by descending priority (equal priorities
 * keep the order they were added in); a tool is in a group only once;
 * separators at the start or end, or following another separator, are left
 * out; a tool that fails to build is left out (and logged). The containers
 * built so far are rebuilt whenever the children change.
 */
public abstract class ToolGroup extends AbstractTool {

	private static final Logger logger = Logger.getLogger(ToolGroup.class
			.getName());

	private final List children = new ArrayList();

	/**
	 * Creates an empty group.
	 */
	public ToolGroup() {
	}

	/**
	 * Builds an instance without a tool context.
	 * 
	 * @param type
	 *            the kind of instance wanted.
	 * @return the new instance.
	 */
	public Object create(Class type) {
		return createInstance(null, type);
	}

	/**
	 * Builds the container of this group and fills it with the instances of
	 * the children.
	 */
	public Object createInstance(ToolContext context, Class type) {
		JComponent container = createContainer(type);
		registerInstance(container, context);
		refreshInstance(container);
		fillContainer(container, context);
		return container;
	}

	/**
	 * Creates the empty container of this group.
	 * 
	 * @param type
	 *            the kind of instance wanted.
	 */
	protected abstract JComponent createContainer(Class type);

	/**
	 * @return the kind of instance asked of the children.
	 */
	protected abstract Class getChildType();

	/**
	 * (Re)fills a container with instances of the children.
	 * 
	 * @param container
	 *            a container made by this group.
	 * @param context
	 *            its tool context.
	 */
	protected void fillContainer(JComponent container, ToolContext context) {
		Tool[] tools = getChildren();
		List comps = new ArrayList();
		for (int i = 0; i < tools.length; i++) {
			Object inst;
			try {
				inst = tools[i].createInstance(context, getChildType());
			} catch (RuntimeException e) {
				// one broken tool must not take the whole container down
				logger.log(Level.WARNING, "Tool " + tools[i] + " failed: " + e,
						e);
				continue;
			}
			if (tools[i] instanceof AbstractTool)
				((AbstractTool) tools[i]).registerInstance(inst, context);
			if (!(inst instanceof Component))
				continue;
			boolean sep = inst instanceof JSeparator;
			if (sep && (comps.isEmpty() || isSeparator(comps, comps.size() - 1)))
				continue;
			comps.add(inst);
		}
		while (!comps.isEmpty() && isSeparator(comps, comps.size() - 1))
			comps.remove(comps.size() - 1);
		container.removeAll();
		addComponents(container, comps);
		container.revalidate();
		container.repaint();
	}

	private static boolean isSeparator(List comps, int index) {
		return comps.get(index) instanceof JSeparator;
	}

	/**
	 * Adds the child components to the container.
	 * 
	 * @param container
	 *            the emptied container.
	 * @param comps
	 *            the components in order.
	 */
	protected void addComponents(JComponent container, List comps) {
		for (int i = 0; i < comps.size(); i++) {
			container.add((Component) comps.get(i));
		}
	}

	/**
	 * Rebuilds all live containers of this group.
	 */
	protected void childrenChanged() {
		Object[] all = getInstances();
		for (int i = 0; i < all.length; i++) {
			JComponent c = (JComponent) all[i];
			fillContainer(c, getToolContext(c));
		}
	}

	/**
	 * Adds a tool at the place its priority gives; a tool already in the
	 * group is not added again.
	 */
	public void addChild(Tool tool) {
		synchronized (children) {
			if (tool == null || children.contains(tool))
				return;
			int i = 0;
			while (i < children.size()
					&& ((Tool) children.get(i)).getPriority() >= tool
							.getPriority())
				i++;
			children.add(i, tool);
		}
		childrenChanged();
	}

	/**
	 * Removes a tool.
	 */
	public void removeChild(Tool tool) {
		boolean removed;
		synchronized (children) {
			removed = children.remove(tool);
		}
		if (removed)
			childrenChanged();
	}

	/**
	 * Removes all tools.
	 */
	public void removeAll() {
		synchronized (children) {
			children.clear();
		}
		childrenChanged();
	}

	/**
	 * @return the number of tools.
	 */
	public int getChildCount() {
		synchronized (children) {
			return children.size();
		}
	}

	/**
	 * @return the tools in order.
	 */
	public Tool[] getChildren() {
		synchronized (children) {
			return (Tool[]) children.toArray(new Tool[children.size()]);
		}
	}

}
