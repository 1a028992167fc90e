/*
 * Edits one bean property inside a JTable or JTree cell by picking a per-cell delegate and placing
 * its component on this panel. For each cell, getCellEditorComponent asks the subclass for the
 * PropertyEditor, descriptor, bean and bean context. It then chooses one of four delegates: the
 * editor itself when it is a Component, a paintable delegate, a check box for Boolean values, or
 * the shared text field otherwise. The chosen delegate is cached in editorDelegate, and
 * getCellEditorValue, shouldSelectCell and stopCellEditing read from it later. The delegates, text
 * field and check box are single instances reused for every cell, so each call overwrites their
 * state.
 */
package com.dravivik.util.beans.components;

import com.dravivik.util.Data;
import com.dravivik.util.Tools;
import com.dravivik.util.beans.BeanEditor;
import com.dravivik.util.beans.FeatureEditor;
import com.dravivik.util.swing.AbstractCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.beancontext.BeanContext;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

/**
 * Basisklasse für einen Editor für eine Property (in einer Tabelle oder in einem Baum um die Property eines Beans darzustellen).
 *
 * Muss model-spezifisch implementiert werden, d.h.
 * es wird zu einer gegebenen Zeile und Spaltenwert das Bean/Property bestimmt, und dessen
 * Property-Editor über getPropertyEditor(row, col) geliefert.
 * Editors, die eine grafische Komponente besitzen (instanceof Component) werden berücksichtigt,
 * ansonsten wird ein JTextField als Editor-Komponente verwendet.
 * Textfelder und JCheckBoxen werden nicht mit JPropertyEditors verknüpft, sondern direkt
 * im Renderer verwendet - via setValue() wird ein Wert angetestet.
 * Textfelder werden nur als editierbar markiert, wenn sie tatsächlich editiert werden
 * können - d.h. via setValue nicht versaut werden
 *
 */
public abstract class AbstractPropertyEditorCellEditor extends AbstractCellEditor implements TableCellEditor, TreeCellEditor {
    
    private static final long serialVersionUID = 371250232938371416L;
    private GridBagConstraints gbcEditor;
    /**
     * Replaced on every getCellEditorComponent call and set to null after a failed
     * stopCellEditing. When it is null, isEditableDelegate and shouldSelectCell both return false.
     */
    private PropertyEditorDelegate editorDelegate;  // muss gecached werden, da beim stopCellEditing() abgefragt wird.

    // Sammlung an Hilfsvariablen, die im Cache sind für den Editor
    private ComponentPropertyEditorDelegate componentPropertyEditorDelegate;    // Hilfsobjekt
    /**
     * Shared by every paintable editor; getPropertyEditorDelegate marks it editable and swaps in
     * the current PropertyEditor each time it is chosen.
     */
    private PaintablePropertyEditorDelegate propertyEditorDelegate; // Hilfsobjekt
    private TextFieldEditorDelegate textFieldDelegate; // Hilfsobjekt
    private JTextField textField;                       // Hilfsobjekt
    private CheckBoxEditorDelegate checkBoxDelegate;    // Hilfsobjekt
    private JCheckBox checkBox;                         // Hilfsobjekt
    /**
     * Cleared at the start of each getCellEditorComponent call. When a subclass sets it
     * afterwards, it takes precedence over editorDelegate in getCellEditorValue.
     */
    private PropertyEditorDelegate customEditorDelegate;// Hilfsobjekt
    private String nullString = "null";
    private Icon nullIcon = null;
    /**
     * Defaults to true; the button still appears only when the cell's editor supports a custom
     * editor and getCustomizerButton returns a non-null button.
     */
    private boolean showCustomizerButton = true;
    private GridBagConstraints gbcCustomButton;
    /**
     * The cell currently being edited, recorded in getCellEditorComponent; tree cells always use
     * column 0.
     */
    private int row, column;
    private static final Logger logger = Logger.getLogger(AbstractPropertyEditorCellEditor.class.getName());
    
