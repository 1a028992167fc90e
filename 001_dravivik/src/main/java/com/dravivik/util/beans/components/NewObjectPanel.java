/*
 * A Swing panel in which the user picks a concrete class, then one of its public constructors,
 * then fills in values for that constructor's parameters. When the class chooser reports a
 * selection, handleClassChooserSelected runs refreshConstructors, which refills the constructor
 * combo in sorted order, then refreshParameters, which builds one property per parameter for the
 * property page, then fireSelectionChanged to notify item listeners. A change in the combo alone
 * refreshes the parameters and notifies. The Create button only fires a "create" ActionEvent;
 * listeners read getSelectedConstructor and getParameterValues to build the object. The refreshing
 * and refreshingParams flags are shared by these steps to stop the combo's own events from
 * re-entering them.
 */
package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.ClassDescriptor;
import com.dravivik.util.ClassRegistry;
import com.dravivik.util.Filter;
import com.dravivik.util.Platform;
import com.dravivik.util.beans.DefaultProperty;
import com.dravivik.util.beans.Property;

import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Constructor;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Acts as an ItemSelectable whose single selected object is the chosen constructor.
 */
public class NewObjectPanel extends JPanel implements ItemSelectable {
    private static final long serialVersionUID = 7839308868171793688L;

    /**
     * Orders constructors by their parameter type names, then by parameter count.
     */
    protected static class ConstructorComparator implements Comparator {

        /**
         * Compares the parameter type names position by position with String.compareTo, stopping
         * at the first difference; for example (int) sorts before (java.lang.String) because 'i'
         * precedes 'j'.
         */
        public int compare(Object o1, Object o2) {
            Constructor cons0 = (Constructor) o1;
            Constructor cons1 = (Constructor) o2;

            Class[] params0 = cons0.getParameterTypes();
            Class[] params1 = cons1.getParameterTypes();

            int pnum = Math.min(params0.length, params1.length);
            for (int i = 0; i < pnum; i++) {
                String pc1 = params0[i].getName();
                String pc2 = params1[i].getName();
                int cmp = pc1.compareTo(pc2);
                if (cmp != 0) return cmp;
            }
            // When one list is a prefix of the other, the shorter sorts first, so (String) comes
            // before (String, int); equal lists give 1, never 0, so the TreeSet treats no two
            // constructors as duplicates.
            return params0.length < params1.length ? -1 : 1;
        }
    }

    /**
     * Turns the class name picked in the chooser into a Class; filled lazily from the Platform
     * instance when unset.
     */
    private ClassRegistry classRegistry;

    private BeansToolkit beansToolkit;
    private Filter classFilter;
    /**
     * Kept here and also pushed to the class chooser by its setter.
     */
    private int emptySearchAction;

    /**
     * Head of an AWTEventMulticaster chain, null when nobody listens; transient, so listeners are
     * not serialized with the panel.
     */
    private transient ItemListener itemListeners;

    /**
     * True while the combo is being refilled or while its listener runs; item events fired during
     * that time are ignored.
     */
    private boolean refreshing = false;
    /**
     * True during refreshParameters, which makes refreshConstructors return without doing
     * anything.
     */
    private boolean refreshingParams = false;
    private JPanel jPanel = null;
    private JPanel jPanel1 = null;
    private JComboBox jComboBoxConstructor = null;

    /**
     * One property per parameter of the selected constructor, in parameter order; null when no
     * constructor is selected.
     */
    private Property[] paramProperties;
    private ClassChooser classChooser = null;

    private JButton jButtonCreate = null;

    private JSplitPane jSplitPane = null;
    private transient ActionListener actionListeners;

    private PropertyPage propertyPageParams = null;

    private static final Logger logger = Logger.getLogger(NewObjectPanel.class.getName());

    /**
     * initialize creates the chooser through the split pane first, so initPanel can then install
     * the filter on it.
     */
    public NewObjectPanel() {
        super();
        initialize();
        initPanel();
    }

    private void initialize() {
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weighty = 1.0;
        gridBagConstraints3.weightx = 1.0;
        this.setLayout(new GridBagLayout());
        this.setSize(510, 246);
        this.add(getJSplitPane(), gridBagConstraints3);
    }

    /**
     * Falls back to the Platform instance's toolkit on first use, and through setBeansToolkit may
     * also set the class registry.
     */
    public BeansToolkit getBeansToolkit() {
        if (beansToolkit == null) {
            setBeansToolkit(Platform.getInstance().getBeansToolkit());
        }
        return beansToolkit;
    }

