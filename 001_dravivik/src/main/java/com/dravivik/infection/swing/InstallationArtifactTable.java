/*
 * Shows installable artifacts as a table with a checkbox column and seven read-only text columns,
 * all backed by an InstallationArtifactTableModel that the constructor installs. initArtifactTable
 * builds a fixed column model that maps view columns to model indices 0 to 7. Column 0 gets a
 * checkbox renderer and editor; the other columns share one text renderer, which styles each row
 * from the model's checked, enabled and missing flags, and a no-op editor. The shared refreshing
 * flag is raised while a checkbox is loaded from the model, so the editor's item listener reacts
 * only to user clicks and then calls selectArtifact. The static createArtifactList groups
 * artifacts by name, with names ascending and each name's versions newest first.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.install.InstallationArtifactTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class InstallationArtifactTable extends JTable
{
	private static final long serialVersionUID = -6826765353404850914L;

	/**
	 * Orders artifacts by name ascending, then by version descending, using plain String
	 * comparison for both keys; it casts both arguments to Artifact, so any other type throws
	 * ClassCastException.
	 */
	public static class ArtifactComparator
		implements Comparator
	{
		public ArtifactComparator()
		{
		}

		public int compare(Object obj0, Object obj1)
		{
			Artifact a = (Artifact) obj0;
			Artifact b = (Artifact) obj1;
			String aName = a.getName();
			String bName = b.getName();
			// A null name sorts before any non-null name, and two null names fall through to the
			// version comparison.
			if (aName == null) {
				if (bName != null) {
					return -1;
				}
			}
			else {
				if (bName == null) {
					return 1;
				}
				int comp = aName.compareTo(bName);
				if (comp != 0) {
					return comp;
				}
			}
			
			// versions are ordered newest first
			String aVer = a.getVersion();
			String bVer = b.getVersion();
			// A null version sorts after any non-null version, the reverse of the null-name rule,
			// so unversioned entries land at the end of their name group.
			if (aVer == null) {
				if (bVer != null) {
					return 1;
				}
			}
			else {
				if (bVer == null) {
					return -1;
				}
				// The operands are swapped to get descending order; because this is character
				// order, "2.0" comes before "1.0" and "1.9" comes before "1.10".
				int comp = bVer.compareTo(aVer);
				if (comp != 0) {
					return comp;
				};
			}
			
			// Same name and same version give 0, so a TreeSet built with this comparator keeps
			// only the first such artifact it receives.
			return 0;
		}
	}

	/**
	 * Text renderer shared by columns 1 to 7: bold when the row is checked, gray when disabled and
	 * red when missing, with the state always read from the table's model rather than from the
	 * cell value.
	 */
	protected class ArtifactTableCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 6891463802142803328L;
		
		private Font defaultFont;
		private Font selectedFont;

		private Color enabledColor;
		private Color disabledColor;
		private Color missingColor;

		/**
		 * The plain and bold fonts are derived once from the renderer's default font, so both keep
		 * its family and size.
		 */
		public ArtifactTableCellRenderer()
		{
			Font font = super.getFont();
			defaultFont = new Font(font.getName(), Font.PLAIN, font.getSize());
			selectedFont = new Font(font.getName(), Font.BOLD, font.getSize());
			enabledColor = Color.black;
	        disabledColor = Color.gray;
	        missingColor = Color.red;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The superclass sets text, background and selection colors and returns this same
			// label, so the font and color changes below apply to the returned component.
			Component rc = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			boolean checked = false;
			boolean enabled = false;
			boolean missing = false;
			// A negative row carries no artifact, so all three flags stay false and the cell
			// renders plain and gray.
			if (row >= 0) {
				InstallationArtifactTableModel model = (InstallationArtifactTableModel) table.getModel();
				checked = model.isArtifactChecked(row);
				enabled = model.isArtifactEnabled(row);
				missing = model.isArtifactMissing(row);
			}
            setFont(checked ? selectedFont : defaultFont);
	        setForeground(enabled ? enabledColor : disabledColor);
	        // Missing takes precedence: it overwrites the enabled or disabled color chosen on the
	        // line above.
	        if (missing) {
	        	setForeground(missingColor);
	        }
			
			return rc;
		}
	}
	
    /**
     * Editor for the text columns; because isCellEditable returns false, JTable never starts an
     * edit there, and the remaining methods do nothing.
     */
    protected class NullTableCellEditor
		implements TableCellEditor
    {
		public NullTableCellEditor()
		{
		}
		
		public void addCellEditorListener(CellEditorListener l)
		{
		}

		public void cancelCellEditing()
		{
		}

		public Object getCellEditorValue()
		{
			return null;
		}

		public boolean isCellEditable(java.util.EventObject anEvent)
		{
			return false;	
		}

		public void removeCellEditorListener(CellEditorListener l)
		{
		}

		public boolean shouldSelectCell(java.util.EventObject anEvent)
		{
			return false;
		}

		public boolean stopCellEditing()
		{
			return false;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			return null;
		}
    }

    /**
     * One checkbox inside a one-cell GridLayout panel is reused to paint column 0 for every row,
     * and each call reloads its enabled and selected state from the model.
     */
    protected class ArtifactSelectionTableCellRenderer implements TableCellRenderer
    {
        private JCheckBox checkbox;
        private JPanel panel;
        
        public ArtifactSelectionTableCellRenderer()
        {
		    panel = new JPanel();
		    panel.setLayout(new GridLayout(1,1));

		    checkbox = new JCheckBox();
		    checkbox.setFocusable(false);

		    panel.add(checkbox);
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
        	boolean sel = false;

        	InstallationArtifactTableModel model = (InstallationArtifactTableModel) table.getModel();

        	boolean enable = model.isArtifactEnabled(row);
        	checkbox.setEnabled(enable);

			sel = model.isArtifactChecked(row);

			// The shared flag is raised around setSelected, the same way the editor does, and the
			// finally block lowers it again even if setSelected throws.
			try {
				refreshing = true;
				checkbox.setSelected(sel);
			}
			finally {
				refreshing = false;
			}
        	
        	return panel;
        }
    }

    /**
     * Checkbox editor for column 0: a user click goes from the item listener to the model's
     * selectArtifact for the row being edited.
     */
    protected class ArtifactSelectionTableCellEditor implements TableCellEditor
    {
        private JCheckBox checkbox;
        private JPanel panel;
        private CellEditorListener cellEditorListener;
        /**
         * Stays -1 until getTableCellEditorComponent first runs, so any item event before that is
         * ignored.
         */
        private int editRow = -1;

        public ArtifactSelectionTableCellEditor()
        {
		    panel = new JPanel();
		    panel.setLayout(new GridLayout(1,1));

		    checkbox = new JCheckBox();
		    checkbox.setFocusable(false);

		    panel.add(checkbox);

		    checkbox.addItemListener(new ItemListener() {
		        public void itemStateChanged(ItemEvent ev)
		        {
		        	// Skips the events caused by setSelected calls that load model state, so only
		        	// user clicks reach the model.
		        	if (refreshing) {
		        		return;
		        	}
			        InstallationArtifactTableModel model = (InstallationArtifactTableModel) getModel();
		            if (editRow >= 0) {
		            	boolean manual = true;
		            	model.selectArtifact(editRow, checkbox.isSelected(), manual);
		            	// The whole table is repainted because every row's renderer reads its
		            	// state from the model.
		            	repaint();
		            }
		        }
		    });
        }
        
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
        	boolean sel = false;
        	// The row is recorded before the checkbox is loaded, so a click that follows updates
        	// this row.
        	editRow = row;

			InstallationArtifactTableModel model = (InstallationArtifactTableModel) table.getModel();

			boolean enable = model.isArtifactEnabled(row);
			checkbox.setEnabled(enable);

			sel = model.isArtifactChecked(row);

			try {
				refreshing = true;
				checkbox.setSelected(sel);
			}
			finally {
				refreshing = false;
			}
        	
        	return panel;
        }
        
        /**
         * Only one listener is kept: a second registration replaces the first, and removal only
         * clears it when the same listener is passed.
         */
        public void addCellEditorListener(CellEditorListener l)
        {
        	cellEditorListener = l;
        }
        
        public void removeCellEditorListener(CellEditorListener l)
        {
        	if (cellEditorListener == l) {
        		cellEditorListener = null;
        	}
        }

        /**
         * Always reports success; the listener, when present, receives a ChangeEvent whose source
         * is the current Boolean value.
         */
        public boolean stopCellEditing()
        {
            if (cellEditorListener != null) {
                ChangeEvent ev = new ChangeEvent(getCellEditorValue());
	        	cellEditorListener.editingStopped(ev);
            }
            return true;
        }

        public void cancelCellEditing()
        {
            if (cellEditorListener != null) {
                ChangeEvent ev = new ChangeEvent(getCellEditorValue());
	        	cellEditorListener.editingCanceled(ev);
            }
        }

        public Object getCellEditorValue()
        {
        	// The value is wrapped fresh on each call from the checkbox's current state.
        	return new Boolean(checkbox.isSelected());
        }

        public boolean isCellEditable(EventObject event)
        {
        	return true;
        }
        
        public boolean shouldSelectCell(EventObject event)
        {
        	return true;
        }
    }

    /**
     * Shared by the checkbox renderer and editor; it is true only while one of them is loading a
     * checkbox from the model.
     */
    private boolean refreshing = false;
    
	/**
	 * Example: input (b 1.0, a 1.0, a 2.0, a 2.0) gives (a 2.0, a 1.0, b 1.0); the TreeMap sorts
	 * names and each name's TreeSet sorts versions and drops the duplicate.
	 */
	public static List createArtifactList(Collection artifacts)
	{
		ArtifactComparator comp = new ArtifactComparator();
		TreeMap map = new TreeMap();

		Iterator iterator = artifacts.iterator();
		while (iterator.hasNext()) {
		T_LOOP:
			{
				Artifact fact = (Artifact) iterator.next();
				// Breaking out of the labeled block acts as a continue, so null artifacts and
				// artifacts with null names never reach the map.
				if (fact == null) {
					break T_LOOP;
				}
				String name = fact.getName();
				if (name == null) {
					break T_LOOP;
				}
				
				Set versions = (Set) map.get(name);
				if (versions == null) {
					versions = new TreeSet(comp);
					map.put(name, versions);
				}
				versions.add(fact);
			}
		}
		
		// Flattens the groups in name order, copying each name's versions in comparator order into
		// one list.
		ArrayList list = new ArrayList();

		Iterator entryIterator = map.entrySet().iterator();
		while (entryIterator.hasNext()) {
			Map.Entry entry = (Map.Entry) entryIterator.next();
			Set set = (Set) entry.getValue();
			
			Iterator setIterator = set.iterator();
			while (setIterator.hasNext()) {
				Artifact fact = (Artifact) setIterator.next();
				list.add(fact);
			}
		}
		
		return list;
	}

    public InstallationArtifactTable()
    {
		initArtifactTable();
    }

	/**
	 * Sets up rows and columns once; the column model and the model must both be installed before
	 * the table is shown.
	 */
	protected void initArtifactTable()
	{
		setCellSelectionEnabled(false);
		setRowSelectionAllowed(true);

		int autoResizeMode = JTable.AUTO_RESIZE_OFF;
		setAutoResizeMode(autoResizeMode);
		// This must be off before setModel below; otherwise installing the model would rebuild
		// default columns and discard the hand-built ones.
		setAutoCreateColumnsFromModel(false);
        
		int width = 24;
        
        DefaultTableColumnModel colModel = new DefaultTableColumnModel();
        ArtifactTableCellRenderer tableCellRenderer = new ArtifactTableCellRenderer();
        NullTableCellEditor nullCellEditor = new NullTableCellEditor();
        
		Font font = tableCellRenderer.getFont();
		if (font != null) {
			FontMetrics fm = getFontMetrics(font);
			if (fm != null) {
				// The row height follows the text renderer's font height plus the table's row
				// margin, so bold rows are not clipped.
				int rowHeight = fm.getHeight() + getRowMargin();
				setRowHeight(rowHeight);
			}
		}
        
        TableColumn col0 = new TableColumn();
        col0.setHeaderValue("");
        col0.setModelIndex(0);
        // Min, max and preferred widths are equal, so the checkbox column cannot be resized; with
        // AUTO_RESIZE_OFF the other preferred widths are kept as set.
        col0.setMinWidth(width);  // 24
        col0.setMaxWidth(width);  // 24
        col0.setPreferredWidth(width);
        col0.setCellRenderer(new ArtifactSelectionTableCellRenderer());
        col0.setCellEditor(new ArtifactSelectionTableCellEditor());
        colModel.addColumn(col0);
        
        TableColumn col1 = new TableColumn();
        col1.setHeaderValue("Artifact");
        col1.setModelIndex(1);
        col1.setPreferredWidth(200);  // 200
        col1.setCellRenderer(tableCellRenderer);
        col1.setCellEditor(nullCellEditor);
        colModel.addColumn(col1);
        
        TableColumn col2 = new TableColumn();
        col2.setHeaderValue("Title");
        col2.setModelIndex(2);
        col2.setPreferredWidth(200);  // 200
        col2.setCellRenderer(tableCellRenderer);
        col2.setCellEditor(nullCellEditor);
        colModel.addColumn(col2);
        
        TableColumn col3 = new TableColumn();
        col3.setHeaderValue("Version");
        col3.setModelIndex(3);
        col3.setPreferredWidth(110);  // 110
        col3.setCellRenderer(tableCellRenderer);
        col3.setCellEditor(nullCellEditor);
        colModel.addColumn(col3);
        
        TableColumn col4 = new TableColumn();
        col4.setHeaderValue("Vendor");
        col4.setModelIndex(4);
        col4.setPreferredWidth(200);  // 200
        col4.setCellRenderer(tableCellRenderer);
        col4.setCellEditor(nullCellEditor);
        colModel.addColumn(col4);
        
        TableColumn col5 = new TableColumn();
        col5.setHeaderValue("Size");
        col5.setModelIndex(5);
        col5.setPreferredWidth(70);  // 70
        col5.setCellRenderer(tableCellRenderer);
        col5.setCellEditor(nullCellEditor);
        colModel.addColumn(col5);        
        
        TableColumn col6 = new TableColumn();
        col6.setHeaderValue("Created");
        col6.setModelIndex(6);
        col6.setPreferredWidth(200);  // 200
        col6.setCellRenderer(tableCellRenderer);
        col6.setCellEditor(nullCellEditor);
        colModel.addColumn(col6);
        
        TableColumn col7 = new TableColumn();
        col7.setHeaderValue("Installed");
        col7.setModelIndex(7);
        col7.setPreferredWidth(200);  // 200
        col7.setCellRenderer(tableCellRenderer);
        col7.setCellEditor(nullCellEditor);
        colModel.addColumn(col7);
        
        setColumnModel(colModel);
        
        // The cast in each renderer and editor requires the table's model to stay an
        // InstallationArtifactTableModel.
        setModel(new InstallationArtifactTableModel());
	}
}
