package com.dravivik.util.status;

import com.dravivik.util.tooling.ToolContext;
import com.dravivik.util.tooling.ToolGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A table of log records (time, level, logger, message) with a tool bar made
 * from a tool group. Records published through its {@link LogHandler} are
 * appended on the event dispatch thread; the table scrolls to the newest
 * record unless auto-scroll is off.
 */
public class LogRecordTableViewer extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMNS = { "Time", "Level", "Logger",
			"Message" };

	private final List records = new ArrayList();

	private final Model model = new Model();

	private final JTable table = new JTable(model);

	private final LogHandler logHandler = new LogHandler();

	private final SimpleFormatter formatter = new SimpleFormatter();

	private final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm:ss.SSS");

	private ToolContext toolContext;

	private ToolGroup toolbarGroup;

	private Component toolBar;

	private boolean autoScroll = true;

	/**
	 * The handler that feeds the viewer.
	 */
	public class LogHandler extends Handler {

		public void publish(final LogRecord record) {
			if (!isLoggable(record))
				return;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					addRecord(record);
				}
			});
		}

		public void flush() {
		}

		public void close() throws SecurityException {
		}
	}

	private class Model extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return records.size();
		}

		public int getColumnCount() {
			return COLUMNS.length;
		}

		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		public Object getValueAt(int row, int column) {
			LogRecord r = (LogRecord) records.get(row);
			switch (column) {
			case 0:
				return timeFormat.format(new Date(r.getMillis()));
			case 1:
				return r.getLevel().getLocalizedName();
			case 2:
				return r.getLoggerName();
			default:
				String msg = formatter.formatMessage(r);
				if (r.getThrown() != null)
					msg += " (" + r.getThrown() + ")";
				return msg;
			}
		}
	}

	/**
	 * Creates an empty viewer.
	 */
	public LogRecordTableViewer() {
		super(new BorderLayout());
		table.getColumnModel().getColumn(0).setPreferredWidth(90);
		table.getColumnModel().getColumn(1).setPreferredWidth(70);
		table.getColumnModel().getColumn(2).setPreferredWidth(200);
		table.getColumnModel().getColumn(3).setPreferredWidth(500);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private void addRecord(LogRecord record) {
		int row = records.size();
		records.add(record);
		model.fireTableRowsInserted(row, row);
		if (autoScroll)
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}

	/**
	 * @return the handler to publish records to.
	 */
	public LogHandler getLogHandler() {
		return logHandler;
	}

	/**
	 * Removes all records from the table.
	 */
	public void clear() {
		records.clear();
		model.fireTableDataChanged();
	}

	/**
	 * @return whether the table follows new records.
	 */
	public boolean isAutoScroll() {
		return autoScroll;
	}

	/**
	 * Sets whether the table follows new records.
	 */
	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	/**
	 * Sets the context of the tool bar's tools.
	 */
	public void setToolContext(ToolContext toolContext) {
		this.toolContext = toolContext;
		installToolBar();
	}

	/**
	 * Sets the group the tool bar is made from.
	 */
	public void setToolbarGroup(ToolGroup toolbarGroup) {
		this.toolbarGroup = toolbarGroup;
		installToolBar();
	}

	private void installToolBar() {
		if (toolBar != null)
			remove(toolBar);
		toolBar = null;
		if (toolbarGroup != null) {
			toolBar = (Component) toolbarGroup.createInstance(toolContext,
					JToolBar.class);
			add(toolBar, BorderLayout.NORTH);
		}
		revalidate();
	}

}
