/*
 * Describes the ClassChooser component to JavaBeans tools. It supplies a bean descriptor, two
 * event sets (item and action), eight method descriptors and one read/write property,
 * classRegistry. Each descriptor builder resolves its methods against getBeanClass() by exact
 * signature first, then falls back to findMethod, which matches by name and parameter count. Every
 * builder catches its own failures and returns null, so one unresolved method leaves a null slot
 * in the published array rather than breaking the rest. getAdditionalBeanInfo passes introspection
 * of the bean's superclass on to the standard Introspector.
 */
package com.dravivik.util.beans.components;

import com.dravivik.util.ClassRegistry;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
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

public class ClassChooserBeanInfo extends SimpleBeanInfo {

	/**
	 * Scans the public methods, inherited ones included, and returns the first whose name and
	 * parameter count both match. Because getMethods() returns methods in no fixed order,
	 * overloads with equal arity (two one-argument setClassRegistry variants, for example) may
	 * resolve to either one.
	 */
	public static Method findMethod(Class aClass, String methodName, int parameterCount) {
		try {
			Method[] methods = aClass.getMethods();
			for (int index = 0; index < methods.length; ++index) {
				Method method = (Method) methods[index];
				if (method.getParameterTypes().length == parameterCount)
					if (method.getName().equals(methodName))
						return method;
			};
			// Reached when nothing matches; any throwable during the scan also ends in null.
			return null;
		} catch (Throwable exception) {
			return null;
		}
	}

	/**
	 * Every descriptor builder in this class resolves methods against this class, so changing it
	 * re-targets all of them at once.
	 */
	public static Class getBeanClass() {
		return com.dravivik.util.beans.components.ClassChooser.class;
	}

	public static String getBeanClassName() {
		return "com.dravivik.util.beans.components.ClassChooser";
	}