    /**
     * Wraps the shared text field and registers itself as its ActionListener, so pressing Enter in
     * the field stops editing on the enclosing cell editor. Row and column are kept so the
     * property type can be looked up again when the value is read.
     */
    public class TextFieldEditorDelegate implements PropertyEditorDelegate, ActionListener {

        private JTextField textField;
        private int row, col;
        private PropertyEditor editor;
        private boolean editable = false;
        
        public TextFieldEditorDelegate(JTextField tf) {
            textField = tf;
            textField.addActionListener(this);
        }

        /**
         * A read-only text cell does not take the selection.
         */
        public boolean shouldSelectCell(EventObject anEvent){ return this.isEditable(); }
        public void setRow(int newRow) {row = newRow;}
        public void setColumn(int newColumn) {col = newColumn;}

        /**
         * Returns null for a read-only cell. If a PropertyEditor is set, the text is parsed with
         * setAsText and the editor's new value is returned. Otherwise the text is converted by
         * property type: for an int property, " 42 " is trimmed to "42" and returned as Integer
         * 42, and "abc" throws NumberFormatException. A Character property takes the first
         * character, or char 0 for empty text. String text is returned untrimmed, and any other
         * type throws. Exceptions reach the catch block in stopCellEditing.
         */
        public Object getCellEditorValue() {
            if (!isEditable()) return null;
            Class type = AbstractPropertyEditorCellEditor.this.getPropertyDescriptor(row, col).getPropertyType();

            String text = textField.getText();
            
            if (editor != null) {
                editor.setAsText(text);
                return editor.getValue();
            }
            
            if (type == String.class)
                return text;
            else if (type == Integer.class || type == Integer.TYPE)
                return new Integer(text.trim());
            else if (type == Long.class || type == Long.TYPE)
                return new Long(text.trim());
            else if (type == Short.class || type == Short.TYPE)
                return new Short(text.trim());
            else if (type == Byte.class || type == Byte.TYPE)
                return new Byte(text.trim());
            else if (type == Double.class || type == Double.TYPE)
                return new Double(text.trim());
            else if (type == Float.class || type == Float.TYPE)
                return new Float(text.trim());
            else if (type == Character.class || type == Character.TYPE)
                return text.length()<1 ? Data.toCharacter((char)0) : Data.toCharacter(text.charAt(0));
            else
                throw new RuntimeException("Cannot handle property-type: " + type);
            }

        public Component getComponent() {return textField;}
        
        /**
         * Fired by the JTextField when Enter is pressed.
         */
        public void actionPerformed(ActionEvent ev) {
            AbstractPropertyEditorCellEditor.this.stopCellEditing();
        }
        
        public void setEditable(boolean b) {editable = b;}
        public boolean isEditable() {return editable;}

        /** Zugehöriger PropertyEditor. Muss nicht unbedingt gesetzt sein. */
        public PropertyEditor getPropertyEditor() {return editor;}
        public void setPropertyEditor(PropertyEditor ed) {editor = ed;}

    }
    
    /**
     * Wraps the shared check box. The constructor only stores the box, so actionPerformed runs
     * only where this delegate has been added as a listener.
     */
    public class CheckBoxEditorDelegate implements PropertyEditorDelegate, ActionListener {

        private JCheckBox checkBox;
        private boolean editable = false;
        private PropertyEditor editor;
        
        public CheckBoxEditorDelegate(JCheckBox cb) {
            checkBox = cb;
        }

    	/**
    	 * A check-box cell always takes the selection, whether it is editable or not.
    	 */
    	public boolean shouldSelectCell(EventObject anEvent){ return true; }
    	/**
    	 * Returns the current tick state as Boolean, or null when the cell is read-only.
    	 */
    	public Object getCellEditorValue() {
    	    if (!isEditable()) return null;
    		return checkBox.isSelected() ? Boolean.TRUE : Boolean.FALSE;
    	}
    	public Component getComponent() {return checkBox;}
        public void actionPerformed(ActionEvent ev) {
            AbstractPropertyEditorCellEditor.this.stopCellEditing();
        }
        public void setEditable(boolean b) {editable = b;}
        public boolean isEditable() {return editable;}

