/*
 * A property editor base class that also acts as a bean context child. It stores the feature
 * descriptor being edited and the bean context it was placed in, and uses that context to look up
 * the BeansToolkit service. createElement takes the toolkit's class registry, lets the user pick a
 * bean type in a dialog, and instantiates that type through the registry. Vetoable listener calls
 * and service revocation do nothing. Named property-change listener calls ignore the name and
 * register for every property.
 */
package com.dravivik.util.beans.editors;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.ClassRegistry;
import com.dravivik.util.beans.FeatureEditor;
import com.dravivik.util.beans.components.NewObjectDialog;
import com.dravivik.util.beans.components.NewObjectPanel;

import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditorSupport;
import java.beans.VetoableChangeListener;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextChild;
import java.beans.beancontext.BeanContextServiceRevokedEvent;
import java.beans.beancontext.BeanContextServiceRevokedListener;
import java.beans.beancontext.BeanContextServices;

public abstract class AbstractPropertyFeatureEditor extends PropertyEditorSupport implements
	FeatureEditor, BeanContextChild, BeanContextServiceRevokedListener {
    /**
     * Descriptor of the property being edited. Subclasses read it to find the property type; null
     * means no property is being edited.
     */
    private FeatureDescriptor featureDescriptor;
    private BeanContext beanContext;

    // --------------------------------------------------------------------

    public AbstractPropertyFeatureEditor() {
    }

    // --------------------------------------------------------------------

    /**
     * Creates a new element instance through the class registry of the Beans
     * toolkit. Returns <code>null</code> if no toolkit, registry or type is
     * available.
     */
    protected Object createElement(Class elementType) throws Exception {
	// A null toolkit or registry ends the call with null before any dialog is shown, so nothing
	// reaches the user when the service is unavailable.
	BeansToolkit btk = getBeansToolkit();
	if (btk == null)
	    return null;
	ClassRegistry classRegistry = btk.getClassRegistry();
	if (classRegistry == null)
	    return null;
	// prepare the dialog for choosing the element type
	NewObjectDialog dialog = new NewObjectDialog();
	NewObjectPanel panel = dialog.getNewObjectPanel();
	// The panel receives the toolkit before the dialog is displayed.
	panel.setBeansToolkit(btk);
	// The type comes from the user's choice in the dialog, not from the elementType argument. A
	// dismissed dialog or an empty selection gives null, and no instance is created.
	Class selectedType = dialog.showDialog() ? dialog.getSelectedBeanType() : null;
	if (selectedType == null)
	    return null;
	// Instantiation goes through the registry, so whatever the registry does to build a type
	// applies to editor-created elements too.
	return classRegistry.instantiate(selectedType);
    }

    // --------------------------------------------------------------------
    // java.beans.beancontext.BeanContextChild methods

    public void addVetoableChangeListener(String name,
	    VetoableChangeListener vcl) {
    }

    public void removeVetoableChangeListener(String name,
	    VetoableChangeListener vcl) {
    }

    // --------------------------------------------------------------------
    // java.beans.beancontext.BeanContextChild methods

    public java.beans.beancontext.BeanContext getBeanContext() {
	return beanContext;
    }

    // --------------------------------------------------------------------

    /**
     * Retrieves the Beans toolkit service and returns it.
     */
    protected BeansToolkit getBeansToolkit() throws Exception {
	// This requires a bean context that implements BeanContextServices; any other context makes
	// the cast throw ClassCastException. The editor passes itself as child, requestor and
	// revocation listener, and passes null as the service selector.
	Object service = ((BeanContextServices) getBeanContext()).getService(
		this, this, BeansToolkit.class, null, this);
	return (BeansToolkit) service;
    }

    // --------------------------------------------------------------------
    /**
     * Property descriptor being edited. If this is <code>null</code>, no
     * property is being edited.
     */
    public FeatureDescriptor getFeatureDescriptor() {
	return featureDescriptor;
    }

    // --------------------------------------------------------------------
    // java.beans.beancontext.BeanContextServiceRevokedListener methods

    public void serviceRevoked(BeanContextServiceRevokedEvent bcsre) {
    }

    // --------------------------------------------------------------------

    public void setBeanContext(
	    java.beans.beancontext.BeanContext newBeanContext) {
	// Only the field is stored: no vetoable listeners are consulted and no property change is
	// fired.
	beanContext = newBeanContext;
    }

    // --------------------------------------------------------------------

    public void setFeatureDescriptor(FeatureDescriptor newFeatureDescriptor) {
	featureDescriptor = newFeatureDescriptor;
    }

    public void addPropertyChangeListener(String name,
				  PropertyChangeListener pcl){
        // The property name is dropped, so the listener hears changes to every property of this
        // editor.
        super.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(String name,
					     PropertyChangeListener pcl){
        super.removePropertyChangeListener(pcl);
    }
}