	/**
	 * Returns the superclass's BeanInfo so tools also show inherited features; the result is a
	 * one-element array or null.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		Class superClass = null;
		try {
			// If getBeanDescriptor() returned null, the chained call throws and is caught here, so
			// null is returned.
			superClass = getBeanDescriptor().getBeanClass().getSuperclass();
		} catch (Throwable exception) {
			return null;
		};
		BeanInfo superBeanInfo = null;
		try {
			// A failed introspection leaves superBeanInfo null, and the method falls through to
			// return null.
			superBeanInfo = Introspector.getBeanInfo(superClass);
		} catch (IntrospectionException exception) {
		};
		if (superBeanInfo != null) {
			BeanInfo[] ret = { superBeanInfo };
			return ret;
		};
		return null;
	}

	/**
	 * Builds a new descriptor on each call; if construction throws, null is returned.
	 */
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor aDescriptor = null;
		try {
			aDescriptor = new BeanDescriptor(getBeanClass());
			aDescriptor.setDisplayName("ClassChooser");
			aDescriptor.setShortDescription("Class chooser");
		} catch (Throwable exception) {
		};
		return aDescriptor;
	}

	/**
	 * Returns null for every icon kind, so tools fall back to their default icon.
	 */
	public Image getIcon(int iconKind) {
		java.awt.Image image = null;
		return image;
	}

	/**
	 * Describes the "item" event set through the bean's addItemListener and removeItemListener;
	 * the empty name array lists no listener methods.
	 */
	protected EventSetDescriptor itemEventSetDescriptor() {
		EventSetDescriptor aDescriptor = null;
		try {
			String[] eventMethodNames = {
			};
			try {
				aDescriptor = new EventSetDescriptor(
					getBeanClass(),
					"item",
					ItemListener.class,
					eventMethodNames,
					"addItemListener",
					"removeItemListener");
			} catch (Exception exception) {
			};
			// If the constructor above failed, aDescriptor is still null, and this call throws
			// into the outer catch, so the method returns null.
			aDescriptor.setDisplayName("item");
		} catch (Exception exception) {
		};
		return aDescriptor;
	}

	protected EventSetDescriptor actionEventSetDescriptor() {
		EventSetDescriptor aDescriptor = null;
		try {
			String[] eventMethodNames = {
			};
			try {
				aDescriptor = new EventSetDescriptor(
					getBeanClass(),
					"action",
					ActionListener.class,
					eventMethodNames,
					"addActionListener",
					"removeActionListener");
			} catch (Exception exception) {
			};
			// As in the item variant, a failed construction makes this line throw and the method
			// return null.
			aDescriptor.setDisplayName("action");
		} catch (Exception exception) {
		};
		return aDescriptor;
	}

	/**
	 * Always holds two slots, item then action; a slot holds null when its builder failed.
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		try {
			EventSetDescriptor[] aDescriptorList = {
				itemEventSetDescriptor(),
				actionEventSetDescriptor(),
			};
			return aDescriptorList;
		} catch (Throwable exception) {
			return null;
		}
	}

	/**
	 * Resolves getClassRegistry() with no arguments and wraps it with an empty parameter list. The
	 * same lookup-then-fallback and wrap-then-fallback steps repeat in the seven builders below,
	 * and any exception escaping to the outer catch yields null.
	 */
	protected MethodDescriptor getClassRegistryMethodDescriptor() {
		MethodDescriptor aDescriptor = null;
		try {
			Method aMethod = null;
			try {
				Class[] aParameterTypes = {
				};
				aMethod = getBeanClass()
					.getMethod("getClassRegistry", aParameterTypes);
			} catch (Throwable exception) {
				// The fallback matches only by name and a parameter count of zero.
				aMethod = findMethod(getBeanClass(), "getClassRegistry", 0);
			};
			try {
				ParameterDescriptor[] aParameterDescriptors = {
				};
				aDescriptor = new MethodDescriptor(
					aMethod,
					aParameterDescriptors);
			} catch (Throwable exception) {
				// Retries without parameter metadata if the richer constructor threw.
				aDescriptor = new MethodDescriptor(aMethod);
			};
			aDescriptor.setDisplayName("getClassRegistry");
		} catch (Throwable exception) {
		};
		return aDescriptor;
	}

	/**
	 * The one parameter is labelled "classRegistry" for tools; the exact lookup needs a
	 * ClassRegistry parameter, while the fallback takes any one-argument setClassRegistry.
	 */
	protected MethodDescriptor setClassRegistry_commuellerutilClassRegistryMethodDescriptor() {
		MethodDescriptor aDescriptor = null;
		try {
			Method aMethod = null;
			try {
				Class[] aParameterTypes = {
					ClassRegistry.class };
				aMethod = getBeanClass()
					.getMethod("setClassRegistry", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "setClassRegistry", 1);
			};
			try {
				ParameterDescriptor aParameterDescriptor0 = new ParameterDescriptor();
				aParameterDescriptor0.setName("classRegistry");
				aParameterDescriptor0.setDisplayName("classRegistry");
				ParameterDescriptor[] aParameterDescriptors = {
					aParameterDescriptor0,
				};
				aDescriptor = new MethodDescriptor(
					aMethod,
					aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			};
			aDescriptor.setDisplayName("setClassRegistry");
		} catch (Throwable exception) {
		};
		return aDescriptor;
	}

	/**
	 * Parameter is labelled "listener"; the exact lookup needs an ActionListener argument.
	 */
	protected MethodDescriptor addActionListener_javaawteventActionListenerMethodDescriptor() {
		MethodDescriptor aDescriptor = null;
		try {
			Method aMethod = null;
			try {
				Class[] aParameterTypes = {
					java.awt.event.ActionListener.class };
				aMethod = getBeanClass()
					.getMethod("addActionListener", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "addActionListener", 1);
			};
			try {
				ParameterDescriptor aParameterDescriptor0 = new ParameterDescriptor();
				aParameterDescriptor0.setName("listener");
				aParameterDescriptor0.setDisplayName("listener");
				ParameterDescriptor[] aParameterDescriptors = {
					aParameterDescriptor0,
				};
				aDescriptor = new MethodDescriptor(
					aMethod,
					aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			};
			aDescriptor.setDisplayName("addActionListener");
		} catch (Throwable exception) {
		};
		return aDescriptor;
	}

	protected MethodDescriptor removeActionListener_javaawteventActionListenerMethodDescriptor() {
		MethodDescriptor aDescriptor = null;
		try {
			Method aMethod = null;
			try {
				Class[] aParameterTypes = {
					java.awt.event.ActionListener.class };
				aMethod = getBeanClass()
					.getMethod("removeActionListener", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "removeActionListener", 1);
			};
			try {
				ParameterDescriptor aParameterDescriptor0 = new ParameterDescriptor();
				aParameterDescriptor0.setName("listener");
				aParameterDescriptor0.setDisplayName("listener");
				ParameterDescriptor[] aParameterDescriptors = {
					aParameterDescriptor0,
				};
				aDescriptor = new MethodDescriptor(
					aMethod,
					aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			};
			aDescriptor.setDisplayName("removeActionListener");
		} catch (Throwable exception) {
		};
		return aDescriptor;
	}

	/**
	 * Zero-argument lookup; the descriptor carries an empty parameter list.
	 */
	protected MethodDescriptor getActionListenersMethodDescriptor() {
		MethodDescriptor aDescriptor = null;
		try {
			Method aMethod = null;
			try {
				Class[] aParameterTypes = {
				};
				aMethod = getBeanClass()
					.getMethod("getActionListeners", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "getActionListeners", 0);
			};
			try {
				ParameterDescriptor[] aParameterDescriptors = {
				};
				aDescriptor = new MethodDescriptor(
					aMethod,
					aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			};
			aDescriptor.setDisplayName("getActionListeners");
		} catch (Throwable exception) {
		};
		return aDescriptor;
	}

	/**
	 * Same shape as the action-listener builders, with ItemListener as the exact parameter type.
	 */
	protected MethodDescriptor addItemListener_javaawteventItemListenerMethodDescriptor() {
		MethodDescriptor aDescriptor = null;
		try {
			Method aMethod = null;
			try {
				Class[] aParameterTypes = {
					java.awt.event.ItemListener.class };
				aMethod = getBeanClass()
					.getMethod("addItemListener", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "addItemListener", 1);
			};
			try {
				ParameterDescriptor aParameterDescriptor0 = new ParameterDescriptor();
				aParameterDescriptor0.setName("listener");
				aParameterDescriptor0.setDisplayName("listener");
				ParameterDescriptor[] aParameterDescriptors = {
					aParameterDescriptor0,
				};
				aDescriptor = new MethodDescriptor(
					aMethod,
					aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			};
			aDescriptor.setDisplayName("addItemListener");
		} catch (Throwable exception) {
		};
		return aDescriptor;
	}

	protected MethodDescriptor removeItemListener_javaawteventItemListenerMethodDescriptor() {
		MethodDescriptor aDescriptor = null;
		try {
			Method aMethod = null;
			try {
				Class[] aParameterTypes = {
					java.awt.event.ItemListener.class };
				aMethod = getBeanClass()
					.getMethod("removeItemListener", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "removeItemListener", 1);
			};
			try {
				ParameterDescriptor aParameterDescriptor0 = new ParameterDescriptor();
				aParameterDescriptor0.setName("listener");
				aParameterDescriptor0.setDisplayName("listener");
				ParameterDescriptor[] aParameterDescriptors = {
					aParameterDescriptor0,
				};
				aDescriptor = new MethodDescriptor(
					aMethod,
					aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			};
			aDescriptor.setDisplayName("removeItemListener");
		} catch (Throwable exception) {
		};
		return aDescriptor;
	}

	protected MethodDescriptor getItemListenersMethodDescriptor() {
		MethodDescriptor aDescriptor = null;
		try {
			Method aMethod = null;
			try {
				Class[] aParameterTypes = {
				};
				aMethod = getBeanClass()
					.getMethod("getItemListeners", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "getItemListeners", 0);
			};
			try {
				ParameterDescriptor[] aParameterDescriptors = {
				};
				aDescriptor = new MethodDescriptor(
					aMethod,
					aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			};
			aDescriptor.setDisplayName("getItemListeners");
		} catch (Throwable exception) {
		};
		return aDescriptor;
	}

	/**
	 * Eight entries in fixed order: registry accessors first, then the action-listener methods,
	 * then the item-listener methods. Any entry is null if its builder failed.
	 */
	public MethodDescriptor[] getMethodDescriptors() {
		try {
			MethodDescriptor[] aDescriptorList = {
				getClassRegistryMethodDescriptor(),
				setClassRegistry_commuellerutilClassRegistryMethodDescriptor(),
				addActionListener_javaawteventActionListenerMethodDescriptor(),
				removeActionListener_javaawteventActionListenerMethodDescriptor(),
				getActionListenersMethodDescriptor(),
				addItemListener_javaawteventItemListenerMethodDescriptor(),
				removeItemListener_javaawteventItemListenerMethodDescriptor(),
				getItemListenersMethodDescriptor(),
			};
			return aDescriptorList;
		} catch (Throwable exception) {
			return null;
		}
	}

	/**
	 * Pairs getter and setter explicitly; if either lookup still ends in null, or the constructor
	 * rejects the pair, the inner catch falls back to name-based discovery.
	 */
	protected PropertyDescriptor classRegistryPropertyDescriptor() {
		PropertyDescriptor aDescriptor = null;
		try {
			try {
				Method aGetMethod = null;
				Method aSetMethod = null;
				try {
					Class[] aGetMethodParameterTypes = {
					};
					aGetMethod = getBeanClass()
						.getMethod(
							"getClassRegistry",
							aGetMethodParameterTypes);
				} catch (Throwable exception) {
					aGetMethod = findMethod(getBeanClass(), "getClassRegistry", 0);
				};
				try {
					Class[] aSetMethodParameterTypes = {
						ClassRegistry.class };
					aSetMethod = getBeanClass()
						.getMethod(
							"setClassRegistry",
							aSetMethodParameterTypes);
				} catch (Throwable exception) {
					aSetMethod = findMethod(getBeanClass(), "setClassRegistry", 1);
				};
				aDescriptor = new PropertyDescriptor(
					"classRegistry",
					aGetMethod,
					aSetMethod);
			} catch (Throwable exception) {
				// This constructor derives "getClassRegistry"/"setClassRegistry" from the property
				// name and throws if they are absent, which the outer catch turns into a null
				// result.
				aDescriptor = new PropertyDescriptor(
					"classRegistry",
					getBeanClass());
			};
			aDescriptor.setDisplayName("classRegistry");
		} catch (Throwable exception) {
		};
		return aDescriptor;
	}

	/**
	 * A single-entry array, possibly holding null.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor[] aDescriptorList = {
				classRegistryPropertyDescriptor(),
			};
			return aDescriptorList;
		} catch (Throwable exception) {
			return null;
		}
	}
}
