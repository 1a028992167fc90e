package com.dravivik.util.tooling;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Base class of tools: holds the common tool properties (set from the plug-in
 * configuration) and remembers, weakly, the instances made from it, so that a
 * property change is applied to all of them.
 */
public abstract class AbstractTool implements Tool {

	/** Client property under which an instance keeps its tool context. */
	protected static final String TOOL_CONTEXT_PROPERTY = "tool.context";

	private String name;

	private String text;

	private String tooltip;

	private Icon icon;

	private double priority;

	private boolean preferred;

	private final Map instances = new WeakHashMap();

	/**
	 * Creates the tool; the properties are set afterwards.
	 */
	public AbstractTool() {
	}

	/**
	 * Remembers an instance made from this tool and its context.
	 * 
	 * @param instance
	 *            the instance
	 * @param context
	 *            its context, may be null.
	 */
	protected void registerInstance(Object instance, ToolContext context) {
		if (instance == null)
			return;
		if (instance instanceof JComponent) {
			((JComponent) instance).putClientProperty(TOOL_CONTEXT_PROPERTY,
					context);
		}
		synchronized (instances) {
			instances.put(instance, Boolean.TRUE);
		}
	}

	/**
	 * @return the live instances made from this tool.
	 */
	protected Object[] getInstances() {
		synchronized (instances) {
			return new ArrayList(instances.keySet()).toArray();
		}
	}

	/**
	 * Returns the context an instance of this tool was created in.
	 * 
	 * @param instance
	 *            an instance of this tool (e.g. the source of an action)
	 * @return the context or null.
	 */
	protected ToolContext getToolContext(Object instance) {
		if (instance instanceof JComponent) {
			return (ToolContext) ((JComponent) instance)
					.getClientProperty(TOOL_CONTEXT_PROPERTY);
		}
		return null;
	}

	/**
	 * Re-applies the tool's properties to all of its live instances.
	 */
	public void refresh() {
		Object[] all = getInstances();
		for (int i = 0; i < all.length; i++) {
			refreshInstance(all[i]);
		}
	}

	/**
	 * Applies the tool's properties to one instance. Does nothing here.
	 * 
	 * @param instance
	 *            an instance of this tool.
	 */
	protected void refreshInstance(Object instance) {
	}

	public String getName() {
		return name;
	}

	/** Sets the name of the tool. */
	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	/** Sets the text and refreshes the instances. */
	public void setText(String text) {
		this.text = text;
		refresh();
	}

	public String getTooltip() {
		return tooltip;
	}

	/** Sets the tooltip and refreshes the instances. */
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
		refresh();
	}

	public Icon getIcon() {
		return icon;
	}

	/** Sets the icon and refreshes the instances. */
	public void setIcon(Icon icon) {
		this.icon = icon;
		refresh();
	}

	public double getPriority() {
		return priority;
	}

	/** Sets the priority (higher first within a group). */
	public void setPriority(double priority) {
		this.priority = priority;
	}

	public boolean isPreferred() {
		return preferred;
	}

	/** Sets whether the tool shows its text in tool bars too. */
	public void setPreferred(boolean preferred) {
		this.preferred = preferred;
		refresh();
	}

	public String toString() {
		return getClass().getName() + "[" + name + "]";
	}

}
