/*
 * Describes the RunConfig bean to the JavaBeans Introspector. It supplies a display-named bean
 * descriptor, an empty event set, ten method descriptors, four read/write String properties and a
 * 16x16 colour icon. Each method and property builder first asks for the exact public method by
 * name and parameter types, then falls back to findMethod, which matches by name and parameter
 * count only. Failures are swallowed throughout, so a builder yields null rather than throwing.
 * getAdditionalBeanInfo reaches the superclass through getBeanDescriptor, so superclass
 * information is merged only when that descriptor can be built.
 */
package com.dravivik.infection.plugin.run;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

public class RunConfigBeanInfo extends SimpleBeanInfo {

  /**
   * Every reflective lookup below goes through this method, so changing the returned class
   * retargets all method and property descriptors at once.
   */
  public static java.lang.Class getBeanClass() {
    return RunConfig.class;
  }

  /**
   * The name is a literal and is not derived from getBeanClass, so moving or renaming RunConfig
   * means editing this string as well.
   */
  public static java.lang.String getBeanClassName() {
    return "com.dravivik.infection.plugin.run.RunConfig"; //$NON-NLS-1$
  }

  /**
  * Gets the <code>BeanInfo</code> of the bean's superclass, if available.
  *
  * @return An array holding the superclass' BeanInfo, or null.
  */
  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    BeanInfo superBeanInfo = null;
    Class superClass;
    try {
      // getBeanDescriptor swallows its own failures and can return null. The chained call then
      // throws, and this catch turns that into "no additional info".
      superClass = getBeanDescriptor().getBeanClass().getSuperclass();
    } catch (Throwable th) {
      return null;
    }
    try {
      // An IntrospectionException leaves superBeanInfo null, so the method falls through to return
      // null.
      superBeanInfo = Introspector.getBeanInfo(superClass);
    } catch (IntrospectionException e) {
    }
    if (superBeanInfo != null) {
      // A single-element array holds only the direct superclass's BeanInfo; the Introspector walks
      // further ancestors from there.
      BeanInfo[] additional = new BeanInfo[1];
      additional[0] = superBeanInfo;
      return additional;
    }
    return null;
  }

  /**
  * Gets the bean's <code>BeanDescriptor</code>.
  *
  * @return A BeanDescriptor for the bean class.
  */
  @Override
  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor beanDescriptor = null;
    try {
      // A new descriptor is built on each call. If construction fails, null is returned, which
      // also makes getAdditionalBeanInfo return null.
      beanDescriptor = new BeanDescriptor(getBeanClass());
      beanDescriptor.setDisplayName("RunConfig");
    } catch (Throwable th) {
    }
    return beanDescriptor;
  }

  /**
  * Gets the bean's <code>EventSetDescriptor</code>s.
  *
  * @return An empty array, the bean fires no events.
  */
  @Override
  public EventSetDescriptor[] getEventSetDescriptors() {
    try {
      // A zero-length array states that the bean has no events. Returning null would instead ask
      // the Introspector to discover events by automatic analysis.
      EventSetDescriptor[] eventSets = new EventSetDescriptor[0];
      return eventSets;
    } catch (Throwable th) {
      return null;
    }
  }
  
  /**
  * Gets the bean's <code>MethodDescriptor</code>s.
  *
  * @return An array of MethodDescriptors for the bean's methods.
  */
  @Override
  public java.beans.MethodDescriptor[] getMethodDescriptors() {
    try{
      // The array order is the order introspection clients see. Each builder swallows its own
      // errors, so any element may be null while the array itself is still returned.
      MethodDescriptor[] methods = { 
        runMethodDescriptor(), getArgumentsMethodDescriptor(), setArguments_javalangStringMethodDescriptor(), getClassNameMethodDescriptor(), setClassName_javalangStringMethodDescriptor(), toStringMethodDescriptor(), getTitleMethodDescriptor(), setTitle_javalangStringMethodDescriptor(), getTooltipMethodDescriptor(), setTooltip_javalangStringMethodDescriptor()
      };
      return methods;
    } catch (Throwable th){
    }
    return null;
  }



    /**
     * This is the template every method builder follows. It resolves the method by exact
     * signature, falling back to a name-and-arity search. It tries the constructor that takes
     * parameter descriptors, then the plain one, and sets the display name last. If the method or
     * descriptor cannot be built, the outer catch leaves the result null.
     */
    protected MethodDescriptor runMethodDescriptor(){
	    MethodDescriptor methodDescriptor = null;
      try{
        Method method = null;
        try{
		// An empty type array asks getMethod for the no-argument overload.
		Class[] parameterTypes = {
		};
          method = getBeanClass().getMethod("run", parameterTypes);
        } catch(Throwable th){
          // The fallback takes the first public method named "run" with zero parameters, or null
          // if there is none.
          method = findMethod(getBeanClass(), "run", 0);
        }
        try{
		// The array is empty because run takes no parameters, so the descriptor has nothing to
		// name.
		ParameterDescriptor[] parametersDescriptors = {
		};
          methodDescriptor = new MethodDescriptor(method, parametersDescriptors);
        } catch(Throwable th){
          // This constructor is reached only when the two-argument constructor throws; the
          // resulting descriptor carries no parameter descriptors.
          methodDescriptor = new MethodDescriptor(method);
        }
        methodDescriptor.setDisplayName("run");
      } catch(Throwable th){
      }
	    return methodDescriptor;
    }

    /**
     * This getter descriptor follows the same zero-parameter pattern as runMethodDescriptor.
     */
    protected MethodDescriptor getArgumentsMethodDescriptor(){
	    MethodDescriptor methodDescriptor = null;
      try{
        Method method = null;
        try{
		Class[] parameterTypes = {
		};
          method = getBeanClass().getMethod("getArguments", parameterTypes);
        } catch(Throwable th){
          method = findMethod(getBeanClass(), "getArguments", 0);
        }
        try{
		ParameterDescriptor[] parametersDescriptors = {
		};
          methodDescriptor = new MethodDescriptor(method, parametersDescriptors);
        } catch(Throwable th){
          methodDescriptor = new MethodDescriptor(method);
        }
        methodDescriptor.setDisplayName("getArguments");
      } catch(Throwable th){
      }
	    return methodDescriptor;
    }

    /**
     * The setter pattern asks for setArguments(String). Its fallback accepts any public
     * one-parameter setArguments, whatever the parameter type.
     */
    protected MethodDescriptor setArguments_javalangStringMethodDescriptor(){
	    MethodDescriptor methodDescriptor = null;
      try{
        Method method = null;
        try{
		Class[] parameterTypes = {
			java.lang.String.class
		};
          method = getBeanClass().getMethod("setArguments", parameterTypes);
        } catch(Throwable th){
          method = findMethod(getBeanClass(), "setArguments", 1);
        }
        try{
		// The name and display name only label the parameter for tools; they play no part in
		// invoking the method.
		ParameterDescriptor parameterDescriptor = new ParameterDescriptor();
                parameterDescriptor.setName("arguments");
                parameterDescriptor.setDisplayName("arguments");
		ParameterDescriptor[] parametersDescriptors = {
			parameterDescriptor
		};
          methodDescriptor = new MethodDescriptor(method, parametersDescriptors);
        } catch(Throwable th){
          methodDescriptor = new MethodDescriptor(method);
        }
        methodDescriptor.setDisplayName("setArguments");
      } catch(Throwable th){
      }
	    return methodDescriptor;
    }

    /**
     * This follows the zero-parameter getter pattern for getClassName.
     */
    protected MethodDescriptor getClassNameMethodDescriptor(){
	    MethodDescriptor methodDescriptor = null;
      try{
        Method method = null;
        try{
		Class[] parameterTypes = {
		};
          method = getBeanClass().getMethod("getClassName", parameterTypes);
        } catch(Throwable th){
          method = findMethod(getBeanClass(), "getClassName", 0);
        }
        try{
		ParameterDescriptor[] parametersDescriptors = {
		};
          methodDescriptor = new MethodDescriptor(method, parametersDescriptors);
        } catch(Throwable th){
          methodDescriptor = new MethodDescriptor(method);
        }
        methodDescriptor.setDisplayName("getClassName");
      } catch(Throwable th){
      }
	    return methodDescriptor;
    }

    /**
     * This follows the one-String setter pattern; the fallback matches setClassName by arity only.
     */
    protected MethodDescriptor setClassName_javalangStringMethodDescriptor(){
	    MethodDescriptor methodDescriptor = null;
      try{
        Method method = null;
        try{
		Class[] parameterTypes = {
			java.lang.String.class
		};
          method = getBeanClass().getMethod("setClassName", parameterTypes);
        } catch(Throwable th){
          method = findMethod(getBeanClass(), "setClassName", 1);
        }
        try{
		ParameterDescriptor parameterDescriptor = new ParameterDescriptor();
                parameterDescriptor.setName("className");
                parameterDescriptor.setDisplayName("className");
		ParameterDescriptor[] parametersDescriptors = {
			parameterDescriptor
		};
          methodDescriptor = new MethodDescriptor(method, parametersDescriptors);
        } catch(Throwable th){
          methodDescriptor = new MethodDescriptor(method);
        }
        methodDescriptor.setDisplayName("setClassName");
      } catch(Throwable th){
      }
	    return methodDescriptor;
    }

    /**
     * getMethod always finds a public toString, at least the one inherited from Object, so the
     * fallback runs only if the lookup itself throws.
     */
    protected MethodDescriptor toStringMethodDescriptor(){
	    MethodDescriptor methodDescriptor = null;
      try{
        Method method = null;
        try{
		Class[] parameterTypes = {
		};
          method = getBeanClass().getMethod("toString", parameterTypes);
        } catch(Throwable th){
          method = findMethod(getBeanClass(), "toString", 0);
        }
        try{
		ParameterDescriptor[] parametersDescriptors = {
		};
          methodDescriptor = new MethodDescriptor(method, parametersDescriptors);
        } catch(Throwable th){
          methodDescriptor = new MethodDescriptor(method);
        }
        methodDescriptor.setDisplayName("toString");
      } catch(Throwable th){
      }
	    return methodDescriptor;
    }

    /**
     * This follows the zero-parameter getter pattern for getTitle.
     */
    protected MethodDescriptor getTitleMethodDescriptor(){
	    MethodDescriptor methodDescriptor = null;
      try{
        Method method = null;
        try{
		Class[] parameterTypes = {
		};
          method = getBeanClass().getMethod("getTitle", parameterTypes);
        } catch(Throwable th){
          method = findMethod(getBeanClass(), "getTitle", 0);
        }
        try{
		ParameterDescriptor[] parametersDescriptors = {
		};
          methodDescriptor = new MethodDescriptor(method, parametersDescriptors);
        } catch(Throwable th){
          methodDescriptor = new MethodDescriptor(method);
        }
        methodDescriptor.setDisplayName("getTitle");
      } catch(Throwable th){
      }
	    return methodDescriptor;
    }

    /**
     * This follows the one-String setter pattern for setTitle, with an arity-only fallback.
     */
    protected MethodDescriptor setTitle_javalangStringMethodDescriptor(){
	    MethodDescriptor methodDescriptor = null;
      try{
        Method method = null;
        try{
		Class[] parameterTypes = {
			java.lang.String.class
		};
          method = getBeanClass().getMethod("setTitle", parameterTypes);
        } catch(Throwable th){
          method = findMethod(getBeanClass(), "setTitle", 1);
        }
        try{
		ParameterDescriptor parameterDescriptor = new ParameterDescriptor();
                parameterDescriptor.setName("title");
                parameterDescriptor.setDisplayName("title");
		ParameterDescriptor[] parametersDescriptors = {
			parameterDescriptor
		};
          methodDescriptor = new MethodDescriptor(method, parametersDescriptors);
        } catch(Throwable th){
          methodDescriptor = new MethodDescriptor(method);
        }
        methodDescriptor.setDisplayName("setTitle");
      } catch(Throwable th){
      }
	    return methodDescriptor;
    }

    /**
     * This follows the zero-parameter getter pattern for getTooltip.
     */
    protected MethodDescriptor getTooltipMethodDescriptor(){
	    MethodDescriptor methodDescriptor = null;
      try{
        Method method = null;
        try{
		Class[] parameterTypes = {
		};
          method = getBeanClass().getMethod("getTooltip", parameterTypes);
        } catch(Throwable th){
          method = findMethod(getBeanClass(), "getTooltip", 0);
        }
        try{
		ParameterDescriptor[] parametersDescriptors = {
		};
          methodDescriptor = new MethodDescriptor(method, parametersDescriptors);
        } catch(Throwable th){
          methodDescriptor = new MethodDescriptor(method);
        }
        methodDescriptor.setDisplayName("getTooltip");
      } catch(Throwable th){
      }
	    return methodDescriptor;
    }

    /**
     * This follows the one-String setter pattern for setTooltip, with an arity-only fallback.
     */
    protected MethodDescriptor setTooltip_javalangStringMethodDescriptor(){
	    MethodDescriptor methodDescriptor = null;
      try{
        Method method = null;
        try{
		Class[] parameterTypes = {
			java.lang.String.class
		};
          method = getBeanClass().getMethod("setTooltip", parameterTypes);
        } catch(Throwable th){
          method = findMethod(getBeanClass(), "setTooltip", 1);
        }
        try{
		ParameterDescriptor parameterDescriptor = new ParameterDescriptor();
                parameterDescriptor.setName("tooltip");
                parameterDescriptor.setDisplayName("tooltip");
		ParameterDescriptor[] parametersDescriptors = {
			parameterDescriptor
		};
          methodDescriptor = new MethodDescriptor(method, parametersDescriptors);
        } catch(Throwable th){
          methodDescriptor = new MethodDescriptor(method);
        }
        methodDescriptor.setDisplayName("setTooltip");
      } catch(Throwable th){
      }
	    return methodDescriptor;
    }

	/**
	 * The method scans clazz.getMethods(), which lists public methods including inherited ones,
	 * and returns the first match in array order. That order is unspecified, so among same-name
	 * overloads with equal arity the choice is arbitrary. It returns null when nothing matches or
	 * anything throws, for example a null clazz.
	 */
	public static Method findMethod(Class clazz, String methodName, int parametersCount){
		try{
			Method[] clazzMethods = clazz.getMethods();
			for(int j = 0; j < clazzMethods.length; j++){
				Method method = clazzMethods[j];
				// The cheaper parameter-count test runs before the name comparison.
				if(method.getParameterTypes().length == parametersCount) {
					if(method.getName().equals(methodName)) return method;
				}
			}
			return null;
		} catch(Throwable th){
			return null;
		}
	}

  /**
  * Gets the bean's <code>PropertyDescriptor</code>s.
  *
  * @return An array of PropertyDescriptors describing the editable
  * properties supported by this bean.  May return a null if the
  * information should be obtained by automatic analysis.
  * <p>
  * If a property is indexed, then its entry in the result array will
  * belong to the IndexedPropertyDescriptor subclass of PropertyDescriptor.
  * A client of getPropertyDescriptors can use "instanceof" to check
  * if a given PropertyDescriptor is an IndexedPropertyDescriptor.
  */
  @Override
  public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // The array always holds four entries, and any of them may be null if its builder failed
      // completely.
      PropertyDescriptor properties[] = { 
        argumentsPropertyDescriptor(), titlePropertyDescriptor(), tooltipPropertyDescriptor(), classNamePropertyDescriptor()
      };
      return properties;
    } catch (Throwable e) {
      return null;
    }
  }

    /**
     * This is the template every property builder follows. It resolves the getter and setter the
     * same way the method builders do and passes both to PropertyDescriptor. If that throws, it
     * falls back to the name-and-class constructor. If that also fails, property stays null and
     * the display-name step quietly returns null.
     */
    protected PropertyDescriptor argumentsPropertyDescriptor(){
      Method getMethod, setMethod;
      PropertyDescriptor property = null;
      try{
        getMethod = null; setMethod = null;
        try{
		Class[] getParameterTypes = {
		};
          getMethod = getBeanClass().getMethod("getArguments", getParameterTypes);
        } catch(Throwable th){
          getMethod = findMethod(getBeanClass(), "getArguments", 0);
        }
        try{
		Class[] setParameterTypes = {
			java.lang.String.class
		};
          setMethod = getBeanClass().getMethod("setArguments", setParameterTypes);
        } catch(Throwable th){
          setMethod = findMethod(getBeanClass(), "setArguments", 1);
        }
        // "arguments" is the programmatic property name that tools key on; the explicit methods
        // override any name-based guessing.
        property = new PropertyDescriptor("arguments", getMethod, setMethod);
      } catch(Throwable th){
        try{
          // This constructor derives the accessors from the property name by bean naming rules:
          // "arguments" becomes getArguments and setArguments.
          property = new PropertyDescriptor("arguments", getBeanClass());
        } catch(Throwable th1){
        }
      }
      // This step has its own try because property can still be null when both constructions
      // failed.
      try{
        property.setDisplayName("arguments");
      } catch(Throwable th){
      }
      return property;
    }

    /**
     * This is the same pattern for "title", backed by getTitle and setTitle(String).
     */
    protected PropertyDescriptor titlePropertyDescriptor(){
      Method getMethod, setMethod;
      PropertyDescriptor property = null;
      try{
        getMethod = null; setMethod = null;
        try{
		Class[] getParameterTypes = {
		};
          getMethod = getBeanClass().getMethod("getTitle", getParameterTypes);
        } catch(Throwable th){
          getMethod = findMethod(getBeanClass(), "getTitle", 0);
        }
        try{
		Class[] setParameterTypes = {
			java.lang.String.class
		};
          setMethod = getBeanClass().getMethod("setTitle", setParameterTypes);
        } catch(Throwable th){
          setMethod = findMethod(getBeanClass(), "setTitle", 1);
        }
        property = new PropertyDescriptor("title", getMethod, setMethod);
      } catch(Throwable th){
        try{
          property = new PropertyDescriptor("title", getBeanClass());
        } catch(Throwable th1){
        }
      }
      try{
        property.setDisplayName("title");
      } catch(Throwable th){
      }
      return property;
    }

    /**
     * This is the same pattern for "tooltip", backed by getTooltip and setTooltip(String).
     */
    protected PropertyDescriptor tooltipPropertyDescriptor(){
      Method getMethod, setMethod;
      PropertyDescriptor property = null;
      try{
        getMethod = null; setMethod = null;
        try{
		Class[] getParameterTypes = {
		};
          getMethod = getBeanClass().getMethod("getTooltip", getParameterTypes);
        } catch(Throwable th){
          getMethod = findMethod(getBeanClass(), "getTooltip", 0);
        }
        try{
		Class[] setParameterTypes = {
			java.lang.String.class
		};
          setMethod = getBeanClass().getMethod("setTooltip", setParameterTypes);
        } catch(Throwable th){
          setMethod = findMethod(getBeanClass(), "setTooltip", 1);
        }
        property = new PropertyDescriptor("tooltip", getMethod, setMethod);
      } catch(Throwable th){
        try{
          property = new PropertyDescriptor("tooltip", getBeanClass());
        } catch(Throwable th1){
        }
      }
      try{
        property.setDisplayName("tooltip");
      } catch(Throwable th){
      }
      return property;
    }

    /**
     * This is the same pattern for "className"; the name-based fallback resolves to getClassName
     * and setClassName.
     */
    protected PropertyDescriptor classNamePropertyDescriptor(){
      Method getMethod, setMethod;
      PropertyDescriptor property = null;
      try{
        getMethod = null; setMethod = null;
        try{
		Class[] getParameterTypes = {
		};
          getMethod = getBeanClass().getMethod("getClassName", getParameterTypes);
        } catch(Throwable th){
          getMethod = findMethod(getBeanClass(), "getClassName", 0);
        }
        try{
		Class[] setParameterTypes = {
			java.lang.String.class
		};
          setMethod = getBeanClass().getMethod("setClassName", setParameterTypes);
        } catch(Throwable th){
          setMethod = findMethod(getBeanClass(), "setClassName", 1);
        }
        property = new PropertyDescriptor("className", getMethod, setMethod);
      } catch(Throwable th){
        try{
          property = new PropertyDescriptor("className", getBeanClass());
        } catch(Throwable th1){
        }
      }
      try{
        property.setDisplayName("className");
      } catch(Throwable th){
      }
      return property;
    }


  
  /**
  * Gets the bean's icon in different sizes and formats.  All BeanInfo classes
  * should be capable of supplying a range of different bean icons.
  *
  * @param iconKind - An integer used to identify what kind of image
  *       they'd like me to return.  This should be one of the
  *       following constants:
  *       ICON_COLOR_16x16
  *       ICON_COLOR_32x32
  *       ICON_MONO_16x16
  *       ICON_MONO_32x32
  * @return an image object, which can be used to refer to the corresponding icon.
  *       This can be null if no suitable icon is available.
  */
  @Override
  public java.awt.Image getIcon(int iconKind) {
    // Only ICON_COLOR_16x16 yields an image; the 32x32 and mono kinds return null.
    java.awt.Image image = null;
    if (iconKind == BeanInfo.ICON_COLOR_16x16) {
      // SimpleBeanInfo.loadImage reads this path as a class-path resource and returns null if it
      // cannot load it.
      image = loadImage("/com/dravivik/infection/plugin/icons/run_exc.gif"); // NOI18N
    }
    return image;
  }
}
