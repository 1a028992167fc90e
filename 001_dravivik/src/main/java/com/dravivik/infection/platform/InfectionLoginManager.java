/*
 * Adds no behaviour to DefaultLoginManager; it only exposes two constructors that defer to the
 * superclass.
 */
package com.dravivik.infection.platform;

import com.dravivik.util.login.DefaultLoginManager;
import com.dravivik.util.login.LoginIconProvider;
import com.dravivik.util.login.LoginRegistry;

/**
 * An Infection-based implementation of LoginManager.
 */
public class InfectionLoginManager extends DefaultLoginManager {


    public InfectionLoginManager() {}

		/**
		 * Passes all three arguments to the superclass constructor unchanged, with no checks of
		 * its own.
		 */
		public InfectionLoginManager( LoginRegistry loginRegistry, LoginIconProvider loginIconProvider, String defaultDialogTitle) {
			super( loginRegistry, loginIconProvider, defaultDialogTitle);
		}

}
