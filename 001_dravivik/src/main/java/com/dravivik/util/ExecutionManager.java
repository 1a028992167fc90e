/*
 * Declares a container of executions that counts them in total and split into user and daemon, and
 * relays listeners.
 */
package com.dravivik.util;

public interface ExecutionManager {
    int getExecutionCount ();

    Execution [] getExecutions ();

    void addExecution (Execution e);

    void removeExecution (Execution e);

    void addExecutionListener (ExecutionListener l);

    void removeExecutionListener (ExecutionListener l);

    int getUserExecutionCount ();

    int getDaemonExecutionCount ();
}
