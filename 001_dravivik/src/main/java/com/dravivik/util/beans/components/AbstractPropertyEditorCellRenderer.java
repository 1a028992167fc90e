package com.dravivik.util.beans.components;

import com.dravivik.util.Tools;
import com.dravivik.util.beans.BeanEditor;
import com.dravivik.util.beans.FeatureEditor;
import com.dravivik.util.swing.AbstractCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.beancontext.BeanContext;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * [PropertyEditorCellRenderer]
 *
 * Abstrakte Basisklasse für einen Renderer für eine Property (in einer Tabelle oder in einem Baum, um die Property
 * eines Beans darzustellen).
 * 
 * Muss model-spezifisch implementiert werden, d.h. es wird zu einer gegebenen Zeile und Spaltenwert
 * das Bean/Property bestimmt, und dessen Property-Editor über getPropertyEditor(row, col) geliefert.
 * 
 * Editors, die eine grafische Komponente besitzen (instanceof Component) werden berücksichtigt.
 * Ansonsten wird ein JLabel als Editor-Komponente verwendet, um den Text darzustellen.
 * 
 * Textfelder und JCheckBoxen werden nicht mit JPropertyEditors verknüpft, sondern direkt
 * im Renderer verwendet.
 *
 */
public abstract class AbstractPropertyEditorCellRenderer extends AbstractCellRenderer implements TableCellRenderer, TreeCellRenderer {
    
    private static final long serialVersionUID = -3446014122388999198L;

    // Sammlung an Hilfsvariablen, die im Cache sind für Renderer
    private PaintablePropertyEditorDelegate propertyEditorDelegate; // Hilfsobjekt // gecached für alle Renderer
    private JLabel label;               // Hilfsobjekt
    private JCheckBox checkBox;         // Hilfsobjekt
    private String nullString = "null"; // Text für null-Werte
    private Icon nullIcon = null;       // Icon für null-Werte
    private int row, column;
    private static final Logger logger = Logger.getLogger(AbstractPropertyEditorCellRenderer.class.getName());
    
    /**
     * A 1x1 GridLayout makes the single child fill the whole cell. The label, check box and
     * paintable delegate are built once and reused for every cell painted.
     */
    public AbstractPropertyEditorCellRenderer() {

        setOpaque(false);
        setLayout(new GridLayout(1, 1, 0, 0));

        propertyEditorDelegate = new PaintablePropertyEditorDelegate();
        
        label = createRendererLabel();
        checkBox = createRendererCheckBox();

    }
    
    protected JCheckBox createRendererCheckBox() {
        JCheckBox cb = new JCheckBox();
        cb.setOpaque(false);
        cb.setForeground(Color.black);
        cb.setHorizontalAlignment(SwingConstants.CENTER);
        cb.setMargin(new Insets(0, 0, 0, 0));
        return cb;
    }

    protected JLabel createRendererLabel() {
        JLabel l = new JLabel();
        l.setOpaque(false);
        l.setFont(Tools.getDefaultFont(Font.PLAIN));
        return l;
    }

    /**
     * Finds the bean corresponding to the given table/tree- cell-view-indexes
     * 
     * @param row            the view-row
     * @param column        the view-column
     * @return                the bean at the given view-row/column
     */
    protected abstract Object getBean(int row, int column);

    /**
     * Finds the bean-context of the bean corresponding to the given table/tree- cell-view-indexes
     * 
     * @param row            the view-row
     * @param column        the view-column
     * @return                the bean context of the bean at the given view-row/column
     */
    protected abstract BeanContext getBeanContextOfBean(int row, int column);

    /**
     * The same panel is returned for every cell, so its previous child is removed first; a null
     * component leaves the cell empty.
     */
    protected Component getCellRendererComponent(Object value, boolean isSelected, boolean hasFocus, boolean expanded, boolean leaf, int row, int column) {

        setSelected(isSelected);
        setFocus(hasFocus);
        setColumn(column);
        setRow(row);
        Component comp = getPropertyRenderer(value, isSelected, hasFocus, expanded, leaf, row, column);

        this.removeAll();

        if (comp != null) add(comp);

        return this;    
    }

