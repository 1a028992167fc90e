/*
 * Describes ImageCustomizer to JavaBeans tools: a display name, a 16x16 icon, no events, three
 * exposed methods (setObject, getImage, setImage), a write-only object property and a read/write
 * image property. Each descriptor helper first resolves its Method by exact signature on
 * getBeanClass, then falls back to findMethod by name and parameter count. Each helper catches
 * every failure, so a missing method gives a null descriptor rather than an exception. The
 * superclass's BeanInfo is merged in through getAdditionalBeanInfo, which relies on
 * getBeanDescriptor succeeding.
 */
package com.dravivik.infection.plugin.image;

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

import com.dravivik.infection.plugin.icons.Resources;

public class ImageCustomizerBeanInfo extends SimpleBeanInfo
{
	
	/**
	 * Fallback used when getMethod with exact parameter types fails. It scans public methods,
	 * inherited ones included, and returns the first one whose parameter count and name both
	 * match. With overloads of equal arity, the pick depends on the unspecified order of
	 * getMethods. Returns null when nothing matches or the scan throws.
	 */
	public static Method findMethod(Class aClass, String methodName, int numParams )
	{
		try {
			Method methods[] = aClass.getMethods();
			for ( int i = 0; i < methods.length; i++ ) {
				Method method = methods[i];
				if ( method.getParameterTypes().length == numParams )
					if ( method.getName().equals(methodName) )
						return method;
			}
			return null;
		} catch (Throwable exception) {
			return null;
		}
	}
	
	/**
	* This method returns the bean`s class: ImageCustomizer.class
	* 
	* @return java.lang.Class 
	*/
	public static Class getBeanClass() {
		return ImageCustomizer.class;
	}//getBeanClass
	
	/**
	* This method returns the name of the bean`s class: com.dravivik.infection.plugin.image.ImageCustomizer
	* 
	* @return java.lang.String
	*/
	public static String getBeanClassName() {
		return "com.dravivik.infection.plugin.image.ImageCustomizer";
	}//getBeanClassName

	/**
	 * This method returns the beanInfo of the bean superclass,
	 * to inherit its properties, events and public methods.
	 *
	 * @return java.beans.BeanInfo[]
	 */
	@Override
	public BeanInfo[] getAdditionalBeanInfo() {
	    
		Class superclass = null;
		try {		
			// Goes through getBeanDescriptor rather than getBeanClass. If that returned null, the
			// resulting NullPointerException lands in this catch and no additional info is
			// reported.
			superclass = getBeanDescriptor().getBeanClass().getSuperclass();
		} catch( Throwable exception) {
			return null;
		}

		BeanInfo superBeanInfo = null;		
		try {
			// A failed introspection only leaves superBeanInfo null, which falls through to the
			// null return below.
			superBeanInfo = Introspector.getBeanInfo(superclass);
		} catch( IntrospectionException exception ) {
		}

		if( superBeanInfo!=null ) {
			BeanInfo[] ret = new BeanInfo[1];
			ret[ 0 ] = superBeanInfo;
			return ret;
		}
		return null; //use default
	}// getAdditionalBeanInfo

	/**
	 * This method contains the infomation for the
	 * bean itself and returns a BeanDescriptor
	 * <P>
	 * @return java.beans.BeanDescriptor
	 */
	@Override
	public BeanDescriptor getBeanDescriptor() {
		
		BeanDescriptor aDescriptor = null;
		
		try {
			// Any throw here leaves aDescriptor null, which getAdditionalBeanInfo then turns into
			// a null result.
			aDescriptor = new BeanDescriptor( getBeanClass() );
				aDescriptor.setDisplayName("Image customizer");
		} catch( Throwable exception ) {
		}
		return aDescriptor;
	}//getBeanDescriptor

	/**
	 * This method returns an image object that can be used
	 * to represent the bean in toolboxes, toolbars, etc.
	 * <P>
	 * Only the 16x16 color icon is provided; other
	 * kinds return null.
	*/
	@Override
	public Image getIcon(int iconKind) {

		Image image = null;

		if (iconKind == BeanInfo.ICON_COLOR_16x16) {

		  // loadImage resolves the absolute resource path on the classpath and gives null if the
		  // file cannot be read, so even the 16x16 kind can yield null.
		  image = loadImage( Resources.IMAGE_ICON_GIF );
		 
		}
		
		return image;

	}// getIcon
	
/* --- Event Descriptors for Bean --- */

