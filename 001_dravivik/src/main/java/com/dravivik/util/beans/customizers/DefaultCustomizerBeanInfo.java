/*
 * Describes DefaultCustomizer to the JavaBeans Introspector: two properties, six public methods,
 * no events, a 16x16 colour icon, and the superclass's BeanInfo as additional information. Each
 * descriptor builder first looks up its method by exact signature. If that fails, it falls back to
 * findMethod, which matches by name and parameter count. It swallows any remaining failure by
 * returning null. getPropertyDescriptors and getMethodDescriptors gather the builders' results
 * into arrays in a fixed order. A failed builder therefore leaves a null element rather than
 * shortening the array.
 */
package com.dravivik.util.beans.customizers;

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

import javax.swing.Icon;

/**
 * A BeanInfo for the DefaultCustomizer.
 */

public class DefaultCustomizerBeanInfo extends SimpleBeanInfo {

	/**
	 * Gets the beans <code>alwaysUseDefaultCustomizers</code> property.
	 */
	protected PropertyDescriptor alwaysUseDefaultCustomizersPropertyDescriptor() {
		PropertyDescriptor aDescriptor = null;

		// The inner try builds the descriptor from explicit accessors. If that throws, its catch
		// lets PropertyDescriptor find the accessors by naming convention. The outer try swallows
		// a failure of both.
		try {
			try {
				Method aGetMethod = null;
				Method aSetMethod = null;
				try {
					Class[] aGetMethodParameterTypes = {};

					aGetMethod =
						getBeanClass().getMethod(
							"isAlwaysUseDefaultCustomizers",
							aGetMethodParameterTypes);
				} catch (Throwable exception) {
					// Runs only if getMethod throws; it matches by name and parameter count, and a
					// null result is passed on to the constructor below.
					aGetMethod =
						findMethod(
							getBeanClass(),
							"isAlwaysUseDefaultCustomizers",
							0);
				}

				try {
					// Boolean.TYPE is the primitive boolean class, needed because getMethod would
					// not match a parameter declared as boolean with the wrapper Boolean.
					Class[] aSetMethodParameterTypes = {
						java.lang.Boolean.TYPE };

					aSetMethod =
						getBeanClass().getMethod(
							"setAlwaysUseDefaultCustomizers",
							aSetMethodParameterTypes);
				} catch (Throwable exception) {
					aSetMethod =
						findMethod(
							getBeanClass(),
							"setAlwaysUseDefaultCustomizers",
							1);
				}

				aDescriptor =
					new PropertyDescriptor(
						"alwaysUseDefaultCustomizers",
						aGetMethod,
						aSetMethod);
			} catch (Throwable exception) {
				// The convention-based constructor needs an is or get reader and a set writer for
				// the property on the bean class, and throws IntrospectionException otherwise.
				aDescriptor =
					new PropertyDescriptor(
						"alwaysUseDefaultCustomizers",
						getBeanClass());
			}
			// Marks the property as bound for builder tools; this only declares it and does not
			// itself fire change events.
			aDescriptor.setBound(true);
			aDescriptor.setDisplayName("alwaysUseDefaultCustomizers");

		} catch (Throwable exception) {
		}
		// Null if even the convention-based constructor failed; getPropertyDescriptors then holds
		// a null entry.
		return aDescriptor;
	}

	/**
	 * Gets the beans <code>defaultCustomizerClasses</code> property.
	 */
	protected PropertyDescriptor defaultCustomizerClassesPropertyDescriptor() {
		PropertyDescriptor aDescriptor = null;

		try {
			try {
				Method aGetMethod = null;
				Method aSetMethod = null;
				try {
					Class[] aGetMethodParameterTypes = {};

					aGetMethod =
						getBeanClass().getMethod(
							"getDefaultCustomizerClasses",
							aGetMethodParameterTypes);
				} catch (Throwable exception) {
					aGetMethod =
						findMethod(
							getBeanClass(),
							"getDefaultCustomizerClasses",
							0);
				}

				try {
					// Class[].class matches the array parameter of setDefaultCustomizerClasses
					// exactly.
					Class[] aSetMethodParameterTypes = {
						Class[].class };

					aSetMethod =
						getBeanClass().getMethod(
							"setDefaultCustomizerClasses",
							aSetMethodParameterTypes);
				} catch (Throwable exception) {
					aSetMethod =
						findMethod(
							getBeanClass(),
							"setDefaultCustomizerClasses",
							1);
				}

				aDescriptor =
					new PropertyDescriptor(
						"defaultCustomizerClasses",
						aGetMethod,
						aSetMethod);
			} catch (Throwable exception) {
				// Same convention fallback as for the boolean property, here expecting a get
				// prefix for the reader.
				aDescriptor =
					new PropertyDescriptor(
						"defaultCustomizerClasses",
						getBeanClass());
			}
			aDescriptor.setBound(true);
			aDescriptor.setDisplayName("defaultCustomizerClasses");

		} catch (Throwable exception) {
		}
		return aDescriptor;
	}

