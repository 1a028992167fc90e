package com.dravivik.util.platform;

import com.dravivik.util.Execution;
import com.dravivik.util.ExecutionListener;
import com.dravivik.util.ExecutionManager;
import com.dravivik.util.ListenerList;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of running executions and forwards their events to the
 * execution listeners of the manager.
 */
public class DefaultExecutionManager implements ExecutionManager {

    private final List executions = new ArrayList();

    private final ListenerList<ExecutionListener> listeners = new ListenerList<ExecutionListener>(ExecutionListener.class);

    /** Forwards the events of the managed executions. */
    private final ExecutionListener forwarder = new ExecutionListener() {
        public void executionStarted(Execution execution) {
            ExecutionListener[] l = listeners.array();
            for (int i = 0; i < l.length; i++)
                l[i].executionStarted(execution);
        }

        public void executionStopped(Execution execution) {
            ExecutionListener[] l = listeners.array();
            for (int i = 0; i < l.length; i++)
                l[i].executionStopped(execution);
        }

        public void executionPaused(Execution execution) {
            ExecutionListener[] l = listeners.array();
            for (int i = 0; i < l.length; i++)
                l[i].executionPaused(execution);
        }

        public void executionResumed(Execution execution) {
            ExecutionListener[] l = listeners.array();
            for (int i = 0; i < l.length; i++)
                l[i].executionResumed(execution);
        }
    };

    /** Creates an empty execution manager. */
    public DefaultExecutionManager() {
    }

    public synchronized int getExecutionCount() {
        return executions.size();
    }

    public synchronized Execution[] getExecutions() {
        return (Execution[]) executions.toArray(new Execution[executions.size()]);
    }

    /** Adds an execution and listens to its events. */
    public void addExecution(Execution e) {
        synchronized (this) {
            if (e == null || executions.contains(e))
                return;
            executions.add(e);
        }
        e.addExecutionListener(forwarder);
    }

    /** Removes an execution and stops listening to it. */
    public void removeExecution(Execution e) {
        synchronized (this) {
            if (!executions.remove(e))
                return;
        }
        e.removeExecutionListener(forwarder);
    }

    public void addExecutionListener(ExecutionListener l) {
        listeners.add(l);
    }

    public void removeExecutionListener(ExecutionListener l) {
        listeners.remove(l);
    }

    public synchronized int getUserExecutionCount() {
        return executions.size() - getDaemonExecutionCount();
    }

    public synchronized int getDaemonExecutionCount() {
        int n = 0;
        for (int i = 0; i < executions.size(); i++) {
            if (((Execution) executions.get(i)).isDaemon())
                n++;
        }
        return n;
    }
}
