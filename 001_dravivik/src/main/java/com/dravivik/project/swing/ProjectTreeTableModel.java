/*
 * Feeds a Swing table with one row per ProjectNode in nodeList and seven fixed columns, reading
 * each cell from that node's accessors; a row or column out of range yields null.
 */
package com.dravivik.project.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ProjectTreeTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 7531408706869738567L;
	
	public static final int COL_EXPAND = 0;
	public static final int COL_SELECT = 1;
	public static final int COL_GROUP_ID = 2;
	public static final int COL_PROJECT_ID = 3;
	public static final int COL_VERSION = 4;
	public static final int COL_TITLE = 5;
	public static final int COL_TIME = 6;
	
	public static final int COLUMN_COUNT = 7;
	
	/**
	 * Row index maps directly to list index.
	 */
	protected List<ProjectNode> nodeList = new ArrayList<ProjectNode>();
	
	public int getRowCount() {
		return nodeList.size();
	}
	
	public ProjectNode getTreeNode(int rowIndex) {
		// Rejects negative or too-large indexes so that getValueAt returns null for a missing row
		// instead of throwing.
		if ((rowIndex <0) || (rowIndex >= nodeList.size())) {
			return null;
		}
		return nodeList.get(rowIndex);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		ProjectNode node = getTreeNode(rowIndex);
		if (node == null) {
			return null;
		}
		
		// The column constants 0 to 6 choose the accessor, so getValueAt(2, COL_VERSION) returns
		// the third node's version; any other column index falls through to null.
		switch (columnIndex) {
		case COL_EXPAND:
			return node.isExpanded();
		case COL_SELECT:
			return node.isSelected();
		case COL_GROUP_ID:
			return node.getGroupId();
		case COL_PROJECT_ID:
			return node.getProjectId();
		case COL_VERSION:
			return node.getVersion();
		case COL_TITLE:
			return node.getTitle();
		case COL_TIME:
			return node.getTime();
		}
		return null;
	}
}
