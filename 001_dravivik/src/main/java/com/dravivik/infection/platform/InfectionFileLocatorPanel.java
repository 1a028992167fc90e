/*
 * Builds a Swing panel that reports a missing file, shows its path read-only, embeds a file
 * chooser without its own buttons and offers two checkboxes. A caller sets the path with
 * setFilePath, calls showFileLocatorDialog to show the panel inside a modal OK/Cancel dialog on
 * the event dispatch thread, and then reads getSelectedFile, isRecursiveSearch and
 * isRememberDirectory. The chooser and checkboxes are created lazily and reused, so the query
 * methods read the same components the user edited in the dialog.
 */
package com.dravivik.infection.platform;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class InfectionFileLocatorPanel extends JPanel {

    private static final long serialVersionUID = 26427317739208833L;
    /**
     * Holds exactly what was last passed to setFilePath, null included.
     */
    private String filePath;
    /**
     * Created in initialize rather than lazily, and getJPanel reads this field directly, so it
     * must exist before getJPanel first runs.
     */
    private JLabel jLabel = null;
    private JTextField jTextFieldFilePath = null;
    private JFileChooser jFileChooser = null;
    private JPanel jPanel = null;
    private JPanel jPanel1 = null;
    private JPanel jPanel2 = null;
    /**
     * Created inside getJPanel1 on its first call.
     */
    private JLabel jLabel1 = null;
    private JCheckBox jCheckBoxRecursive1 = null;
    private JCheckBox jCheckBoxRemember1 = null;

    /**
     * This is the default constructor
     */
    public InfectionFileLocatorPanel() {
        super();
        initialize();
        // Runs after initialize has built the chooser and hides its own approve and cancel
        // buttons, leaving the dialog's OK and Cancel as the only buttons.
        initInfectionFileLocatorPanel();
    }

    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        // Lays the panel out as one column of three rows: the path header in row 0 with no
        // vertical weight, the chooser area in row 1 taking all spare height, and the checkboxes
        // in row 2.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.weightx = 1.0D;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints2.gridy = 2;
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0D;
        gridBagConstraints1.weighty = 1.0D;
        gridBagConstraints1.gridy = 1;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 0.0D;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints.gridy = 0;
        jLabel = new JLabel();
        jLabel.setText("File not found:");
        // The leading slash makes this an absolute classpath path, so the gif must be packaged at
        // exactly that location.
        jLabel.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/infection/platform/icons/fileNotFound.gif")));
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(611, 444));
        this.add(getJPanel(), gridBagConstraints);
        this.add(getJPanel1(), gridBagConstraints1);
        this.add(getJPanel2(), gridBagConstraints2);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        // A null path is shown as an empty field, while getFilePath still returns null.
        String text = filePath == null ? "" : filePath;
        getJTextFieldFilePath().setText(text);
    }

    private JTextField getJTextFieldFilePath() {
        if (jTextFieldFilePath == null) {
            jTextFieldFilePath = new JTextField();
            // Not editable and not opaque, so the field reads like a label, and the shown path
            // cannot drift from filePath.
            jTextFieldFilePath.setEditable(false);
            jTextFieldFilePath.setOpaque(false);
        }
        return jTextFieldFilePath;
    }

    private JFileChooser getJFileChooser() {
        if (jFileChooser == null) {
            jFileChooser = new JFileChooser();
            jFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            // Allowing directories lets the user pick a folder to search, not only the missing
            // file itself.
            jFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        }
        return jFileChooser;
    }

    /**
     * Label in column 0 keeps its natural width and is anchored west; the path field in column 1
     * has weightx 1 and fills horizontally, taking the remaining width.
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints8.gridx = 1;
            gridBagConstraints8.gridy = 1;
            gridBagConstraints8.weightx = 1.0;
            gridBagConstraints8.insets = new Insets(4, 4, 4, 4);
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.anchor = GridBagConstraints.WEST;
            gridBagConstraints7.gridx = 0;
            gridBagConstraints7.gridy = 1;
            gridBagConstraints7.insets = new Insets(4, 4, 4, 4);
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            jPanel.add(jLabel, gridBagConstraints7);
            jPanel.add(getJTextFieldFilePath(), gridBagConstraints8);
        }
        return jPanel;
    }

    private JPanel getJPanel1() {
        if (jPanel1 == null) {
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.anchor = GridBagConstraints.WEST;
            gridBagConstraints5.insets = new Insets(4, 8, 0, 4);
            jLabel1 = new JLabel();
            jLabel1.setText("Please select the location to search for the missing file...");
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.fill = GridBagConstraints.BOTH;
            gridBagConstraints3.gridy = 1;
            gridBagConstraints3.weightx = 1.0;
            gridBagConstraints3.weighty = 1.0;
            gridBagConstraints3.gridx = 0;
            jPanel1 = new JPanel();
            jPanel1.setLayout(new GridBagLayout());
            // The chooser is the only child given weights here, so it absorbs all extra space in
            // this panel.
            jPanel1.add(getJFileChooser(), gridBagConstraints3);
            jPanel1.add(jLabel1, gridBagConstraints5);
        }
        return jPanel1;
    }

    /**
     * This method initializes jPanel2
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel2() {
        // Places both checkboxes in column 3, left aligned: the recursive box in row 0 with
        // weightx 1 and the remember box in row 1.
        if (jPanel2 == null) {
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 3;
            gridBagConstraints11.anchor = GridBagConstraints.WEST;
            gridBagConstraints11.gridy = 1;
            GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.gridx = 3;
            gridBagConstraints10.anchor = GridBagConstraints.WEST;
            gridBagConstraints10.weightx = 1.0;
            gridBagConstraints10.gridy = 0;
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.gridx = 0;
            gridBagConstraints9.gridy = 1;
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.anchor = GridBagConstraints.WEST;
            gridBagConstraints6.insets = new Insets(0, 0, 0, 0);
            gridBagConstraints6.gridy = 2;
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.insets = new Insets(4, 0, 0, 0);
            gridBagConstraints4.weightx = 1.0D;
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
            gridBagConstraints4.gridy = 1;
            jPanel2 = new JPanel();
            jPanel2.setLayout(new GridBagLayout());
            jPanel2.add(getJCheckBoxRecursive1(), gridBagConstraints10);
            jPanel2.add(getJCheckBoxRemember1(), gridBagConstraints11);
        }
        return jPanel2;
    }

    private void initInfectionFileLocatorPanel() {
        // With these buttons hidden, the chooser fires no approve event, so the choice is read
        // from its current state after the dialog closes.
        getJFileChooser().setControlButtonsAreShown(false);
    }

    /**
     * This method initializes jCheckBoxRecursive1
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJCheckBoxRecursive1() {
        if (jCheckBoxRecursive1 == null) {
            jCheckBoxRecursive1 = new JCheckBox();
            jCheckBoxRecursive1.setText("Search sub-directories recursive");
        }
        return jCheckBoxRecursive1;
    }

    /**
     * This method initializes jCheckBoxRemember1
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJCheckBoxRemember1() {
        if (jCheckBoxRemember1 == null) {
            jCheckBoxRemember1 = new JCheckBox();
            jCheckBoxRemember1.setText("Remember directory for other missing files");
        }
        return jCheckBoxRemember1;
    }

    /**
     * Returns the checkbox's live state, false until the user ticks it; it is meaningful once the
     * dialog has closed.
     */
    public boolean isRememberDirectory() {
        return getJCheckBoxRemember1().isSelected();
    }

    public boolean isRecursiveSearch() {
        return getJCheckBoxRecursive1().isSelected();
    }

    /**
     * If the user highlighted an entry, that file or folder is returned; if nothing is
     * highlighted, the directory the chooser is currently showing is returned instead.
     */
    public File getSelectedFile() {
        File file = getJFileChooser().getSelectedFile();
        if (file == null) {
            file = getJFileChooser().getCurrentDirectory();
        }
        return file;
    }

    /**
     * Shows the dialog on the event dispatch thread: directly if the caller is already on it,
     * otherwise through invokeAndWait, which blocks the caller until the dialog closes. If
     * invokeAndWait throws, the trace is printed and the result is whatever confirmed holds, false
     * unless run finished with OK.
     */
    public boolean showFileLocatorDialog() {
        DialogWorker worker = new DialogWorker();
        if (SwingUtilities.isEventDispatchThread()) {
            worker.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(worker);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return worker.isConfirmed();
    }

    /**
     * confirmed is written by run on the event dispatch thread and read by showFileLocatorDialog
     * only after run or invokeAndWait has returned.
     */
    protected class DialogWorker implements Runnable {

        private boolean confirmed = false;

        public void run() {
            Component parentComponent = null;
            String title = "Locate File";
            // Passing the enclosing panel as the message makes JOptionPane embed the whole panel;
            // the null parent means the dialog has no owner window.
            Object message = InfectionFileLocatorPanel.this;
            int optionType = JOptionPane.OK_CANCEL_OPTION;
            int messageType = JOptionPane.PLAIN_MESSAGE;
            int rc = JOptionPane.showConfirmDialog(parentComponent, message, title, optionType, messageType);
            // Only OK counts as confirmation; Cancel or closing the window gives false.
            confirmed = rc == JOptionPane.OK_OPTION;
        }

        public boolean isConfirmed() {
            return confirmed;
        }
    }
}
