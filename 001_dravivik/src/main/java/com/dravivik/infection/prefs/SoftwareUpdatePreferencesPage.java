/*
 * Connects the software update panel to the stored preferences node "platform.update".
 * refreshPreferences copies five stored values into the panel: auto update on or off, the period,
 * and three prompt flags. savePreferences writes them back under the same keys, creating the node
 * on first save, then persists it and asks the SoftwareUpdater to refresh. The registry comes
 * lazily from the Platform on first use, unless one was set beforehand.
 */
package com.dravivik.infection.prefs;

import com.dravivik.infection.platform.InfectionPreferencesConstants;
import com.dravivik.infection.platform.SoftwareUpdater;
import com.dravivik.util.Platform;
import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;
import com.dravivik.util.workbench.AbstractPreferencesPage;
import com.dravivik.util.workbench.View;

import java.awt.Component;
import java.util.logging.Logger;

/**
 * Software Update Preferences Page.
 *
 */
public class SoftwareUpdatePreferencesPage extends AbstractPreferencesPage implements InfectionPreferencesConstants {


	/**
	 * Cached registry; it stays null until getRegistry or setRegistry fills it.
	 */
	private PreferencesRegistry registry;

	private static final Logger logger = Logger.getLogger(SoftwareUpdatePreferencesPage.class.getName());



	public SoftwareUpdatePreferencesPage() {
		super();
	}



	@Override
	public Component createComponent() {
		SoftwareUpdatePreferencesPanel panel = new SoftwareUpdatePreferencesPanel();
		return panel;
	}



	@Override
	public void refreshPreferences(View view) throws Exception {
		SoftwareUpdatePreferencesPanel panel = getSoftwareUpdatePreferencesPanel(view);

		Preferences prefs = getPreferences();

		// Defaults shown when no node exists yet: auto update off, period 1 (which the panel shows
		// as every startup), and all prompts off.
		boolean autoUpdateEnabled = false;
		long autoUpdateInterval = 1L;	// Every startup
		boolean promptCheck = false;
		boolean promptDownload = false;
		boolean promptApply = false;

		if (prefs != null) {
			autoUpdateEnabled = prefs.getBoolean("autoUpdateEnabled");
			// The period is in milliseconds, with 1 reserved for every startup; setUpdateFrequency
			// maps it to a combo box entry.
			autoUpdateInterval = prefs.getLong("autoUpdatePeriod");
			promptCheck = prefs.getBoolean("promptCheck");
			promptDownload = prefs.getBoolean("promptDownload");
			promptApply = prefs.getBoolean("promptApply");
		}

		panel.getJCheckBoxAutoUpdateEnabled().setSelected(autoUpdateEnabled);
		panel.setUpdateFrequency(autoUpdateInterval);
		panel.getJCheckBoxPromptCheck().setSelected(promptCheck);
		panel.getJCheckBoxPromptDownload().setSelected(promptDownload);
		panel.getJCheckBoxPromptApply().setSelected(promptApply);
	}



	@Override
	public void resetPreferences(View view) throws Exception {
		logger.fine("TODO: resetPreferences: " + view);
	}



	@Override
	public void savePreferences(View view) throws Exception {
		SoftwareUpdatePreferencesPanel panel = getSoftwareUpdatePreferencesPanel(view);

		Preferences prefs = getPreferences();
		if (prefs == null) {
			// The first save creates the node under the same name that getPreferences reads, so
			// the next refresh finds it.
			prefs = getRegistry().createPreferences("platform.update");
		}

		prefs.setBoolean("autoUpdateEnabled", panel.getJCheckBoxAutoUpdateEnabled().isSelected());
		prefs.setLong("autoUpdatePeriod", panel.getUpdateFrequency());
		prefs.setBoolean("promptCheck", panel.getJCheckBoxPromptCheck().isSelected());
		prefs.setBoolean("promptDownload", panel.getJCheckBoxPromptDownload().isSelected());
		prefs.setBoolean("promptApply", panel.getJCheckBoxPromptApply().isSelected());

		// The values are only staged on prefs until this save call.
		getRegistry().savePreferences(prefs);

		// Notifies the running updater, when one exists, after the new values are stored.
		SoftwareUpdater updater = SoftwareUpdater.getInstance();
		if (updater != null) {
			updater.refresh();
		}
	}



	protected PreferencesRegistry createRegistry() {
		return Platform.getInstance().getPreferencesRegistry();
	}



	protected PreferencesRegistry getRegistry() {
		// Lazy lookup; a registry set first, for example by a subclass, bypasses the platform
		// lookup.
		if (registry == null) {
			setRegistry(createRegistry());
		}
		return registry;
	}



	protected void setRegistry(PreferencesRegistry registry) {
		this.registry = registry;
	}



	protected Preferences getPreferences() throws Exception {
		return getRegistry().getPreferences("platform.update");
	}



	protected SoftwareUpdatePreferencesPanel getSoftwareUpdatePreferencesPanel(View view) {
		// Returns null when the view holds any other component.
		Component comp = view.getComponent();
		if ((comp != null) && (comp instanceof SoftwareUpdatePreferencesPanel)) {
			return (SoftwareUpdatePreferencesPanel)comp;
		}
		return null;
	}



}
