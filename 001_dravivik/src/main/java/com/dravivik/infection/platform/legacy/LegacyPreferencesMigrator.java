/*
 * Moves old preferences into the current layout in two independent passes.
 * migrateLegacyPreferencesRegistry opens a legacy registry file in the config directory and copies
 * each non-empty preferences set, one property at a time, into a target registry; failures are
 * counted and do not stop the copy. migrateLegacyPreferences renames keys inside one registry from
 * a fixed old-to-new table, then renames perspective keys a second time and updates the
 * workbench's active perspective so it still names the renamed entry.
 */
package com.dravivik.infection.platform.legacy;

import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LegacyPreferencesMigrator
{
	private static final Logger logger = Logger.getLogger(
			LegacyPreferencesMigrator.class.getName());
	
	public LegacyPreferencesMigrator(){
		super();
	}

	public void migrateLegacyPreferencesRegistry(File configDir, PreferencesRegistry target)
	throws Exception {
		
		// import old preferences
		String LEGACY_PREFSREGISTRY_FILENAME = "preferences.registry";
		
		File legacyFile = new File(configDir, LEGACY_PREFSREGISTRY_FILENAME);
		// With no legacy file there is nothing to migrate. Returning here also stops the
		// LegacyPreferencesRegistry constructor from creating a new, empty registry file.
		if(!legacyFile.exists())
			return;
		
		logger.info("Migrating legacy preferences registry: " + legacyFile);
		// The constructor takes an exclusive file lock and throws if another process holds it. The
		// finally block's close releases that lock even when the copy fails.
		LegacyPreferencesRegistry legacyReg = new LegacyPreferencesRegistry(legacyFile);
		try{
			String[] keys = legacyReg.getKeys();
			int num = keys.length;
			logger.info("Migrating preferences: " + num);
			int errorCount = 0;
			for(int i = 0; i < num; i++){
				String key = keys[i];
				try{
					Preferences prefs = legacyReg.verifyPreferences(key);
					if(prefs != null){
						String[] propNames = prefs.propertyNames();
						int numProps = propNames == null ? 0 : 
									   propNames.length;
						// Sets with no properties are skipped, so no empty target entry is created
						// for them.
						if(numProps > 0){
							Preferences targetPrefs = target.
								getPreferences(key);
							if(targetPrefs == null){
								targetPrefs = target.createPreferences(key);
							}
							// copy old preferences
							for(int k = 0; k < numProps; k++){
								String propName = propNames[k];
								try{
									Object value = prefs.getObject(propName);
									if(value != null){
										targetPrefs.setObject(propName, value);
									}
								}catch(Throwable e){
									logger.severe("Failed to migrate preferences: " + key
											+ ", propName=" + propName);
									logger.log(Level.SEVERE, e.getMessage(), e);
									errorCount++;
								}
							}//for
							target.savePreferences(targetPrefs);
						}
					}
				}catch(Throwable e){
					logger.severe("Failed to migrate preferences: " + key);
					logger.log(Level.SEVERE, e.getMessage(), e);
					errorCount++;
				}
			}//for
			// num is the total count of legacy keys, not the number copied. errorCount adds failed
			// properties and failed keys together.
			logger.info("Migrated preferences: " + num
					+ ", error=" + errorCount);
		}finally{
			legacyReg.close();
		}
	}
	
	public void migrateLegacyPreferences(PreferencesRegistry reg)
	throws Exception {
		// The oldest key acts as the marker: a successful rename removes it, so later calls return
		// at once.
		if(!reg.containsKey("infection.softwareupdate")){
			// already migrated
			return;
		}
		
		migrateLegacyPreferences01(reg);
	}
	
	protected void migrateLegacyPreferences01(PreferencesRegistry reg)
	throws Exception {
		// renamePreferences never overwrites an existing key, so these two targets are removed
		// first. Otherwise infection.softwareupdate and infection.lookAndFeel would be left under
		// their old names.
		reg.removePreferences("platform.update");
		reg.removePreferences("platform.look-and-feel");
		
		String[][] mig = {
				{"infection.softwareupdate", "platform.update"}
				,{"infection.lookAndFeel", "platform.look-and-feel"}
				,{"infection.workbench", "platform.workbench"}
				,{"infection.workspace", "platform.workspace"}
				,{"infection.instance", "platform.instance"}
				,{"infection.audio", "platform.audio"}
				
				,{"heap.manager", "heap-manager"}
				,{"media.manager", "media-manager"}
				,{"com.dravivik.util.media.server.services", "media-server"}
				
				,{"infection.perspective.InfectionPerspective", "InfectionPerspective"}
				,{"infection.perspective.DraviVikPerspective", "DraviVikPerspective"}
				,{"infection.perspective.WaxLabPerspective", "WaxLabPerspective"}
		};
		
		int num = mig.length;
		for(int i = 0; i < num; i++){
			String oldKey = mig[i][0];
			String newKey = mig[i][1];
			renamePreferences(reg, oldKey, newKey);
		}//for
		
		// Perspectives are renamed in two steps. For example, the table maps
		// infection.perspective.InfectionPerspective to InfectionPerspective, and this call then
		// maps that to perspective.infection. It runs after the table so that platform.workbench
		// already exists under its new name when the active perspective is rewritten.
		renamePerspective(reg, "InfectionPerspective", "perspective.infection");
		renamePerspective(reg, "DraviVikPerspective", "perspective.dravivik");
		renamePerspective(reg, "WaxLabPerspective", "perspective.waxmonster");
	}
	
	protected void renamePreferences(PreferencesRegistry reg, String oldKey, String newKey){
		try{
			if(!reg.containsKey(oldKey)){
				// old preferences does not exist
				return;
			}
			if(reg.containsKey(newKey)){
				// new preferences exists -- do not overwrite
				return;
			}
			
			logger.info("renamePreferences: " + oldKey + " -> " + newKey);
			Preferences oldPrefs = reg.verifyPreferences(oldKey);
			if(oldPrefs == null){
				// should not happen
				return;
			}
			
			// The rename copies first and deletes second: the new set is saved before the old key
			// is removed, so a failure in between leaves both sets rather than neither. Exceptions
			// are logged and swallowed, so one failed rename does not stop the rest.
			Preferences newPrefs = reg.createPreferences(newKey);
			copyPreferences(oldPrefs, newPrefs);
			
			// update registry
			reg.savePreferences(newPrefs);
			reg.removePreferences(oldKey);
		}catch(Exception e){
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	protected void copyPreferences(Preferences oldPrefs, Preferences newPrefs)
	throws Exception {
		String[] names = oldPrefs.propertyNames();
		for(String name : names){
			newPrefs.setObject(name, oldPrefs.getObject(name));
		}//for
	}
	
	protected void renamePerspective(PreferencesRegistry reg, String oldKey, String newKey){
		try{
			if(!reg.containsKey(oldKey)){
				// old perspective does not exist
				return;
			}
			if(reg.containsKey(newKey)){
				// new perspective preferences exist: do not migrate
				return;
			}
			
			logger.info("renamePerspective: " + oldKey + " -> " + newKey);
			renamePreferences(reg, oldKey, newKey);
			
			// after migrating perspective preferences:
			// - make sure new perspective (with old preferences) are not overwritten
			Preferences workbenchPrefs = reg.verifyPreferences("platform.workbench");
			if(workbenchPrefs != null){
				Object persName = workbenchPrefs.getObject("active.perspective");
				// equals on the old key rewrites only an exact string match. A missing value
				// (null) never matches.
				if(oldKey.equals(persName)){
					// rename active perspective to new name
					workbenchPrefs.setObject("active.perspective", newKey);
					reg.savePreferences(workbenchPrefs);
				}
			}
		}catch(Exception e){
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	
}
