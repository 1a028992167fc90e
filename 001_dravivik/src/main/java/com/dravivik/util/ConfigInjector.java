package com.dravivik.util;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 *  <P>An abstract class that be used with {@link ConfigNode} nodes to
 *  configure the fields of an object through setter methods.</P>
 */

public abstract class ConfigInjector
{

  /**
   * The class loader for class names, "icon" resources and "class" values; the context class
   * loader is never used.
   */
  private ClassLoader classLoader;


  /**
   *  Constructs a new ConfigInjector.
   *
   *  @param classLoader the ClassLoader to use for loading
   *         data.
   */
  public ConfigInjector(ClassLoader classLoader)
  {
    this.classLoader = classLoader;
  }


  /**
   *  Creates a Java object for a given ConfigNode definition. If
   *  the ConfigNode refers to a bean with one or more parameters, then
   *  the bean is created with the given parameters. Once the bean is
   *  constructed, the inject method can be used to inject properties
   *  into the object.
   *
   *  @param node the Config node
   */
  public Object create(ConfigNode node) throws Exception
  {

    // Get the node type
    String type = node.getType();
    // An empty type counts as no type, so the node falls through to class creation or its raw
    // value instead of failing as an unsupported type.
    if((type != null) && (type.length() < 1)) type = null;

    // Get the node class name
    Class clazz = null;
    String cname = node.getClassName();
    if((cname != null) && (cname.length() > 0)) {

      // See if we have an array notation
      int dims = 0;
      // Each trailing "[]" adds one dimension and is stripped, so "java.lang.String[][]" gives
      // dims 2 and loads "java.lang.String".
      while(cname.endsWith("[]")) {
        dims++;
        cname = cname.substring(0, (cname.length() - "[]".length()));
      }

      // Get the class
      clazz = classLoader.loadClass(cname);

      // See if we should create an array
      if(dims > 0) {
        // Array nodes return here, so any extension, bean or type on them is ignored.
        return createArray(node, clazz, dims);
      }
    }

    // Do we have a value, or should we get the object in other ways
    Object rc = node.getValue();
    String extension = node.getExtension();
    String bean = node.getBean();
    // Order is extension, then bean, then type, then class; the node's raw value is returned only
    // when none of these is set.
    if(extension != null) {
      rc = lookupExtension(node, extension);
    } else if(bean != null) {
      rc = lookupBean(node, bean);
    } else if(type != null) {
      rc = createTypeBean(node, type, rc);
    } else if(clazz != null) {
      rc = createClassBean(node, clazz);
    }

    // Return the result
    return rc;
  }


  /**
   *  Injects the properties for a given Java bean object from a
   *  ConfigNode definition. The method takes each child
   *  ConfigNode, finds a setter method with the same name as the
   *  child node -- with a set prepended -- and then uses that method
   *  to inject the properties set either via attributes or child
   *  nodes. Note that the node name should start with a lower-case
   *  letter, whereas the setter method should start with an
   *  upper-case letter.
   *
   *  @param node the Config node
   *  @param bean object to inject properties
   */
  public void inject(ConfigNode node, Object bean) throws Exception
  {

    // Get the bean properties of the bean
    Class clazz = bean.getClass();
    // Child names must match the property names the Introspector derives, e.g. "fileName" for
    // setFileName.
    BeanInfo beanInfo = Introspector.getBeanInfo(clazz);
    PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();

    // Load a map of properties
    HashMap map = new HashMap();
    for(int c = 0; c < props.length; c++) {
      map.put(props[c].getName(), props[c]);
    }

    // Get the children
    int num = node.getChildCount();
    // Setters run in child order; null children and children without a name are skipped.
    for(int c = 0; c < num; c++) {
      ConfigNode child = node.getChildAt(c);
      if(child != null) {

        // Get the child name
        String cn = child.getName();

        // Start injection
        if(cn != null) {

          // Get the bean property based on the name
          PropertyDescriptor prop = (PropertyDescriptor)(map.get(cn));
          // An unknown name stops injection, but setters already called for earlier children stay
          // applied.
          if(prop == null) {
            throw new Exception("Bean property not found: " +
                                clazz + ": " + cn);
          } else {

            // Make sure we have a setter method
            Method writer = prop.getWriteMethod();
            if(writer == null) {
              throw new Exception("Bean property has no setter method: " +
                                  clazz + ".set: " + cn);
            } else {

              // Create the bean
              Object val = create(child);
              // A nested bean is configured before it is passed to the parent setter; arrays are
              // skipped because createArray already filled them.
              if((val != null) && !val.getClass().isArray()) {

                // Make sure we have values for any properties of
                // a nested bean.
                inject(child, val);
              }

              // Now invoke the write method
              writer.invoke(bean, new Object[] { val });
            }
          }
        }
      }
    }
  }


