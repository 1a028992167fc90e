package com.dravivik.util.beans.customizers;

import com.dravivik.util.BeansToolkit;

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

/**
 * Describes MapCustomizer to bean builders through hand-built descriptors. Every getter here
 * reports failure by returning null and never throws.
 */
public class MapCustomizerBeanInfo extends SimpleBeanInfo
{

    /**
     * Fallback lookup by name and parameter count only, used when getMethod with an exact
     * parameter list fails. It searches public methods, inherited ones included. With overloads of
     * equal arity, whichever getMethods lists first wins, and that order is not defined. It
     * returns null when nothing matches or anything throws, e.g. for a null beanClass.
     */
    public static Method findMethod(Class beanClass, String methodName, int parameterCount)
    {
	try {
	    Method methods[] = beanClass.getMethods();
	    for (int i = 0; i < methods.length; i++) {
		Method method = methods[i];

		// make sure method signature matches.       
		Class params[] = method.getParameterTypes();
		// The cheap arity test runs first, so names are compared only for methods with the right
		// parameter count.
		if (params.length != parameterCount) {
		    continue;
		}
		if (method.getName().equals(methodName)) {
		    return method;
		}
	    }
	} catch (Throwable th) {}
	return null;
    }

    public static Class getBeanClass()
    {
	// getBeanClassName returns the same name as a literal string, so a rename or move must change
	// both.
	return com.dravivik.util.beans.customizers.MapCustomizer.class;
    }

    public static String getBeanClassName()
    {
	return "com.dravivik.util.beans.customizers.MapCustomizer";
    }

    /** 
     * Gets the bean's <code>BeanInfo</code>s.
     *
     * @return the BeanInfos.
     */ 
    @Override
    public BeanInfo[] getAdditionalBeanInfo()
    {
	BeanInfo additionalBeanInfo = null;
	Class superClass;
	try {
	    // Any failure here, including a null descriptor, ends with null, meaning no additional
	    // information.
	    superClass = getBeanDescriptor().getBeanClass().getSuperclass();
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	    return null;
	}
	try {
	    // Handing back the superclass BeanInfo lets the Introspector merge inherited properties,
	    // methods and events into this bean's description.
	    additionalBeanInfo = Introspector.getBeanInfo(superClass);
	} catch (IntrospectionException ex) {
	    // A superclass that cannot be introspected is treated as no extra information, not as an
	    // error.
	    additionalBeanInfo = null;
	}
	if (additionalBeanInfo != null) {
	    BeanInfo result[] = new BeanInfo[1];
	    result[0] = additionalBeanInfo;
	    return result;
	}
	return null;
    }

    public MapCustomizerBeanInfo()
    {
    }

