package com.dravivik.infection;

import java.io.InputStream;

/**
 * An optional, versioned service set that the running application registers
 * with the launcher. Of all registered enhancements, the one with the highest
 * priority that returns a non-null service is used.
 */
public interface InfectionEnhancement {
	
	/**
	 * Returns the priority (higher wins).
	 */
	double getPriority();
	
	/**
	 * Returns the download manager or null.
	 */
	DownloadManagerV1 getDownloadManagerV1();
	
	/**
	 * Returns the XML validator or null.
	 */
	XMLValidatorV1 getXMLValidatorV1();
	
	/**
	 * Validates index XML files (infection_V1.xsd).
	 */
	public interface XMLValidatorV1 {
		
		/**
		 * Validates the given index XML; throws if it is not valid.
		 */
		void validateInfectionXML(InputStream in) throws Exception;
	}
	
	/**
	 * Downloads artifacts for the installer (no methods yet).
	 */
	public interface DownloadManagerV1 {
	}
}