    public Constructor getSelectedConstructor() {
        return (Constructor) getJComboBoxConstructor().getSelectedItem();
    }

    /**
     * Passes the toolkit on to the chooser and the parameter page, and takes the toolkit's
     * registry only when none is set, so a registry given earlier through setClassRegistry is
     * kept.
     */
    public void setBeansToolkit(BeansToolkit newBeansToolkit) {
        beansToolkit = newBeansToolkit;
        getClassChooser().setBeansToolkit(beansToolkit);
        getPropertyPageParams().setBeansToolkit(beansToolkit);

        if (classRegistry == null) {
            if (beansToolkit != null) {
                setClassRegistry(beansToolkit.getClassRegistry());
            }
        }
    }

    /**
     * Asks the chooser for concrete classes and static nested classes only, with public
     * constructors; getConstructors in refreshConstructors returns only public ones, and a
     * non-static inner class needs an enclosing instance to be built.
     */
    protected void initPanel() {
        ClassChooser.DefaultClassFilter filter = new ClassChooser.DefaultClassFilter();
        filter.setIncludeInterfaces(false);
        filter.setIncludeAbstractClasses(false);
        filter.setIncludeConcreteClasses(true);

        filter.setIncludeInnerClasses(false);
        filter.setIncludeInnerStaticClasses(true);

        filter.setIncludeNonMainClasses(true);
        filter.setIncludeNonDefaultConstructorClasses(true);
        filter.setIncludeNonPublicConstructorClasses(false);
        setClassFilter(filter);
    }

    protected void fireItemStateChanged(ItemEvent e) {
        // With no listener registered the multicaster is null, so the event is dropped.
        if (itemListeners == null) return;
        itemListeners.itemStateChanged(e);
    }

    public void addItemListener(ItemListener listener) {
        logger.fine("addItemListener: " + listener);
        itemListeners = AWTEventMulticaster.add(itemListeners, listener);
    }

    public void removeItemListener(ItemListener listener) {
        logger.fine("removeItemListener: " + listener);
        itemListeners = AWTEventMulticaster.remove(itemListeners, listener);
    }

    public ItemListener[] getItemListeners() {
        // Returns an empty array when no listener is registered.
        return (ItemListener[]) (ItemListener[]) AWTEventMulticaster.getListeners(itemListeners, ItemListener.class);
    }

    /**
     * Returns null when nothing is chosen; exceptions from the registry lookup are passed to the
     * caller.
     */
    public Class getSelectedBeanType() throws Exception {

        ClassDescriptor descr = getClassChooser().getSelectedClassDescriptor();
        if (descr != null) {
            String className = descr.getClassName();
            return getClassRegistry().getClass(className);
        }
        return null;
    }

    /**
     * Follows ItemSelectable: a one-element array holding the constructor, or null.
     */
    public Object[] getSelectedObjects() {
        Constructor cons = getSelectedConstructor();
        return cons == null ? null : new Object[]{cons};
    }

    /**
     * Returns at once if either refresh is already running, so a nested item event cannot clear
     * the combo in the middle of a refresh.
     */
    protected void refreshConstructors() throws Exception {
        if (refreshing) return;
        if (refreshingParams) return;

        logger.fine("refreshConstructors...");

        try {
            refreshing = true;
            // Removing and adding items fires combo item events; because refreshing is set, the
            // combo listener ignores them, and the caller refreshes the parameters afterwards.
            getJComboBoxConstructor().removeAllItems();

            Class type = getSelectedBeanType();
            if (type != null) {
                Constructor[] constr = type.getConstructors();
                if (constr != null) {
                    // The comparator sets the display order; the order in which items are added
                    // does not matter.
                    TreeSet sort = new TreeSet(new ConstructorComparator());
                    for (int c = constr.length - 1; c >= 0; c--) {
                        sort.add(constr[c]);
                    }
                    Iterator i = sort.iterator();
                    while (i.hasNext()) {
                        Constructor cons = (Constructor) i.next();
                        getJComboBoxConstructor().addItem(cons);
                    }
                }
            }
        } finally {
            refreshing = false;
        }
        logger.fine("refreshConstructors.exit");
    }

