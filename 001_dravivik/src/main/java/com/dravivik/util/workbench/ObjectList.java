package com.dravivik.util.workbench;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * List of objects shown by an {@link ObjectView}, with the objects' icons and
 * text; a selection change is passed on to the view.
 */
class ObjectList extends JList {
	private static final long serialVersionUID = 1792653218816733510L;

	private final DefaultListModel model = new DefaultListModel();

	/**
	 * Creates the list for the view.
	 */
	ObjectList(final ObjectView view) {
		setModel(model);
		setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList l, Object value, int index, boolean sel, boolean focus) {
				super.getListCellRendererComponent(l, String.valueOf(value), index, sel, focus);
				setIcon(view.getObjectIcon(value));
				setToolTipText(value == null ? null : value.getClass().getName());
				return this;
			}
		});
		addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting())
					view.fireSelectionChanged();
			}
		});
	}

	/**
	 * Shows the objects (in the Swing thread), keeping the selection of those still present.
	 */
	void setObjects(Collection objects) {
		final List all = ObjectView.toList(objects);
		Runnable r = new Runnable() {
			public void run() {
				List sel = new ArrayList();
				getSelectedBeans(sel);
				model.clear();
				for (int i = 0; i < all.size(); i++)
					model.addElement(all.get(i));
				for (int i = 0; i < all.size(); i++)
					if (sel.contains(all.get(i)))
						addSelectionInterval(i, i);
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	/**
	 * Selects the row at the point unless it is selected already.
	 */
	void selectAt(int x, int y) {
		int i = locationToIndex(new java.awt.Point(x, y));
		if (i >= 0 && !isSelectedIndex(i))
			setSelectedIndex(i);
	}

	/**
	 * Adds the selected objects to dst.
	 */
	void getSelectedBeans(Collection dst) {
		Object[] sel = getSelectedValues();
		for (int i = 0; i < sel.length; i++)
			dst.add(sel[i]);
	}

} // class ObjectList
