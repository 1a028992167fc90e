/*
 * Supplies JavaBeans introspection metadata for CollectionCustomizer. It provides a bean
 * descriptor flagged as expert, a 16x16 colour icon, an empty event-set list, twelve method
 * descriptors, six property descriptors and the superclass's BeanInfo as additional info. Every
 * builder resolves its Method objects the same way: first by exact signature through getMethod,
 * and if that throws, by name and parameter count through findMethod. Each builder catches any
 * Throwable and returns null rather than letting introspection fail. Nothing is cached, so every
 * call builds fresh descriptors, and getAdditionalBeanInfo finds the superclass by calling
 * getBeanDescriptor.
 */
package com.dravivik.util.beans.customizers;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.BeanDropSupport;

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
import java.util.Collection;

import javax.swing.event.ListSelectionListener;

public class CollectionCustomizerBeanInfo extends SimpleBeanInfo {
	/**
	 * Scans the public methods of aClass, inherited ones included, and returns the first whose
	 * name and parameter count both match, whatever the parameter types are. It returns null when
	 * nothing matches or when anything throws. Class.getMethods returns methods in no particular
	 * order, so if the class has two overloads with the same parameter count, which one is picked
	 * is not fixed. For example, findMethod(CollectionCustomizer.class, "setCollection", 1) is the
	 * fallback the builders below use when getMethod with Collection.class finds no exact match.
	 */
	public static Method findMethod(Class aClass, String methodName, int parameterCount) {
		try {
			Method[] methods = aClass.getMethods();
			for (int index = 0; index < methods.length; index++) {
				Method method = methods[index];
				// A method with the right name but a different number of parameters is skipped, so
				// setObject() with no arguments never satisfies a request for one parameter.
				if ((method.getParameterTypes().length == parameterCount) && method.getName().equals(methodName)) {
					return method;
				} /* endif */
			} /* endfor */
		} catch (Throwable exception) {
		} /* endtry */
		return null;
	}

	public static Class getBeanClass() {
		return CollectionCustomizer.class;
	}

	/**
	 * Returned as a literal string, so it must be changed by hand to stay in step with
	 * getBeanClass if the customizer class is renamed or moved.
	 */
	public static String getBeanClassName() {
		return "com.dravivik.util.beans.customizers.CollectionCustomizer";
	}

	@Override
	public BeanInfo[] getAdditionalBeanInfo() {
		BeanInfo superBeanInfo = null;
		Class superClass;
		BeanInfo ret[];
		try {
			// getBeanDescriptor returns null when its own construction fails; the
			// NullPointerException that follows lands in this catch, and the method then reports
			// no additional BeanInfo.
			superClass = getBeanDescriptor().getBeanClass().getSuperclass();
		} catch (Throwable exception) {
			return null;
		} /* endtry */
		try {
			// An IntrospectionException leaves superBeanInfo null, which falls through to the
			// final return of null.
			superBeanInfo = Introspector.getBeanInfo(superClass);
		} catch (IntrospectionException ie) {
			// no BeanInfo
		} /* endtry */
		// A one-element array lets the Introspector merge the superclass's features with those
		// described in this class, so inherited properties and methods are not lost.
		if (superBeanInfo != null) {
			ret = new BeanInfo[1];
			ret[0] = superBeanInfo;
			return ret;
		} /* endif */
		return null;
	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor aDescriptor = null;

		try {
			// A new descriptor is built on every call, so setting the display name or expert flag
			// elsewhere has no lasting effect.
			aDescriptor = new BeanDescriptor(getBeanClass());
			aDescriptor.setDisplayName("Collection Customizer");
			// The expert flag lets builder tools hide this bean from non-expert views.
			aDescriptor.setExpert(true);
		} catch (Throwable exception) {
		} /* endtry */

		return aDescriptor;
	}

	@Override
	public Image getIcon(int iconKind) {
		Image image = null;

		// Only the 16x16 colour kind has an image. The 32x32 and monochrome kinds return null,
		// which a BeanInfo uses to say that no icon is available.
		if (iconKind == BeanInfo.ICON_COLOR_16x16) {
			// loadImage resolves the resource through this class; the leading slash makes the path
			// absolute on the classpath. A missing file yields null instead of an exception.
			image = loadImage("/com/dravivik/util/beans/editors/icons/collection_customizer.gif");
		} /* endif */

		return image;
	}