        /** Zugehöriger PropertyEditor. Muss nicht unbedingt gesetzt sein. */
        public PropertyEditor getPropertyEditor() {return editor;}
        public void setPropertyEditor(PropertyEditor ed) {editor = ed;}

    }
    
    /**
     * Ein PropertyEditorDelegate, das ein Component wrapped.
     * Dieses Component ist als Property von außen zu setzen.
     * Der Cell-Editor-Value wird über den PropertyEditor geholt.
     * isEditable liefert true, alle Zeichen und Zellen
     * sind in jedem Fall editierbar.
     */
    public class ComponentPropertyEditorDelegate implements PropertyEditorDelegate {
        private PropertyEditor propertyEditor;
        private Component component;
        public boolean shouldSelectCell(EventObject anEvent){return true;}
        public PropertyEditor getPropertyEditor() {return propertyEditor;}
        public void setPropertyEditor(PropertyEditor ped) {propertyEditor = ped;}
        public Component getComponent() {return component;}
        public void setComponent(Component comp) {component = comp;}
        public boolean isEditable() {return true;}
        /**
         * The component and the PropertyEditor are the same object (see
         * getPropertyEditorDelegate), so whatever the component edited is read back through
         * getValue. The isEditable check here always passes.
         */
        public Object getCellEditorValue() {
            if (!isEditable()) return null;
            return propertyEditor.getValue();
        }
    }
    
