package com.dravivik.util.platform;

import com.dravivik.util.AbstractPreferences;
import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A file based {@link PreferencesRegistry}. The index file (a properties file) maps each
 * preferences key to the serialized values of its {@link Preferences}. The preferences are
 * decoded on first use and kept; saving writes the index file again.
 */
public class DefaultPreferencesRegistry implements PreferencesRegistry {

    private static final Logger logger = Logger.getLogger(DefaultPreferencesRegistry.class.getName());

    private final File indexFile;

    /** preferences key -> encoded values, as stored in the index file */
    private final Properties index = new Properties();

    /** preferences key -> PreferencesImpl handed out in this session */
    private final Map cache = new HashMap();

    /**
     * Preferences of one key: a map of names to values.
     */
    protected static class PreferencesImpl extends AbstractPreferences {
        private final String key;

        protected PreferencesImpl(String key, Map map) {
            super(map);
            this.key = key;
        }

        /** Returns the registry key of these preferences. */
        public String getKey() {
            return key;
        }

        protected IllegalArgumentException getFailed(String name, Object value, Class type) {
            return new IllegalArgumentException("Preference " + key + "/" + name + " is no " + type + ": " + value);
        }

        protected synchronized void clear() {
            super.clear();
        }

        synchronized String encode() throws Exception {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream oout = new ObjectOutputStream(bout);
            oout.writeObject(new HashMap(map));
            oout.close();
            return Base64.getEncoder().encodeToString(bout.toByteArray());
        }
    }

    /**
     * Creates a registry stored in the given index file; call {@link #initialize()} before use.
     * @param indexFile the index file, e.g. config/preferences.properties
     */
    public DefaultPreferencesRegistry(File indexFile) {
        this.indexFile = indexFile;
    }

    /**
     * Reads the index file, if it exists.
     * @throws Exception if the file cannot be read
     */
    public synchronized void initialize() throws Exception {
        index.clear();
        cache.clear();
        if (indexFile.exists()) {
            InputStream in = new FileInputStream(indexFile);
            try {
                index.load(in);
            } finally {
                in.close();
            }
        }
    }

    /**
     * Returns the registry handed to the platform's users.
     * @return this registry
     */
    protected PreferencesRegistry createFacade() {
        return this;
    }

    /**
     * Closes the registry: drops the preferences held in memory.
     */
    protected synchronized void close() {
        cache.clear();
    }

    public synchronized boolean containsKey(String key) {
        return cache.containsKey(key) || index.containsKey(key);
    }

    public String[] getKeys() {
        return getKeys("");
    }

    public synchronized String[] getKeys(String prefix) {
        TreeSet keys = new TreeSet(cache.keySet());
        keys.addAll(index.keySet());
        for (Iterator i = keys.iterator(); i.hasNext();) {
            if (!((String) i.next()).startsWith(prefix))
                i.remove();
        }
        return (String[]) keys.toArray(new String[keys.size()]);
    }

    public synchronized Preferences createPreferences(String key) {
        PreferencesImpl prefs = new PreferencesImpl(key, new HashMap());
        cache.put(key, prefs);
        return prefs;
    }

    public synchronized Preferences getPreferences(String key) {
        try {
            return verifyPreferences(key);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to load preferences for key: " + key, e);
            return null;
        }
    }

    public synchronized Preferences verifyPreferences(String key) throws Exception {
        PreferencesImpl prefs = (PreferencesImpl) cache.get(key);
        if (prefs == null) {
            String data = index.getProperty(key);
            if (data == null)
                return null;
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
            try {
                prefs = new PreferencesImpl(key, (Map) in.readObject());
            } finally {
                in.close();
            }
            cache.put(key, prefs);
        }
        return prefs;
    }

    public synchronized void removePreferences(String key) throws Exception {
        cache.remove(key);
        if (index.remove(key) != null)
            store();
    }

    /**
     * Saves the given preferences, together with all other preferences of this session,
     * into the index file.
     */
    public synchronized void savePreferences(Preferences prefs) throws Exception {
        PreferencesImpl impl = (PreferencesImpl) prefs;
        cache.put(impl.getKey(), impl);
        for (Iterator i = cache.values().iterator(); i.hasNext();) {
            PreferencesImpl p = (PreferencesImpl) i.next();
            index.setProperty(p.getKey(), p.encode());
        }
        store();
    }

    public synchronized void clearPreferences(Preferences prefs) throws Exception {
        ((PreferencesImpl) prefs).clear();
        savePreferences(prefs);
    }

    private void store() throws Exception {
        OutputStream out = new FileOutputStream(indexFile);
        try {
            index.store(out, "Preferences registry");
        } finally {
            out.close();
        }
    }
}
