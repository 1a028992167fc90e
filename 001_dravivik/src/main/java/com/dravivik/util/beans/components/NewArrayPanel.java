/*
 * Lets the user describe a new array by choosing a component type (a primitive from a combo box or
 * a class in a class chooser), a length and a number of dimensions. Every text edit, radio toggle
 * or selection change runs checkEnable, which reads all inputs back through the public getters and
 * enables Create only when they parse and are in range. Pressing Create builds nothing itself; it
 * fires an ActionEvent with command "create" to listeners added through addActionListener. The
 * chosen values are available only through getArrayComponentType, getArrayLength and
 * getArrayDimensions. The constructor lays out the components before initNewArrayPanel fills the
 * type list and wires the listeners.
 */
package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.ClassRegistry;
import com.dravivik.util.Filter;
import com.dravivik.util.swing.DocumentAdapter;

import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;

public class NewArrayPanel extends JPanel {

    private static final long serialVersionUID = -8398240917325047886L;

    private JTextField jTextFieldDimensions = null;

    private JButton jButtonCreate = null;

    private JRadioButton jRadioButtonPrimitive = null;

    private JRadioButton jRadioButtonObject = null;

    private ClassChooserField classChooserField = null;

    private JPanel jPanel = null;

    private JPanel jPanel1 = null;

    private JLabel jLabel1 = null;

    private JLabel jLabel = null;

    private JTextField jTextFieldLength = null;

    private JComboBox jComboBoxType = null;

    /**
     * Like the toolkit and filter below, this is stored only for its getter and is forwarded to
     * the class chooser by its setter; no other code here uses it.
     */
    private ClassRegistry classRegistry;

    private BeansToolkit beansToolkit;

    private Filter classFilter;

    /**
     * This is the default constructor
     */
    public NewArrayPanel() {
        super();
        initialize();
        // Runs after the layout exists. It is protected and called from the constructor, so an
        // override runs before any subclass field initializers.
        initNewArrayPanel();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
        constraintsJPanel1.gridx = 0;
        // fill 2 is GridBagConstraints.HORIZONTAL, so the length and dimensions row stretches
        // across the panel's width.
        constraintsJPanel1.fill = 2;
        constraintsJPanel1.insets = new Insets(4, 4, 4, 4);
        constraintsJPanel1.gridy = 1;
        GridBagConstraints constraintsJPanel = new GridBagConstraints();
        constraintsJPanel.gridx = 0;
        constraintsJPanel.weightx = 1.0;
        constraintsJPanel.weighty = 0.0;
        // fill 1 is GridBagConstraints.BOTH; with weightx 1.0 the type panel takes the spare
        // width.
        constraintsJPanel.fill = 1;
        constraintsJPanel.insets = new Insets(4, 4, 4, 4);
        constraintsJPanel.gridy = 0;
        GridBagConstraints constraintsJButtonCreate = new GridBagConstraints();
        constraintsJButtonCreate.gridx = 0;
        // anchor 13 is GridBagConstraints.EAST, which right-aligns the button. gridy 5 leaves rows
        // 2 to 4 empty, and GridBagLayout gives empty rows no height, so the button sits directly
        // below the two panels.
        constraintsJButtonCreate.anchor= 13;
        constraintsJButtonCreate.insets = new Insets(4, 4, 4, 4);
        constraintsJButtonCreate.gridy = 5;
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = 2;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(4, 4, 4, 4);
        constraints.gridx = 3;
        this.setLayout(new GridBagLayout());
        // Sets a starting size that is replaced once a parent layout or pack sizes the panel.
        this.setSize(new Dimension(377, 177));
        this.add(getJButtonCreate(), constraintsJButtonCreate);
        this.add(getJPanel(), constraintsJPanel);
        this.add(getJPanel1(), constraintsJPanel1);
    }

