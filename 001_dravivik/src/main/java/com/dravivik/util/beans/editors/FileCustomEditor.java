/*
 * Shows a file chooser inside a panel so that a user can pick a file for a FilePropertyEditor. The
 * constructor builds the chooser, adds it to the panel, registers one shared handler for chooser
 * actions and for this panel's own property changes, and then sets single selection and the start
 * directory. Calling setSaveMode fires a "saveMode" change, and the handler turns it into the
 * chooser's dialog type. When the user approves, the chosen file goes to the linked property
 * editor, its directory is stored in the static defaultDirectory shared by every instance, and the
 * enclosing dialog is closed. Cancel only closes the dialog.
 */
package com.dravivik.util.beans.editors;

import com.dravivik.util.Data;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Custom editor for files.
 * <p>
 * Field saveMode: <b>false=open/true=save</b>
 */
public class FileCustomEditor extends JPanel {
    private static final long serialVersionUID = -3723800563813965086L;
    /**
     * Default directory.
     */
    public static String defaultDirectory = "";

    /**
     * Routes chooser action events to connEtoC1 and this panel's "saveMode" changes to connEtoC3.
     */
    class IvjEventHandler implements java.awt.event.ActionListener, java.beans.PropertyChangeListener {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (e.getSource() == FileCustomEditor.this.getJFileChooser1()) {
                connEtoC1(e);
            }
        };

        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            // The name check keeps property changes other than "saveMode" from reconfiguring the
            // chooser.
            if (evt.getSource() == FileCustomEditor.this && (evt.getPropertyName().equals("saveMode"))) {
                connEtoC3(evt);
            }
        };
    };
    /**
     * Registered with both the chooser and the panel in initConnections.
     */
    IvjEventHandler ivjEventHandler = new IvjEventHandler();

    /**
     * Created on first use by getJFileChooser1 and reused after that.
     */
    private JFileChooser ivjJFileChooser1 = null;
    /**
     * false selects the chooser's open dialog and true its save dialog; it changes only through
     * setSaveMode, so the change event is fired.
     */
    private boolean fieldSaveMode = false;

    /**
     * Receives the approved file; it stays null until setPropertyEditor is called, so an owner
     * must link it before the user approves.
     */
    private FilePropertyEditor fieldPropertyEditor = null;
    private final static Logger logger = Logger.getLogger(FileCustomEditor.class.getName());

    public FileCustomEditor() {
        super();
        initialize();
    }

    /**
     * connEtoC1: (JFileChooser1.action.actionPerformed(java.awt.event.ActionEvent) -->
     * FileCustomEditor.jFileChooser1_ActionPerformed(Ljava.awt.event.ActionEvent;)V)
     *
     * @param arg1 java.awt.event.ActionEvent
     */
    private void connEtoC1(ActionEvent arg1) {
        try {
            // Any Throwable thrown here goes to handleException and is dropped, so if setValue
            // fails, disposeDialog is never reached and the dialog stays open.
            this.jFileChooser1_ActionPerformed(arg1);
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC2: (FileCustomEditor.initialize() --> FileCustomEditor.fileCustomEditor_Initialize()V)
     */
    private void connEtoC2() {
        try {
            this.fileCustomEditor_Initialize();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * connEtoC3: (FileCustomEditor.saveMode --> FileCustomEditor.fileCustomEditor_SaveMode(Z)V)
     *
     * @param arg1 java.beans.PropertyChangeEvent
     */
    private void connEtoC3(PropertyChangeEvent arg1) {
        try {
            // Reads the field rather than the event's new value; both agree because setSaveMode
            // assigns the field before it fires.
            this.fileCustomEditor_SaveMode(this.getSaveMode());
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Disposes the nearest Dialog or JDialog ancestor of this component.
     */
    private void disposeDialog() {
        // Walks up the parent chain starting from this panel and closes only the first dialog it
        // finds; if the panel sits in a frame, as in main, nothing is closed.
        for (Component comp = this; comp != null; comp = comp.getParent()) {
            if (comp instanceof Dialog) {
                ((Dialog) comp).dispose();
                break;
            } else if (comp instanceof JDialog) {
                ((JDialog) comp).dispose();
                break;
            }
        }
    }

    /**
     * fileCustomEditor_Initialize: (FileCustomEditor.initialize() --> FileCustomEditor.fileCustomEditor_Initialize()V)
     */
    private void fileCustomEditor_Initialize() {
        // Single selection makes getSelectedFile the one result that is passed on when the user
        // approves.
        this.getJFileChooser1().setMultiSelectionEnabled(false);
        this.getJFileChooser1().setCurrentDirectory(new File(FileCustomEditor.defaultDirectory));
    }

    /**
     * fileCustomEditor_SaveMode: (FileCustomEditor.saveMode <--> FileCustomEditor.fileCustomEditor_SaveMode(Z)V)
     */
    private void fileCustomEditor_SaveMode(boolean newValue) {
        // Maps the flag to a dialog type: true gives SAVE_DIALOG and false gives OPEN_DIALOG.
        int type = JFileChooser.OPEN_DIALOG;
        if (newValue) {
            type = JFileChooser.SAVE_DIALOG;
        } else {
            type = JFileChooser.OPEN_DIALOG;
        }
        this.getJFileChooser1().setDialogType(type);
    }

    /**
     * getJFileChooser1 property value.
     *
     * @return javax.swing.JFileChooser
     */
    private JFileChooser getJFileChooser1() {
        // Lazy creation; the name set here also serves as the layout constraint in initialize.
        if (ivjJFileChooser1 == null) {
            try {
                ivjJFileChooser1 = new javax.swing.JFileChooser();
                ivjJFileChooser1.setName("JFileChooser1");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJFileChooser1;
    }

    public FilePropertyEditor getPropertyEditor() {
        return fieldPropertyEditor;
    }

    /**
     * Returns true if the chooser is in save mode, false if it is in open mode.
     * 
     * @return boolean
     */
    public boolean getSaveMode() {
        return this.fieldSaveMode;
    }

    /**
     * Exceptions are ignored.
     */
    private void handleException(java.lang.Throwable exception) {
    }

    private void initConnections() throws java.lang.Exception {
        // Approve and cancel reach jFileChooser1_ActionPerformed through this listener.
        this.getJFileChooser1().addActionListener(this.ivjEventHandler);
        this.addPropertyChangeListener(this.ivjEventHandler);
    }

    /**
     * The order matters: the chooser is added first, then the listeners are registered, then
     * connEtoC2 configures the chooser, all in one try whose failures are dropped.
     */
    private void initialize() {
        try {
            this.setName("FileCustomEditor");
            // A default GridLayout puts the single chooser in one cell that fills the panel.
            this.setLayout(new java.awt.GridLayout());
            this.setSize(505, 327);
            this.add(this.getJFileChooser1(), this.getJFileChooser1().getName());
            this.initConnections();
            this.connEtoC2();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Stores the selected file on approval and closes the dialog on approval or cancel.
     */
    private void jFileChooser1_ActionPerformed(java.awt.event.ActionEvent e) {
        // On approval the file is stored first, then the directory is remembered, then the dialog
        // closes; for example, picking /tmp/a.txt sets the value to that file and defaultDirectory
        // to "/tmp".
        if (e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
            this.getPropertyEditor().setValue(this.getJFileChooser1().getSelectedFile());
            FileCustomEditor.defaultDirectory = this.getJFileChooser1().getCurrentDirectory().getPath();
            this.disposeDialog();
        }
        // Cancel leaves the property value and defaultDirectory unchanged.
        if (e.getActionCommand().equals(JFileChooser.CANCEL_SELECTION)) {
            this.disposeDialog();
        }
    }

    /**
     * Starts the application.
     * 
     * @param args an array of command-line arguments
     */
    public static void main(java.lang.String[] args) {
        // A standalone demo that shows the panel in a frame with no property editor linked.
        try {
            JFrame frame = new javax.swing.JFrame();
            FileCustomEditor aFileCustomEditor;
            aFileCustomEditor = new FileCustomEditor();
            frame.setContentPane(aFileCustomEditor);
            frame.setSize(aFileCustomEditor.getSize());
            frame.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent e) {
                    System.exit(0);
                };
            });
            frame.setVisible(true);
            java.awt.Insets insets = frame.getInsets();
            // The frame grows by its insets only after it is shown, so that the content area keeps
            // the panel's 505x327 size.
            frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
            frame.setVisible(true);
        } catch (Throwable exception) {
            System.err.println("Exception occurred in main() of javax.swing.JPanel");
            logger.log(Level.SEVERE, exception.getMessage(), exception);
        }
    }

    public void setPropertyEditor(FilePropertyEditor newPropertyEditor) {
        fieldPropertyEditor = newPropertyEditor;
    }

    /**
     * Sets save mode (true) or open mode (false) and fires a property change.
     */
    public void setSaveMode(boolean newValue) {
        boolean oldValue = this.fieldSaveMode;
        this.fieldSaveMode = newValue;
        // Fires the change through the panel's own listener support, which drives IvjEventHandler,
        // then connEtoC3, then the chooser's dialog type.
        firePropertyChange("saveMode", Data.toBoolean(oldValue), Data.toBoolean(newValue));
    }
}
