package com.dravivik.util.swing;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * A component-based cell editor for tables and trees: a panel (painted like
 * {@link AbstractCellRenderer}) that keeps the CellEditorListeners and fires
 * the stop and cancel events. Unlike {@code javax.swing.AbstractCellEditor} it
 * is itself the editor component.
 */
public abstract class AbstractCellEditor extends AbstractCellRenderer implements CellEditor {

    private static final long serialVersionUID = 1L;

    private final EventListenerList editorListeners = new EventListenerList();

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /** Fires editingStopped and returns true. */
    @Override
    public boolean stopCellEditing() {
        Object[] l = editorListeners.getListenerList();
        ChangeEvent e = new ChangeEvent(this);
        for (int i = l.length - 1; i > 0; i -= 2) ((CellEditorListener) l[i]).editingStopped(e);
        return true;
    }

    /** Fires editingCanceled. */
    @Override
    public void cancelCellEditing() {
        Object[] l = editorListeners.getListenerList();
        ChangeEvent e = new ChangeEvent(this);
        for (int i = l.length - 1; i > 0; i -= 2) ((CellEditorListener) l[i]).editingCanceled(e);
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        editorListeners.add(CellEditorListener.class, l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        editorListeners.remove(CellEditorListener.class, l);
    }
}
