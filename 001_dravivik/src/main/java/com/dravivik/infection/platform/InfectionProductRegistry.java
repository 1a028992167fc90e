package com.dravivik.infection.platform;

import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * An infection-based implementation of a product registry.
 */
public class InfectionProductRegistry implements ProductRegistry {


	/**
	 * The key tracking this infection product registry.
	 */
	private static final String PREFERENCES_KEY = "infection.product.keys";

	private PreferencesRegistry registry;
	private Preferences prefs;
	private Map productKeys;

    /**
     * A facade exposing only the product registry methods.
     */
    public final static class Facade implements ProductRegistry {
        private ProductRegistry registry;

        public Facade( ProductRegistry registry) {
            this.registry = registry;
        }

        public String getProductKey( String product) {
            return registry.getProductKey( product);
        }

    }


		/**
		 * Creates the product registry backed by the given preferences registry.
		 */
		public InfectionProductRegistry( PreferencesRegistry registry) throws Exception {
			this.registry = registry;
			productKeys = new HashMap();
			initInfectionProductRegistry();
		}

		/**
		 * Initializes the infection product registry.
		 */
		private void initInfectionProductRegistry() throws Exception {
			// A missing category is created, so prefs is never null after construction.
			prefs = registry.getPreferences( PREFERENCES_KEY);
			if ( prefs == null) {
				prefs = registry.createPreferences( PREFERENCES_KEY);
			}
			String[] names = prefs.propertyNames();
			if ( names != null) {
				for ( int c = 0; c < names.length; c++) {
					String name = names[ c];
					Object obj = prefs.getObject( name);
					if ( obj != null && obj instanceof String) {
						String s = (String)obj;
						// Only non-empty string values are loaded. This is what makes a product
						// cleared by unregisterProduct stay absent after a restart.
						if ( s.length() > 0) {
							productKeys.put( name, obj);
						}
					}
				}
			}
		}

    /**
     * Returns the product registration key or null if
     * the product is not registered.
     *
     * @param product String
     * @return String
     */
	public String getProductKey( String product) {
		// Null when the product is unknown or was unregistered.
		String regKey = (String)productKeys.get( product);
		return regKey;
	}

    /**
     * Returns all products in the registry.
     *
     * @return String[]
     */
	public String[] getProducts() {
		Collection coll = productKeys.keySet();
		return (String[])coll.toArray( new String[ coll.size()]);
	}

    /**
     * Registers a product.
     *
     * @param product String
     * @param productKey String
     * @throws Exception
     */
	public synchronized void registerProduct( String product, String productKey) throws Exception {
		// Null or empty arguments are silently ignored rather than rejected.
		if ( product == null || productKey == null) {
			return;
		}
		if ( product.length() < 1 || productKey.length() < 1) {
			return;
		}
		// Both the preferences and the in-memory map are updated before saving. If savePreferences
		// throws, the new key is still visible in this session.
		prefs.setObject( product, productKey);
		productKeys.put( product, productKey);
		registry.savePreferences( prefs);
	}

    /**
     * Unregisters a product.
     *
     * @param product String
     * @throws Exception
     */
	public synchronized void unregisterProduct( String product) throws Exception {
		// Writes an empty string rather than removing the property; initInfectionProductRegistry
		// skips empty values on the next load.
		prefs.setObject( product, "");
		productKeys.remove( product);
		registry.savePreferences( prefs);
	}

}
