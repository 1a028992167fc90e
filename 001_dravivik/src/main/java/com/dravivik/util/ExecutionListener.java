package com.dravivik.util;

import java.util.EventListener;

/**
 * Interface for listening to execution events.
 */
public interface ExecutionListener extends EventListener {

    /**
     * This method is notified when the execution was started.
     * @param execution the execution that was started
     */
    void executionStarted (Execution execution);

    /**
     * This method is notified when the execution was stopped.
     * @param execution the execution that was stopped
     */
    void executionStopped (Execution execution);

    /**
     * This method is notified when the execution was paused.
     * @param execution the execution that was paused
     */
    void executionPaused (Execution execution);

    /**
     * This method is notified when the execution was resumed.
     * @param execution the execution that was resumed
     */
    void executionResumed (Execution execution);

}
