package com.dravivik.util.tooling;

/**
 * A contribution of a plug-in: "put these tools into that group". The tools
 * are added to the group as soon as both are set.
 */
public class ToolProvider {

	private ToolGroup group;

	private Tool[] tools;

	/**
	 * Creates an empty provider; group and tools are set from the
	 * configuration.
	 */
	public ToolProvider() {
	}

	/**
	 * @return the group the tools go to.
	 */
	public ToolGroup getGroup() {
		return group;
	}

	/**
	 * Sets the group the tools go to.
	 */
	public void setGroup(ToolGroup group) {
		this.group = group;
		install();
	}

	/**
	 * @return the contributed tools.
	 */
	public Tool[] getTools() {
		return tools;
	}

	/**
	 * Sets the contributed tools.
	 */
	public void setTools(Tool[] tools) {
		this.tools = tools;
		install();
	}

	/**
	 * Adds the tools to the group (a group holds each tool once).
	 */
	public void install() {
		if (group == null || tools == null)
			return;
		for (int i = 0; i < tools.length; i++) {
			group.addChild(tools[i]);
		}
	}

}