    /**
     * A null constructor leaves paramProperties null, so the page is emptied and
     * getParameterValues returns an empty array.
     */
    protected void refreshParameters() {
        logger.fine("refreshParameters...");
        try {
            refreshingParams = true;

            Constructor constr = getSelectedConstructor();
            Property[] paramProps = null;
            if (constr != null) {
                Class[] paramTypes = constr.getParameterTypes();
                paramProps = new Property[paramTypes.length];
                for (int c = 0; c < paramTypes.length; c++) {
                    Class paramType = paramTypes[c];
                    // Parameters have no names in the reflection data used here, so they are
                    // labelled by position: a (String, int) constructor gives param0 of type
                    // String and param1 of type int, both starting as null.
                    String paramName = "param" + c;
                    Object paramValue = null;
                    boolean nullable = true;

                    DefaultProperty prop =
                            new DefaultProperty(
                                    paramName,
                                    paramType,
                                    paramValue,
                                    true,
                                    true,
                                    nullable);
                    paramProps[c] = prop;
                }
            }
            paramProperties = paramProps;
            logger.fine("refreshParameters: " + paramProps);
            getPropertyPageParams().setProperties(paramProps);
        } catch (Throwable e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        } finally {
            refreshingParams = false;
        }
        logger.fine("refreshParameters.exit");
    }

    protected void fireSelectionChanged() {
        // The event carries a null item, so listeners read the selection through
        // getSelectedConstructor or getSelectedObjects.
        ItemEvent ev = new ItemEvent(this, 701, null, ItemEvent.ITEM_STATE_CHANGED);
        fireItemStateChanged(ev);
    }

    /**
     * The left side of the split pane: the class chooser, filling all available space.
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0D;
            gridBagConstraints.gridheight = 2;
            gridBagConstraints.insets = new Insets(0, 0, 0, 0);
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.gridy = 0;
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            jPanel.setMinimumSize(new Dimension(203, 74));
            jPanel.add(getClassChooser(), gridBagConstraints);
        }
        return jPanel;
    }

    /**
     * The right side stacks rows 0 to 4: the "Constructor:" label, the combo, the "Parameters:"
     * label, the property page (the only row that grows vertically), and the Create button aligned
     * to the east.
     */
    private JPanel getJPanel1() {
        if (jPanel1 == null) {
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.weightx = 1.0D;
            gridBagConstraints2.weighty = 1.0D;
            gridBagConstraints2.fill = GridBagConstraints.BOTH;
            gridBagConstraints2.insets = new Insets(0, 4, 4, 4);
            gridBagConstraints2.gridy = 3;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.anchor = GridBagConstraints.EAST;
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 4;
            gridBagConstraints1.insets = new Insets(0, 4, 4, 4);
            GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
            JLabel jLabel2 = new JLabel();
            GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
            JLabel jLabel1 = new JLabel();
            jPanel1 = new JPanel();
            jPanel1.setLayout(new GridBagLayout());
            jPanel1.setMinimumSize(new Dimension(150, 137));
            jPanel1.setPreferredSize(new Dimension(300, 200));
            gridBagConstraints22.gridx = 0;
            gridBagConstraints22.gridy = 0;
            gridBagConstraints22.anchor = GridBagConstraints.WEST;
            gridBagConstraints22.insets = new Insets(4, 4, 4, 4);
            jLabel1.setText("Constructor:");
            gridBagConstraints23.gridx = 0;
            gridBagConstraints23.gridy = 1;
            gridBagConstraints23.weightx = 1.0;
            gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints23.insets = new Insets(0, 4, 0, 4);
            gridBagConstraints24.gridx = 0;
            gridBagConstraints24.gridy = 2;
            gridBagConstraints24.anchor = GridBagConstraints.WEST;
            gridBagConstraints24.insets = new Insets(4, 4, 4, 4);
            jLabel2.setText("Parameters:");
            jPanel1.add(jLabel1, gridBagConstraints22);
            jPanel1.add(getJComboBoxConstructor(), gridBagConstraints23);
            jPanel1.add(jLabel2, gridBagConstraints24);
            jPanel1.add(getJButtonCreate(), gridBagConstraints1);
            jPanel1.add(getPropertyPageParams(), gridBagConstraints2);
        }
        return jPanel1;
    }