    /**
     * Builds the shared delegates and their components once. The editor component goes in grid
     * column 0, taking all extra width and filling the cell. The customizer button goes in column
     * 1 at its natural size, pinned to the right with no weight.
     */
    public AbstractPropertyEditorCellEditor() {

        setOpaque(false);
        setLayout(new GridBagLayout());

        propertyEditorDelegate = new PaintablePropertyEditorDelegate();
        componentPropertyEditorDelegate = new ComponentPropertyEditorDelegate();

        textField = createEditorTextField();
        textFieldDelegate = new TextFieldEditorDelegate(textField);

		checkBox = createEditorCheckBox();
		checkBoxDelegate = new CheckBoxEditorDelegate(checkBox);

        gbcEditor = new GridBagConstraints();
        gbcEditor.gridx = 0;
        gbcEditor.gridy = 0;
        gbcEditor.weightx = 1;
        gbcEditor.fill = GridBagConstraints.BOTH;

        gbcCustomButton = new GridBagConstraints();
        gbcCustomButton.gridx = 1;
        gbcCustomButton.gridy = 0;
        gbcCustomButton.weightx = 0;
        gbcCustomButton.anchor = GridBagConstraints.EAST;
        gbcCustomButton.fill = GridBagConstraints.NONE;
        gbcCustomButton.insets = new Insets(0, 0, 0, 0);

    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers have executed.
     */
    protected JCheckBox createEditorCheckBox() {
        JCheckBox cb = new JCheckBox();
        cb.setOpaque(false);
        cb.setForeground(Color.black);
        cb.setHorizontalAlignment(SwingConstants.CENTER);
        cb.setMargin(new Insets(0, 0, 0, 0));
        return cb;
    }

    /**
     * Also called from the constructor; the same rule about overrides and subclass fields applies.
     */
    protected JTextField createEditorTextField() {
        JTextField field = new JTextField();
        field.setOpaque(false);
        field.setFont(Tools.getDefaultFont(Font.PLAIN));
        // A CompoundBorder with no inner and outer border draws nothing and adds no insets, so the
        // text sits flush in the cell.
        field.setBorder(new CompoundBorder());
        return field;
    }

    /**
     * Findet das entsprechende Bean zu einer gegebenen Scpalte/Zeile in einer Tabelle oder in einem Baum.
     *
     * @param row            the view-row
     * @param column        the view-column
     * @return                the bean at the given view-row/column
     */
    protected abstract Object getBean(int row, int column);
    
    /**
     * Findet den BeanContext des entsprechenden Bean zu einer gegebenen Scpalte/Zeile in einer Tabelle oder in einem Baum.
     * 
     * @param row            the view-row
     * @param column        the view-column
     * @return                the bean context of the bean at the given view-row/column
     */
    protected abstract BeanContext getBeanContextOfBean(int row, int column);
    
    /**
     * Order matters. Row, column and selection are recorded first, the custom delegate is cleared,
     * and then the delegate is chosen. Focus is always set to true here. The panel itself is
     * returned, not the delegate's component.
     */
    protected Component getCellEditorComponent(Object value, boolean isSelected, boolean expanded, boolean leaf, int row, int column) {

        setSelected(isSelected);
        setFocus(true);
        setRow(row);
        setColumn(column);
        setCustomEditorDelegate(null);
        editorDelegate = getPropertyEditorDelegate(value, isSelected, expanded, leaf, row, column);
        logger.fine("getCellEditorComponent: " + row + "," + column + " => " + value + "  delegate=" + editorDelegate);

        Component editorComp = editorDelegate == null ? null : editorDelegate.getComponent();
        // The same panel is reused for every cell, so the previous cell's children must be removed
        // before the new ones are added.
        this.removeAll();

        if (editorComp != null) add(editorComp, gbcEditor);
        if (isShowCustomizerButton()) {
            // getPropertyEditor is asked a second time here; the button appears only when that
            // editor reports supportsCustomEditor.
            PropertyEditor ped = getPropertyEditor(row, column);
            if (ped != null && ped.supportsCustomEditor()) {
                JButton button = getCustomizerButton();
                if (button != null) add(button, gbcCustomButton);
            }
        }

        return this;    
    }
    
    /**
     * Kommt vom CellEditor.
     */
    public Object getCellEditorValue() {
        // A custom delegate set by a subclass during editing overrides the delegate chosen for the
        // cell.
        PropertyEditorDelegate delegate = getCustomEditorDelegate();
        if (delegate == null) delegate = getEditorDelegate();
        return delegate == null ? null : delegate.getCellEditorValue();
    }
    
    /**
     * @return    the view-column
     */
    protected int getColumn() {
        return column;
    }
    
    /**
     * Temporarily delegated component from the customizer.
     * Returns <code>null</code> if no temporary component should be used.
     */
    protected PropertyEditorDelegate getCustomEditorDelegate() {
        return customEditorDelegate;
    }
    
    /**
     *
     * @return an customizer button
     */
    protected abstract JButton getCustomizerButton();
    
    /**
     * Returns the editor delegated by the cell editor.
     */
    protected PropertyEditorDelegate getEditorDelegate() {
        return editorDelegate;
    }
    
    /**
     * Both branches set the same enabled and editable state; a null value only leaves the box
     * unticked. The editable flag controls both the check box's enabled state and whether the
     * delegate returns a value.
     */
    protected PropertyEditorDelegate getNonPaintableBooleanDelegate(PropertyDescriptor property, PropertyEditor ped, Boolean value, boolean editable) {
        
        checkBoxDelegate.setPropertyEditor(ped);
        if (value == null) {
            checkBox.setEnabled(editable);
            checkBox.setSelected(false);
            checkBoxDelegate.setEditable(editable);
            return checkBoxDelegate;
        }
        checkBox.setEnabled(editable);
        checkBox.setSelected(value.booleanValue());
        checkBoxDelegate.setEditable(editable);
        return checkBoxDelegate;
    }
    
    /**
     * @param value            whatever object is currently available
     * @param row            the index of the row
     * @param column        the index of the column
     * @return                Any PropertyEditorDelegate (i.e. the cell-editor component)
     */
    protected PropertyEditorDelegate getNonPaintableDelegate(PropertyDescriptor property, PropertyEditor ped, Object value, int row, int column) {

        // A missing descriptor gives a null type, which sends the value straight to the text
        // branch.
        Class propertyType = property == null ? null : property.getPropertyType();

        // Only a non-null Boolean reaches the check box, and a number cell is always editable. A
        // null value for a boolean property fails the instanceof test and is shown as text
        // instead.
        if (isBooleanType(propertyType) && value instanceof Boolean) {
            return getNonPaintableBooleanDelegate(property, ped, (Boolean)value, true);
        }
        else if (isNumberType(propertyType) && value instanceof Number) {
            return getNonPaintableNumberDelegate(property, ped, (Number)value, row, column, true);
        }

        else {
			// Without an editor, only String and character properties may be typed into. With an
			// editor, the round-trip test in isPropertyEditorEditable decides. For example, a
			// property of another type with no editor is shown as read-only text.
			boolean editable = false;
        		if(ped==null) {
        			editable = (propertyType == String.class || isCharacterType(propertyType));
        		} else {
            	editable = isPropertyEditorEditable(ped, value);
        		}
            	return getNonPaintableTextDelegate(property, ped, value, row, column, editable);
            }
    }

    /**
     * Numbers are right-aligned. With an editor, its getAsText text is used; without one, the
     * number itself is used, or empty text for null. A null from getAsText is passed through
     * String.valueOf, so it appears as the text "null".
     */
    protected PropertyEditorDelegate getNonPaintableNumberDelegate(PropertyDescriptor property, PropertyEditor ped, Number number, int row, int column, boolean editable) {
        textField.setEditable(editable);
        textField.setHorizontalAlignment(SwingConstants.RIGHT);
        String text = null;
        if (ped == null) {
            text = number == null ? "" : String.valueOf(number);
        }
        else {
            text = ped.getAsText();
        }
        textField.setText(String.valueOf(text));
        // Row and column are stored so TextFieldEditorDelegate can look up the property type when
        // the value is read.
        textFieldDelegate.setPropertyEditor(ped);
        textFieldDelegate.setEditable(editable);
        textFieldDelegate.setRow(row);
        textFieldDelegate.setColumn(column);
        return textFieldDelegate;
    }
    
    protected PropertyEditorDelegate getNonPaintableTextDelegate(PropertyDescriptor property, PropertyEditor ped, Object text, int row, int column, boolean editable) {
        // The editor's text replaces the raw value; a null result from either source is shown as
        // empty text.
        if (ped != null) text = ped.getAsText();
        textField.setEditable(editable);
        textField.setHorizontalAlignment(SwingConstants.LEFT);
        textField.setText(text == null ? "" : String.valueOf(text));
        textFieldDelegate.setPropertyEditor(ped);
        textFieldDelegate.setEditable(editable);
        textFieldDelegate.setRow(row);
        textFieldDelegate.setColumn(column);
        return textFieldDelegate;
    }

    /**
     * @return the icon to show on null values
     */
    public Icon getNullIcon() {
        return nullIcon;
    }
    
    /**
     * @return the string or description to represent null-values
     */
    public String getNullString() {
        return nullString;
    }

    protected abstract PropertyDescriptor getPropertyDescriptor(int row, int column);
    protected abstract PropertyEditor getPropertyEditor(int row, int column);

    /**
     * Context, bean and descriptor are handed to the editor before setValue, so the editor already
     * has them when it receives the value. A Component editor wins over a paintable one. A null
     * editor, or one that is neither, falls through to the non-paintable choice.
     */
    protected PropertyEditorDelegate getPropertyEditorDelegate(Object value, boolean isSelected, boolean expanded, boolean leaf, int row, int column) {
        PropertyEditor ped = getPropertyEditor(row, column);
        if (ped != null) {
        	if (ped instanceof BeanEditor) {
        	    BeanEditor be = (BeanEditor)ped;
        	    be.setBeanContextOfBean(getBeanContextOfBean(row, column));
        	    be.setBean(getBean(row, column));
        	}
        	if (ped instanceof FeatureEditor) {
        	    FeatureEditor fed = (FeatureEditor)ped;
        	    fed.setFeatureDescriptor(getPropertyDescriptor(row, column));
        	}
        	ped.setValue(value);
        	if (ped instanceof Component) {
	            Component comp = (Component)ped;
	            // Making the component non-opaque lets this panel's own background show through
	            // it.
	            if (comp instanceof JComponent) ((JComponent)comp).setOpaque(false);
	            componentPropertyEditorDelegate.setPropertyEditor(ped);
	            componentPropertyEditorDelegate.setComponent(comp);
	            return componentPropertyEditorDelegate;
	        }
        	if (ped.isPaintable()) {
	    	    propertyEditorDelegate.setEditable(true);
        	    propertyEditorDelegate.setPropertyEditor(ped);
        	    return propertyEditorDelegate; 
        	}
        }

		// weder Component- noch malbarer Editor
        PropertyDescriptor property = getPropertyDescriptor(row, column);
        return getNonPaintableDelegate(property, ped, value, row, column);
    }

    /**
     * @return    the view-row
     */
    protected int getRow() {
        return row;
    }
    
    /**
     * Kommt vom TableCellEditor.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Table cells carry no expanded or leaf state, so both are passed as false.
        return getCellEditorComponent(value, isSelected, false, false, row, column);
    }

    /**
     * Kommt vom TreeCellEditor.
     */
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        // A tree has no columns, so every tree cell is handled as column 0.
        return getCellEditorComponent(value, isSelected, expanded, leaf, row, 0);
    }

