/*
 * The contract for a component that hosts a PropertyEditor in a cell: its component, its value,
 * whether it is editable, and how selection works.
 */
package com.dravivik.util.beans.components;

import java.awt.Component;
import java.beans.PropertyEditor;
import java.util.EventObject;

public interface PropertyEditorDelegate {
Object getCellEditorValue();

Component getComponent();

PropertyEditor getPropertyEditor();

boolean isEditable();

boolean shouldSelectCell(EventObject anEvent);
}
