package com.dravivik.util;

import java.util.ArrayList;
import java.util.List;

/**
 *  <P>Defines a simple ConfigNode definition that is used to
 *  translate the XML configuration to a series of Java
 *  beans.</P>
 *
 *  <P>A Config consists of a name ID. They also include zero
 *  or more children. They also include zero or more named parameters
 *  that are used during construction.</P> 
 */

public class DefaultConfigNode implements ConfigNode
{
  /**
   * Every field is optional and null means unset; ConfigInjector reads extension, bean, type and
   * class in that order.
   */
  private String name;
  private String type;
  private String className;
  private Object value;
  private String extension;
  private String bean;

  /**
   * Both lists are created on first add; null means empty and the counts then report 0.
   */
  private List parameters;
  private List children;


  /**
   *  Constructs a new ConfigNode.
   */
  public DefaultConfigNode()
  {
  }


  /**
   *  Constructs a new ConfigNode.
   *
   *  @param name name of the node
   *  @param type type of the node
   *  @param className class name of the node
   *  @param value value of the node
   *  @param extension extension Java bean
   *  @param bean global bean name
   */
  public DefaultConfigNode(String name, String type, String className,
                           Object value, String extension, String bean)
  {
    // Plain assignment with no checks, so any argument may be null.
    setName(name);
    setType(type);
    setClassName(className);
    setValue(value);
    setExtension(extension);
    setBean(bean);
  }


  /**
   *  Returns the Java class of the node.
   */
  public String getClassName()
  {
    return(className);
  }


  /**
   *  Sets the Java class of the node.
   */
  public void setClassName(String className)
  {
    this.className = className;
  }


  /**
   *  Sets the Java class of the node.
   */
  public void setClassName(Class clazz)
  {
    // An array class is stored as component name plus "[]" because ConfigInjector.create strips
    // that suffix to count dimensions; String[] becomes "java.lang.String[]".
    if(clazz.isArray()) setClassName(clazz.getComponentType().getName() + "[]");
    else setClassName(clazz.getName());
  }


  /**
   *  Returns the ID name of the node.
   */
  public String getName()
  {
    return(name);
  }


  /**
   *  Sets the ID name of the node.
   */
  public void setName(String name)
  {
    this.name = name;
  }


  /**
   *  Returns the type of the node.
   */
  public String getType()
  {
    return(type);
  }


  /**
   *  Sets the type of the node.
   */
  public void setType(String type)
  {
    this.type = type;
  }


  /**
   *  Returns the value of the node.
   */
  public Object getValue()
  {
    return(value);
  }


  /**
   *  Sets the value of the node.
   */
  public void setValue(Object value)
  {
    this.value = value;
  }


  /**
   *  Returns the specified child of a node.
   */
  public ConfigNode getChildAt(int index)
  {
    // Callers must stay below getChildCount(); before any child is added the list is still null.
    return((ConfigNode)(children.get(index)));
  }


  /**
   *  Returns the count of children in a node.
   */
  public int getChildCount()
  {
    return(children == null? 0 : children.size());
  }


  /**
   *  Returns the list of children.
   */
  protected List getChildren()
  {
    if(children == null) children = new ArrayList();
    return(children);
  }


  /**
   *  <P>Adds the specified child to a node.</P>
   */
  public void addChild(ConfigNode def)
  {
    getChildren().add(def);
  }


  /**
   *  <P>Adds a String child to a node.</P>
   */
  public void addChild(String name, String value)
  {
    // With no type set, ConfigInjector.create returns this string value unchanged.
    DefaultConfigNode def = new DefaultConfigNode();
    def.setName(name);
    def.setValue(value);
    addChild(def);
  }


  /**
   *  <P>Adds a boolean child to a node.</P>
   *
   *  @param name name of the child
   *  @param value value of the child
   */
  public void addChild(String name, boolean value)
  {
    DefaultConfigNode def = new DefaultConfigNode();
    def.setName(name);
    // Primitive values are stored as text with a matching type so createTypeBean can parse them
    // back; 2.5f is stored as "2.5" with type "float".
    def.setValue(String.valueOf(value));
    def.setType("boolean");
    addChild(def);
  }


  /**
   *  <P>Adds a int child to a node.</P>
   *
   *  @param name name of the child
   *  @param value value of the child
   */
  public void addChild(String name, int value)
  {
    DefaultConfigNode def = new DefaultConfigNode();
    def.setName(name);
    def.setValue(String.valueOf(value));
    def.setType("int");
    addChild(def);
  }


