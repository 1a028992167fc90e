package com.dravivik.util.tooling;

/**
 * The environment a tool instance runs in (e.g. workbench, perspective, view).
 * Tools read it back through {@link AbstractTool#getToolContext(Object)}.
 * Boolean bean properties of a context can drive the enabled state of
 * actions (see {@link TAction#setEnabledPropertyName(String)}).
 */
public interface ToolContext {

}
