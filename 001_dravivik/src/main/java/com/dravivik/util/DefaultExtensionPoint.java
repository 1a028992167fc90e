/*
 * Stores an extension point's identifier, name and description in fields that stay null until
 * their setters run; no constructor is declared, so only the default one exists.
 */
package com.dravivik.util;

import java.io.Serializable;

/**
 *  <P>An extension point used to extend function using custom
 *  extensions.</P>
 */
public class DefaultExtensionPoint
  implements ExtensionPoint, Serializable
{
  private static final long serialVersionUID = 8947698507096155070L;
  
  private String id;
  private String name;
  private String description;


  /**
   * Always returns null, since this class stores no plugin descriptor.
   */
  public PluginDescriptor getDeclaringPluginDescriptor()
  {
    return(null);
  }


  public String getDescription()
  {
    return(description);
  }


  public String getId()
  {
    return(id);
  }


  public String getName()
  {
    return(name);
  }


  public void setDescription(String newDescription)
  {
    description = newDescription;
  }


  public void setId(String newId)
  {
    id = newId;
  }


  public void setName(String newName)
  {
    name = newName;
  }

}
