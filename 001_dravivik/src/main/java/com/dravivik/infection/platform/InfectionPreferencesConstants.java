package com.dravivik.infection.platform;

/**
 * Preference category and property keys of the Infection platform.
 */
public interface InfectionPreferencesConstants {

	/**
	 * The update preferences category key.
	 */
	public static final String PREFERENCES_SOFTWAREUPDATE
			= "platform.update";

	/**
	 * The autoupdate enablement property key.
	 */
	public static final String PROPERTY_AUTO_UPDATE
			= "autoUpdateEnabled";

		/**
		 * The autoupdate check period property key.
		 */
		public static final String PROPERTY_CHECK_PERIOD
				= "autoUpdatePeriod";

		/**
		 * The autoupdate prompt for automatic update check property key.
		 */
		public static final String PROPERTY_PROMPT_CHECK
				= "promptCheck";

		/**
		 * The autoupdate prompt for automatic download key.
		 */
		public static final String PROPERTY_PROMPT_DOWNLOAD
				= "promptDownload";

		/**
		 * The autoupdate prompt for automatic apply property key.
		 */
		public static final String PROPERTY_PROMPT_APPLY
				= "promptApply";

		/**
		 * The last autoupdate check property key.
		 */
		public static final String PROPERTY_LAST_AUTOUPDATE
				= "lastAutoUpdate";

		/**
		 * Update timespan constant.
		 */
		public static final long MILLIS_AT_STARTUP = 1L;
		/**
		 * The long literals keep the products exact: 86,400,000 per day and 604,800,000 per week.
		 * A month is taken as 30 days, giving 2,592,000,000, which is larger than the int maximum
		 * of 2,147,483,647.
		 */
		public static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;
		public static final long MILLIS_PER_WEEK = 7L * MILLIS_PER_DAY;
		/**
		 * A fixed 30-day month, not a calendar month.
		 */
		public static final long MILLIS_PER_MONTH = 30L * MILLIS_PER_DAY;

		/**
		 * The key for the look-and-feel preference category.
		 */
		public static final String PREFERENCES_LOOKANDFEEL
				= "platform.look-and-feel";

		/**
		 * Key for the GUI look-and-feel preference property.
		 */
		public static final String PROPERTY_LAF_TYPE
				= "laf.type";

		/**
		 * Key for the GUI look-and-feel style (objectClass) preference property.
		 */
		public static final String PROPERTY_LAF_STYLE
				= "laf.style";

		/**
		 * The workbench preference category key.
		 */
		public static final String PREFERENCES_WORKBENCH
				= "platform.workbench";

		/**
		 * The workbench background type property key.
		 */
		public static final String PROPERTY_BACKGROUND_TYPE
				= "background.type";

		/**
		 * The workbench background file property key.
		 */
		public static final String PROPERTY_BACKGROUND_FILE
				= "background.file";

		/**
		 * The workbench background image stretch property key.
		 */
		public static final String PROPERTY_BACKGROUND_STRETCH
				= "background.stretch";

			/**
			 * Determines that the background type is default.
			 */
			public static final String BACKGROUND_TYPE_DEFAULT = "default";

			/**
			 * Determines that the background type is custom.
			 */
			public static final String BACKGROUND_TYPE_CUSTOM = "custom";

		/**
		 * The window animation preference property key.
		 */
		public static final String PROPERTY_WINDOW_ANIMATION_ENABLED
			= "window.animation";

		/**
		 * The window always-on-top preference property key.
		 */
		public static final String PROPERTY_WINDOW_ALWAYS_ON_TOP
			= "window.alwaysOnTop";

		/**
		 * The auto-hide detached views preference property key.
		 */
		public static final String PROPERTY_WINDOW_AUTO_HIDE_DETACHED_VIEWS
			= "window.audioHideDetachedViews";

		/**
		 * The perspective preference category prefix.
		 */
		public static final String PERSPECTIVE_PREFIX
				= "perspective.";

		/**
		 * The workspace preference category key.
		 */
		public static final String PREFERENCES_WORKSPACE
				= "platform.workspace";

		/**
		 * The workspace project references property key.
		 */
		public static final String PROPERTY_PROJECT_REFERENCES
				= "projectReferences";

}