    /**
     * This method initializes jTextFieldDimensions
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldDimensions() {
        if (jTextFieldDimensions == null) {
            jTextFieldDimensions = new JTextField();
            // This field gets weightx 0.0 below, so it keeps this four-column width while the
            // length field stretches.
            jTextFieldDimensions.setColumns(4);
            jTextFieldDimensions.setToolTipText("Array dimensions");
        }
        return jTextFieldDimensions;
    }

    /**
     * This method initializes jButtonCreate
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonCreate() {
        if (jButtonCreate == null) {
            jButtonCreate = new JButton();
            // The icon is looked up as an absolute classpath resource, so the file must be present
            // at this path alongside the classes.
            jButtonCreate.setIcon(new ImageIcon(getClass().getResource(
                    "/com/dravivik/util/beans/editors/icons/newaccessbean_wiz.gif")));
            jButtonCreate.setText("Create");
            jButtonCreate.setMargin(new Insets(2, 4, 2, 4));
            // The button only relays the click. actionCreate fires it again as this panel's own
            // event, so outside code listens on the panel rather than on the button.
            jButtonCreate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionCreate();
                }
            });
        }
        return jButtonCreate;
    }

    /**
     * This method initializes jRadioButtonPrimitive
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonPrimitive() {
        if (jRadioButtonPrimitive == null) {
            jRadioButtonPrimitive = new JRadioButton();
            jRadioButtonPrimitive.setText("Primitive type:");
            // Item events arrive for both selection and deselection, so switching the group runs
            // checkEnable twice. That is harmless because checkEnable recomputes every state from
            // the current inputs.
            jRadioButtonPrimitive.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    checkEnable();
                }
            });
        }
        return jRadioButtonPrimitive;
    }

    /**
     * This method initializes jRadioButtonObject
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonObject() {
        if (jRadioButtonObject == null) {
            jRadioButtonObject = new JRadioButton();
            jRadioButtonObject.setText("Object type:");
            jRadioButtonObject.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    checkEnable();
                }
            });
        }
        return jRadioButtonObject;
    }

    /**
     * This method initializes classChooserField
     * 
     * @return com.dravivik.util.beans.components.ClassChooserField
     */
    private ClassChooserField getClassChooserField() {
        if (classChooserField == null) {
            classChooserField = new ClassChooserField();
            classChooserField.setOpaque(false);
            // A different class choice can change whether the type loads, so the Create state is
            // recomputed.
            classChooserField.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    checkEnable();
                }
            });
        }
        return classChooserField;
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            GridBagConstraints constraintsComboBox = new GridBagConstraints();
            constraintsComboBox.fill = 2;
            constraintsComboBox.gridy = 0;
            constraintsComboBox.weightx = 1.0;
            constraintsComboBox.insets = new Insets(4, 4, 4, 4);
            constraintsComboBox.gridx = 3;
            GridBagConstraints constraintsClassChooser = new GridBagConstraints();
            constraintsClassChooser.fill = 2;
            // The class chooser spans columns 1 to 3 on the object row, and the combo box sits
            // only in column 3 of the primitive row, so the right edges of the two fields line up.
            constraintsClassChooser.gridwidth = 3;
            constraintsClassChooser.gridx = 1;
            constraintsClassChooser.gridy = 1;
            constraintsClassChooser.weightx = 1.0;
            constraintsClassChooser.insets = new Insets(4, 4, 4, 4);
            GridBagConstraints constraintsObjectRadio = new GridBagConstraints();
            // anchor 17 is GridBagConstraints.WEST, which keeps both radio buttons left-aligned in
            // column 0.
            constraintsObjectRadio.anchor= 17;
            constraintsObjectRadio.gridy = 1;
            constraintsObjectRadio.gridx = 0;
            GridBagConstraints constraintsPrimitiveRadio = new GridBagConstraints();
            constraintsPrimitiveRadio.anchor= 17;
            constraintsPrimitiveRadio.gridy = 0;
            constraintsPrimitiveRadio.gridx = 0;
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            jPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            jPanel.setOpaque(false);
            jPanel.add(getJRadioButtonPrimitive(), constraintsPrimitiveRadio);
            jPanel.add(getJRadioButtonObject(), constraintsObjectRadio);
            jPanel.add(getClassChooserField(), constraintsClassChooser);
            jPanel.add(getJComboBoxType(), constraintsComboBox);
        }
        return jPanel;
    }

    /**
     * This method initializes jPanel1
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1() {
        if (jPanel1 == null) {
            GridBagConstraints constraintsLengthField = new GridBagConstraints();
            constraintsLengthField.fill = 2;
            // All four components share row 2, the only occupied row here, so they form a single
            // line: the length label and field in columns 0 and 1, and the dimensions label and
            // field in columns 4 and 5.
            constraintsLengthField.gridy = 2;
            constraintsLengthField.weightx = 1.0;
            constraintsLengthField.insets = new Insets(4, 4, 4, 4);
            constraintsLengthField.gridx = 1;
            GridBagConstraints constraintsLengthLabel = new GridBagConstraints();
            constraintsLengthLabel.gridx = 0;
            constraintsLengthLabel.insets = new Insets(4, 4, 4, 4);
            constraintsLengthLabel.gridy = 2;
            jLabel = new JLabel();
            jLabel.setText("Length:");
            GridBagConstraints constraintsDimensionsLabel = new GridBagConstraints();
            constraintsDimensionsLabel.gridx = 4;
            constraintsDimensionsLabel.insets = new Insets(4, 4, 4, 4);
            constraintsDimensionsLabel.gridy = 2;
            jLabel1 = new JLabel();
            jLabel1.setText("Dimensions:");
            GridBagConstraints constraintsDimensionsField = new GridBagConstraints();
            constraintsDimensionsField.fill = 2;
            constraintsDimensionsField.gridx = 5;
            constraintsDimensionsField.gridy = 2;
            constraintsDimensionsField.weightx = 0.0;
            constraintsDimensionsField.insets = new Insets(4, 4, 4, 4);
            jPanel1 = new JPanel();
            jPanel1.setLayout(new GridBagLayout());
            jPanel1.setOpaque(false);
            jPanel1.add(getJTextFieldDimensions(), constraintsDimensionsField);
            jPanel1.add(jLabel1, constraintsDimensionsLabel);
            jPanel1.add(jLabel, constraintsLengthLabel);
            jPanel1.add(getJTextFieldLength(), constraintsLengthField);
        }
        return jPanel1;
    }

    /**
     * This method initializes jTextFieldLength
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldLength() {
        if (jTextFieldLength == null) {
            jTextFieldLength = new JTextField();
            jTextFieldLength.setToolTipText("Array length");
            // With zero columns the preferred width comes from the text. The field's weightx 1.0
            // and horizontal fill then stretch it over the free width.
            jTextFieldLength.setColumns(0);
        }
        return jTextFieldLength;
    }

    public BeansToolkit getBeansToolkit() {
        return beansToolkit;
    }

    public void setBeansToolkit(BeansToolkit beansToolkit) {
        this.beansToolkit = beansToolkit;
        // getClassChooserField creates the chooser on demand, so this setter works at any point
        // and the chooser receives the latest toolkit.
        getClassChooserField().setBeansToolkit(beansToolkit);
    }

    public Filter getClassFilter() {
        return classFilter;
    }

    public void setClassFilter(Filter classFilter) {
        this.classFilter = classFilter;
        getClassChooserField().setClassFilter(classFilter);
    }

    public ClassRegistry getClassRegistry() {
        return classRegistry;
    }

    public void setClassRegistry(ClassRegistry classRegistry) {
        this.classRegistry = classRegistry;
        getClassChooserField().setClassRegistry(classRegistry);
    }

    protected void initNewArrayPanel() {
        // Clearing first keeps the list at eight entries if this runs again. The combo box already
        // has its item listener, and adding the first item to an empty list selects it. As a
        // result, byte becomes the initial primitive and that selection already triggers
        // checkEnable.
        getJComboBoxType().removeAllItems();
        getJComboBoxType().addItem("byte");
        getJComboBoxType().addItem("char");
        getJComboBoxType().addItem("int");
        getJComboBoxType().addItem("long");
        getJComboBoxType().addItem("float");
        getJComboBoxType().addItem("double");
        getJComboBoxType().addItem("short");
        getJComboBoxType().addItem("boolean");
        // A single adapter is registered on both text documents, and its handle method reruns
        // checkEnable, so the button state follows edits in either field.
        DocumentAdapter docAdapter = new DocumentAdapter() {
            protected void handle(DocumentEvent e) {
                checkEnable();
            }
        };
        getJTextFieldLength().getDocument().addDocumentListener(docAdapter);
        getJTextFieldDimensions().getDocument().addDocumentListener(docAdapter);
        // The group makes the two radio buttons mutually exclusive. checkEnable relies on this to
        // enable either the combo box or the class chooser, not both.
        ButtonGroup bg = new ButtonGroup();
        bg.add(getJRadioButtonPrimitive());
        bg.add(getJRadioButtonObject());
        getJRadioButtonPrimitive().setSelected(true);
        // Dimensions default to 1 while the length stays empty, so Create starts disabled until a
        // length is typed.
        getJTextFieldDimensions().setText("1");
        checkEnable();
    }

    /**
     * This method initializes jComboBoxType
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox getJComboBoxType() {
        if (jComboBoxType == null) {
            jComboBoxType = new JComboBox<>();
            jComboBoxType.setOpaque(false);
            jComboBoxType.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    checkEnable();
                }
            });
        }
        return jComboBoxType;
    }

    /**
     * Recomputes all enable states from scratch. Length, dimensions and type are read in that
     * order, and the first failure leaves Create disabled, for example an empty length field
     * (NumberFormatException) or a class that cannot be loaded. Example: length "5", dimensions
     * "1" and primitive int give int.class with 5 >= 0 and 1 >= 1, so Create is enabled. Length
     * "0" is also accepted, but dimensions "0" or length "-2" are not.
     */
    protected void checkEnable() {
        boolean enablePrimitive = getJRadioButtonPrimitive().isSelected();
        boolean enableObject = getJRadioButtonObject().isSelected();
        getJComboBoxType().setEnabled(enablePrimitive);
        getClassChooserField().setEnabled(enableObject);
        boolean enableCreate = false;
        // Throwable is caught because Class.forName can raise errors, not only exceptions, while
        // loading or initializing the chosen class.
        try {
            int length = getArrayLength();
            int dims = getArrayDimensions();
            // In the object case this loads and initializes the named class on every check, so on
            // each keystroke or selection change.
            Class type = getArrayComponentType();
            if (type != null && length >= 0 && dims >= 1) {
                enableCreate = true;
            }
        } catch (Throwable e) {
        }
        getJButtonCreate().setEnabled(enableCreate);
    }

    /**
     * Head of an AWTEventMulticaster chain: null with no listeners, the listener itself when there
     * is one, and a multicaster node beyond that. Being transient, it is not serialized with the
     * panel.
     */
    private transient ActionListener actionListeners;

    protected void fireActionPerformed(ActionEvent e) {
        // With no listener registered, the event is dropped.
        if (actionListeners == null) {
            return;
        }
        actionListeners.actionPerformed(e);
    }

    public void addActionListener(ActionListener listener) {
        // AWTEventMulticaster.add returns a new chain head, so the field must be reassigned.
        // Adding the same listener twice makes it receive each event twice.
        actionListeners = AWTEventMulticaster.add(actionListeners, listener);
    }

    public void removeActionListener(ActionListener listener) {
        actionListeners = AWTEventMulticaster.remove(actionListeners, listener);
    }

    public ActionListener[] getActionListeners() {
        // Returns an empty array, not null, when no listener is registered.
        return (ActionListener[]) (ActionListener[]) AWTEventMulticaster.getListeners(
                actionListeners, ActionListener.class);
    }

    protected void actionCreate() {
        // The source is this panel and the command is "create". Listeners run synchronously on the
        // calling thread, which is the event dispatch thread for a button click.
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "create");
        fireActionPerformed(ev);
    }

    public Class getArrayComponentType() throws Exception {
        if (getJRadioButtonPrimitive().isSelected()) {
            // Concatenating with an empty string turns a null selection into the text "null". That
            // matches no case and falls through to null, which keeps Create disabled.
            String type = "" + getJComboBoxType().getSelectedItem();
            if ("boolean".equals(type)) {
                return Boolean.TYPE;
            }
            if ("byte".equals(type)) {
                return Byte.TYPE;
            }
            if ("char".equals(type)) {
                return Character.TYPE;
            }
            if ("short".equals(type)) {
                return Short.TYPE;
            }
            if ("int".equals(type)) {
                return Integer.TYPE;
            }
            if ("long".equals(type)) {
                return Long.TYPE;
            }
            if ("float".equals(type)) {
                return Float.TYPE;
            }
            if ("double".equals(type)) {
                return Double.TYPE;
            }
            return null;
        }
        // Class.forName with one argument uses this class's own loader and runs static
        // initializers; the class registry set on this panel is not consulted here.
        String className = getClassChooserField().getSelectedClassName();
        return Class.forName(className);
    }

    public int getArrayLength() throws Exception {
        // trim allows surrounding spaces. parseInt still rejects empty text, decimals and values
        // above Integer.MAX_VALUE with NumberFormatException, and it accepts negatives, so callers
        // must check the sign, as checkEnable does.
        return Integer.parseInt(getJTextFieldLength().getText().trim());
    }

    public int getArrayDimensions() throws Exception {
        // Uses the same parsing rules as getArrayLength; checkEnable additionally requires a value
        // of at least 1.
        return Integer.parseInt(getJTextFieldDimensions().getText().trim());
    }

}
