package com.dravivik.util.status;

import com.dravivik.util.Execution;
import com.dravivik.util.ExecutionListener;
import com.dravivik.util.ExecutionManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * A compact progress bar of the running user (non-daemon) executions of an
 * execution manager; hidden when nothing runs. It follows the manager's
 * execution events and polls the progress every half second while shown.
 */
public class ExecutionProgressPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private ExecutionManager manager;

	private final JProgressBar bar = new JProgressBar(0, 100);

	private final Timer timer;

	private final ExecutionListener listener = new ExecutionRefresher() {
		public void run() {
			refresh();
		}
	};

	/**
	 * Creates the panel without a manager.
	 */
	public ExecutionProgressPanel() {
		super(new BorderLayout());
		setOpaque(false);
		bar.setPreferredSize(new Dimension(60, 14));
		add(bar, BorderLayout.CENTER);
		timer = new Timer(500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		refresh();
	}

	/**
	 * Sets the manager to watch.
	 */
	public void setManager(ExecutionManager manager) {
		if (this.manager != null)
			this.manager.removeExecutionListener(listener);
		this.manager = manager;
		if (manager != null)
			manager.addExecutionListener(listener);
		refresh();
	}

	/**
	 * Shows the progress of the running user executions.
	 */
	public void refresh() {
		Execution[] all = manager != null ? manager.getExecutions() : null;
		int count = 0;
		double sum = 0;
		StringBuffer tip = new StringBuffer();
		for (int i = 0; all != null && i < all.length; i++) {
			Execution e = all[i];
			if (e == null || e.isDaemon() || !e.isRunning())
				continue;
			count++;
			sum += e.getProgress();
			tip.append(count > 1 ? ", " : "").append(e.getName());
		}
		bar.setVisible(count > 0);
		if (count > 0) {
			bar.setIndeterminate(sum <= 0);
			bar.setValue((int) (100 * sum / count));
			setToolTipText(count + " running: " + tip);
		} else {
			setToolTipText("No running tasks");
		}
	}

	public Dimension getPreferredSize() {
		return bar.getPreferredSize();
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
