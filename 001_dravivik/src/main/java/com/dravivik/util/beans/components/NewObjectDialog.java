/*
 * Wraps a NewObjectPanel with Create and Cancel buttons and serves as the content pane of a lazily
 * created modal dialog. showDialog blocks until either button disposes the dialog. It returns true
 * only when Create was pressed and the inner panel still reports a bean type. The Create button is
 * re-evaluated on each item event from the inner panel and is enabled while a non-null type is
 * selected. Afterwards the chosen type, constructor and argument values are read through getters
 * that delegate to the inner panel.
 */
package com.dravivik.util.beans.components;

import com.dravivik.util.Tools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewObjectDialog extends JPanel {

    private static final long serialVersionUID = 3115127172665528101L;

    private JDialog dialog;
    /**
     * Set only by the Create button and reset by showDialog before each display, so Cancel or
     * closing the window leaves it false.
     */
    private boolean created;

    private JButton jButtonCancel = null;

    private JButton jButtonCreate = null;

    private JPanel jPanel1 = null;

    private NewObjectPanel newObjectPanel = null;

    private static final Logger logger = Logger.getLogger(NewObjectDialog.class.getName());

    /**
     * This is the default constructor
     */
    public NewObjectDialog() {
        super();
        initialize();
        initDialog();
    }

    private void action_Cancel() {
        // Disposing the dialog ends the modal wait in showDialog; created stays false, so
        // showDialog returns false.
        getDialog().dispose();

    }

    private void action_Create() {
        created = true;
        getDialog().dispose();
    }

    /**
     * Create follows the inner panel's current type. If reading the type throws, the error is
     * logged and the button is disabled.
     */
    private void checkEnable() {
        boolean enable = false;
        try {
            enable = getSelectedBeanType() != null;
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        getJButtonCreate().setEnabled(enable);

    }

    /**
     * The dialog is created without an owner window, and this panel becomes its content pane, so
     * it shows the components laid out in initialize.
     */
    public JDialog getDialog() {
        if (dialog == null) {
            dialog = new JDialog();
            dialog.setTitle("Create Object");
            dialog.setContentPane(this);
        }
        return dialog;
    }

    /**
     * This method initializes jButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButton() {
        if (jButtonCancel == null) {
            try {
                jButtonCancel = new JButton();
                jButtonCancel.setName("JButton");
                jButtonCancel
                        .setIcon(new ImageIcon(
                                getClass().getResource(
                                        "/com/dravivik/util/beans/editors/icons/cancel.gif")));
                jButtonCancel.setText("Cancel");
                jButtonCancel.setMargin(new Insets(2, 4, 2, 4));
                jButtonCancel.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        action_Cancel();
                    }
                });
            } catch (java.lang.Throwable exception) {
                handleException(exception);
            }
            ;
        }
        ;
        return jButtonCancel;
    }

    /**
     * This method initializes jButtonCreate
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonCreate() {
        if (jButtonCreate == null) {
            try {
                jButtonCreate = new JButton();
                jButtonCreate.setName("JButtonCreate");
                jButtonCreate
                        .setIcon(new ImageIcon(
                                getClass()
                                        .getResource(
                                                "/com/dravivik/util/beans/editors/icons/newaccessbean_wiz.gif")));
                jButtonCreate.setText("Create");
                jButtonCreate.setMargin(new Insets(2, 4, 2, 4));
                // Starts disabled and is enabled only once an item event from the inner panel
                // finds a selected type.
                jButtonCreate.setEnabled(false);
                jButtonCreate.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        action_Create();
                    }
                });
            } catch (java.lang.Throwable exception) {
                handleException(exception);
            }
            ;
        }
        ;
        return jButtonCreate;
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel1 == null) {
            try {
                jPanel1 = new javax.swing.JPanel();
                jPanel1.setName("JPanel");
                jPanel1.setOpaque(false);
                jPanel1.setLayout(new GridBagLayout());
                GridBagConstraints constraintsJButtonCreate = new GridBagConstraints();
                constraintsJButtonCreate.gridx = 0;
                constraintsJButtonCreate.gridy = 0;
                constraintsJButtonCreate.fill = GridBagConstraints.BOTH;
                constraintsJButtonCreate.insets = new Insets(4, 4, 4, 4);
                // getJPanel() here returns jPanel1 at once because the field was assigned above.
                // If that assignment came after these calls, the method would recurse without end.
                getJPanel().add(getJButtonCreate(), constraintsJButtonCreate);
                GridBagConstraints constraintsJButton = new GridBagConstraints();
                constraintsJButton.gridx = 1;
                constraintsJButton.gridy = 0;
                constraintsJButton.fill = GridBagConstraints.BOTH;
                constraintsJButton.insets = new Insets(4, 4, 4, 4);
                getJPanel().add(getJButton(), constraintsJButton);
            } catch (java.lang.Throwable exception) {
                handleException(exception);
            }
            ;
        }
        ;
        return jPanel1;
    }

    private void handleException(java.lang.Throwable exception) {
    }

    /**
     * initialize this class
     */
    private void initialize() {
        try {
            GridBagConstraints constraintsNewObjectPanel = new GridBagConstraints();
            JLabel parametersLabel = new JLabel();
            JLabel constructorLabel = new JLabel();
            setName("NewObjectDialog");
            setLayout(new GridBagLayout());
            setSize(501, 323);
            GridBagConstraints constraintsJPanel = new GridBagConstraints();
            constraintsJPanel.gridx = 0;
            constraintsJPanel.gridy = 3;
            constraintsJPanel.gridwidth = 2;
            // Anchored east and spanning two columns, the button bar sits right-aligned below the
            // object panel.
            constraintsJPanel.anchor = GridBagConstraints.EAST;
            constraintsJPanel.weightx = 1.0;
            constructorLabel.setText("Constructor:");
            parametersLabel.setText("Parameters:");
            constraintsNewObjectPanel.gridx = 1;
            constraintsNewObjectPanel.gridy = 0;
            constraintsNewObjectPanel.fill = GridBagConstraints.BOTH;
            constraintsNewObjectPanel.weightx = 1.0;
            // Weights of 1.0 with BOTH fill give the object panel all extra space when the dialog
            // grows.
            constraintsNewObjectPanel.weighty = 1.0;
            add(getJPanel(), constraintsJPanel);
            add(getNewObjectPanel(), constraintsNewObjectPanel);
        } catch (java.lang.Throwable exception) {
            handleException(exception);
        }
    }

    /**
     * Creates a new JPanel showing a JFrame. This is the entry point when used as an application.
     * 
     * @param args [] - command line arguments
     */

    public static void main(String[] args) {
        try {
            JFrame frame = new JFrame();
            NewObjectDialog aNewObjectDialog = new NewObjectDialog();
            frame.setContentPane(aNewObjectDialog);
            // The frame first takes the panel's 501 by 323 size from initialize. Once the frame is
            // shown its insets are known, and it grows by them so the content area keeps that
            // size.
            frame.setSize(aNewObjectDialog.getSize());
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // Closing this frame ends the whole JVM, which suits only this standalone run.
                    System.exit(0);
                }
            });
            frame.setVisible(true);
            Insets insets = frame.getInsets();
            frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight()
                    + insets.top + insets.bottom);
            frame.setVisible(true);
        } catch (java.lang.Throwable exception) {
            System.err.println("Exception occurred in main() of javax.swing.JPanel");
            logger.log(Level.SEVERE, exception.getMessage(), exception);
        }
    }
    /**
     * Only replaces the stored dialog; it does not install this panel as the new dialog's content
     * pane.
     */
    protected void setDialog(JDialog newDialog) {
        dialog = newDialog;
    }
    public boolean showDialog() {
        JDialog dlg = getDialog();
        // pack sizes the dialog to its content's preferred sizes, replacing the size set in
        // initialize, before the dialog is centered.
        dlg.pack();
        Tools.centerWindow(dlg);
        // Modal must be set before setVisible, so that setVisible blocks here until a button
        // disposes the dialog or the window is closed.
        dlg.setModal(true);
        // Reset on every call so that a Create from an earlier showing does not count.
        created = false;
        dlg.setVisible(true);
        try {
            return created && getSelectedBeanType() != null;
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Called last in the constructor, after all components exist. An override runs here before the
     * subclass's own field initializers.
     */
    protected void initDialog() {
    }

    public NewObjectPanel getNewObjectPanel() {
        if (newObjectPanel == null) {
            newObjectPanel = new NewObjectPanel();
            // The listener keeps the Create button in step with the inner panel's selection.
            newObjectPanel.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    checkEnable();
                }
            });
        }
        return newObjectPanel;
    }
    public Class getSelectedBeanType() throws Exception {
        // Reads the field directly. initialize creates it through getNewObjectPanel, so it is set
        // once construction finishes.
        return newObjectPanel.getSelectedBeanType();
    }
    public Constructor getSelectedConstructor() {
        return newObjectPanel.getSelectedConstructor();
    }
    public Object[] getParameterValues() throws Exception {
        return newObjectPanel.getParameterValues();
    }
}