	@Override
	public EventSetDescriptor[] getEventSetDescriptors() {
		try {
			// An empty array, not null, declares that the bean has no event sets, so the
			// Introspector does not derive any by reflection. Returning null would make it fall
			// back to that reflection.
			EventSetDescriptor[] aDescriptorList = {};

			return aDescriptorList;
		} catch (Throwable exception) {
		} /* endtry */

		return null;
	}

	/**
	 * Describes setObject(Object). The same three steps are used by every method-descriptor
	 * builder: look up the exact signature, fall back to a name-and-count search, then build the
	 * descriptor with named parameters, or without them if that fails. Any Throwable escaping
	 * these steps leaves the result null.
	 */
	protected MethodDescriptor setObject_javalangObjectMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;

			try {
				Class[] aParameterTypes = new Class[1];
				aParameterTypes[0] = java.lang.Object.class;
				// getMethod matches only a public setObject whose single parameter is exactly
				// Object; otherwise it throws NoSuchMethodException, which triggers the looser
				// search.
				aMethod = getBeanClass().getMethod("setObject", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "setObject", 1);
			} /* endtry */

			try {
				ParameterDescriptor aParameterDescriptor0 = new ParameterDescriptor();
				// The parameter is named "bean" here, though the property builder below calls the
				// same setter "object"; tools show whichever descriptor they are reading.
				aParameterDescriptor0.setName("bean");
				aParameterDescriptor0.setDisplayName("bean");
				ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[1];
				aParameterDescriptors[0] = aParameterDescriptor0;
				aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				// If the descriptor with parameter metadata cannot be built, this retries with the
				// bare Method, so tools still see the method but without a parameter name.
				aDescriptor = new MethodDescriptor(aMethod);
			} /* endtry */

