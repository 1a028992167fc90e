/*
 * Runs a subclass's execute() on its own background thread and tracks its lifecycle and timing.
 * start() spawns a thread whose Worker calls run(), which fires a start or resume event, calls
 * startup(), execute() and shutdown(), then settles into a paused or stopped state based on the
 * signal field. Pause and stop only raise that signal, and run() ends only when execute() returns,
 * so they take effect where execute() checks getSignal(). resume() starts a new thread that
 * re-enters run() with paused still set. Exceptions from any phase are collected and logged rather
 * than propagated.
 */
package com.dravivik.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A form of pause & stop enabled Execution.
 */
public abstract class AbstractExecution implements Execution {
  /**
   * The levels are ordered so a stronger request is never downgraded: pause() only raises CONTINUE
   * to PAUSE, and stop() raises anything below STOP, so a stop overrides a pending pause but not
   * the reverse.
   */
  protected static final byte CONTINUE = 0;
  protected static final byte PAUSE = 1;
  protected static final byte STOP = 2;
  private String name;
  private String description;
  private String status;
  private boolean pauseSupported;
  private boolean stopSupported;
  private boolean daemon;
  private boolean running = false;
  private boolean paused = false;
  private Thread thread;
  private byte signal = CONTINUE;
  /**
   * pausedMillis accumulates the total time spent paused and is subtracted from elapsed time;
   * pauseStartMillis marks the start of the current pause.
   */
  private long startMillis = 0;
  private long endMillis = 0;
  private long pauseStartMillis = 0;
  private long pausedMillis = 0;
  private double progress = 0.0;
  /**
   * Raw lists created lazily on first add, so they stay null until then.
   */
  private List exceptions;
  private List monitors;

  /**
   * Runs the outer run() on the new thread.
   */
  protected class Worker implements Runnable {
    public void run() {
      AbstractExecution.this.run();
    }
  }

  public AbstractExecution() {
    this("New Executable", "No description available");
  }

  public AbstractExecution(String name, String descr) {
    setName(name);
    setDescription(descr);
  }

  protected void addException(Throwable e) {
    if (e == null) return;
    if (exceptions == null) exceptions = new ArrayList();
    exceptions.add(e);
  }

  /**
   * Null and duplicate listeners are ignored, so each listener gets each event at most once.
   */
  public void addExecutionListener(ExecutionListener monitor) {
    if (monitor == null) return;
    if (monitors == null) monitors = new ArrayList();
    if (monitors.contains(monitor)) return;
    monitors.add(monitor);
  }

  /**
   * While running, this only raises the signal, and the worker fires the stopped event when it
   * finishes. While paused, no worker is alive to see the signal, so the synchronized block closes
   * the pause span, sets the end time and fires executionStopped itself.
   */
  public void stop() {
    if (!isStopSupported()) return;
    if ((running || paused) && signal < STOP)
      signal = STOP;
    synchronized (this) {
      if (paused && !running) {
        paused = false;
        long now = System.currentTimeMillis();
        pausedMillis += Math.max(now - pauseStartMillis, 0);
        pauseStartMillis = 0;
        setEndMillis(now);
        fireExecutionStopped();
      }
    }
  }

  protected abstract void execute() throws Exception;

  protected synchronized void fireExecutionStarted() {
    if (monitors == null) return;
    // Iterating a snapshot lets a listener add or remove listeners during its callback without
    // disturbing the loop.
    Object[] mons = monitors.toArray();
    for (int c = 0; c < mons.length; c++)
      ((ExecutionListener) mons[c]).executionStarted(this);
  }

  protected synchronized void fireExecutionStopped() {
    if (monitors == null) return;
    Object[] mons = monitors.toArray();
    for (int c = 0; c < mons.length; c++)
      ((ExecutionListener) mons[c]).executionStopped(this);
  }

  protected synchronized void fireExecutionPaused() {
    if (monitors == null) return;
    Object[] mons = monitors.toArray();
    for (int c = 0; c < mons.length; c++)
      ((ExecutionListener) mons[c]).executionPaused(this);
  }

  protected synchronized void fireExecutionResumed() {
    if (monitors == null) return;
    Object[] mons = monitors.toArray();
    for (int c = 0; c < mons.length; c++)
      ((ExecutionListener) mons[c]).executionResumed(this);
  }

  public String getDescription() {
    return description;
  }

  /**
   * While paused, the clock is frozen at pauseStartMillis; while running, it reads the current
   * time; otherwise it uses endMillis. Each case subtracts pausedMillis and clamps at zero, e.g.
   * start 1000, now 5000, paused 1500 gives 2500.
   */
  public long getElapsedMillis() {
    if (paused)
      return Math.max(pauseStartMillis - startMillis - pausedMillis, 0);
    if (running)
      return Math.max(System.currentTimeMillis() - startMillis - pausedMillis, 0);
    return Math.max(endMillis - startMillis - pausedMillis, 0);
  }

  public final long getEndMillis() {
    return endMillis;
  }

  /**
   * Extrapolates total duration linearly, e.g. 3000 ms elapsed at progress 0.25 gives 12000.
   * Returns -1 before any progress is reported, and plain elapsed time when finished or inactive.
   */
  public long getEstimatedMillis() {
    if (!(running || paused)) return getElapsedMillis();
    double progress = getProgress();
    if (progress <= 0)
      return -1;
    else
    if (progress >= 1)
      return getElapsedMillis();
    else {
      double elapsed = getElapsedMillis();
      return (long) (elapsed / progress);
    }
  }

  public Throwable getExceptionAt(int i) {
    return (Throwable) exceptions.get(i);
  }

