package com.dravivik.infection.platform;

import com.dravivik.util.Platform;
import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Singleton responsible with managing automatic application update checks.
 * This class loads preferences and schedules periodic update checks
 * on the platform timer.
 */
public class SoftwareUpdater implements InfectionPreferencesConstants {
	
	private static final long MIN_INTERVAL = 60000; // 1 minute
	private static SoftwareUpdater instance;
	private boolean autoUpdateEnabled = false;
	/**
	 * -1 until refresh reads a period, and again whenever updates are disabled.
	 */
	private long autoUpdateInterval = -1;
	private boolean promptCheck = false;
	private boolean promptDownload = false;
	private boolean promptApply = false;
	private TimerTask timerTask;
	private long lastRunTime = 0;
	
	/**
	 * Timer task.
	 */
	protected class SoftwareUpdateTimerTask extends TimerTask {
		/**
		 * @see java.util.TimerTask#run()
		 */
		public void run() {
			performSoftwareUpdate();
		}
	}
	
	private static final Logger logger = Logger.getLogger(SoftwareUpdater.class.getName());

	/**
	 * Constructor.
	 */
	protected SoftwareUpdater() {
		super();
	}
	
	/**
	 * Singleton.
	 * @return SoftwareUpdater
	 */
	public static SoftwareUpdater getInstance() {
		if(instance==null) {
			synchronized(SoftwareUpdater.class) {
				if(instance==null) {
					instance = new SoftwareUpdater();
					// refresh runs inside the lock, so the first caller gets an instance with its
					// timer already scheduled.
					instance.refresh();
				}
			}
		}
		return instance;
	}

	/**
	 * @return true if auto-updates are enabled.
	 * @see #refresh()
	 */
	public boolean isAutoUpdateEnabled() {
		return this.autoUpdateEnabled;
	}

	/**
	 * @param autoUpdateEnabled the autoUpdateEnabled to set
	 */
	protected void setAutoUpdateEnabled(boolean autoUpdateEnabled) {
		this.autoUpdateEnabled = autoUpdateEnabled;
	}

	/**
	 * @return the autoUpdateInterval
	 */
	public long getAutoUpdateInterval() {
		return this.autoUpdateInterval;
	}

	/**
	 * @param autoUpdateInterval the autoUpdateInterval to set
	 * @see #getAutoUpdateInterval()
	 */
	protected void setAutoUpdateInterval(long autoUpdateInterval) {
		this.autoUpdateInterval = autoUpdateInterval;
	}
	
	/**
	 * Refresh preferences.
	 */
	public synchronized void refresh() {
		boolean newEnabled = false;
		long newInterval = -1;
		boolean newPromptCheck = false;
		boolean newPromptDownload = false;
		boolean newPromptApply = false;
		// Get activation status for this module. If not activated, we don't perform any checks
		// not even reading the prefs.
		boolean autoUpdateEnabled = false;
		try {
	        InfectionPlatform ip = (InfectionPlatform) Platform.getInstance();
	        autoUpdateEnabled = ip.isAutoSoftwareUpdateEnabled();
        } catch (Exception e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
        }
		if(autoUpdateEnabled) {
			try {
				PreferencesRegistry reg = Platform.getInstance().getPreferencesRegistry();
				Preferences prefs = reg.getPreferences("platform.update");
				if(prefs!=null) {
					// try to compute & set next run date from last run + given interval
					try {
						// A missing value throws and is ignored, and lastRunTime keeps its
						// previous value (0 at first).
						long last = prefs.getLong("lastAutoUpdate");
						this.setLastRunTime(last);
					} catch (Exception e) {
						// ignore - no last log saved..
					}
					newEnabled = prefs.getBoolean("autoUpdateEnabled");
					newInterval = prefs.getLong("autoUpdatePeriod");
					newPromptCheck = prefs.getBoolean("promptCheck");
					newPromptDownload = prefs.getBoolean("promptDownload");
					newPromptApply = prefs.getBoolean("promptApply");
				}
			} catch (Exception e) {
		        logger.log(Level.SEVERE,e.getMessage(),e);
			}
		}
		// store settings
		this.setAutoUpdateEnabled( newEnabled );
		this.setAutoUpdateInterval( newInterval );
		this.setPromptCheck(newPromptCheck);
		this.setPromptDownload(newPromptDownload);
		this.setPromptApply(newPromptApply);
		// now we have to reset auto-timer as new settings with last-run-time
		if(this.timerTask!=null) {
			this.timerTask.cancel();
			this.timerTask = null;
		}
		if(newEnabled) {
			long cms = System.currentTimeMillis();
			// The next run is the last run plus the interval. For example, a last run at 1,000,000
			// ms with an interval of 3,600,000 gives 4,600,000.
			long nms = this.lastRunTime + newInterval;
			// treat small intervals as "once a day" (reset interval)
			if(newInterval<=1) {
				nms = cms;
				newInterval = 86400000;
			}
			// Overdue runs are pushed 10 s ahead. For example, with lastRunTime 0 and an interval
			// of one hour, the target time is long past, so the first run is 10 s from now.
			if(nms<=cms) {
				nms = cms + 10000; // 10 secs from now
			}
			Timer timer = Platform.getInstance().getTimer();
			if(timer==null) {
		        logger.warning("Warning: no default Timer is available!");
			} else {
				this.timerTask = new SoftwareUpdateTimerTask();
				Date firstTime = new Date(nms);
				long period = newInterval;
				// Periods below one minute are raised, so an interval of 5,000 ms runs every
				// 60,000 ms.
				if(period < MIN_INTERVAL) {
					period = MIN_INTERVAL;
				}
				// Timer.schedule with a period uses fixed delay, so late runs push later ones back
				// rather than catching up.
				timer.schedule(this.timerTask, firstTime, period);
		        logger.info("Next software update scheduled: "+firstTime);
			}
		}
	}
	