    /** 
     * Gets the bean's <code>BeanDescriptor</code>s.
     * 
     * @return BeanDescriptor describing the editable
     * properties of this bean.  May return null if the
     * information should be obtained by automatic analysis.
     */  
    @Override
    public BeanDescriptor getBeanDescriptor()
    {
	BeanDescriptor beanDescriptor = null;
	try {
	    // A new descriptor is built on every call; nothing is cached.
	    beanDescriptor = new BeanDescriptor(getBeanClass());
	    beanDescriptor.setDisplayName("Map Customizer");
	    // Marked expert, so builders that hide expert items leave the customizer out of their
	    // default view.
	    beanDescriptor.setExpert(true);
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return beanDescriptor;
    }

    /** 
     * Gets the bean's icon.
     * 
     * @param iconKind The kind of icon requested.  This should be 
     *    one of the manifest constants ICON_COLOR_16x16, etc.
     * @return An image object representing the requested icon.  May return 
     *   null if no suitable icon is available.
     */
    @Override
    public Image getIcon(int iconKind)
    {
	Image iconImage = null;
	// Only the 16x16 colour icon exists; the 32x32 and mono kinds all get null.
	switch(iconKind) {
	case BeanInfo.ICON_COLOR_16x16:
	    // The leading slash makes the path absolute on the classpath, so the icon is found under
	    // the editors package although this class lives in customizers.
	    iconImage = loadImage("/com/dravivik/util/beans/editors/icons/map_customizer.gif");
	    break;
	}
	return iconImage;
    }

    /** 
     * Gets the bean's <code>EventSetDescriptor</code>s.
     *
     * @return An array of EventSetDescriptors describing the kinds of 
     * events fired by this bean.  May return null if the information
     * should be obtained by automatic analysis.
     */
    @Override
    public EventSetDescriptor[] getEventSetDescriptors()
    {
	try {
	    // An empty array, unlike null, declares that the bean fires no events, so the Introspector
	    // does not look for listener add/remove pairs.
	    EventSetDescriptor eventSetDescriptor[] = {};
	    return eventSetDescriptor;
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	    return null;
	}
    }

    /** 
     * Helper for Method:
     *     void setObject(java.lang.Object object)
     * Sets the <code>object</code> to be customized.
     */
    protected MethodDescriptor setObject_javalangObjectMethodDescriptor()
    {	
	MethodDescriptor methodDescriptor = null;
	try {
	    Method method = null;
	    try {
		Class params[] = { java.lang.Object.class };  
		// Exact signature first; if setObject(Object) is absent, any public one-argument setObject
		// is taken instead.
		method = getBeanClass().getMethod("setObject", params);
	    } catch (Throwable th) {
		method = findMethod(getBeanClass(), "setObject", 1);
	    }
	    try {
		ParameterDescriptor parameterDescriptors[] = new ParameterDescriptor[1];
		ParameterDescriptor parameterDescriptor = null;
		parameterDescriptor = new ParameterDescriptor();
		// The parameter is published under the name "bean", not "object".
		parameterDescriptor.setName("bean");
		parameterDescriptor.setDisplayName("bean");
		parameterDescriptors[0] = parameterDescriptor;
		methodDescriptor = new MethodDescriptor(method, parameterDescriptors);
	    } catch (Throwable th) {
		// Plain descriptor for the same method when the one with parameter names cannot be built.
		// If no method was found, both constructors fail and the outer catch leaves the result
		// null.
		methodDescriptor = new MethodDescriptor(method);
	    }
	    // Skipped when both constructions fail, since control goes straight to the outer catch.
	    methodDescriptor.setDisplayName("setObject");
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return methodDescriptor;
    }

    /** 
     * Helper for Method:
     *     BeansToolkit getBeansToolkit()
     * Returns the BeansToolkit used by the bean.
     *@return MethodDescriptor for getBeansToolkit
     */
    protected MethodDescriptor getBeansToolkitMethodDescriptor()
    {	
	MethodDescriptor methodDescriptor = null;
	try {
	    Method method = null;
	    try {
		Class params[] = { };  
		// An empty parameter list matches only the no-argument overload.
		method = getBeanClass().getMethod("getBeansToolkit", params);
	    } catch (Throwable th) {
		method = findMethod(getBeanClass(), "getBeansToolkit", 0);
	    }
	    try {
		// Zero-length, not null: the method is declared as taking no arguments.
		ParameterDescriptor parameterDescriptors[] = new ParameterDescriptor[0];
		methodDescriptor = new MethodDescriptor(method, parameterDescriptors);
	    } catch (Throwable th) {
		methodDescriptor = new MethodDescriptor(method);
	    }
	    methodDescriptor.setDisplayName("getBeansToolkit");
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return methodDescriptor;
    }

    /** 
     * Helper for Method:
     *     void setBeansToolkit(BeansToolkit beansToolkit)
     * Sets the beansToolkit property of the bean.
     */
    protected MethodDescriptor setBeansToolkit_commuellerutilBeansToolkitMethodDescriptor()
    {	
	MethodDescriptor methodDescriptor = null;
	try {
	    Method method = null;
	    try {
		Class params[] = { BeansToolkit.class };  
		method = getBeanClass().getMethod("setBeansToolkit", params);
	    } catch (Throwable th) {
		// Any one-argument setBeansToolkit is accepted here, whatever its parameter type.
		method = findMethod(getBeanClass(), "setBeansToolkit", 1);
	    }
	    try {
		ParameterDescriptor parameterDescriptors[] = new ParameterDescriptor[1];
		ParameterDescriptor parameterDescriptor = null;
		parameterDescriptor = new ParameterDescriptor();
		parameterDescriptor.setName("beansToolkit");
		parameterDescriptor.setDisplayName("beansToolkit");
		parameterDescriptors[0] = parameterDescriptor;
		methodDescriptor = new MethodDescriptor(method, parameterDescriptors);
	    } catch (Throwable th) {
		methodDescriptor = new MethodDescriptor(method);
	    }
	    methodDescriptor.setDisplayName("setBeansToolkit");
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return methodDescriptor;
    }

    /** 
     * Helper for Method:
     *     BeanSelectionContext getBeanSelectionContext()
     * Returns the BeanSelectionContext used to communicate with other
     * <code>BeanSelectionContext.BeanSelectionContextListener</code> objects.
     *@return MethodDescriptor for getBeanSelectionContext
     */
    protected MethodDescriptor getBeanSelectionContextMethodDescriptor()
    {	
	MethodDescriptor methodDescriptor = null;
	try {
	    Method method = null;
	    try {
		Class params[] = { };  
		method = getBeanClass().getMethod("getBeanSelectionContext", params);
	    } catch (Throwable th) {
		method = findMethod(getBeanClass(), "getBeanSelectionContext", 0);
	    }
	    try {
		ParameterDescriptor parameterDescriptors[] = new ParameterDescriptor[0];
		methodDescriptor = new MethodDescriptor(method, parameterDescriptors);
	    } catch (Throwable th) {
		methodDescriptor = new MethodDescriptor(method);
	    }
	    methodDescriptor.setDisplayName("getBeanSelectionContext");
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return methodDescriptor;
    }

    /** 
     * Helper for Method:
     *     void setBeanSelectionContext(BeanSelectionContext beanSelectionContext)
     * Sets the <code>BeanSelectionContext</code> used to communicate with other
     * <code>BeanSelectionContext.BeanSelectionContextListener</code> objects.
     */
    protected MethodDescriptor setBeanSelectionContext_commuellerutilbeanscustomizersBeanSelectionContextMethodDescriptor()
    {	
	MethodDescriptor methodDescriptor = null;
	try {
	    Method method = null;
	    try {
		Class params[] = { com.dravivik.util.beans.customizers.BeanSelectionContext.class };  
		method = getBeanClass().getMethod("setBeanSelectionContext", params);
	    } catch (Throwable th) {
		// Any one-argument setBeanSelectionContext is accepted here, whatever its parameter type.
		method = findMethod(getBeanClass(), "setBeanSelectionContext", 1);
	    }
	    try {
		ParameterDescriptor parameterDescriptors[] = new ParameterDescriptor[1];
		ParameterDescriptor parameterDescriptor = null;
		parameterDescriptor = new ParameterDescriptor();
		parameterDescriptor.setName("beanSelectionContext");
		parameterDescriptor.setDisplayName("beanSelectionContext");
		parameterDescriptors[0] = parameterDescriptor;
		methodDescriptor = new MethodDescriptor(method, parameterDescriptors);
	    } catch (Throwable th) {
		methodDescriptor = new MethodDescriptor(method);
	    }
	    methodDescriptor.setDisplayName("setBeanSelectionContext");
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return methodDescriptor;
    }

    /**
     * Helper for Method:
     *     ListSelectionListener getListSelectionListener()
     *
     * Gets the currently set <code>ListSelectionListener</code>.
     *
     * @return MethodDescriptor for getListSelectionListener
     */
    protected MethodDescriptor getListSelectionListenerMethodDescriptor()
    {	
	MethodDescriptor methodDescriptor = null;
	try {
	    Method method = null;
	    try {
		Class params[] = { };  
		method = getBeanClass().getMethod("getListSelectionListener", params);
	    } catch (Throwable th) {
		method = findMethod(getBeanClass(), "getListSelectionListener", 0);
	    }
	    try {
		ParameterDescriptor parameterDescriptors[] = new ParameterDescriptor[0];
		methodDescriptor = new MethodDescriptor(method, parameterDescriptors);
	    } catch (Throwable th) {
		methodDescriptor = new MethodDescriptor(method);
	    }
	    methodDescriptor.setDisplayName("getListSelectionListener");
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return methodDescriptor;
    }

    /**
     * Helper for Method:
     *     void setListSelectionListener(ListSelectionListener listSelectionListener)
     *
     * Sets the <code>ListSelectionListener</code> of the bean.
     */
    protected MethodDescriptor setListSelectionListener_javaxswingeventListSelectionListenerMethodDescriptor()
    {	
	MethodDescriptor methodDescriptor = null;
	try {
	    Method method = null;
	    try {
		Class params[] = { javax.swing.event.ListSelectionListener.class };  
		method = getBeanClass().getMethod("setListSelectionListener", params);
	    } catch (Throwable th) {
		// Any one-argument setListSelectionListener is accepted here, whatever its parameter type.
		method = findMethod(getBeanClass(), "setListSelectionListener", 1);
	    }
	    try {
		ParameterDescriptor parameterDescriptors[] = new ParameterDescriptor[1];
		ParameterDescriptor parameterDescriptor = null;
		parameterDescriptor = new ParameterDescriptor();
		parameterDescriptor.setName("listSelectionListener");
		parameterDescriptor.setDisplayName("listSelectionListener");
		parameterDescriptors[0] = parameterDescriptor;
		methodDescriptor = new MethodDescriptor(method, parameterDescriptors);
	    } catch (Throwable th) {
		methodDescriptor = new MethodDescriptor(method);
	    }
	    methodDescriptor.setDisplayName("setListSelectionListener");
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return methodDescriptor;
    }

    /**
     * Helper for Method:
     *     Map getMap()
     *
     * Returns the <code>Map</code> displayed in this customizer.
     *@return MethodDescriptor for getMap
     */
    protected MethodDescriptor getMapMethodDescriptor()
    {	
	MethodDescriptor methodDescriptor = null;
	try {
	    Method method = null;
	    try {
		Class params[] = { };  
		method = getBeanClass().getMethod("getMap", params);
	    } catch (Throwable th) {
		method = findMethod(getBeanClass(), "getMap", 0);
	    }
	    try {
		ParameterDescriptor parameterDescriptors[] = new ParameterDescriptor[0];
		methodDescriptor = new MethodDescriptor(method, parameterDescriptors);
	    } catch (Throwable th) {
		methodDescriptor = new MethodDescriptor(method);
	    }
	    methodDescriptor.setDisplayName("getMap");
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return methodDescriptor;
    }

    /**
     * Helper for Method:
     *     void setMap(java.util.Map map)
     *
     * Sets the <code>Map</code> to be displayed by this customizer.
     */
    protected MethodDescriptor setMap_javautilMapMethodDescriptor()
    {	
	MethodDescriptor methodDescriptor = null;
	try {
	    Method method = null;
	    try {
		Class params[] = { java.util.Map.class };  
		method = getBeanClass().getMethod("setMap", params);
	    } catch (Throwable th) {
		// Any one-argument setMap is accepted here, whatever its parameter type.
		method = findMethod(getBeanClass(), "setMap", 1);
	    }
	    try {
		ParameterDescriptor parameterDescriptors[] = new ParameterDescriptor[1];
		ParameterDescriptor parameterDescriptor = null;
		parameterDescriptor = new ParameterDescriptor();
		parameterDescriptor.setName("map");
		parameterDescriptor.setDisplayName("map");
		parameterDescriptors[0] = parameterDescriptor;
		methodDescriptor = new MethodDescriptor(method, parameterDescriptors);
	    } catch (Throwable th) {
		methodDescriptor = new MethodDescriptor(method);
	    }
	    methodDescriptor.setDisplayName("setMap");
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return methodDescriptor;
    }

    /** 
     * Gets the bean's <code>MethodDescriptor</code>s.
     *
     * @return An array of MethodDescriptors describing the methods 
     * implemented by this bean.  May return null if the information
     * should be obtained by automatic analysis.
     */
    @Override
    public MethodDescriptor[] getMethodDescriptors()
    {
	try {
	    // Builders list the methods in this order. A helper that could not resolve its method puts
	    // a null entry here rather than being dropped, so the array always has nine slots.
	    MethodDescriptor methodDescriptor[] = { 
		setObject_javalangObjectMethodDescriptor(), 
		getBeansToolkitMethodDescriptor(), 
		setBeansToolkit_commuellerutilBeansToolkitMethodDescriptor(), 
		getBeanSelectionContextMethodDescriptor(), 
		setBeanSelectionContext_commuellerutilbeanscustomizersBeanSelectionContextMethodDescriptor(), 
		getListSelectionListenerMethodDescriptor(), 
		setListSelectionListener_javaxswingeventListSelectionListenerMethodDescriptor(), 
		getMapMethodDescriptor(), 
		setMap_javautilMapMethodDescriptor(), 
	    };
	    return methodDescriptor;
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	    return null;
	}
    }

    /** 
     * Gets the descriptor for bean's beansToolkit property.
     * @return PropertyDescriptor describing bean's beansToolkit property.
     */
    protected PropertyDescriptor beansToolkitPropertyDescriptor()
    {
	PropertyDescriptor beansToolkitPropertyDescriptor = null;
	try {
	    // Getter and setter are resolved separately so each can fall back to the name-and-arity
	    // search.
	    try {
		Method method1 = null;
		Method method2 = null;
		try {
		    Class params[] = { };  
		    method1 = getBeanClass().getMethod("getBeansToolkit", params);
		} catch (Throwable th) {
		    method1 = findMethod(getBeanClass(), "getBeansToolkit", 0);
		}
		try {
		    Class params[] = { com.dravivik.util.BeansToolkit.class };  
		    method2 = getBeanClass().getMethod("setBeansToolkit", params);
		} catch (Throwable th) {
		    method2 = findMethod(getBeanClass(), "setBeansToolkit", 1);
		}
		// This constructor checks that the getter takes no arguments and that its return type
		// matches the setter's parameter. A missing method or a type mismatch throws and sends
		// control to the convention lookup below.
		beansToolkitPropertyDescriptor = new PropertyDescriptor("beansToolkit", method1, method2);
	    } catch (Throwable th) {
		// Convention lookup on the bean class by property name. It throws if the expected
		// accessors are absent, and the outer catch then returns null.
		beansToolkitPropertyDescriptor = new PropertyDescriptor("beansToolkit", getBeanClass());
	    }
	    // Reached only when one of the two constructions succeeded.
	    beansToolkitPropertyDescriptor.setDisplayName("beansToolkit");
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return beansToolkitPropertyDescriptor;
    }

    /**
     * Gets the descriptor for the bean's <code>Map</code> property
     * @return the <code>PropertyDescriptor</code> related to the <code>Map</code>property
     */
    protected PropertyDescriptor mapPropertyDescriptor()
    {
	PropertyDescriptor mapPropertyDescriptor = null;
	try {
	    try {
		Method method1 = null;
		Method method2 = null;
		try {
		    Class params[] = { };  
		    method1 = getBeanClass().getMethod("getMap", params);
		} catch (Throwable th) {
		    method1 = findMethod(getBeanClass(), "getMap", 0);
		}
		try {
		    Class params[] = { java.util.Map.class };  
		    method2 = getBeanClass().getMethod("setMap", params);
		} catch (Throwable th) {
		    method2 = findMethod(getBeanClass(), "setMap", 1);
		}
		// Same two-stage resolution as the beansToolkit property; a failed setMap lookup leaves
		// method2 null and the property read-only.
		mapPropertyDescriptor = new PropertyDescriptor("map", method1, method2);
	    } catch (Throwable th) {
		mapPropertyDescriptor = new PropertyDescriptor("map", getBeanClass());
	    }
	    mapPropertyDescriptor.setDisplayName("map");
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return mapPropertyDescriptor;
    }

    /**
     * Gets the descriptor for the bean's <code>ListSelectionListener</code> property
     * @return the <code>PropertyDescriptor</code> related to the <code>ListSelectionListener</code>property
     */
    protected PropertyDescriptor listSelectionListenerPropertyDescriptor()
    {
	PropertyDescriptor listSelectionListenerPropertyDescriptor = null;
	try {
	    try {
		Method method1 = null;
		Method method2 = null;
		try {
		    Class params[] = { };  
		    method1 = getBeanClass().getMethod("getListSelectionListener", params);
		} catch (Throwable th) {
		    method1 = findMethod(getBeanClass(), "getListSelectionListener", 0);
		}
		try {
		    Class params[] = { javax.swing.event.ListSelectionListener.class };  
		    method2 = getBeanClass().getMethod("setListSelectionListener", params);
		} catch (Throwable th) {
		    method2 = findMethod(getBeanClass(), "setListSelectionListener", 1);
		}
		// Same two-stage resolution as the beansToolkit property.
		listSelectionListenerPropertyDescriptor = new PropertyDescriptor("listSelectionListener", method1, method2);
	    } catch (Throwable th) {
		listSelectionListenerPropertyDescriptor = new PropertyDescriptor("listSelectionListener", getBeanClass());
	    }
	    listSelectionListenerPropertyDescriptor.setDisplayName("listSelectionListener");
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return listSelectionListenerPropertyDescriptor;
    }

    /**
     * Gets the descriptor for the bean's <code>BeanSelectionContext</code> property
     * @return the <code>PropertyDescriptor</code> related to the <code>BeanSelectionContext</code>property
     */
    protected PropertyDescriptor beanSelectionContextPropertyDescriptor()
    {
	PropertyDescriptor beanSelectionContextPropertyDescriptor = null;
	try {
	    try {
		Method method1 = null;
		Method method2 = null;
		try {
		    Class params[] = { };  
		    method1 = getBeanClass().getMethod("getBeanSelectionContext", params);
		} catch (Throwable th) {
		    method1 = findMethod(getBeanClass(), "getBeanSelectionContext", 0);
		}
		try {
		    Class params[] = { com.dravivik.util.beans.customizers.BeanSelectionContext.class };  
		    method2 = getBeanClass().getMethod("setBeanSelectionContext", params);
		} catch (Throwable th) {
		    method2 = findMethod(getBeanClass(), "setBeanSelectionContext", 1);
		}
		// Same two-stage resolution as the beansToolkit property.
		beanSelectionContextPropertyDescriptor = new PropertyDescriptor("beanSelectionContext", method1, method2);
	    } catch (Throwable th) {
		beanSelectionContextPropertyDescriptor = new PropertyDescriptor("beanSelectionContext", getBeanClass());
	    }
	    beanSelectionContextPropertyDescriptor.setDisplayName("beanSelectionContext");
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return beanSelectionContextPropertyDescriptor;
    }

    /**
     * Gets the descriptor for the bean's write-only <code>object</code> property.
     * @return the <code>PropertyDescriptor</code> related to the <code>object</code> property
     */
    protected PropertyDescriptor objectPropertyDescriptor()
    {
	PropertyDescriptor objectPropertyDescriptor = null;
	try {
	    try {
		// No getter is looked up: method1 stays null, which makes "object" write-only.
		Method method1 = null;
		Method method2 = null;
		try {
		    Class params[] = { java.lang.Object.class };  
		    method2 = getBeanClass().getMethod("setObject", params);
		} catch (Throwable th) {
		    method2 = findMethod(getBeanClass(), "setObject", 1);
		}
		objectPropertyDescriptor = new PropertyDescriptor("object", method1, method2);
	    } catch (Throwable th) {
		// The convention lookup needs a getObject or isObject read method. Without one this throws
		// as well, and the outer catch returns null.
		objectPropertyDescriptor = new PropertyDescriptor("object", getBeanClass());
	    }
	    objectPropertyDescriptor.setDisplayName("object");
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	}
	return objectPropertyDescriptor;
    }

    /**
     * gets the property descriptors for this MapCustomizer's supported properties.
     * @return array of PropertyDescriptors describing this Bean's supported properties.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
	try {
	    // Five properties in display order; an entry is null whenever its helper failed.
	    PropertyDescriptor propertyDescriptor[] = {    
		beansToolkitPropertyDescriptor(), 
		mapPropertyDescriptor(), 
		listSelectionListenerPropertyDescriptor(), 
		beanSelectionContextPropertyDescriptor(), 
		objectPropertyDescriptor(), 
	    };
	    return propertyDescriptor;
	} catch (Throwable th) {
	    // Returning null from a getFoo method means there is no such information available! 	 
	    return null;
	}
    }
}
