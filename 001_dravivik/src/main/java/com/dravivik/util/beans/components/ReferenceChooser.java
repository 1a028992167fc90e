/*
 * A Swing panel that embeds a bean table customizer and turns its row selection into a single
 * "reference" property. Construction runs initialize, which lazily builds the customizer,
 * registers this panel as its list selection listener and places it in a one-cell grid. Each
 * selection change then reaches valueChanged, which publishes at most one selected bean through
 * setReference and fires a "reference" property change. Toolkit, bean type, scope and a lazily
 * created bean context services object are held as properties, but only the toolkit and reference
 * setters notify listeners.
 */
package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.customizers.BeanTableCustomizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextServicesSupport;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ReferenceChooser extends JPanel implements ListSelectionListener {
    private static final long serialVersionUID = -5713414096474265741L;

    /**
     * Assigned on the first call to getBeanTableCustomizer1; it stays null if that construction
     * throws, because the exception is only logged.
     */
    private BeanTableCustomizer ivjBeanTableCustomizer1 = null;
    private BeansToolkit fieldBeansToolkit = null;
    private Class fieldBeanType = null;
    private BeanContextServicesSupport beanTableCustomizerBeanContext;

    private Object fieldReference = null;
    private BeanContext scope;

    private static final Logger logger = Logger.getLogger(ReferenceChooser.class.getName());

    public ReferenceChooser() {
        super();
        initialize();
    }

    protected BeanContextServicesSupport createBeanTableCustomizerBeanContext() {

        BeanContextServicesSupport services = new BeanContextServicesSupport();
        return services;
    }

    public BeansToolkit getBeansToolkit() {
        return fieldBeansToolkit;
    }

    /**
     * initialize calls this first, so later calls from valueChanged reuse the same instance;
     * registering this panel as listener is what routes selection changes into valueChanged.
     */
    private BeanTableCustomizer getBeanTableCustomizer1() {
        if (ivjBeanTableCustomizer1 == null) {
            try {
                ivjBeanTableCustomizer1 = new BeanTableCustomizer();
                ivjBeanTableCustomizer1.setName("BeanTableCustomizer1");
                ivjBeanTableCustomizer1.setListSelectionListener(this);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjBeanTableCustomizer1;
    }

    /**
     * The context comes from the protected factory on first access, so a subclass overriding
     * createBeanTableCustomizerBeanContext decides what is stored; if the factory returns null,
     * creation is retried on the next call.
     */
    protected BeanContextServicesSupport getBeanTableCustomizerBeanContext() {
        if (beanTableCustomizerBeanContext == null) {
            setBeanTableCustomizerBeanContext(createBeanTableCustomizerBeanContext());
        }
        return beanTableCustomizerBeanContext;
    }

    public Class getBeanType() {
        return fieldBeanType;
    }

    public Object getReference() {
        return fieldReference;
    }

    private void handleException(Throwable exception) {
        logger.log(Level.SEVERE, exception.getMessage(), exception);
    }

    private void initialize() {
        try {
            setName("ReferenceChooser");
            setLayout(new GridBagLayout());
            // main copies this size into the frame, so it sets the demo window's starting content
            // size.
            setSize(416, 262);

            GridBagConstraints constraintsBeanTableCustomizer1 = new GridBagConstraints();
            constraintsBeanTableCustomizer1.gridx = 0;
            constraintsBeanTableCustomizer1.gridy = 0;
            constraintsBeanTableCustomizer1.fill = GridBagConstraints.BOTH;
            // With fill BOTH and both weights at 1.0, the single cell and the customizer in it
            // absorb all extra space when the panel is resized.
            constraintsBeanTableCustomizer1.weightx = 1.0;
            constraintsBeanTableCustomizer1.weighty = 1.0;
            add(getBeanTableCustomizer1(), constraintsBeanTableCustomizer1);
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    public static void main(String[] args) {
        try {
            JFrame frame = new JFrame();
            ReferenceChooser aReferenceChooser = new ReferenceChooser();
            frame.setContentPane(aReferenceChooser);
            frame.setSize(aReferenceChooser.getSize());
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });
            frame.setVisible(true);
            // The frame is enlarged by its decoration insets so the content area keeps the panel's
            // size; with an example left and right inset of 8 each, a width of 416 becomes 432.
            Insets insets = frame.getInsets();
            frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
            frame.setVisible(true);
        } catch (Throwable exception) {
            System.err.println("Exception occurred in main() of javax.swing.JPanel");
            logger.log(Level.SEVERE, exception.getMessage(), exception);
        }
    }

    public void setBeansToolkit(BeansToolkit beansToolkit) {
        BeansToolkit oldValue = fieldBeansToolkit;
        fieldBeansToolkit = beansToolkit;
        // java.beans suppresses the event when old and new values are equal and non-null, so
        // resetting the same toolkit notifies no one.
        firePropertyChange("beansToolkit", oldValue, beansToolkit);
    }

    protected void setBeanTableCustomizerBeanContext(BeanContextServicesSupport newBeanTableCustomizerBeanContext) {
        beanTableCustomizerBeanContext = newBeanTableCustomizerBeanContext;
    }

    public void setBeanType(Class beanType) {
        // Unlike the toolkit and reference setters, this fires no property change.
        fieldBeanType = beanType;
    }

    public void setReference(Object reference) {
        Object oldValue = fieldReference;
        fieldReference = reference;
        firePropertyChange("reference", oldValue, reference);
    }

    /**
     * Only a single selected row yields a reference. No selection, several rows, a null index
     * array or an empty bean list all set it to null; for example, selecting rows 2 and 5 gives
     * selCount 2 and clears the reference.
     */
    public void valueChanged(ListSelectionEvent e) {
        int[] sel = getBeanTableCustomizer1().getSelectedIndices();
        int selCount = sel == null ? 0 : sel.length;
        if (selCount == 1) {
            Vector v = new Vector();
            getBeanTableCustomizer1().getSelectedBeans(v);
            if (v.isEmpty()) {
                setReference(null);
            } else {
                // Only the first bean that getSelectedBeans put into the vector is used.
                setReference(v.get(0));
            }
        } else {
            setReference(null);
        }
    }

    public BeanContext getScope() {
        return scope;
    }

    public void setScope(BeanContext scope) {
        // Stored without a property change event, so listeners are not told about scope changes.
        this.scope = scope;
    }
}