    private JComboBox getJComboBoxConstructor() {
        if (jComboBoxConstructor == null) {
            jComboBoxConstructor = new JComboBox<>();
            jComboBoxConstructor.setOpaque(false);
            jComboBoxConstructor.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    logger.fine("itemStateChanged: " + e);
                    // Skips events caused by refreshConstructors, and also events raised while
                    // this listener is already running.
                    if (refreshing) return;
                    try {
                        refreshing = true;
                        refreshParameters();
                        refreshing = true;
                        fireSelectionChanged();
                    } finally {
                        refreshing = false;
                    }
                }
            });
        }
        return jComboBoxConstructor;
    }

    /**
     * Values come back in constructor parameter order, as the property page holds them at the time
     * of the call, with null in place of any missing property.
     */
    public Object[] getParameterValues() throws Exception {

        int num = paramProperties == null ? 0 : paramProperties.length;
        Object[] rc = new Object[num];
        for (int c = 0; c < num; c++) {
            Property prop = paramProperties[c];
            rc[c] = prop == null ? null : prop.getValue();
        }
        return rc;
    }

    private ClassChooser getClassChooser() {
        if (classChooser == null) {
            classChooser = new ClassChooser();
            // Chooser actions are only logged through handleClassChooserAction.
            classChooser.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    handleClassChooserAction();
                }
            });
            // Any selection change in the chooser rebuilds both the constructor list and the
            // parameters.
            classChooser.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    handleClassChooserSelected();
                }
            });
        }
        return classChooser;
    }

    public ClassRegistry getClassRegistry() {
        if (classRegistry == null) {
            setClassRegistry(Platform.getInstance().getClassRegistry());
        }
        return classRegistry;
    }

    /**
     * Also reaches the chooser, so the class listing and getSelectedBeanType use the same
     * registry.
     */
    public void setClassRegistry(ClassRegistry classRegistry) {
        this.classRegistry = classRegistry;
        getClassChooser().setClassRegistry(classRegistry);
    }

    /**
     * A failure in refreshConstructors is logged, and the steps after it in this method do not
     * run.
     */
    protected void handleClassChooserSelected() {
        logger.fine("Selection changed..");
        try {
            refreshConstructors();
            refreshParameters();
            fireSelectionChanged();
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    protected void handleClassChooserAction() {
        logger.fine("ACTION..");
    }

    private JButton getJButtonCreate() {
        if (jButtonCreate == null) {
            jButtonCreate = new JButton();
            jButtonCreate.setText("Create");
            jButtonCreate.setIcon(
                    new ImageIcon(
                            getClass().getResource("/com/dravivik/util/beans/editors/icons/newaccessbean_wiz.gif")));
            jButtonCreate.setMargin(new Insets(2, 4, 2, 4));
            // The panel creates nothing itself; pressing the button only notifies its action
            // listeners.
            jButtonCreate.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    actionCreate();
                }
            });
        }
        return jButtonCreate;
    }

    private JSplitPane getJSplitPane() {
        if (jSplitPane == null) {
            jSplitPane = new JSplitPane();
            jSplitPane.setOpaque(false);
            jSplitPane.setLeftComponent(getJPanel());
            jSplitPane.setRightComponent(getJPanel1());
        }
        return jSplitPane;
    }

    protected void fireActionPerformed(ActionEvent e) {
        if (actionListeners == null) return;
        actionListeners.actionPerformed(e);
    }

    public void addActionListener(ActionListener listener) {
        actionListeners = AWTEventMulticaster.add(actionListeners, listener);
    }

    public void removeActionListener(ActionListener listener) {
        actionListeners = AWTEventMulticaster.remove(actionListeners, listener);
    }

    public ActionListener[] getActionListeners() {
        return (ActionListener[]) (ActionListener[]) AWTEventMulticaster.getListeners(actionListeners,
                ActionListener.class);
    }

    /**
     * Listeners can identify this event by its "create" command string.
     */
    protected void actionCreate() {
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "create");
        fireActionPerformed(ev);
    }

    public Filter getClassFilter() {
        return classFilter;
    }

    public void setClassFilter(Filter classFilter) {
        this.classFilter = classFilter;
        getClassChooser().setClassFilter(classFilter);
    }

    public int getEmptySearchAction() {
        return emptySearchAction;
    }

    /**
     * Mirrors the value to the chooser; only EMPTY_SEARCH_ALL triggers an immediate chooser
     * refresh, while other values wait for the chooser's next refresh.
     */
    public void setEmptySearchAction(int emptySearchAction) {
        this.emptySearchAction = emptySearchAction;
        getClassChooser().setEmptySearchAction(emptySearchAction);
        if (emptySearchAction == ClassChooser.EMPTY_SEARCH_ALL) {
            getClassChooser().refresh();
        }

    }

    /**
     * Created on first use by setBeansToolkit or the layout code, whichever runs first.
     */
    private PropertyPage getPropertyPageParams() {
        if (propertyPageParams == null) {
            propertyPageParams = new PropertyPage();
        }
        return propertyPageParams;
    }
}