    @Override
     public EventSetDescriptor[] getEventSetDescriptors()
    {
        // An empty array, unlike null, tells the Introspector the bean has no event sets, so
        // automatic event discovery is skipped.
        EventSetDescriptor[] aDescriptorList = { };

        try
        {
            aDescriptorList = new EventSetDescriptor[0];
        }
        catch (Throwable t)
        {
            return null;
        }

        return aDescriptorList;
    }

/* --- Method Descriptors for Bean --- */

    protected MethodDescriptor setObject_javalangObjectMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;

        try
        {
            Method aMethod = null;
            
            try
            {
                Class aParameterTypes[] = { Object.class };
                // Exact lookup for setObject(Object). If no such signature exists, this throws
                // NoSuchMethodException and the name-and-arity search takes over.
                aMethod = getBeanClass().getMethod("setObject", aParameterTypes);
            }
            catch (Throwable t)
            {
                aMethod = ImageCustomizerBeanInfo.findMethod(getBeanClass(), "setObject", 1);
            }

            try
            {
                // Reflection carries no parameter names, so the name tools show for the single
                // argument is supplied here.
                ParameterDescriptor aParameterDescriptor0 = new ParameterDescriptor();
                aParameterDescriptor0.setName("bean");
                aParameterDescriptor0.setDisplayName("bean");

                ParameterDescriptor[] aParameterDescriptors = { aParameterDescriptor0 };

                aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
            }
            catch (Throwable t)
            {
                aDescriptor = new MethodDescriptor(aMethod);
            }

            // Reached only when one of the two constructors succeeded. If neither lookup found a
            // method, construction with a null Method throws, the outer catch runs, and null is
            // returned.
            aDescriptor.setDisplayName("setObject");
        }
        catch (Throwable t)
        {
        }

        return aDescriptor;
    }


    protected MethodDescriptor getImageMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;

        try
        {
            Method aMethod = null;
            
            try
            {
                Class aParameterTypes[] = { };
                aMethod = getBeanClass().getMethod("getImage", aParameterTypes);
            }
            catch (Throwable t)
            {
                // The fallback searches for arity 0 to match the empty type array used in the
                // exact lookup.
                aMethod = ImageCustomizerBeanInfo.findMethod(getBeanClass(), "getImage", 0);
            }

            try
            {
                

                ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];

                aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
            }
            catch (Throwable t)
            {
                aDescriptor = new MethodDescriptor(aMethod);
            }

            aDescriptor.setDisplayName("getImage");
        }
        catch (Throwable t)
        {
        }

        return aDescriptor;
    }

    protected MethodDescriptor setImage_javaawtImageMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;

        try
        {
            Method aMethod = null;
            
            try
            {
                Class aParameterTypes[] = { Image.class };
                // Exact lookup for setImage(java.awt.Image). Other one-argument setImage overloads
                // are reached only through the fallback.
                aMethod = getBeanClass().getMethod("setImage", aParameterTypes);
            }
            catch (Throwable t)
            {
                aMethod = ImageCustomizerBeanInfo.findMethod(getBeanClass(), "setImage", 1);
            }

            try
            {
                ParameterDescriptor aParameterDescriptor0 = new ParameterDescriptor();
                aParameterDescriptor0.setName("image");
                aParameterDescriptor0.setDisplayName("image");

                ParameterDescriptor[] aParameterDescriptors = { aParameterDescriptor0 };

                aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
            }
            catch (Throwable t)
            {
                aDescriptor = new MethodDescriptor(aMethod);
            }

            aDescriptor.setDisplayName("setImage");
        }
        catch (Throwable t)
        {
        }

        return aDescriptor;
    }

    /**
     * This method returns an array of all the
     * methods supported by the bean. If all
     * methods are to be considered, null should
     * be returned, otherwise an array of
     * MethodDescriptor describing the methods
     * to be exposed
    */
    @Override
    public MethodDescriptor[] getMethodDescriptors()
    {
        MethodDescriptor[] aDescriptorList = null;

        try
        {
            // Returning an array rather than null exposes exactly these methods, plus whatever the
            // merged superclass info adds, instead of automatic discovery. A failing helper
            // returns null, so an element here can be null.
            aDescriptorList = new MethodDescriptor[] {
                setObject_javalangObjectMethodDescriptor(),		
		                getImageMethodDescriptor(),
		                setImage_javaawtImageMethodDescriptor()
            };
            
            
        }
        catch (Throwable t)
        {
            return null;
        }

        return aDescriptorList;
    }

