/*
 * Connects the stored "platform.workbench" preference set to a WorkbenchPreferencesPanel.
 * createComponent builds the panel. refreshPreferences copies stored string values into the
 * panel's controls, and savePreferences writes the controls back as strings, saves them through
 * the registry and refreshes the view's workbench. The registry is fetched from the platform on
 * first use and cached, so subclasses can swap it by overriding createRegistry or calling
 * setRegistry. Both directions assume the component passed in is the panel from createComponent.
 */
package com.dravivik.infection.prefs;

import com.dravivik.infection.platform.InfectionPreferencesConstants;
import com.dravivik.util.Platform;
import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;
import com.dravivik.util.workbench.AbstractPreferencesPage;
import com.dravivik.util.workbench.View;
import com.dravivik.util.workbench.Workbench;

import java.awt.Component;

public class WorkbenchPreferencesPage 
	extends AbstractPreferencesPage
	implements InfectionPreferencesConstants
{

	/**
	 * Cached registry, filled lazily by getRegistry; it can be replaced at any time through
	 * setRegistry.
	 */
	private PreferencesRegistry registry;
	
	
	public WorkbenchPreferencesPage() {
		super();
	}

	public Component createComponent() {
		WorkbenchPreferencesPanel panel = new WorkbenchPreferencesPanel();
		return panel;
	}

	public void refreshPreferences(View view) throws Exception {
		WorkbenchPreferencesPanel panel = getWorkbenchPreferencesPanel(view);
		Preferences prefs = getPreferences();
		
		// Fallbacks used when no preference set exists or a key is absent: default background,
		// stretching and animation on, always-on-top and auto-hide off.
		boolean backTypeCustom = false;
		String backFilePath = null;
		boolean stretch = true;
		boolean windowAnimation = true;
		boolean alwaysOnTop = false;
		boolean autoHideDetachedViews = false;
		
		if (prefs != null) {
			String backType = (String)prefs.getObject("background.type");
			backTypeCustom = false;
			// Only the exact, case-sensitive string "custom" selects the custom background; null
			// or any other value keeps the default.
			if (backType != null && backType.equals("custom")) {
				backTypeCustom = true;
			}
			backFilePath = (String)prefs.getObject("background.file");
			// A custom type without a usable path still shows as default, e.g. type "custom" with
			// file "" selects the Default button.
			if (backFilePath == null || backFilePath.length() < 1)
				backTypeCustom = false;
			String value = (String)prefs.getObject("background.stretch");
			if (value != null) {
				// Boolean parsing yields true only for "true" in any letter case, so a stored
				// "yes" gives false rather than the fallback true.
				stretch = new Boolean(value).booleanValue();
			}
			Object alwaysOnTopObj = prefs.getObject("window.alwaysOnTop");
			if (alwaysOnTopObj != null) {
				// Read through toString, so a non-String stored object such as a Boolean parses
				// the same way as its text.
				alwaysOnTop = new Boolean(alwaysOnTopObj.toString()).booleanValue();
			}
			// The key must match the one written in savePreferences exactly as spelled there.
			value = (String) prefs.getObject("window.audioHideDetachedViews");
			if (value != null) {
				autoHideDetachedViews = new Boolean(value).booleanValue();
			}
			
			value = (String)prefs.getObject("window.animation");
			if (value != null)
				windowAnimation = new Boolean(value).booleanValue();
		}
		
		// Both buttons are set explicitly. A change on the Custom button fires the panel's item
		// listener, which enables or disables the file field and stretch box to match.
		panel.getJRadioButtonDefaultBackground().setSelected(!backTypeCustom);
		panel.getJRadioButtonCustomBackground().setSelected(backTypeCustom);
		panel.getFileFieldCustomBackground().setPath(backFilePath);
		panel.getJCheckBoxStretch().setSelected(stretch);
		panel.getCheckBoxAlwaysOnTop().setSelected(alwaysOnTop);
		panel.getChckbxAutoHideDetached().setSelected(autoHideDetachedViews);
		panel.getJCheckBoxWindowAnimation().setSelected(windowAnimation);
	}

	/**
	 * Reset reloads the stored values and discards unsaved edits; no separate factory defaults
	 * exist here.
	 */
	public void resetPreferences(View view) throws Exception {
		refreshPreferences(view);
	}

	public void savePreferences(View view) throws Exception {
		WorkbenchPreferencesPanel panel = getWorkbenchPreferencesPanel(view);
		Preferences prefs = getPreferences();
		// Creates the set on first save, so saving works before anything was ever stored.
		if (prefs == null) {
			prefs = getRegistry().createPreferences("platform.workbench");
		}
		
		boolean alwaysOnTop = panel.getCheckBoxAlwaysOnTop().isSelected();
		// Booleans are stored as the strings "true" or "false", the form refreshPreferences parses
		// back.
		prefs.setObject("window.alwaysOnTop", "" + alwaysOnTop);
		
		boolean autoHideDetachedViews = panel.getChckbxAutoHideDetached().isSelected();
		prefs.setObject("window.audioHideDetachedViews", "" + autoHideDetachedViews);

		boolean windowAnimation = panel.getJCheckBoxWindowAnimation().isSelected();
		prefs.setObject("window.animation", "" + windowAnimation);
		
		String backType = "default";
		boolean customBack = panel.getJRadioButtonCustomBackground().isSelected();
		if (customBack)
			backType = "custom";
		prefs.setObject("background.type", backType);
		String filePath = panel.getFileFieldCustomBackground().getPath();
		// A null path is stored as "", which refreshPreferences later treats as no custom
		// background.
		if (filePath == null)
			filePath = "";
		prefs.setObject("background.file", filePath);
		boolean stretch = panel.getJCheckBoxStretch().isSelected();
		prefs.setObject("background.stretch", "" + stretch);
		// Persist first, then ask the view's workbench, if it has one, to refresh.
		getRegistry().savePreferences(prefs);
		
		Workbench wb = view.getWorkbench();
		if (wb != null)
			wb.refresh();
	}
	
	/**
	 * Override hook; the default takes the registry from the platform singleton.
	 */
	protected PreferencesRegistry createRegistry() {
		return Platform.getInstance().getPreferencesRegistry();
	}
	
	protected PreferencesRegistry getRegistry() {
		if (registry == null) {
			setRegistry( createRegistry() );
		}
		return registry;
	}
	
	protected void setRegistry(PreferencesRegistry registry) {
		this.registry = registry;
	}

	/**
	 * May yield null when the set does not exist yet; refreshPreferences then uses fallbacks and
	 * savePreferences creates the set.
	 */
	protected Preferences getPreferences() throws Exception {
		return getRegistry().getPreferences("platform.workbench");
	}

	/**
	 * returns the WorkbenchPreferencesPanel in this view. If this view does not
	 * carry a WorkbenchPreferencesPanel, null is returned.
	 * 
	 * @param view the view to check
	 * @return a WorkbenchPreferencesPanel if found.
	 */
	protected WorkbenchPreferencesPanel getWorkbenchPreferencesPanel(View view) {
		// Any component other than the panel built by createComponent, including null, gives null.
		Component comp = view.getComponent();
		if (comp != null && comp instanceof WorkbenchPreferencesPanel)
			return (WorkbenchPreferencesPanel)comp;
		
		return null;
	}
}