    protected abstract void handleException(Throwable ex);
    
    /**
     * Returns if the delegated property-editor is editable
     */
    public boolean isEditableDelegate() {
        // False when no delegate has been chosen, or after a failed stop has cleared it.
        if (editorDelegate != null) return editorDelegate.isEditable();
        return false;
    }
    
    /**
     * Tries a full text round-trip: set the value, read it as text, parse that text back, then set
     * the original value again so the trial leaves the editor unchanged. Any Throwable means
     * read-only. For example, an editor that keeps PropertyEditorSupport's default setAsText
     * throws IllegalArgumentException here whenever its value is not a String.
     */
    protected boolean isPropertyEditorEditable(PropertyEditor ped, Object value) {
        if (ped == null) return false;
        try {
            ped.setValue(value);
            String textValue = ped.getAsText();
            ped.setAsText(textValue);
            ped.setValue(value);
            return true;
        }
        catch (Throwable e) {
            if (logger.isLoggable(Level.FINER))
				logger.log(Level.FINER, "Error while invoking PropertyEditor of type" + ped.getClass(), e);
            return false;
        }
    }
    
    /**
     * @return whether the customizer button should be shown
     */
    public boolean isShowCustomizerButton() {
        return showCustomizerButton;
    }
    
    private void setColumn(int newColumn) {
        column = newColumn;
    }
    