/**
     * This method returns a PropertyDescriptor
     * <P>
     * Property {java.lang.Object} object
     * Write Access
     */
    protected PropertyDescriptor objectPropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;

        try
        {
         try
         {
            /* get method */
            Method aGetMethod = null;
			
			/* set method */
            Method aSetMethod = null;
            
  			// Only a setter is looked up. aGetMethod stays null, which PropertyDescriptor accepts,
  			// making object a write-only property.
  			try
            {                
                Class aSetMethodParameterTypes[] = { Object.class };
                aSetMethod = getBeanClass().getMethod("setObject", aSetMethodParameterTypes);
            }
            catch (Throwable t)
            {
                aSetMethod = ImageCustomizerBeanInfo.findMethod(getBeanClass(), "setObject", 1);
            }
            
            aDescriptor = new PropertyDescriptor("object",aGetMethod,aSetMethod);
            
         }
         catch (Throwable t)
         {
            // This constructor finds isObject or getObject and setObject by naming convention, and
            // throws unless both a reader and a writer exist. In that case the outer catch leaves
            // the result null.
            aDescriptor = new PropertyDescriptor("object",getBeanClass());
         }
         
            aDescriptor.setDisplayName("object");
            
        }
        catch (Throwable t)
        {
        }

        return aDescriptor;
    }

/**
     * This method returns a PropertyDescriptor
     * <P>
     * Property {java.awt.Image} image
     * Read/Write Access
     */
    protected PropertyDescriptor imagePropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;

        try
        {
         try
         {
            /* get method */
            Method aGetMethod = null;
			
			/* set method */
            Method aSetMethod = null;
            
			try
            {
                Class aGetMethodParameterTypes[] = { };
                aGetMethod = getBeanClass().getMethod("getImage", aGetMethodParameterTypes);
            }
            catch (Throwable t)
            {
                aGetMethod = ImageCustomizerBeanInfo.findMethod(getBeanClass(), "getImage", 0);
            }	

            try
            {
                Class aSetMethodParameterTypes[] = { Image.class };
                aSetMethod = getBeanClass().getMethod("setImage", aSetMethodParameterTypes);
            }
            catch (Throwable t)
            {
                aSetMethod = ImageCustomizerBeanInfo.findMethod(getBeanClass(), "setImage", 1);
            }
            
            // PropertyDescriptor checks that the getter's return type matches the setter's
            // parameter type. A mismatch throws and sends control to the by-name fallback below.
            aDescriptor = new PropertyDescriptor("image",aGetMethod,aSetMethod);
         }
         catch (Throwable t)
         {
            // The by-name fallback also throws when getImage or setImage is absent, and the method
            // then returns null.
            aDescriptor = new PropertyDescriptor("image",getBeanClass());
         }
         
            aDescriptor.setDisplayName("image");
            
        }
        catch (Throwable t)
        {
        }

        return aDescriptor;
    }
    
    /**
     * This method returns an array of all the
     * property descriptors supported by the bean.
    */
    @Override
      public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor[] aDescriptorList = null;

        try
        {
            // A non-null array replaces automatic property discovery for this class. A helper that
            // failed contributes a null element.
            aDescriptorList = new PropertyDescriptor[]
            {
                objectPropertyDescriptor(),
                imagePropertyDescriptor()
            };
          
        }
        catch (Throwable t)
        {
            return null;
        }

        return aDescriptorList;
    }
	
}// ImageCustomizerBeanInfo