  /**
   *  <P>Adds a long child to a node.</P>
   *
   *  @param name name of the child
   *  @param value value of the child
   */
  public void addChild(String name, long value)
  {
    DefaultConfigNode def = new DefaultConfigNode();
    def.setName(name);
    def.setValue(String.valueOf(value));
    def.setType("long");
    addChild(def);
  }


  /**
   *  <P>Adds a float child to a node.</P>
   *
   *  @param name name of the child
   *  @param value value of the child
   */
  public void addChild(String name, float value)
  {
    DefaultConfigNode def = new DefaultConfigNode();
    def.setName(name);
    def.setValue(String.valueOf(value));
    def.setType("float");
    addChild(def);
  }


  /**
   *  <P>Adds a double child to a node.</P>
   *
   *  @param name name of the child
   *  @param value value of the child
   */
  public void addChild(String name, double value)
  {
    DefaultConfigNode def = new DefaultConfigNode();
    def.setName(name);
    def.setValue(String.valueOf(value));
    def.setType("double");
    addChild(def);
  }


  /**
   *  <P>Adds a typed text child to a node.</P>
   *
   *  @param name name of the child
   *  @param value value of the child
   *  @param type type of the child reference
   */
  public void addChild(String name, String value, String type)
  {
    DefaultConfigNode def = new DefaultConfigNode();
    def.setName(name);
    def.setValue(value);
    def.setType(type);
    addChild(def);
  }


  /**
   *  Adds an extension reference.
   */
  public void addExtension(String extension)
  {
    // The child has no name, so ConfigInjector.inject skips it; it is only used through create,
    // e.g. as an array element.
    DefaultConfigNode def = new DefaultConfigNode();
    def.setExtension(extension);
    addChild(def);
  }


  /**
   *  Inserts a child to a node at a specific node. This method will
   *  take care of expanding the child lists as needed.
   *
   *  @param def child definition to insert
   *  @param i position to insert the child (zero-based)
   */
  public void insertChildAt(ConfigNode def, int i)
  {
    // i may range from 0 to the child count, where it appends; a larger index throws
    // IndexOutOfBoundsException.
    getChildren().add(i, def);
  }


  /**
   *  Removes a child from a node.
   */
  public void removeChild(ConfigNode def)
  {
    // Removal uses equals and drops only the first match.
    if(children != null) children.remove(def);
  }


  /**
   *  Converts the ConfigNode to a String.
   */
  protected void toString(StringBuffer buf)
  {

    // Append properties
    buf.append("name=" + name);
    if(type != null) buf.append(", type=" + type);
    if(className != null) buf.append(", class=" + className);

    int num = getChildCount();
    // A leaf always prints its value, even "value=null"; a parent prints its value only when one
    // is set.
    if((value != null) || (num < 1)) buf.append(", value=" + value);
    if(num > 0) {
      buf.append(", children=[{");
      for(int c = 0; c < num; c++) {
        if(c > 0) buf.append("}, {");
        ConfigNode ch = getChildAt(c);
        // Children print recursively, so "a" with child "b" valued 1 gives "name=a,
        // children=[{name=b, value=1}]".
        buf.append(String.valueOf(ch));
      }

      // Close children
      buf.append("}]");
    }
  }


  /**
   *  Converts the ConfigNode to a String.
   */
  public String toString()
  {
    StringBuffer sbuf = new StringBuffer();
    toString(sbuf);
    return(sbuf.toString());
  }


  /**
   *  Returns the number of parameters in the node.
   */
  public int getParameterCount()
  {
    return(parameters == null? 0 : parameters.size());
  }


  /**
   *  Returns the specified parameter.
   */
  public Parameter getParameterAt(int index)
  {
    return((Parameter)(parameters.get(index)));
  }


  /**
   *  Adds a parameter to a node.
   */
  public void addParameter(Parameter param)
  {
    // Null parameters are ignored, so the count matches only real entries.
    if(param != null) {
      if(parameters == null) parameters = new ArrayList();
      parameters.add(param);
    }
  }


  /**
   *  Removes a parameter from a node.
   */
  public void removeParameter(Parameter param)
  {
    if(parameters != null) parameters.remove(param);
  }

  
  /**
   *  Returns the extension bean of the node.
   */
  public String getExtension()
  {
    return(extension);
  }


  /**
   *  Sets the extension bean of the node.
   */
  public void setExtension(String extension)
  {
    this.extension = extension;
  }


  /**
   *  Returns the global bean of the node.
   */
  public String getBean()
  {
    return(bean);
  }


  /**
   *  Sets the global bean of the node.
   */
  public void setBean(String bean)
  {
    this.bean = bean;
  }

}