  public int getExceptionCount() {
    return (exceptions == null) ? 0 : exceptions.size();
  }

  protected Logger getLogger() {
    return Logger.getLogger(getClass().getName());
  }

  public String getName() {
    return name;
  }

  public double getProgress() {
    return progress;
  }

  public final long getStartMillis() {
    return startMillis;
  }

  public String getStatus() {
    return status;
  }

  /**
   * Failures from startup, execute or shutdown are recorded for getExceptionAt and logged at
   * WARNING, never rethrown.
   */
  protected void handleException(Throwable e) {
    addException(e);

    Logger logger = getLogger();
    if (logger != null)
      logger.log(Level.WARNING, e + "", e);
  }

  public final boolean isRunning() {
    return running;
  }

  public final void removeExecutionListener(ExecutionListener monitor) {
    if (monitor == null) return;
    if (monitors == null) return;
    monitors.remove(monitor);
  }

  /**
   * The paused flag tells a resume from a fresh start. A resume folds the pause span into
   * pausedMillis and keeps progress and startMillis, while a fresh start resets progress,
   * endMillis and startMillis.
   */
  protected final void run() {
    try {
      // Clears any pause or stop left from the previous pass so this pass does not end at once.
      signal = CONTINUE;
      running = true;
      if (paused) {
        paused = false;
        pausedMillis += Math.max(System.currentTimeMillis() - pauseStartMillis, 0);
        pauseStartMillis = 0;
        fireExecutionResumed();
      } else {
        setProgress(0.0);
        setEndMillis(0);
        setStartMillis(System.currentTimeMillis());
        fireExecutionStarted();
      }

      startup();
      execute();
    } catch (Throwable e) {
      handleException(e);
    } finally {
      // shutdown runs even when execute failed, and its own failure is caught separately so the
      // state update below still happens.
      try { shutdown(); } catch (Throwable e) { handleException(e); }

      // Only a normal completion forces progress to 1; a paused or stopped run keeps the last
      // value execute set.
      if (signal == CONTINUE) setProgress(1.0);
      thread = null;

      // PAUSE leaves the execution resumable with its timing frozen; CONTINUE or STOP ends it and
      // records endMillis.
      if (signal == PAUSE) {
        paused = true;
        running = false;

        setPauseStartMillis(System.currentTimeMillis());
        fireExecutionPaused();
      } else {
        paused = false;
        running = false;

        setEndMillis(System.currentTimeMillis());
        fireExecutionStopped();
      }
    }
  }

  protected void setDescription(String newDescription) {
    description = newDescription;
  }

  protected void setEndMillis(long newEndMillis) {
    endMillis = newEndMillis;
  }

  protected void setName(String newName) {
    name = newName;
  }

  /**
   * Clamps to the range 0 to 1, e.g. 1.3 becomes 1, so getEstimatedMillis never divides by a
   * negative value.
   */
  protected void setProgress(double newProgress) {
    if (newProgress < 0) newProgress = 0;
    if (newProgress > 1) newProgress = 1;
    progress = newProgress;
  }

  protected void setStartMillis(long newStartMillis) {
    startMillis = newStartMillis;
  }

  protected void setStatus(String newStatus) {
    status = newStatus;
  }

  protected void shutdown() {
  }

  /**
   * A paused execution must go through resume(). The thread check rejects a second start before
   * the worker has set running.
   */
  public final synchronized void start() {
    if (running || paused) return;
    if (thread != null) return;
    startInternal();
  }

  private void startInternal() {
    // Names the thread after the simple class name, e.g. com.dravivik.util.Foo becomes Foo, and
    // copies the caller's context class loader.
    String className = getClass().getName(), threadName = className;
    int x = threadName.lastIndexOf('.');
    if (x >= 0) threadName = threadName.substring(x + 1);
    thread = new Thread(new Worker());
    thread.setContextClassLoader(Thread.currentThread().getContextClassLoader());
    if ((threadName != null) && (threadName.length() > 0))
      thread.setName(threadName);
    thread.start();
  }

  protected void startup() {
  }

  public String toString() {
    return getName();
  }

  public boolean isPaused() {
    return paused;
  }

  /**
   * The execution actually pauses only when execute() returns while the signal is still PAUSE.
   */
  public final void pause() {
    if (!isPauseSupported()) return;
    if (signal < PAUSE) signal = PAUSE;
  }

  /**
   * Setting running before the thread starts makes a second resume call return early, and the new
   * worker still sees paused and takes the resume branch in run().
   */
  public final synchronized void resume() {
    if (!paused || running) return;
    signal = CONTINUE;
    running = true;
    startInternal();
  }

  protected final byte getSignal() {
    return signal;
  }

  /**
   * Only implementations should manually set this!
   */
  protected void setSignal(byte signal) {
    this.signal = signal;
  }

  public boolean isPauseSupported() {
    return pauseSupported;
  }

  protected void setPauseSupported(boolean pauseSupported) {
    this.pauseSupported = pauseSupported;
  }

  public boolean isStopSupported() {
    return stopSupported;
  }

  protected void setStopSupported(boolean stopSupported) {
    this.stopSupported = stopSupported;
  }

  public final long getPauseStartMillis() {
    return pauseStartMillis;
  }

  protected void setPauseStartMillis(long pauseStartMillis) {
    this.pauseStartMillis = pauseStartMillis;
  }

  protected void setRunning(boolean running) {
    this.running = running;
  }

  protected void setPaused(boolean paused) {
    this.paused = paused;
  }

  public boolean isDaemon() {
    return daemon;
  }

  protected void setDaemon(boolean daemon) {
    this.daemon = daemon;
  }
}
