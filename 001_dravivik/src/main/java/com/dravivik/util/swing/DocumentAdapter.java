package com.dravivik.util.swing;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A DocumentListener that hands every change of the document to {@link #handle(DocumentEvent)}.
 */
public abstract class DocumentAdapter implements DocumentListener {

    /** Called for every insert, remove and attribute change. */
    protected abstract void handle(DocumentEvent e);

    @Override
    public void insertUpdate(DocumentEvent e) {
        handle(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        handle(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        handle(e);
    }
}