    /**
     * Overwritten with null on every getCellEditorComponent call, so it must be set after that
     * call to take effect.
     */
    protected void setCustomEditorDelegate(PropertyEditorDelegate newCustomEditorDelegate) {
        customEditorDelegate = newCustomEditorDelegate;
    }
    
    /**
     * @param newNullIcon    the icon to show on null values
     */
    public void setNullIcon(Icon newNullIcon) {
        nullIcon = newNullIcon;
    }

    /**
     * @param newNullString    the string or description to represent null-values
     */
    public void setNullString(String newNullString) {
        nullString = newNullString;
    }

    private void setRow(int newRow) {
        row = newRow;
    }

    public void setShowCustomizerButton(boolean newShowCustomizerButton) {
        showCustomizerButton = newShowCustomizerButton;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        // Without a delegate, the cell does not take the selection.
        return editorDelegate == null ? false : editorDelegate.shouldSelectCell(anEvent);
    }
    
    /**
     * Read-only cells are cancelled, and false is returned. For editable cells, the log message is
     * built even when fine logging is off, so getCellEditorValue parses the input before
     * super.stopCellEditing. A parse failure such as "abc" in an int cell is therefore caught: the
     * exception goes to handleException, the delegate is cleared and editing is cancelled.
     */
    public boolean stopCellEditing() {
        try {
            if (!isEditableDelegate()) {
                logger.fine(" -> cancel (not editable): " + this);
                super.cancelCellEditing();
                return false;
            }
            else {
                logger.fine("stop cell-editing => " + getCellEditorValue());
                return super.stopCellEditing();
            }
        }
        catch (Throwable e) {
            logger.fine("#0080 ==> something is wrong -> cancelling..");
            handleException(e);
            // Clearing the delegate makes isEditableDelegate and shouldSelectCell return false
            // until the next cell is edited.
            editorDelegate = null;
            super.cancelCellEditing();
            return false;
        }
    }
    
}
