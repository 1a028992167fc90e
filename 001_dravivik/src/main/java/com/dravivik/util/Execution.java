/*
 * Declares a long-running task that reports times in milliseconds, progress, status and recorded
 * exceptions. It can be started, and it can be stopped or paused only when isStopSupported or
 * isPauseSupported says so.
 */
package com.dravivik.util;

public interface Execution {
    void addExecutionListener (ExecutionListener l);

    String getDescription ();

    long getElapsedMillis ();

    long getEndMillis ();

    long getEstimatedMillis ();

    Throwable getExceptionAt (int index);

    int getExceptionCount ();

    String getName ();

    double getProgress ();

    long getStartMillis ();

    String getStatus ();

    boolean isRunning ();

    void removeExecutionListener (ExecutionListener l);

    void start ();

    boolean isStopSupported ();

    void stop ();

    boolean isPauseSupported ();

    void pause ();

    boolean isPaused ();

    void resume ();

    boolean isDaemon ();
}
