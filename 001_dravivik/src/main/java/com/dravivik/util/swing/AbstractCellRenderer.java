package com.dravivik.util.swing;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A container-style cell renderer. Subclasses put the real view components in
 * it and return it. It paints the cell background, or the selection background
 * when selected, and a focus mark; a null colour paints nothing.
 */
public abstract class AbstractCellRenderer extends JPanel {

    private static final long serialVersionUID = 1L;

    private boolean selected;
    private boolean focus;
    private Color cellBackground;
    private Color cellSelectionBackground = UIManager.getColor("Table.selectionBackground");
    private Color cellFocusColor = UIManager.getColor("Table.focusCellForeground");

    /** Sets whether the cell is shown selected. */
    public void setSelected(boolean newSelected) {
        selected = newSelected;
    }

    /** Sets whether the cell is shown with the focus mark. */
    public void setFocus(boolean newFocus) {
        focus = newFocus;
    }

    /** Sets the background of an unselected cell (null: transparent). */
    public void setCellBackground(Color c) {
        cellBackground = c;
    }

    /** Sets the background of a selected cell (null: transparent). */
    public void setCellSelectionBackground(Color c) {
        cellSelectionBackground = c;
    }

    /** Sets the colour of the focus mark (null: none). */
    public void setCellFocusColor(Color c) {
        cellFocusColor = c;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Color back = selected ? cellSelectionBackground : cellBackground;
        if (back != null) {
            g.setColor(back);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void paintChildren(Graphics g) {
        super.paintChildren(g);
        if (focus && cellFocusColor != null) {
            g.setColor(cellFocusColor);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }

    /** Returns true for boolean and Boolean. */
    protected boolean isBooleanType(Class type) {
        return type == Boolean.TYPE || type == Boolean.class;
    }

    /** Returns true for the primitive number types and the subclasses of Number. */
    protected boolean isNumberType(Class type) {
        if (type == null) return false;
        if (type.isPrimitive()) return type != Boolean.TYPE && type != Character.TYPE && type != Void.TYPE;
        return Number.class.isAssignableFrom(type);
    }

    /** Returns true for char and Character. */
    protected boolean isCharacterType(Class type) {
        return type == Character.TYPE || type == Character.class;
    }
}
