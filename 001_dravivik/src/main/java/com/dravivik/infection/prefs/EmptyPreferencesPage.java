package com.dravivik.infection.prefs;

import com.dravivik.util.workbench.AbstractPreferencesPage;
import com.dravivik.util.workbench.View;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Empty preferences page.
 *
 */
public class EmptyPreferencesPage extends AbstractPreferencesPage {



	/**
	 * Placeholder page: it shows a blank panel and holds no preferences, so refresh, reset and
	 * save have nothing to do.
	 */
	@Override
	public Component createComponent() {
		JPanel panel = new JPanel();
		return panel;
	}



	@Override
	public void refreshPreferences(View view) {
		// Nothing to do...
	}



	@Override
	public void resetPreferences(View view) {
		// Nothing to do...
	}



	@Override
	public void savePreferences(View view) {
		// Nothing to do...
	}



}
