package com.dravivik.util.status;

import com.dravivik.util.Execution;
import com.dravivik.util.ExecutionListener;
import com.dravivik.util.ExecutionManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * A table of the executions of an execution manager (name, status, progress,
 * elapsed time, description) with stop, pause and resume buttons for the
 * selected one. It is refreshed on execution events and every second while
 * shown; {@link #dispose()} detaches it from the manager.
 */
public class ExecutionTableViewer extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMNS = { "Name", "Status", "Progress",
			"Elapsed", "Description" };

	private ExecutionManager executionManager;

	private Execution[] executions = new Execution[0];

	private final Model model = new Model();

	private final JTable table = new JTable(model);

	private final JButton stopButton = new JButton("Stop");

	private final JButton pauseButton = new JButton("Pause");

	private final JButton resumeButton = new JButton("Resume");

	private final Timer timer;

	private final ExecutionListener listener = new ExecutionRefresher() {
		public void run() {
			refresh();
		}
	};

	private class Model extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return executions.length;
		}

		public int getColumnCount() {
			return COLUMNS.length;
		}

		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		public Object getValueAt(int row, int column) {
			Execution e = executions[row];
			switch (column) {
			case 0:
				return e.getName();
			case 1:
				if (e.isPaused())
					return "Paused";
				if (e.getStatus() != null)
					return e.getStatus();
				return e.isRunning() ? "Running" : "Stopped";
			case 2:
				return (int) Math.round(e.getProgress() * 100) + " %";
			case 3:
				return e.getElapsedMillis() / 1000 + " s";
			default:
				return e.getDescription();
			}
		}
	}

	/**
	 * Creates the viewer without a manager.
	 */
	public ExecutionTableViewer() {
		super(new BorderLayout());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						refreshButtons();
					}
				});
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(stopButton);
		buttons.add(pauseButton);
		buttons.add(resumeButton);
		add(buttons, BorderLayout.SOUTH);
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Execution ex = getSelectedExecution();
				if (ex != null)
					ex.stop();
			}
		});
		pauseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Execution ex = getSelectedExecution();
				if (ex != null)
					ex.pause();
			}
		});
		resumeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Execution ex = getSelectedExecution();
				if (ex != null)
					ex.resume();
			}
		});
		timer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		refreshButtons();
	}

	/**
	 * Sets the manager to show.
	 */
	public void setExecutionManager(ExecutionManager executionManager) {
		if (this.executionManager != null)
			this.executionManager.removeExecutionListener(listener);
		this.executionManager = executionManager;
		if (executionManager != null)
			executionManager.addExecutionListener(listener);
		refresh();
	}

	/**
	 * Detaches the viewer from its manager.
	 */
	public void dispose() {
		timer.stop();
		setExecutionManager(null);
	}

	/**
	 * Reads the executions again, keeping the selection.
	 */
	public void refresh() {
		Execution selected = getSelectedExecution();
		Execution[] all = executionManager != null ? executionManager
				.getExecutions() : null;
		executions = all != null ? all : new Execution[0];
		model.fireTableDataChanged();
		for (int i = 0; i < executions.length; i++) {
			if (executions[i] == selected)
				table.getSelectionModel().setSelectionInterval(i, i);
		}
		refreshButtons();
	}

	private Execution getSelectedExecution() {
		int row = table.getSelectedRow();
		return row >= 0 && row < executions.length ? executions[row] : null;
	}

	private void refreshButtons() {
		Execution e = getSelectedExecution();
		stopButton.setEnabled(e != null && e.isStopSupported()
				&& (e.isRunning() || e.isPaused()));
		pauseButton.setEnabled(e != null && e.isPauseSupported()
				&& e.isRunning());
		resumeButton.setEnabled(e != null && e.isPaused());
	}

	public void addNotify() {
		super.addNotify();
		timer.start();
	}

	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}

}
