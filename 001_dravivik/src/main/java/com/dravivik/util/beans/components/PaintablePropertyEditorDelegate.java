/*
 * A transparent, focusable component that shows a PropertyEditor's value by letting the editor
 * paint it across the component's whole bounds, and that reports the editor's value as the cell
 * value only while it is marked editable. Mouse presses and clicks request focus.
 */
package com.dravivik.util.beans.components;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyEditor;
import java.util.EventObject;

import javax.swing.JComponent;

public class PaintablePropertyEditorDelegate extends JComponent
	implements PropertyEditorDelegate {

	private static final long serialVersionUID = -3070063223018576522L;
	private PropertyEditor propertyEditor;
	private boolean editable;

public PaintablePropertyEditorDelegate() {
	super();
	initEditor();
}

protected void initEditor() {
	setOpaque(false);
	setFocusable(true);
	addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
			requestFocus();
		}
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			requestFocus();
		}
	});
}

/**
 * A read-only delegate returns null, whatever value the editor holds.
 */
public Object getCellEditorValue() {
	if (!isEditable()) return null;
	return propertyEditor == null ? null : propertyEditor.getValue();
}

public Component getComponent() {
	return this;
}

public PropertyEditor getPropertyEditor() {
	return propertyEditor;
}

public boolean isEditable() {
	return editable;
}

protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	PropertyEditor ed = getPropertyEditor();
	// An editor that is not paintable leaves the component blank; the rectangle covers the full
	// current size.
	if (ed != null && ed.isPaintable()) {
		int w = getWidth();
		int h = getHeight();
		ed.paintValue(g, new Rectangle(0, 0, w, h));
	}
}

public void setEditable(boolean newEditable) {
	editable = newEditable;
}

public void setPropertyEditor(PropertyEditor newPropertyEditor) {
	propertyEditor = newPropertyEditor;
}

/**
 * Every event selects the cell.
 */
public boolean shouldSelectCell(EventObject anEvent) {
	return true;
}
}
