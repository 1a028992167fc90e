package com.dravivik.infection;

import com.dravivik.infection.util.InfectionXmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Infection index
 *
 */
public class InfectionIndex {
	/**
	 * Every list is guarded by this index's monitor. Each accessor locks separately, so a loop
	 * over a count and getAt only sees a stable list if the caller synchronizes on this index.
	 */
	private InfectionSite site;
	private String path;
	private List sites;
	private List artifacts;
	private List instances;
	private List jvms;
	private List licenses;
	
	/**
	 * Constructor for a new current root index
	 */
	protected InfectionIndex() {
		sites = new ArrayList();
		artifacts = new ArrayList();
		instances = new ArrayList();
		jvms = new ArrayList();
		licenses = new ArrayList();
	}
	
	/**
	 * Constructor for a new infection index from a site
	 * 
	 * @param site The infection site
	 */
	public InfectionIndex(InfectionSite site) {
		this();
		
		// Site
		this.site = site;
		
		// Path is site path
		this.path = site.getURL();
	}
	
	/**
	 * Constructor for a new infection index
	 * 
	 * @param configFile : File path to the configuration file for the infection agent
	 * @throws Exception : error creating the index
	 */
	public InfectionIndex(File configFile) throws Exception {
		this();
		
		// Get the URL of the configuration file
		String url = configFile.toURI().toURL().toString();
		
		// Assign
		site = new InfectionSite(url);
		this.path = url;
		
        // A missing configuration file yields an empty index instead of an error.
        if (configFile.exists()) {
            // Create new input stream reader
            FileInputStream fin = new FileInputStream(configFile);
            // The stream is closed even when parsing fails, and the parse exception still reaches
            // the caller.
            try {
                // Parse the xml configuration file into this index
                InfectionXmlUtil xmlUtil = new InfectionXmlUtil(this);
                xmlUtil.loadIndex(fin);
            } finally {
                fin.close();
            }
        }
	}
	
	/**
	 * Returns this current infection site
	 * 
	 * @return The current infection site
	 */
	public InfectionSite getSite() {
		return site;
	}
	
	/**
	 * Returns the path to persist this infection index
	 * 
	 * @return The path to persist this index (or null if this is root)
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * Returns the site count
	 * 
	 * @return The site count
	 */
	public synchronized int getSiteCount() {
		return sites.size();
	}
	
	/**
	 * Returns the site at the index specified
	 * 
	 * @param i The index of the site to request
	 * @return The site
	 */
	public synchronized InfectionSite getSiteAt(int i) {
		return (InfectionSite)sites.get(i);
	}
	
	/**
	 * Adds a new site to this index
	 * 
	 * @param site The site to add
	 */
	public synchronized void addSite(InfectionSite site) {
		if (site == null) {
			return;
		}
		String name = site.getName();
		if (name == null) {
			return;
		}
		
		// Search and replace
		for (Iterator i = sites.iterator(); i.hasNext();) {
			InfectionSite is = (InfectionSite)i.next();
			if (name.equals(is.getName())) {
				// Remove this site
				i.remove();
			}
		}
		
		// Add
		sites.add(site);
	}
	
	/**
	 * Remove a site
	 * 
	 * @param site The site to remove
	 */
	public synchronized void removeSite(InfectionSite site) {
		sites.remove(site);
	}
	
	/**
	 * The number of artifacts in this index
	 * 
	 * @return The number of artifacts defined in this index
	 */
	public synchronized int getArtifactCount() {
		return artifacts.size();
	}
	
	/**
	 * Returns the artifact specified at the index
	 * 
	 * @param i The index to retrieve the artifact
	 * @return The artifact
	 */
	public synchronized Artifact getArtifactAt(int i) {
		return (Artifact)artifacts.get(i);
	}	
	
	/**
	 * Gets the artifact with the specified name and version
	 * 
	 * @param name The name of the artifact to retrieve
	 * @param version The version of the artifact to retrieve
	 * @return The artifact instance, otherwise null
	 */
	public synchronized Artifact getArtifact(String name,String version) {
		if (name == null) {
			return null;
		}
		if (version == null) {
			return null;
		}
		
		int num = artifacts.size();
		for (int c = 0; c < num; c++) {
			Artifact art = (Artifact)artifacts.get(c);
			String n = art.getName();
			String v = art.getVersion();
			// Artifacts without a name or version can never be matched. addArtifact does not
			// dedupe, so only the first of several equal entries is returned.
			if (n == null || v == null) {
				continue;
			}
			if (n.equals(name) && v.equals(version)) {
				return art;
			}
		}
		return null;
	}
	
