package com.dravivik.util.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravivik.util.Preferences;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultPreferencesRegistryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DefaultPreferencesRegistry open(File file) throws Exception {
        DefaultPreferencesRegistry reg = new DefaultPreferencesRegistry(file);
        reg.initialize();
        return reg;
    }

    @Test
    public void storedPreferencesAreThereAfterReload() throws Exception {
        File file = new File(tmp.getRoot(), "preferences.properties");
        DefaultPreferencesRegistry reg = open(file);
        assertNull(reg.getPreferences("platform.workbench"));
        Preferences prefs = reg.createPreferences("platform.workbench");
        prefs.setObject("window.bounds", new Rectangle(1, 2, 300, 400));
        prefs.setObject("active.perspective", "infection");
        prefs.setBoolean("window.alwaysOnTop", true);
        reg.savePreferences(prefs);
        assertTrue(file.exists());

        reg = open(file);
        Preferences loaded = reg.getPreferences("platform.workbench");
        assertEquals(new Rectangle(1, 2, 300, 400), loaded.getObject("window.bounds"));
        assertEquals("infection", loaded.getObject("active.perspective"));
        assertTrue(loaded.getBoolean("window.alwaysOnTop"));
        assertTrue(reg.containsKey("platform.workbench"));
    }

    @Test
    public void savingOnePreferencesAlsoWritesTheOthersOfTheSession() throws Exception {
        // InfectionPlatform.resetDefaultPreferences creates "platform.update" and saves only the last one
        File file = new File(tmp.getRoot(), "preferences.properties");
        DefaultPreferencesRegistry reg = open(file);
        Preferences update = reg.createPreferences("platform.update");
        update.setLong("autoUpdatePeriod", 604800000L);
        Preferences laf = reg.createPreferences("platform.look-and-feel");
        laf.setObject("laf.type", "Bene");
        reg.savePreferences(laf);

        reg = open(file);
        assertEquals(604800000L, reg.getPreferences("platform.update").getLong("autoUpdatePeriod"));
        assertArrayEquals(new String[] { "platform.look-and-feel", "platform.update" }, reg.getKeys("platform."));
        assertEquals(0, reg.getKeys("perspective.").length);
    }

    @Test
    public void removedPreferencesAreGoneAfterReload() throws Exception {
        File file = new File(tmp.getRoot(), "preferences.properties");
        DefaultPreferencesRegistry reg = open(file);
        reg.savePreferences(reg.createPreferences("perspective.infection"));
        reg.removePreferences("perspective.infection");
        assertFalse(open(file).containsKey("perspective.infection"));
    }

    @Test
    public void unreadableEntryGivesNullButVerifyThrows() throws Exception {
        File file = new File(tmp.getRoot(), "preferences.properties");
        Properties p = new Properties();
        p.setProperty("platform.instance", "bm90IGEgc2VyaWFsaXplZCBtYXA=");
        OutputStream out = new FileOutputStream(file);
        p.store(out, null);
        out.close();
        DefaultPreferencesRegistry reg = open(file);
        assertTrue(reg.containsKey("platform.instance"));
        assertNull(reg.getPreferences("platform.instance"));
        try {
            reg.verifyPreferences("platform.instance");
            throw new AssertionError("no exception");
        } catch (java.io.IOException expected) {
        }
    }
}