			// This line is reached only if one of the two constructors succeeded; otherwise
			// control jumps to the outer catch and null is returned.
			aDescriptor.setDisplayName("setObject");
		} catch (Throwable exception) {
		} /* endtry */

		return aDescriptor;
	}

	/**
	 * Getter builders pass an empty ParameterDescriptor array, matching the zero parameters of the
	 * looked-up method.
	 */
	protected MethodDescriptor getCollectionMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;

			try {
				Class[] aParameterTypes = new Class[0];

				aMethod = getBeanClass().getMethod("getCollection", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "getCollection", 0);
			} /* endtry */

			try {
				ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
				aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			} /* endtry */

			aDescriptor.setDisplayName("getCollection");
		} catch (Throwable exception) {
		} /* endtry */

		return aDescriptor;
	}

	/**
	 * Describes setCollection(Collection), naming its single parameter "collection".
	 */
	protected MethodDescriptor setCollection_javautilCollectionMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;

			try {
				Class[] aParameterTypes = new Class[1];
				// The exact lookup needs the declared parameter type to be java.util.Collection
				// itself; a setter taking a subtype is found only by the fallback search.
				aParameterTypes[0] = java.util.Collection.class;
				aMethod = getBeanClass().getMethod("setCollection", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "setCollection", 1);
			} /* endtry */

			try {
				ParameterDescriptor aParameterDescriptor0 = new ParameterDescriptor();
				aParameterDescriptor0.setName("collection");
				aParameterDescriptor0.setDisplayName("collection");
				ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[1];
				aParameterDescriptors[0] = aParameterDescriptor0;
				aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			} /* endtry */

			aDescriptor.setDisplayName("setCollection");
		} catch (Throwable exception) {
		} /* endtry */

		return aDescriptor;
	}

	/**
	 * Describes the no-argument getBeansToolkit accessor.
	 */
	protected MethodDescriptor getBeansToolkitMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;

			try {
				Class[] aParameterTypes = new Class[0];

				aMethod = getBeanClass().getMethod("getBeansToolkit", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "getBeansToolkit", 0);
			} /* endtry */

			try {
				ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
				aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			} /* endtry */

			aDescriptor.setDisplayName("getBeansToolkit");
		} catch (Throwable exception) {
		} /* endtry */

		return aDescriptor;
	}

	/**
	 * Describes setBeansToolkit, whose parameter must be exactly BeansToolkit for the first lookup
	 * to succeed.
	 */
	protected MethodDescriptor setBeansToolkit_commuellerutilBeansToolkitMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;

			try {
				Class[] aParameterTypes = new Class[1];
				aParameterTypes[0] = BeansToolkit.class;
				aMethod = getBeanClass().getMethod("setBeansToolkit", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "setBeansToolkit", 1);
			} /* endtry */

			try {
				ParameterDescriptor aParameterDescriptor0 = new ParameterDescriptor();
				aParameterDescriptor0.setName("beansToolkit");
				aParameterDescriptor0.setDisplayName("beansToolkit");
				ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[1];
				aParameterDescriptors[0] = aParameterDescriptor0;
				aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			} /* endtry */

			aDescriptor.setDisplayName("setBeansToolkit");
		} catch (Throwable exception) {
		} /* endtry */

		return aDescriptor;
	}

	/**
	 * Describes the no-argument getBeanSelectionContext accessor.
	 */
	protected MethodDescriptor getBeanSelectionContextMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;

			try {
				Class[] aParameterTypes = new Class[0];

				aMethod = getBeanClass().getMethod("getBeanSelectionContext", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "getBeanSelectionContext", 0);
			} /* endtry */

			try {
				ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
				aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			} /* endtry */

			aDescriptor.setDisplayName("getBeanSelectionContext");
		} catch (Throwable exception) {
		} /* endtry */

		return aDescriptor;
	}

	/**
	 * Describes setBeanSelectionContext with one BeanSelectionContext parameter named
	 * "beanSelectionContext".
	 */
	protected MethodDescriptor setBeanSelectionContext_commuellerutilbeanscustomizersBeanSelectionContextMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;

			try {
				Class[] aParameterTypes = new Class[1];
				aParameterTypes[0] = BeanSelectionContext.class;
				aMethod = getBeanClass().getMethod("setBeanSelectionContext", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "setBeanSelectionContext", 1);
			} /* endtry */

			try {
				ParameterDescriptor aParameterDescriptor0 = new ParameterDescriptor();
				aParameterDescriptor0.setName("beanSelectionContext");
				aParameterDescriptor0.setDisplayName("beanSelectionContext");
				ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[1];
				aParameterDescriptors[0] = aParameterDescriptor0;
				aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			} /* endtry */

			aDescriptor.setDisplayName("setBeanSelectionContext");
		} catch (Throwable exception) {
		} /* endtry */

		return aDescriptor;
	}

	/**
	 * Describes the no-argument getListSelectionListener accessor.
	 */
	protected MethodDescriptor getListSelectionListenerMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;

			try {
				Class[] aParameterTypes = new Class[0];

				aMethod = getBeanClass().getMethod("getListSelectionListener", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "getListSelectionListener", 0);
			} /* endtry */

			try {
				ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
				aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			} /* endtry */

			aDescriptor.setDisplayName("getListSelectionListener");
		} catch (Throwable exception) {
		} /* endtry */

		return aDescriptor;
	}

	/**
	 * Describes setListSelectionListener with one ListSelectionListener parameter, using the fully
	 * qualified type even though the short name is imported.
	 */
	protected MethodDescriptor setListSelectionListener_javaxswingeventListSelectionListenerMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;

			try {
				Class[] aParameterTypes = new Class[1];
				aParameterTypes[0] = javax.swing.event.ListSelectionListener.class;
				aMethod = getBeanClass().getMethod("setListSelectionListener", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "setListSelectionListener", 1);
			} /* endtry */

			try {
				ParameterDescriptor aParameterDescriptor0 = new ParameterDescriptor();
				aParameterDescriptor0.setName("listSelectionListener");
				aParameterDescriptor0.setDisplayName("listSelectionListener");
				ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[1];
				aParameterDescriptors[0] = aParameterDescriptor0;
				aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			} /* endtry */

			aDescriptor.setDisplayName("setListSelectionListener");
		} catch (Throwable exception) {
		} /* endtry */

		return aDescriptor;
	}

	/**
	 * Describes refresh(), the only exposed method with no matching property.
	 */
	protected MethodDescriptor refreshMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;

			try {
				Class[] aParameterTypes = new Class[0];

				aMethod = getBeanClass().getMethod("refresh", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "refresh", 0);
			} /* endtry */

			try {
				ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
				aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			} /* endtry */

			aDescriptor.setDisplayName("refresh");
		} catch (Throwable exception) {
		} /* endtry */

		return aDescriptor;
	}

	/**
	 * Describes the no-argument getBeanDropSupport accessor.
	 */
	protected MethodDescriptor getBeanDropSupportMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;

			try {
				Class[] aParameterTypes = new Class[0];

				aMethod = getBeanClass().getMethod("getBeanDropSupport", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "getBeanDropSupport", 0);
			} /* endtry */

			try {
				ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
				aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			} /* endtry */

			aDescriptor.setDisplayName("getBeanDropSupport");
		} catch (Throwable exception) {
		} /* endtry */

		return aDescriptor;
	}

	/**
	 * Describes setBeanDropSupport with one BeanDropSupport parameter named "beanDropSupport".
	 */
	protected MethodDescriptor setBeanDropSupport_commuellerutilbeansBeanDropSupportMethodDescriptor() {
		MethodDescriptor aDescriptor = null;

		try {
			Method aMethod = null;

			try {
				Class[] aParameterTypes = new Class[1];
				aParameterTypes[0] = BeanDropSupport.class;
				aMethod = getBeanClass().getMethod("setBeanDropSupport", aParameterTypes);
			} catch (Throwable exception) {
				aMethod = findMethod(getBeanClass(), "setBeanDropSupport", 1);
			} /* endtry */

			try {
				ParameterDescriptor aParameterDescriptor0 = new ParameterDescriptor();
				aParameterDescriptor0.setName("beanDropSupport");
				aParameterDescriptor0.setDisplayName("beanDropSupport");
				ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[1];
				aParameterDescriptors[0] = aParameterDescriptor0;
				aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
			} catch (Throwable exception) {
				aDescriptor = new MethodDescriptor(aMethod);
			} /* endtry */

			aDescriptor.setDisplayName("setBeanDropSupport");
		} catch (Throwable exception) {
		} /* endtry */

		return aDescriptor;
	}

	@Override
	public MethodDescriptor[] getMethodDescriptors() {
		try {
			// Because a non-null array is returned, tools see only these twelve methods rather
			// than every public method of the bean. An entry is null wherever its builder failed,
			// so consumers must tolerate null elements.
			MethodDescriptor[] aDescriptorList = {
					setObject_javalangObjectMethodDescriptor(),
					getCollectionMethodDescriptor(),
					setCollection_javautilCollectionMethodDescriptor(),
					getBeansToolkitMethodDescriptor(),
					setBeansToolkit_commuellerutilBeansToolkitMethodDescriptor(),
					getBeanSelectionContextMethodDescriptor(),
					setBeanSelectionContext_commuellerutilbeanscustomizersBeanSelectionContextMethodDescriptor(),
					getListSelectionListenerMethodDescriptor(),
					setListSelectionListener_javaxswingeventListSelectionListenerMethodDescriptor(),
					refreshMethodDescriptor(),
					getBeanDropSupportMethodDescriptor(),
					setBeanDropSupport_commuellerutilbeansBeanDropSupportMethodDescriptor() };

			return aDescriptorList;
		} catch (Throwable exception) {
		} /* endtry */

		return null;
	}

	/**
	 * Builds the read/write "beanDropSupport" property. Every property builder resolves its getter
	 * and setter with the same exact-then-fallback lookup used for methods.
	 */
	protected PropertyDescriptor beanDropSupportPropertyDescriptor() {
		PropertyDescriptor aDescriptor = null;

		try {
			try {
				Method aGetMethod = null;
				Method aSetMethod = null;

				try {
					Class[] aGetMethodParameterTypes = new Class[0];

					aGetMethod = getBeanClass().getMethod("getBeanDropSupport", aGetMethodParameterTypes);
				} catch (Throwable e) {
					aGetMethod = findMethod(getBeanClass(), "getBeanDropSupport", 0);
				}

				try {
					Class[] aSetMethodParameterTypes = new Class[1];
					aSetMethodParameterTypes[0] = BeanDropSupport.class;

					aSetMethod = getBeanClass().getMethod("setBeanDropSupport",
							aSetMethodParameterTypes);
				} catch (Throwable e) {
					aSetMethod = findMethod(getBeanClass(), "setBeanDropSupport", 1);
				}

				// This constructor checks that the getter's return type agrees with the setter's
				// parameter type; a mismatch throws IntrospectionException and sends control to
				// the convention-based fallback.
				aDescriptor = new PropertyDescriptor("beanDropSupport", aGetMethod, aSetMethod);
			} catch (Throwable e) {
				// The fallback derives the accessor names from the property name, here
				// getBeanDropSupport and setBeanDropSupport, and throws if the bean class lacks
				// them. The outer catch then leaves the result null.
				aDescriptor = new PropertyDescriptor("beanDropSupport", getBeanClass());
			}

			// Reached only when one of the constructors succeeded; the display name simply repeats
			// the property name.
			aDescriptor.setDisplayName("beanDropSupport");
		} catch (Throwable e) {
		}

		return (aDescriptor);
	}
	
	/**
	 * Builds the "beansToolkit" property from getBeansToolkit and setBeansToolkit(BeansToolkit).
	 */
	protected PropertyDescriptor beansToolkitPropertyDescriptor() {
		PropertyDescriptor aDescriptor = null;

		try {
			try {
				Method aGetMethod = null;
				Method aSetMethod = null;

				try {
					Class[] aGetMethodParameterTypes = new Class[0];

					aGetMethod = getBeanClass().getMethod("getBeansToolkit", aGetMethodParameterTypes);
				} catch (Throwable e) {
					aGetMethod = findMethod(getBeanClass(), "getBeansToolkit", 0);
				}

				try {
					Class[] aSetMethodParameterTypes = new Class[1];
					aSetMethodParameterTypes[0] = BeansToolkit.class;

					aSetMethod = getBeanClass().getMethod("setBeansToolkit",
							aSetMethodParameterTypes);
				} catch (Throwable e) {
					aSetMethod = findMethod(getBeanClass(), "setBeansToolkit", 1);
				}

				aDescriptor = new PropertyDescriptor("beansToolkit", aGetMethod, aSetMethod);
			} catch (Throwable e) {
				aDescriptor = new PropertyDescriptor("beansToolkit", getBeanClass());
			}

			aDescriptor.setDisplayName("beansToolkit");
		} catch (Throwable e) {
		}

		return (aDescriptor);
	}

	/**
	 * Builds the "listSelectionListener" property; its setter is first looked up with the exact
	 * ListSelectionListener type.
	 */
	protected PropertyDescriptor listSelectionListenerPropertyDescriptor() {
		PropertyDescriptor aDescriptor = null;

		try {
			try {
				Method aGetMethod = null;
				Method aSetMethod = null;

				try {
					Class[] aGetMethodParameterTypes = new Class[0];

					aGetMethod = getBeanClass().getMethod("getListSelectionListener", aGetMethodParameterTypes);
				} catch (Throwable e) {
					aGetMethod = findMethod(getBeanClass(), "getListSelectionListener", 0);
				}

				try {
					Class[] aSetMethodParameterTypes = new Class[1];
					aSetMethodParameterTypes[0] = ListSelectionListener.class;

					aSetMethod = getBeanClass().getMethod("setListSelectionListener",
							aSetMethodParameterTypes);
				} catch (Throwable e) {
					aSetMethod = findMethod(getBeanClass(), "setListSelectionListener", 1);
				}

				aDescriptor = new PropertyDescriptor("listSelectionListener", aGetMethod, aSetMethod);
			} catch (Throwable e) {
				aDescriptor = new PropertyDescriptor("listSelectionListener", getBeanClass());
			}

			aDescriptor.setDisplayName("listSelectionListener");
		} catch (Throwable e) {
		}

		return (aDescriptor);
	}

	/**
	 * Builds the "beanSelectionContext" property from its getter and its BeanSelectionContext
	 * setter.
	 */
	protected PropertyDescriptor beanSelectionContextPropertyDescriptor() {
		PropertyDescriptor aDescriptor = null;

		try {
			try {
				Method aGetMethod = null;
				Method aSetMethod = null;

				try {
					Class[] aGetMethodParameterTypes = new Class[0];

					aGetMethod = getBeanClass().getMethod("getBeanSelectionContext", aGetMethodParameterTypes);
				} catch (Throwable e) {
					aGetMethod = findMethod(getBeanClass(), "getBeanSelectionContext", 0);
				}

				try {
					Class[] aSetMethodParameterTypes = new Class[1];
					aSetMethodParameterTypes[0] = BeanSelectionContext.class;

					aSetMethod = getBeanClass().getMethod("setBeanSelectionContext",
							aSetMethodParameterTypes);
				} catch (Throwable e) {
					aSetMethod = findMethod(getBeanClass(), "setBeanSelectionContext", 1);
				}

				aDescriptor = new PropertyDescriptor("beanSelectionContext", aGetMethod, aSetMethod);
			} catch (Throwable e) {
				aDescriptor = new PropertyDescriptor("beanSelectionContext", getBeanClass());
			}

			aDescriptor.setDisplayName("beanSelectionContext");
		} catch (Throwable e) {
		}

		return (aDescriptor);
	}

	/**
	 * Builds the "collection" property; if the setter takes a narrower type than Collection, only
	 * findMethod locates it.
	 */
	protected PropertyDescriptor collectionPropertyDescriptor() {
		PropertyDescriptor aDescriptor = null;

		try {
			try {
				Method aGetMethod = null;
				Method aSetMethod = null;

				try {
					Class[] aGetMethodParameterTypes = new Class[0];

					aGetMethod = getBeanClass().getMethod("getCollection", aGetMethodParameterTypes);
				} catch (Throwable e) {
					aGetMethod = findMethod(getBeanClass(), "getCollection", 0);
				}

				try {
					Class[] aSetMethodParameterTypes = new Class[1];
					aSetMethodParameterTypes[0] = Collection.class;

					aSetMethod = getBeanClass().getMethod("setCollection", aSetMethodParameterTypes);
				} catch (Throwable e) {
					aSetMethod = findMethod(getBeanClass(), "setCollection", 1);
				}

				aDescriptor = new PropertyDescriptor("collection", aGetMethod, aSetMethod);
			} catch (Throwable e) {
				aDescriptor = new PropertyDescriptor("collection", getBeanClass());
			}

			aDescriptor.setDisplayName("collection");
		} catch (Throwable e) {
		}

		return (aDescriptor);
	}

	/**
	 * Builds "object" as a write-only property: no getter is looked up, so the read method stays
	 * null.
	 */
	protected PropertyDescriptor objectPropertyDescriptor() {
		PropertyDescriptor aDescriptor = null;

		try {
			try {
				Method aGetMethod = null;
				Method aSetMethod = null;

				try {
					Class[] aSetMethodParameterTypes = new Class[1];
					aSetMethodParameterTypes[0] = Object.class;

					aSetMethod = getBeanClass().getMethod("setObject", aSetMethodParameterTypes);
				} catch (Throwable e) {
					aSetMethod = findMethod(getBeanClass(), "setObject", 1);
				}

				// A null read method is accepted by this constructor, which yields a property
				// tools can set but not read.
				aDescriptor = new PropertyDescriptor("object", aGetMethod, aSetMethod);
			} catch (Throwable e) {
				// The convention-based fallback also expects a readable accessor, so it succeeds
				// only if the bean class has one; otherwise the outer catch returns null.
				aDescriptor = new PropertyDescriptor("object", getBeanClass());
			}

			aDescriptor.setDisplayName("object");
		} catch (Throwable e) {
		}

		return (aDescriptor);
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Six properties are listed in this order, and any entry may be null if its builder
			// failed.
			PropertyDescriptor[] aDescriptorList = { beanDropSupportPropertyDescriptor(),
					beansToolkitPropertyDescriptor(),
					listSelectionListenerPropertyDescriptor(),
					beanSelectionContextPropertyDescriptor(),
					collectionPropertyDescriptor(),
					objectPropertyDescriptor() };

			return aDescriptorList;
		} catch (Throwable exception) {
		} /* endtry */

		// Null is returned only if building the array throws, and it tells the Introspector to
		// discover properties by reflection instead.
		return null;
	}
}
