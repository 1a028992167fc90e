/*
 * Holds an extension's identifier, the identifier of the extension point it targets, and its
 * configuration node, each set and read through plain accessors; the declaring plugin descriptor
 * and every feature lookup return null.
 */
package com.dravivik.util;

import java.io.Serializable;

/**
 *  <P>An extension that is used to extend function using custom
 *  {@link ExtensionPoint}.</P>
 */

public class DefaultExtension
  implements Extension, Serializable
{
  private static final long serialVersionUID = 9048911535353520515L;

  private String extensionPointId;
  private String id;
  private ConfigNode configNode;


  public PluginDescriptor getDeclaringPluginDescriptor()
  {
    return(null);
  }


  public String getExtensionPointId()
  {
    return(extensionPointId);
  }


  public void setExtensionPointId(String newExtensionPointId)
  {
    extensionPointId = newExtensionPointId;
  }


  /**
   * Ignores the name and returns null; nothing in the body throws, but callers must still handle
   * the declared Exception.
   */
  public Object getFeature(String name)
    throws Exception
  {
    return(null);
  }


  public String getId()
  {
    return(id);
  }


  public void setId(String newId)
  {
    id = newId;
  }


  public ConfigNode getConfigNode()
  {
    return(configNode);
  }


  public void setConfigNode(ConfigNode configNode)
  {
    this.configNode = configNode;
  }

}
