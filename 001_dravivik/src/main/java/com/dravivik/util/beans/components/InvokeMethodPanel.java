/*
 * A Swing panel that lets a user pick a public method of a target object's class, fill in its
 * arguments, call it by reflection and see what it returns. setObject stores the target, and when
 * the target is non-null it calls setType, whose refresh rebuilds the method list and the combo
 * box. Changing the combo selection fires refreshParameters, which builds one editable property
 * per parameter for the property page, and then checkEnable. The Invoke button reads those
 * property values, calls Method.invoke on the target and shows the return value. The methods list
 * and the combo items share one index order, which every lookup by index depends on.
 */
package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.ClassRegistry;
import com.dravivik.util.Filter;
import com.dravivik.util.Platform;
import com.dravivik.util.beans.DefaultProperty;
import com.dravivik.util.beans.Property;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InvokeMethodPanel extends JPanel {

    private static final long serialVersionUID = 3112181678127559848L;
    private BeansToolkit beansToolkit;
    private ClassRegistry classRegistry;
    /**
     * Source of the method list; it can be set without an object, but invoking still needs one.
     */
    private Class type;
    private Object object;
    private Filter methodFilter;
    /**
     * Kept in the same order as the combo box items, so combo index i selects methods.get(i); only
     * refresh writes it.
     */
    private ArrayList methods = new ArrayList();
    /**
     * Replaced on every selection change by refreshParameters and read by getParameterValues when
     * invoking.
     */
    private Property[] paramProperties;
    private JLabel jLabel = null;
    private JComboBox jComboBoxMethod = null;
    private JButton jButtonInvoke = null;
    private JPanel jPanelParams = null;
    private PropertyField propertyFieldResult = null;
    private JLabel jLabel1 = null;
    private PropertyField propertyFieldObject = null;
    private JLabel jLabel2 = null;
    private JLabel jLabel3 = null;
    private PropertyPage propertyPage = null;
    private static final Logger logger = Logger.getLogger(InvokeMethodPanel.class.getName());

    /**
     * This is the default constructor
     */
    public InvokeMethodPanel() {
        super();
        // initialize must run first so that checkEnable finds the combo box; with no items yet,
        // Invoke starts disabled.
        initialize();
        initInvokeMethodPanel();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Grid rows: 0 holds the object label and field, 1 the method label and combo, 2 the
        // "Parameters:" label, 3 the parameter panel, which takes all spare space, 4 the result
        // label with Invoke at the right, and 5 the result field across both columns.
        GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
        gridBagConstraints44.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints44.gridx = 0;
        gridBagConstraints44.gridy = 5;
        gridBagConstraints44.weightx = 1.0;
        gridBagConstraints44.gridwidth = 2;
        gridBagConstraints44.insets = new Insets(4, 4, 4, 4);
        GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
        gridBagConstraints43.gridx = 0;
        gridBagConstraints43.insets = new Insets(4, 4, 0, 4);
        gridBagConstraints43.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints43.gridy = 4;
        jLabel3 = new JLabel();
        jLabel3.setText("Result:");
        GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
        gridBagConstraints42.gridx = 0;
        gridBagConstraints42.insets = new Insets(4, 4, 0, 4);
        gridBagConstraints42.gridwidth = 2;
        gridBagConstraints42.anchor = GridBagConstraints.WEST;
        gridBagConstraints42.gridy = 2;
        jLabel2 = new JLabel();
        jLabel2.setText("Parameters:");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.gridy = 0;
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.gridy = 0;
        jLabel1 = new JLabel();
        jLabel1.setText("Object:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints.gridy = 3;
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.anchor = GridBagConstraints.EAST;
        gridBagConstraints9.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints9.gridy = 4;
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints8.gridx = 1;
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.insets = new Insets(4, 4, 4, 0);
        gridBagConstraints7.anchor = GridBagConstraints.WEST;
        gridBagConstraints7.gridy = 1;
        jLabel = new JLabel();
        jLabel.setText("Method:");
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(372, 242));
        this.add(jLabel, gridBagConstraints7);
        this.add(getJComboBoxMethod(), gridBagConstraints8);
        this.add(getJButtonInvoke(), gridBagConstraints9);
        this.add(getJPanelParams(), gridBagConstraints);
        this.add(jLabel1, gridBagConstraints1);
        this.add(getPropertyFieldObject(), gridBagConstraints2);
        this.add(jLabel2, gridBagConstraints42);
        this.add(jLabel3, gridBagConstraints43);
        this.add(getPropertyFieldResult(), gridBagConstraints44);
    }

    /**
     * This method initializes jComboBoxMethod
     *
     * @return javax.swing.JComboBox
     */
    private JComboBox getJComboBoxMethod() {
        if (jComboBoxMethod == null) {
            jComboBoxMethod = new JComboBox();
            jComboBoxMethod.setOpaque(false);
            // Swing fires this for both deselection and selection, and also while refresh removes
            // and adds items, so parameters may be rebuilt more than once for one change.
            jComboBoxMethod.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    refreshParameters();
                    checkEnable();
                }
            });
        }
        return jComboBoxMethod;
    }

    /**
     * @return the type
     */
    public Class getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(Class type) {
        this.type = type;
        // Rebuilding the list resets the selection, which normally lands on the first method in
        // sorted order.
        refresh();
    }

    /**
     * name must be non-null. The search runs in sorted list order, so among overloads the first
     * match in that order wins; with no match the selection is left as it was.
     */
    public void setSelectedMethodName(String name) {
        int index = -1;
        int x = 0;
        for (Iterator i = methods.iterator(); i.hasNext();) {
            Method m = (Method) i.next();
            if (name.equals(m.getName())) {
                index = x;
                break;
            }
            x++;
        }
        if (index >= 0) {
            getJComboBoxMethod().setSelectedIndex(index);
        }
    }

    public void setSelectedMethod(Method meth) {
        // Method.equals compares declaring class, name, return type and parameter types, so an
        // equal Method from another lookup also matches; if none matches, nothing changes.
        int i = methods.indexOf(meth);
        if (i >= 0) {
            getJComboBoxMethod().setSelectedIndex(i);
        }
    }

    /**
     * @return the method
     */
    public Method getSelectedMethod() {
        int i = getJComboBoxMethod().getSelectedIndex();
        Method meth = null;
        // The range check returns null both when nothing is selected (index -1) and when the combo
        // and list have drifted out of step.
        if ((i >= 0) && (i < methods.size())) {
            meth = (Method) methods.get(i);
        }
        return meth;
    }

    public void refresh() {
        // The list is cleared before the combo items are removed, so selection events fired during
        // removal find no method and show an empty parameter page.
        methods.clear();
        // The TreeMap orders the methods by key, which gives the alphabetical order shown to the
        // user.
        TreeMap map = new TreeMap();
        if (type != null) {
            // get sorted methods
            Method meths[] = type.getMethods();
            for (int i = 0; i < meths.length; i++) {
                Method meth = meths[i];
                // A null filter accepts every public method, inherited ones included, since
                // getMethods returns those too.
                if ((methodFilter == null) || methodFilter.accept(meth)) {
                    // The array index in the key keeps overloads with the same name from replacing
                    // one another. Keys compare as strings, so for two overloads at indexes 2 and
                    // 10, "foo$10" sorts before "foo$2".
                    String key = meth.getName() + "$" + i;
                    map.put(key, meth);
                }
            }
        }
        // populate combo box
        getJComboBoxMethod().removeAllItems();
        for (Iterator i = map.values().iterator(); i.hasNext();) {
            Method meth = (Method) i.next();
            // Builds a label such as "put(Object, Object)" from the parameters' simple type names.
            StringBuffer methTitle = new StringBuffer(meth.getName()).append('(');
            Class[] params = meth.getParameterTypes();
            for (int p = 0; p < params.length; p++) methTitle.append(p > 0 ? ", " : "").append(params[p].getSimpleName());
            // The method is added to the list before its item goes into the combo. Adding the
            // first item selects it and fires the listener, which must already find
            // methods.get(0).
            methods.add(meth);
            getJComboBoxMethod().addItem(methTitle.append(')').toString());
        }

    }

    /**
     * @return the methodFilter
     */
    public Filter getMethodFilter() {
        return methodFilter;
    }

    /**
     * @param methodFilter the methodFilter to set
     */
    public void setMethodFilter(Filter methodFilter) {
        this.methodFilter = methodFilter;
        refresh();
    }

    /**
     * This method initializes jButtonInvoke
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonInvoke() {
        if (jButtonInvoke == null) {
            jButtonInvoke = new JButton();
            jButtonInvoke.setText("Invoke");
            jButtonInvoke.setMargin(new Insets(2, 4, 2, 4));
            jButtonInvoke.setToolTipText("Invoke selected method...");
            // The leading slash makes the resource path absolute from the classpath root rather
            // than relative to this class's package.
            jButtonInvoke.setIcon(new ImageIcon(getClass().getResource(
                    "/com/dravivik/util/beans/editors/icons/invoke_method.gif")));
            jButtonInvoke.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    actionInvoke();
                }
            });
        }
        return jButtonInvoke;
    }

    /**
     * This method initializes jPanelParams
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelParams() {
        if (jPanelParams == null) {
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.fill = GridBagConstraints.BOTH;
            gridBagConstraints5.weightx = 1.0;
            gridBagConstraints5.weighty = 1.0;
            gridBagConstraints5.gridy = 0;
            jPanelParams = new JPanel();
            jPanelParams.setLayout(new GridBagLayout());
            jPanelParams.setOpaque(false);
            jPanelParams.add(getPropertyPage(), gridBagConstraints5);
        }
        return jPanelParams;
    }

    /**
     * This method initializes propertyFieldResult
     *
     * @return com.dravivik.util.beans.components.PropertyField
     */
    private PropertyField getPropertyFieldResult() {
        if (propertyFieldResult == null) {
            propertyFieldResult = new PropertyField();
            // Display only; it shows the last return value.
            propertyFieldResult.setEditable(false);
        }
        return propertyFieldResult;
    }

    protected void initInvokeMethodPanel() {
        checkEnable();
    }

    /**
     * Invoke is enabled only while some item is selected, so an empty method list leaves it
     * disabled.
     */
    protected void checkEnable() {
        int x = getJComboBoxMethod().getSelectedIndex();
        getJButtonInvoke().setEnabled(x >= 0);
    }

    /**
     * Without a target object or a selected method this returns quietly. Static methods are also
     * not called until an object is set.
     */
    protected void actionInvoke() {
        try {
            Object obj = getObject();
            if (obj == null) {
                return;
            }
            Method meth = getSelectedMethod();
            if (meth == null) {
                return;
            }
            Object[] params = getParameterValues();
            // Errors thrown by the called method come back wrapped in InvocationTargetException,
            // and argument mismatches raise IllegalArgumentException; both go to handleException
            // and leave the previous result showing.
            Object result = meth.invoke(obj, params);
            String propName = "result";
            Class propType = Object.class;
            // A void method yields null here, so the result field shows an empty value rather than
            // keeping the previous one.
            DefaultProperty prop = new DefaultProperty(propName, propType,
                    result, true, false, true);
            getPropertyFieldResult().setProperty(prop);
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Subclasses may override this to report errors differently; by default it logs the message
     * and stack trace at SEVERE.
     */
    protected void handleException(Throwable e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }

    /**
     * @return the object
     */
    public Object getObject() {
        return object;
    }

    /**
     * @param object the object to set
     */
    public void setObject(Object object) {
        this.object = object;
        // A null object keeps the previous type and method list and only clears the object field.
        if (object != null) {
            // The type is updated before the object field, so the method list already matches the
            // new class's methods.
            setType(object.getClass());
        }
        try {
            String propName = "object";
            Class propType = Object.class;
            DefaultProperty prop = new DefaultProperty(propName, propType,
                    object, true, false, true);
            getPropertyFieldObject().setProperty(prop);
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * This method initializes propertyFieldObject
     *
     * @return com.dravivik.util.beans.components.PropertyField
     */
    private PropertyField getPropertyFieldObject() {
        if (propertyFieldObject == null) {
            propertyFieldObject = new PropertyField();
            propertyFieldObject.setEditable(false);
        }
        return propertyFieldObject;
    }

    protected void refreshParameters() {
        Method method = getSelectedMethod();
        // With no selected method, an empty array leads to an empty property page below.
        Class[] paramTypes = method == null ? new Class[0] : method.getParameterTypes();
        String[] paramNames = null;
        if (method != null) {
            try {
                // Names come from the platform-wide registry rather than this panel's
                // classRegistry field, and a lookup failure just leaves default names in use.
                paramNames = Platform.getInstance().getClassRegistry().
                        getParameterNames(method);
            } catch (Exception e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        Property[] paramProps = null;
        try {
            paramProps = new Property[paramTypes.length];
            for (int c = 0; c < paramTypes.length; c++) {
                Class paramType = paramTypes[c];
                String paramName = null;
                // If no name is available at position c, it falls back to "param" plus c, so an
                // unnamed second parameter becomes "param1". String.valueOf turns a null entry
                // into the text "null" instead of triggering this fallback.
                if ((paramNames != null) && (paramNames.length > c)) {
                    paramName = String.valueOf(paramNames[c]);
                }
                if (paramName == null) {
                    paramName = "param" + c;
                }
                Object paramValue = null;
                boolean nullable = true;
                // Each parameter starts with a null value and is editable and nullable, so the
                // user has to fill in every value before invoking.
                DefaultProperty prop = new DefaultProperty(paramName, paramType,
                        paramValue, true, true, nullable);
                paramProps[c] = prop;
            }
        } catch (Exception e) {
            handleException(e);
        }
        // The array and the property page are replaced together, so the values read when invoking
        // come from the properties being edited.
        this.paramProperties = paramProps;
        getPropertyPage().setProperties(paramProps);
    }

    /**
     * This method initializes propertyPage
     *
     * @return com.dravivik.util.beans.components.PropertyPage
     */
    private PropertyPage getPropertyPage() {
        if (propertyPage == null) {
            propertyPage = new PropertyPage();
            propertyPage.setOpaque(false);
        }
        return propertyPage;
    }

    /**
     * @return the beansToolkit
     */
    public BeansToolkit getBeansToolkit() {
        // Falls back to the platform default on first use and goes through the setter so the
        // property page gets the same toolkit.
        if (beansToolkit == null) {
            setBeansToolkit(Platform.getInstance().getBeansToolkit());
        }
        return beansToolkit;
    }

    /**
     * @param beansToolkit the beansToolkit to set
     */
    public void setBeansToolkit(BeansToolkit beansToolkit) {
        this.beansToolkit = beansToolkit;
        // The property page is updated as well, so its editors use whichever toolkit was set last.
        getPropertyPage().setBeansToolkit(beansToolkit);
    }

    /**
     * @return the classRegistry
     */
    public ClassRegistry getClassRegistry() {
        // Falls back lazily to the platform default; refreshParameters asks the platform directly
        // and does not read this field.
        if (classRegistry == null) {
            setClassRegistry(Platform.getInstance().getClassRegistry());
        }
        return classRegistry;
    }

    /**
     * @param classRegistry the classRegistry to set
     */
    public void setClassRegistry(ClassRegistry classRegistry) {
        this.classRegistry = classRegistry;
    }

    /**
     * @return the current values of the parameter properties
     */
    public Object[] getParameterValues() throws Exception {
        // Values are returned in parameter order. A null or empty property array yields an empty
        // array, which Method.invoke accepts for a method with no parameters.
        Property[] props = paramProperties;
        int num = props == null ? 0 : props.length;
        if (num < 1) {
            return new Object[0];
        }
        Object[] values = new Object[num];
        for (int i = 0; i < num; i++) {
            // Values are passed on exactly as the property holds them, and any exception from
            // getValue reaches actionInvoke's handler.
            values[i] = props[i].getValue();
        }
        return values;
    }

}
