package com.dravivik.util.status;

import com.dravivik.util.Execution;
import com.dravivik.util.ExecutionListener;

import javax.swing.SwingUtilities;

/**
 * An execution listener that runs itself on the event dispatch thread after
 * each execution event; the status views refresh themselves in {@link #run()}.
 */
abstract class ExecutionRefresher implements ExecutionListener, Runnable {

	public void executionStarted(Execution execution) {
		SwingUtilities.invokeLater(this);
	}

	public void executionStopped(Execution execution) {
		SwingUtilities.invokeLater(this);
	}

	public void executionPaused(Execution execution) {
		SwingUtilities.invokeLater(this);
	}

	public void executionResumed(Execution execution) {
		SwingUtilities.invokeLater(this);
	}

}
