package com.dravivik.util;

/**
 *  <P>Defines a simple parameter definition that is used to
 *  translate the XML configuration to a series of Java
 *  beans.</P>
 *
 *  <P>A Parameter itself consists normally of an object value
 *  of some kind.</P>  
 */

public class DefaultParameter implements Parameter
{
  /**
   * createClassBean passes this to getConstructor, so it must equal the declared parameter type,
   * e.g. int.class for an int argument.
   */
  private Class type;
  /**
   * For a primitive type this holds the wrapper, e.g. an Integer for int.class.
   */
  private Object value;


  /**
   *  Constructs a new Parameter.
   */
  public DefaultParameter()
  {
  }


  /**
   *  Constructs a new Parameter.
   *
   *  @param type type of the parameter
   *  @param value value of the parameter 
   */
  public DefaultParameter(Class type, Object value)
  {
    this();
    setType(type);
    setValue(value);
  }


  /**
   *  Returns the type of the parameter.
   */
  public Class getType()
  {
    return(type);
  }


  /**
   *  Returns the value of the parameter.
   */
  public Object getValue()
  {
    return(value);
  }


  /**
   *  Sets the type of the parameter.
   *
   *  @param newType type to set of the parameter
   */
  public void setType(Class newType)
  {
    type = newType;
  }


  /**
   *  Sets the value of the parameter.
   *
   *  @param newValue value to set of the parameter
   */
  public void setValue(Object newValue)
  {
    value = newValue;
  }

}