    /**
     * @return    the view-column
     */
    protected int getColumn() {
        return column;
    }
    
    /**
     * A null Boolean shows the null text and icon instead of a check box.
     */
    protected Component getNonPaintableBooleanDelegate(PropertyDescriptor property, Boolean value) {
        if (value == null) return getNonPaintableNullDelegate();
    	checkBox.setSelected(value.booleanValue());
    	return checkBox;
    }
    
    /**
     * 
     * Rendering für Properties, deren CellEditor derzeit nicht malbar ist.
     * 
     * @param value            whatever object is currently available
     * @param row            the index of the row
     * @param column        the index of the column
     * @return                die Komponente, die die Darstellung liefert
     */
    protected Component getNonPaintableDelegate(PropertyDescriptor property, PropertyEditor ped, Object value, int row, int column) {

                Class propertyType = property == null ? null : property.getPropertyType();

                // Both the declared type and the runtime value must match, so a null value for a
                // boolean or number property is rendered by the text path.
                if (isBooleanType(propertyType) && value instanceof Boolean) {
                        return getNonPaintableBooleanDelegate(property, (Boolean)value);
                }
                else if (isNumberType(propertyType) && value instanceof Number) {
                        return getNonPaintableNumberDelegate(property, ped, (Number)value, row, column);
                }

        else {
                        return getNonPaintableTextDelegate(property, ped, value, row, column);
                }
    }

    /**
     * Alignment, text and icon are all reset because the label is shared with the number and text
     * paths.
     */
    protected Component getNonPaintableNullDelegate() {
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setText(getNullString());
        label.setIcon(getNullIcon());
        return label;
    }

    /**
     * With an editor, its text is shown instead of the number's own string. A null number shows
     * getNullString() and getNullIcon() instead.
     */
    protected Component getNonPaintableNumberDelegate(PropertyDescriptor property, PropertyEditor ped, Number number, int row, int column) {
        String text = null;
        if (ped == null) text = String.valueOf(number);
        else             text = ped.getAsText();
        if (number == null) return getNonPaintableNullDelegate();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setText(String.valueOf(text));
        // Clears an icon left on the shared label by the null delegate.
        label.setIcon(null);
        return label;
    }

    /**
     * The editor's text replaces the raw value. A null text is shown as the literal "null" via
     * String.valueOf, not as getNullString(), and no null icon is set.
     */
    protected Component getNonPaintableTextDelegate(PropertyDescriptor property, PropertyEditor ped, Object text, int row, int column) {
        if (ped != null) {
        	try {
        	    text = ped.getAsText();
        	}
        	catch (NullPointerException e) {
        	    // NPE aus getAsText(): der Text wird dann als null dargestellt
        	    logger.fine("Warning: " + e);
        	    text = null;
        	}
        }
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setText(String.valueOf(text));
        label.setIcon(null);
        return label;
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
     * Same order as in the editor: bean, context and descriptor reach the editor before setValue.
     * Component editors are returned directly, paintable editors go through the shared delegate,
     * and everything else becomes a label or check box.
     */
    protected Component getPropertyRenderer(Object value, boolean isSelected, boolean hasFocus, boolean expanded, boolean leaf, int row, int column) {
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
                // Non-opaque so the cell background shows through the editor component.
                if (comp instanceof JComponent) ((JComponent)comp).setOpaque(false);
                return comp;
            }
            if (ped.isPaintable()) {
                propertyEditorDelegate.setPropertyEditor(ped);
                return propertyEditorDelegate; 
            }
        }
        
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
     * Kommt vom TableCellRenderer.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return getCellRendererComponent(value, isSelected, hasFocus, false, false, row, column);
    }
    
    /**
     * Kommt vom TreeCellRenderer.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The tree callback passes hasFocus last; it is moved into the shared order here, with
        // column 0 for the single tree column.
        return getCellRendererComponent(value, selected, hasFocus, expanded, leaf, row, 0);
    }

    protected void setColumn(int newColumn) {
        column = newColumn;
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

    protected void setRow(int newRow) {
        row = newRow;
    }

}
