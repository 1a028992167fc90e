package com.dravivik.util.swing;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.AbstractBeansToolkit;
import com.dravivik.util.beans.ClipboardManager;
import com.dravivik.util.beans.customizers.MapCustomizer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A customizer of {@link java.util.Properties}: the key/value table of the
 * map customizer, with editable String keys and values, an add button, and a
 * property change event for every change.
 */
public class PropertiesCustomizer extends MapCustomizer {

	private static final long serialVersionUID = 1L;

	private Object[] keys = new Object[0];

	/**
	 * Creates the customizer.
	 */
	public PropertiesCustomizer() {
		JButton add = new JButton("+");
		add.setToolTipText("Add property");
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionAdd();
			}
		});
		getJToolBar().add(add);
	}

	/**
	 * Asks for a key and adds it with an empty value.
	 */
	protected void actionAdd() {
		Map map = getMap();
		if (map == null)
			return;
		String key = JOptionPane.showInputDialog(this, "Property name:");
		if (key == null || key.length() == 0 || map.containsKey(key))
			return;
		map.put(key, "");
		refresh();
		setSelectedKey(key);
		firePropertyChange(key, null, "");
	}

	/**
	 * Adds the clipboard objects as keys (their text) with empty values.
	 */
	protected void actionPaste() {
		Map map = getMap();
		BeansToolkit btk = getBeansToolkit();
		if (map == null || !(btk instanceof AbstractBeansToolkit))
			return;
		ClipboardManager cm = ((AbstractBeansToolkit) btk)
				.getClipboardManager();
		Collection objects = cm != null ? cm.getObjects() : null;
		if (objects == null)
			return;
		for (Iterator i = objects.iterator(); i.hasNext();) {
			String key = String.valueOf(i.next());
			if (!map.containsKey(key)) {
				map.put(key, "");
				firePropertyChange(key, null, "");
			}
		}
		refresh();
	}

	/**
	 * Fills the table and makes its edits write through to the properties.
	 */
	public void refresh() {
		super.refresh();
		JTable table = findTable(this);
		if (table == null)
			return;
		final TableModel model = table.getModel();
		keys = new Object[model.getRowCount()];
		for (int i = 0; i < keys.length; i++)
			keys[i] = model.getValueAt(i, 0);
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (e.getType() == TableModelEvent.UPDATE
						&& e.getFirstRow() >= 0
						&& e.getFirstRow() < keys.length)
					cellEdited(model, e.getFirstRow());
			}
		});
	}

	private void cellEdited(TableModel model, int row) {
		Map map = getMap();
		if (map == null)
			return;
		String key = String.valueOf(model.getValueAt(row, 0));
		Object v = model.getValueAt(row, 1);
		String value = v != null ? String.valueOf(v) : "";
		if (!key.equals(keys[row]) && map.containsKey(key)) {
			refresh();
			return;
		}
		Object old = map.remove(keys[row]);
		map.put(key, value);
		keys[row] = key;
		firePropertyChange(key, old, value);
	}

	private static JTable findTable(Container c) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (child instanceof JTable)
				return (JTable) child;
			if (child instanceof Container) {
				JTable t = findTable((Container) child);
				if (t != null)
					return t;
			}
		}
		return null;
	}

}
