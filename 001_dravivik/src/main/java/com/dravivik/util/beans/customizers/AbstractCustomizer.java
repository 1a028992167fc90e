package com.dravivik.util.beans.customizers;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.Platform;
import com.dravivik.util.beans.AbstractBeansToolkit;
import com.dravivik.util.beans.BeanArrayList;
import com.dravivik.util.beans.BeanDropSupport;
import com.dravivik.util.beans.DefaultBeanContextServiceProvider;
import com.dravivik.util.beans.FeatureDescriptorFilter;

import java.beans.Customizer;
import java.beans.beancontext.BeanContextServicesSupport;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;

/**
 * This class is base class for Customizers.
 * It implements java.beans.Customizer and extends JPanel.
 * 
 */

public abstract class AbstractCustomizer extends JPanel implements Customizer {

	private static final long serialVersionUID = -5178916570988558478L;
	private static Logger logger=null;
	private BeanDropSupport beanDropSupport;

	//implements java.beans.Customizer
	public void addVetoableChangeListener(java.lang.String name, java.beans.VetoableChangeListener vcl){
	}

	/**
	 * Create a BeanContext which holds Services to be used by a Customizer.
	 * @param com.dravivik.util.BeansToolkit - the BeansToolkit to be provided by this customizer
	 * @param com.dravivik.util.beans.FeatureDescriptorFilter - the FeatureDescriptorFilter to be provided by this customizer
	 * @param javax.swing.event.ListSelectionListener - the ListSelectionListener to be provided by this customizer
	 * @param com.dravivik.util.beans.customizers.BeanSelectionContext - the BeanSelectionContext (normally to be implemented by the calling customizer) to be used by this customizer
	 * @return java.beans.beancontext.BeanContextServicesSupport, which is registered as providing the said services
	 */ 
	public static BeanContextServicesSupport createCustomizerBeanContext(BeansToolkit btk,
				FeatureDescriptorFilter filter,
				ListSelectionListener listSelectionListener,
				BeanSelectionContext beanSelectionContext) 
	{
			// One provider backs every service. Each service class is looked up by the class given
			// to registerServiceInstance.
			BeanContextServicesSupport services = new BeanContextServicesSupport();
			DefaultBeanContextServiceProvider provider = new DefaultBeanContextServiceProvider();

			//The BeansToolkit
			provider.registerServiceInstance(BeansToolkit.class,btk);
			// The toolkit and filter are registered even when null, unlike the optional listener
			// and selection context.
			services.addService(BeansToolkit.class,provider);

			//The FeatureDescriptorFilter
			provider.registerServiceInstance(FeatureDescriptorFilter.class,filter);
			services.addService(FeatureDescriptorFilter.class,provider);

			//the ListSelectionListener, if given
			if(listSelectionListener!=null){
				provider.registerServiceInstance(ListSelectionListener.class,listSelectionListener);
				services.addService(ListSelectionListener.class,provider);
			}

			//the BeanSelectionContext, if given
			if(beanSelectionContext!=null){
				provider.registerServiceInstance(BeanSelectionContext.class,beanSelectionContext);
				services.addService(BeanSelectionContext.class,provider);
			}
			return services;
	};

	/**
	 * @param object to check for Bean(s)
	 * @return Iterator enumerating the Beans contained in the given Object. The Bean is handled by the Customizer as the only Bean. Useful if not an array or BeanArrayList is the Bean
	 */
	protected Iterator getBeans(Object bean){
		// A null bean yields null, not an empty iterator, so callers must check before iterating.
		if(bean==null) return null;
		// A BeanArrayList is enumerated item by item. Any other object counts as the single bean.
		if(bean instanceof BeanArrayList) return ((BeanArrayList)bean).iterator();
		final Object rc=bean;
		return( new java.util.Iterator() {
			private Object b=rc;
			private int index=0;
			public boolean hasNext() {
				// True only before the first next(). Further next() calls keep returning the same
				// bean without throwing, and remove() does nothing.
				return index<1;
			}
	
			public Object next() {
				index++;
				return b;
			}
	
			public void remove() {}
		});
	}

	protected abstract BeanSelectionContext getBeanSelectionContext();

	protected BeansToolkit getBeansToolkit(){
		// Taken from the Platform singleton on every call. Subclasses may override it.
		return Platform.getInstance().getBeansToolkit();
	}

	protected abstract ListSelectionListener getListSelectionListener();

	/**
	 * @return the default Logger (<code>com.dravivik.util.beans.customizers</code>) for this package
	 */
	static Logger getLogger(){
		if(logger==null) logger = Logger.getLogger("com.dravivik.util.beans.customizers");
		return logger;
	}

	protected void handleCustomizerException(Throwable e){
		getLogger().log(Level.WARNING,e.getMessage(),e);
	}

	//implements java.beans.Customizer
	public void removeVetoableChangeListener(java.lang.String name, java.beans.VetoableChangeListener vcl){}

	protected abstract void setBeanSelectionContext(BeanSelectionContext bsc);

	protected abstract void setBeansToolkit(BeansToolkit beansToolkit);

	protected abstract void setListSelectionListener(ListSelectionListener listSelectionListener);

	/**
	 * Gets a support to handle dropping Beans. 
	 * If none is set yet, reads the BeanDropSupport from the registered Toolkit (AbstractBeansToolkit).
	 */
	protected BeanDropSupport getBeanDropSupport(){
		// The result is cached only once it is non-null. A null toolkit or a null support from it
		// is looked up again on the next call.
		if(beanDropSupport==null){
			BeansToolkit btk = getBeansToolkit();
			if(btk!=null){
				// Throws ClassCastException if the toolkit is not an AbstractBeansToolkit.
				AbstractBeansToolkit abt = (AbstractBeansToolkit)btk;
				setBeanDropSupport(abt.getBeanDropSupport());
			}
		}
		return beanDropSupport;
	}

	/**
	 * Sets a support to handle dropping Beans. 
	 */
	protected void setBeanDropSupport(BeanDropSupport bds){
		this.beanDropSupport=bds;
	}

}