	/**
	 * Gets the beans <code>deregisterCustomizerType</code> MethodDescriptor.
	 */
	protected MethodDescriptor deregisterCustomizerType_javalangClassMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;
			try {
				Class[] aParameterTypes =
					{ java.lang.Class.class };

				aMethod =
					getBeanClass().getMethod("deregisterCustomizerType", aParameterTypes);
			} catch (Throwable exception) {
				aMethod =
					findMethod(getBeanClass(), "deregisterCustomizerType", 1);
			}
			try {
				ParameterDescriptor aParameterDescriptor0 =
					new ParameterDescriptor();
				// Only display metadata: the name given here does not have to match the Java
				// parameter name.
				aParameterDescriptor0.setName("arg1");
				aParameterDescriptor0.setDisplayName("arg1");
				ParameterDescriptor[] aParameterDescriptors =
					{ aParameterDescriptor0 };

				aDescriptor =
					new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				// Used if building with parameter descriptors throws; the descriptor then carries
				// no parameter metadata.
				aDescriptor = new MethodDescriptor(aMethod);
			}
			aDescriptor.setDisplayName("deregisterCustomizerType");

		} catch (Throwable exception) {
		}
		return aDescriptor;
	}

	/**
	 * Searches public methods, inherited ones included, and returns the first whose name and
	 * parameter count match, for example registerCustomizerType with a count of 4. Returns null
	 * when none matches or on any throwable, such as a null aClass.
	 */
	public static java.lang.reflect.Method findMethod(
		Class aClass,
		String methodName,
		int parameterCount) {
		// Check all methods for first that matches name and number of parameters
		try {
			Method[] methods = aClass.getMethods();

			for (int index = 0; index < methods.length; index++) {
				Method method = methods[index];
				// The order of getMethods is unspecified, so among overloads with the same count
				// the one chosen is not fixed.
				if ((method.getParameterTypes().length == parameterCount)
					&& (method.getName().equals(methodName))) {
					return method;
				}
			}

			// We don't have a matching method
			return null;
		} catch (Throwable exception) {
			return null;
		}
	}

	/** 
	 * @see java.beans.BeanInfo#getAdditionalBeanInfo
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		// Superclass beaninfo
		BeanInfo superBeanInfo = null;
		Class superClass;
		try {
			// If getBeanDescriptor yielded null, the resulting exception ends the method with
			// null.
			superClass = getBeanDescriptor().getBeanClass().getSuperclass();
		} catch (Throwable exception) {
			return null;
		}
		try {
			// Introspects TabbedCustomizer, the superclass, so the Introspector can merge its
			// features with the ones listed here. An IntrospectionException leaves superBeanInfo
			// null.
			superBeanInfo = Introspector.getBeanInfo(superClass);
		} catch (IntrospectionException ie) {
		}

		// One-element array when the superclass was introspected; null otherwise, meaning there is
		// no additional BeanInfo.
		if (superBeanInfo != null) {
			BeanInfo ret[] = new BeanInfo[1];
			ret[0] = superBeanInfo;
			return ret;
		}
		return null;
	}

	/**
	 * @return the <code>Class</code> object that this simple bean information refers to
	 */
	public static Class getBeanClass() {
		// Every descriptor builder resolves its methods against this class literal.
		return com
			.dravivik
			.util
			.beans
			.customizers
			.DefaultCustomizer
			.class;
	}

	/**
	 * This method returns the name of the simple bean info refers to
	 */
	public static String getBeanClassName() {
		// String form of the same class that getBeanClass returns.
		return "com.dravivik.util.beans.customizers.DefaultCustomizer";
	}

	/**
	 * @see java.beans.BeanInfo#getBeanDescriptor()
	 * @return the <code>BeanDescriptor</code> of the bean
	 */
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor aDescriptor = null;

		try {
			// A BeanInfo reader such as getCustomizerTitle or getCustomizerTip in
			// DefaultCustomizer would take the display name and short description set here as its
			// title and tooltip.
			aDescriptor = new BeanDescriptor(getBeanClass());
			aDescriptor.setDisplayName("Default Customizer");
			aDescriptor.setShortDescription("Default bean customizer");

		} catch (Throwable exception) {
		}
		return aDescriptor;
	}

	/**
	 * Gets the beans <code>getDefaultCustomizerClasses</code> MethodDescriptor.
	 */
	protected MethodDescriptor getDefaultCustomizerClassesMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;
			try {
				Class[] aParameterTypes = {};

				aMethod =
					getBeanClass().getMethod("getDefaultCustomizerClasses", aParameterTypes);
			} catch (Throwable exception) {
				aMethod =
					findMethod(getBeanClass(), "getDefaultCustomizerClasses", 0);
			}
			try {
				ParameterDescriptor[] aParameterDescriptors =
					{
					};

				aDescriptor =
					new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			}
			aDescriptor.setDisplayName("getDefaultCustomizerClasses");

		} catch (Throwable exception) {
		}
		return aDescriptor;
	}

	/**
	 * @see java.beans.BeanInfo#getEventSetDescriptors()
	 * @return an array of <code>EventSetDescriptors</code> for the bean
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		try {
			// An empty array, not null, tells the Introspector the bean has no event sets; null
			// would make it fall back to reflection.
			EventSetDescriptor[] aDescriptorList =
				{
				};
			return aDescriptorList;
		} catch (Throwable exception) {
			return null;
		}
	}

	/**
	 * @see java.beans.BeanInfo#getIcon(int)
	 * @return an icon for the bean at the specified iconKind
	 */
	public Image getIcon(int iconKind) {
		Image image = null;
		// Only the 16x16 colour kind has an image, and other kinds return null. loadImage resolves
		// the leading slash from the classpath root and yields null if the resource is missing.
		if (iconKind == BeanInfo.ICON_COLOR_16x16) {
			image = loadImage("/com/dravivik/util/beans/editors/icons/beantree.gif");
		}
		return image;
	}

	/**
	 * @see java.beans.BeanInfo#getMethodDescriptors()
	 * @return an array of <code>MethodDescriptors</code> for the bean
	 */
	public MethodDescriptor[] getMethodDescriptors() {
		try {
			// Six entries in fixed order; a builder that returned null leaves a null element. If
			// this threw, the null return would make the Introspector discover methods by
			// reflection instead.
			MethodDescriptor aDescriptorList[] =
				{
					deregisterCustomizerType_javalangClassMethodDescriptor(), getDefaultCustomizerClassesMethodDescriptor(), isAlwaysUseDefaultCustomizersMethodDescriptor(), registerCustomizerType_javalangClass_javalangString_javaxswingIcon_javalangStringMethodDescriptor(), setAlwaysUseDefaultCustomizers_booleanMethodDescriptor(), setDefaultCustomizerClasses_javalangClass__MethodDescriptor()
				};

			return aDescriptorList;
		} catch (Throwable exception) {
			return null;
		}

	}

	/**
	 * @see java.beans.BeanInfo#getPropertyDescriptors()
	 * @return an array of <code>PropertyDescriptors</code> for the bean
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Only these two properties are declared; a null return would instead make the
			// Introspector discover properties by reflection.
			PropertyDescriptor aDescriptorList[] =
				{
					alwaysUseDefaultCustomizersPropertyDescriptor(), defaultCustomizerClassesPropertyDescriptor()
				};

			return aDescriptorList;
		} catch (Throwable exception) {
			return null;
		}
	}

	/**
	 * Gets the beans <code>isAlwaysUseDefaultCustomizers</code> MethodDescriptor.
	 */
	protected MethodDescriptor isAlwaysUseDefaultCustomizersMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;
			try {
				Class[] aParameterTypes = {};

				aMethod =
					getBeanClass().getMethod("isAlwaysUseDefaultCustomizers", aParameterTypes);
			} catch (Throwable exception) {
				aMethod =
					findMethod(getBeanClass(), "isAlwaysUseDefaultCustomizers", 0);
			}
			try {
				// An empty array records that the method takes no arguments.
				ParameterDescriptor[] aParameterDescriptors =
					{
					};

				aDescriptor =
					new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			}
			aDescriptor.setDisplayName("isAlwaysUseDefaultCustomizers");

		} catch (Throwable exception) {
		}
		return aDescriptor;
	}

	/**
	 * Gets the beans <code>registerCustomizerType</code> MethodDescriptor.
	 */
	protected MethodDescriptor registerCustomizerType_javalangClass_javalangString_javaxswingIcon_javalangStringMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;
			try {
				// Exact signature Class, String, Icon, String; the fallback with a count of 4
				// would accept any public registerCustomizerType overload with four parameters.
				Class[] aParameterTypes =
					{
						java.lang.Class.class,
						java.lang.String.class,
						Icon.class,
						java.lang.String.class };

				aMethod =
					getBeanClass().getMethod("registerCustomizerType", aParameterTypes);
			} catch (Throwable exception) {
				aMethod =
					findMethod(getBeanClass(), "registerCustomizerType", 4);
			}
			try {
				ParameterDescriptor aParameterDescriptor0 =
					new ParameterDescriptor();
				aParameterDescriptor0.setName("arg1");
				aParameterDescriptor0.setDisplayName("arg1");
				ParameterDescriptor aParameterDescriptor1 =
					new ParameterDescriptor();
				aParameterDescriptor1.setName("arg2");
				aParameterDescriptor1.setDisplayName("arg2");
				ParameterDescriptor aParameterDescriptor2 =
					new ParameterDescriptor();
				aParameterDescriptor2.setName("arg3");
				aParameterDescriptor2.setDisplayName("arg3");
				ParameterDescriptor aParameterDescriptor3 =
					new ParameterDescriptor();
				aParameterDescriptor3.setName("arg4");
				aParameterDescriptor3.setDisplayName("arg4");
				// The order of the descriptors follows the method's parameter list: class, title,
				// icon, tip.
				ParameterDescriptor[] aParameterDescriptors =
					{
						aParameterDescriptor0,
						aParameterDescriptor1,
						aParameterDescriptor2,
						aParameterDescriptor3 };

				aDescriptor =
					new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			}
			aDescriptor.setDisplayName("registerCustomizerType");

		} catch (Throwable exception) {
		}
		return aDescriptor;
	}

	/**
	 * Gets the beans <code>setAlwaysUseDefaultCustomizers</code> MethodDescriptor.
	 */
	protected MethodDescriptor setAlwaysUseDefaultCustomizers_booleanMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;
			try {
				Class[] aParameterTypes =
					{ java.lang.Boolean.TYPE };

				aMethod =
					getBeanClass().getMethod("setAlwaysUseDefaultCustomizers", aParameterTypes);
			} catch (Throwable exception) {
				aMethod =
					findMethod(
						getBeanClass(),
						"setAlwaysUseDefaultCustomizers",
						1);
			}
			try {
				ParameterDescriptor aParameterDescriptor0 =
					new ParameterDescriptor();
				aParameterDescriptor0.setName("arg1");
				aParameterDescriptor0.setDisplayName("arg1");
				ParameterDescriptor[] aParameterDescriptors =
					{ aParameterDescriptor0 };

				aDescriptor =
					new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			}
			// Returns null only if both the lookup fallbacks and the descriptor constructions
			// fail, since every step is wrapped.
			aDescriptor.setDisplayName("setAlwaysUseDefaultCustomizers");

		} catch (Throwable exception) {
		}
		return aDescriptor;
	}

	/**
	 * Gets the beans <code>setDefaultCustomizerClasses</code> MethodDescriptor.
	 */
	protected MethodDescriptor setDefaultCustomizerClasses_javalangClass__MethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;
			try {
				Class[] aParameterTypes =
					{ Class[].class };

				aMethod =
					getBeanClass().getMethod("setDefaultCustomizerClasses", aParameterTypes);
			} catch (Throwable exception) {
				aMethod =
					findMethod(
						getBeanClass(),
						"setDefaultCustomizerClasses",
						1);
			}
			try {
				ParameterDescriptor aParameterDescriptor0 =
					new ParameterDescriptor();
				aParameterDescriptor0.setName("arg1");
				aParameterDescriptor0.setDisplayName("arg1");
				ParameterDescriptor[] aParameterDescriptors =
					{ aParameterDescriptor0 };

				aDescriptor =
					new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			}
			aDescriptor.setDisplayName("setDefaultCustomizerClasses");

		} catch (Throwable exception) {
		}
		return aDescriptor;
	}
}