	/**
	 * Add a new artifact to the index
	 * 
	 * @param artifact The new artifact to add
	 */
	public synchronized void addArtifact(Artifact artifact) {
		if (artifact != null) {
			artifacts.add(artifact);
		}
	}
	
	/**
	 * Removes an artifact from the index
	 * 
	 * @param artifact The artifact to remove
	 */
	public synchronized void removeArtifact(Artifact artifact) {
		artifacts.remove(artifact);
	}
	
	/**
	 * The number of instance paths
	 * 
	 * @return The number of artifact instances in this index
	 */
	public synchronized int getInstanceCount() {
		return instances.size();
	}
	
	/**
	 * Returns the instance path at the index specified
	 * 
	 * @param instanceIndex the index of the instance
	 * @return The instance path
	 */
	public synchronized String getInstancePathAt(int instanceIndex) {
		return (String)instances.get(instanceIndex);
	}
	
	/**
	 * Adds the instance path specified to this index
	 * 
	 * @param path The path to add
	 */
	public synchronized void addInstancePath(String path) {
		if (path != null) {
			// Instance paths are kept unique by equals. Null is never stored, so
			// getInstanceIndex(null) returns -1.
			if (instances.contains(path)) {
				return;
			}
			
			instances.add(path);
		}
	}
	
	/**
	 * Removes an instance path
	 * 
	 * @param path The path to remove
	 */
	public synchronized void removeInstancePath(String path) {
		instances.remove(path);
	}
	
	/**
	 * Removes an instance path at an index
	 * 
	 * @param instanceIndex The index to remove the path
	 */
	public synchronized void removeInstancePathAt(int instanceIndex) {
		// Calls List.remove(int), removing by position; removeInstancePath calls remove(Object)
		// and removes by equality.
		instances.remove(instanceIndex);
	}
	
	/**
	 * Returns the index of the path specified
	 * 
	 * @param path the path to search for
	 * @return The index for the path specified (or -1 if it could not be found)
	 */
	public synchronized int getInstanceIndex(String path) {
		int num = instances.size();
		for (int i = 0; i < num; i++) {
			String s = (String)instances.get(i);
			if (s.equals(path)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * The number of java vm artifacts
	 * 
	 * @return The number of JavaVM artifacts in this index
	 */
	public synchronized int getJavaVMCount() {
		return jvms.size();
	}
	
	/**
	 * Returns the java vm artifact at the index specified
	 * 
	 * @param index The index to retrieve the java VM artifact
	 * @return The java vm artifact
	 */
	public synchronized JavaVM getJavaVMAt(int index) {
		return (JavaVM)jvms.get(index);
	}
	
	/**
	 * Adds a new java vm artifact to this index
	 * 
	 * @param jvm The java vm artifact to add
	 */
	public synchronized void addJavaVM(JavaVM jvm) {
		// JVMs are deduplicated by equals. Licenses below are not deduplicated and accept null.
		if (jvm != null && !jvms.contains(jvm)) {
			jvms.add(jvm);
		}
	}
	
	/**
	 * Removes a new java vm artifact reference
	 * 
	 * @param jvm The java vm artifact to remove
	 */
	public synchronized void removeJavaVM(JavaVM jvm) {
		jvms.remove(jvm);
	}
	
	/**
	 * Returns the number of available licenses for the distribution
	 * 
	 * @return The license count for distribution
	 */
	public synchronized int getLicenseCount() {
		return licenses.size();
	}
	
	/**
	 * Return the licence at the index
	 * 
	 * @param index The index of the license
	 * @return The license at the index
	 */
	public synchronized DistributionLicense getLicenseAt(int index) {
		return (DistributionLicense)licenses.get(index);
	}
	
	/**
	 * Adds a new distribution license to this index
	 * 
	 * @param lic The license to add
	 */
	public synchronized void addLicense(DistributionLicense lic) {
		licenses.add(lic);
	}
	
	/**
	 * Removes a new distribution license
	 * 
	 * @param lic The license to remove
	 */
	public synchronized void removeLicense(DistributionLicense lic) {
		licenses.remove(lic);
	}
}
