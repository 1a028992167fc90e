package com.dravivik.util.swing;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel to pick a look and feel: the list of the registered
 * {@link LookAndFeelType}s and the list of the styles of the selected type.
 */
public class LookAndFeelChooser extends JPanel {

	private static final long serialVersionUID = 3150716466829458190L;

	private JList typeList;
	private JList styleList;
	private DefaultListModel styleModel = new DefaultListModel();

	/**
	 * Creates a chooser over the types of the {@link LookAndFeelManager}.
	 */
	public LookAndFeelChooser() {
		super(new GridLayout(1, 2, 5, 5));

		typeList = new JList(LookAndFeelManager.getInstance().getLookAndFeelTypes());
		typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		typeList.setCellRenderer(new Renderer());
		typeList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					fillStyles();
				}
			}
		});

		styleList = new JList(styleModel);
		styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		styleList.setCellRenderer(new Renderer());

		add(new JScrollPane(typeList));
		add(new JScrollPane(styleList));
	}

	/**
	 * Fills the style list with the styles of the selected type.
	 */
	protected void fillStyles() {
		styleModel.clear();
		LookAndFeelType type = getSelectedLookAndFeelType();
		if (type != null) {
			int n = type.getStyleCount();
			for (int i = 0; i < n; i++) {
				styleModel.addElement(type.getStyleAt(i));
			}
		}
	}

	/**
	 * Selects a type and one of its styles; null clears the selection.
	 */
	public void setSelectedLookAndFeel(LookAndFeelType type, LookAndFeelStyle style) {
		if (type == null) {
			typeList.clearSelection();
		} else {
			typeList.setSelectedValue(type, true);
		}
		fillStyles();
		if (style == null) {
			styleList.clearSelection();
		} else {
			styleList.setSelectedValue(style, true);
		}
	}

	public LookAndFeelType getSelectedLookAndFeelType() {
		return (LookAndFeelType) typeList.getSelectedValue();
	}

	public LookAndFeelStyle getSelectedLookAndFeelStyle() {
		return (LookAndFeelStyle) styleList.getSelectedValue();
	}

	/**
	 * Returns the look and feel of the selected type and style, or null if no type is selected.
	 */
	public LookAndFeel getLookAndFeel() throws Exception {
		LookAndFeelType type = getSelectedLookAndFeelType();
		if (type == null) {
			return null;
		}
		return type.getLookAndFeel(getSelectedLookAndFeelStyle());
	}

	/**
	 * Shows a type or style with its name, icon and tool tip.
	 */
	private static class Renderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = -1985146210524519742L;

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof LookAndFeelType) {
				LookAndFeelType type = (LookAndFeelType) value;
				label.setText(type.getName());
				label.setIcon(type.getIcon());
				label.setToolTipText(type.getTooltip());
			} else if (value instanceof LookAndFeelStyle) {
				LookAndFeelStyle style = (LookAndFeelStyle) value;
				label.setText(style.getName());
				label.setIcon(style.getIcon());
				label.setToolTipText(style.getTooltip());
			}
			return label;
		}
	}
}