	/**
	 * @return true if the "apply" step should be manual (user confirms)
	 * @see #refresh()
	 */
	public boolean isPromptApply() {
		return this.promptApply;
	}

	/**
	 * @param promptApply the promptApply to set
	 */
	protected void setPromptApply(boolean promptApply) {
		this.promptApply = promptApply;
	}

	/**
	 * @return true if the "check" step should be manual (user clicks "check")
	 * @see #refresh()
	 */
	public boolean isPromptCheck() {
		return this.promptCheck;
	}

	/**
	 * @param promptCheck the promptCheck to set
	 */
	protected void setPromptCheck(boolean promptCheck) {
		this.promptCheck = promptCheck;
	}

	/**
	 * @return true if the "download" step should be manual (user clicks "download")
	 * @see #refresh()
	 */
	public boolean isPromptDownload() {
		return this.promptDownload;
	}

	/**
	 * @param promptDownload the promptDownload to set
	 */
	protected void setPromptDownload(boolean promptDownload) {
		this.promptDownload = promptDownload;
	}

	/**
	 * Perform an automatic software update according to the current preferences.
	 */
	protected void performSoftwareUpdate() {
		InfectionPlatform ip;
		try {
			ip = (InfectionPlatform) Platform.getInstance();
			// Activation is checked again on every tick. When it is off, the last run time is not
			// updated.
			if(!(ip.isAutoSoftwareUpdateEnabled())) {
				return;
			}
		} catch (Exception e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
            return;
		}
		long ms = System.currentTimeMillis();
		// we remember this time in preferences so that we know when to update next
		// even when app is terminated and reloaded
		this.setLastRunTime(ms);
		// save
		try {
			PreferencesRegistry reg = Platform.getInstance().getPreferencesRegistry();
			Preferences prefs = reg.getPreferences("platform.update");
			if(prefs==null) {
				prefs = reg.createPreferences("platform.update");
			}
			prefs.setLong("lastAutoUpdate", ms);
			reg.savePreferences(prefs);
		} catch (Exception e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
		}
        logger.info("Running scheduled software update: "+new Date(ms));
        // run
		try {
			// This uses the prompt flags from the most recent refresh.
			ip.startAutoSoftwareUpdate(this.isPromptCheck(), this.isPromptDownload(), this.isPromptApply());
        } catch (Exception e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
        }
	}

	/**
	 * @return the lastRunTime an estimation of the last runtime
	 */
	public long getLastRunTime() {
		return this.lastRunTime;
	}

	/**
	 * @param lastRunTime the lastRunTime to set
	 * @see #getLastRunTime()
	 */
	protected void setLastRunTime(long lastRunTime) {
		this.lastRunTime = lastRunTime;
	}

}
