package com.dravivik.util.beans.components;

import com.dravivik.util.beans.model.AbstractBeanTableModel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A transparent table of beans. Its cells are rendered and edited by the
 * property-editor cells that the bean table model's column model sets. In a
 * scroll pane it shows a row header with the feature label of each row (the
 * bean table model's value at column -1: a bean or a property).
 */
public class BeanTable extends JTable {

    private static final long serialVersionUID = 1L;

    private static final int MAX_ROW_HEADER_WIDTH = 200;

    private JList rowHeader;
    private DefaultFeatureHeaderRenderer rowHeaderRenderer;

    /**
     * Creates the table.
     * @param model the table model, or null for an empty default model
     */
    public BeanTable(TableModel model) {
        super(model);
        setOpaque(false);
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    /** Also puts the row header into the enclosing scroll pane. */
    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();
        Container p = getParent();
        if (p instanceof JViewport && p.getParent() instanceof JScrollPane) {
            if (rowHeader == null) {
                rowHeader = new JList();
                rowHeader.setOpaque(false);
                rowHeader.setFocusable(false);
                rowHeader.setCellRenderer(new ListCellRenderer() {
                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                        return rowHeaderRenderer.getTableCellRendererComponent(BeanTable.this, value, false, false, index, -1);
                    }
                });
            }
            ((JScrollPane) p.getParent()).setRowHeaderView(rowHeader);
            refreshRowHeader();
        }
    }

    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        if (rowHeader != null) rowHeader.setFixedCellHeight(rowHeight);
    }

    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        if (rowHeader != null) refreshRowHeader();
    }

    /** Rebuilds the row header for the rows of a bean table model (none for other models). */
    protected void refreshRowHeader() {
        final TableModel m = getModel();
        if (!(m instanceof AbstractBeanTableModel)) {
            rowHeader.setModel(new AbstractListModel() {
                public int getSize() { return 0; }
                public Object getElementAt(int index) { return null; }
            });
            return;
        }
        rowHeaderRenderer = new DefaultFeatureHeaderRenderer(((AbstractBeanTableModel) m).getToolkit());
        rowHeader.setFixedCellHeight(getRowHeight());
        rowHeader.setModel(new AbstractListModel() {
            public int getSize() { return m.getRowCount(); }
            public Object getElementAt(int index) { return m.getValueAt(index, -1); }
        });
        rowHeader.setFixedCellWidth(-1);
        rowHeader.setFixedCellWidth(Math.min(rowHeader.getPreferredSize().width, MAX_ROW_HEADER_WIDTH));
    }
}
