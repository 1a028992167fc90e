package com.dravivik.util;

/**
 *  <P>Defines the interface for a node in a configuration tree.</P>
 */

public interface ConfigNode
{

  /**
   *  Returns the ID of the node.
   */
  public String getName();


  /**
   *  Returns the type of the node.
   */
  public String getType();


  /**
   *  Returns the class of the node.
   */
  public String getClassName();


  /**
   *  Returns the value of the node.
   */
  public Object getValue();


  /**
   *  Returns the extension Java bean of the node.
   */
  public String getExtension();


  /**
   *  Returns the global bean of the node.
   */
  public String getBean();


  /**
   *  Returns the number of children in the node.
   */
  public int getChildCount();


  /**
   *  Returns the specified child.
   */
  public ConfigNode getChildAt(int index);


  /**
   *  Returns the number of parameters in the node.
   */
  public int getParameterCount();


  /**
   *  Returns the specified parameter.
   */
  public Parameter getParameterAt(int index);

}