  /**
   *  Loads a special bean based on a special extension.
   *
   *  @param node parent node for reference
   *  @param extension pointer to extension bean
   */
  protected abstract Object lookupExtension(ConfigNode node, String extension)
                             throws Exception;


  /**
   *  Loads a global bean from its reference name.
   *
   *  @param node parent node for reference
   *  @param bean name of the bean
   */
  protected abstract Object lookupBean(ConfigNode node, String bean) throws Exception;


  /**
   *  Creates a normal object from its class definition, using the
   *  parameters of the ConfigNode as constructor arguments.
   *
   *  @param node the Config source
   *  @param clazz the class of the object to create
   */
  protected Object createClassBean(ConfigNode node, Class clazz)
                            throws Exception
  {

    // Get the node parameters
    int paramCount = node.getParameterCount();
    // getConstructor needs exact declared types, so an int argument needs int.class, not
    // Integer.class; with no parameters the public no-arg constructor is used.
    Class[] paramTypes = new Class[paramCount];
    Object[] paramValues = new Object[paramCount];
    for(int p = 0; p < paramCount; p++) {
      Parameter param = node.getParameterAt(p);
      paramTypes[p] = param.getType();
      paramValues[p] = param.getValue();
    }

    // Create the bean with a parameter constructor
    Constructor constr =
       clazz.getConstructor(paramTypes);
    Object bean =
       constr.newInstance(paramValues);

    // Return the class bean
    return(bean);
  }


  /**
   *  Creates a normal object from its string value or source type.
   *
   *  @param node the Config source
   *  @param type the data type
   *  @param value the value
   */
  protected Object createTypeBean(ConfigNode node, String type, Object value)
                            throws Exception
  {

    // Make sure we have this type
    if(type.equals("icon")) {
      // A null value becomes the text "null" here. The leading slash is removed because
      // ClassLoader.getResource takes names without one, and a missing resource gives null, not an
      // exception.
      String resource = String.valueOf(value);
      if(resource.startsWith("/")) resource = resource.substring(1);
      URL url = classLoader.getResource(resource);
      if(url == null) return(null);
      return(new ImageIcon(url));
    } else if(type.equals("string") ||
              type.equals("java.lang.String")) {
      return(String.valueOf(value));
    } else if(type.equals("boolean")) {
      // Values are trimmed first; Boolean gives false for any text but "true" in any case, and bad
      // numbers throw NumberFormatException.
      return(Boolean.valueOf(String.valueOf(value).trim()));
    } else if(type.equals("byte")) {
      return(Byte.valueOf(String.valueOf(value).trim()));
    } else if(type.equals("char")) {
      String s = String.valueOf(value).trim();
      // Only the first character is kept, so "abc" gives 'a'; blank text gives null.
      if(s.length() > 0) return(Data.toCharacter(s.charAt(0)));
      else return(null);
    } else if(type.equals("short")) {
      return(Short.valueOf(String.valueOf(value).trim()));
    } else if(type.equals("int")) {
      return(Integer.valueOf(String.valueOf(value).trim()));
    } else if(type.equals("int")) {
      return(Integer.valueOf(String.valueOf(value).trim()));
    } else if(type.equals("long")) {
      return(Long.valueOf(String.valueOf(value).trim()));
    } else if(type.equals("float")) {
      return(Float.valueOf(String.valueOf(value).trim()));
    } else if(type.equals("double")) {
      return(Double.valueOf(String.valueOf(value).trim()));
    } else if((type.equals("class")) ||
              (type.equals("java.lang.Class"))) {
      return(classLoader.loadClass(String.valueOf(value).trim()));
    }

    // Unknown
    throw new Exception("Unsupported type: " + type);
  }


  /**
   *  Creates an array of objects from its class definition. If the
   *  ConfigNode has children, then it will also create those
   *  beans and inject them using setter methods.
   *
   *  @param node the Config source
   *  @param clazz the class of the object to create
   *  @param dimensions number of array dimensions
   */
  protected Object createArray(ConfigNode node, Class clazz, int dimensions)
                       throws Exception
  {

    // Get the number of dimensions
    int num = node.getChildCount();
    // Only the outer length is known. With two dimensions and 3 children this makes three empty
    // inner arrays, each replaced by Array.set below.
    int[] dim = new int[dimensions];
    dim[0] = num;
    Object array = Array.newInstance(clazz, dim);

    // Now set the fields in the array for the children
    for(int c = 0; c < num; c++) {

      // Get the child
      ConfigNode child = node.getChildAt(c);

      // Get the value
      if(child != null) {

        // Create the object
        Object val = create(child);

        // Make sure we have values for any properties of
        // the nested object.
        if((val != null) && !val.getClass().isArray()) inject(child, val);

        // Now set an array value
        Array.set(array, c, val);
      }
    }

    // Done
    return(array);
  }

}
