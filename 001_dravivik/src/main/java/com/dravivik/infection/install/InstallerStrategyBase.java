/*
 * Provides the shared state and version-selection logic for installer strategies that choose among
 * candidate artifacts. A caller configures the strategy code, the dependencies, and the current
 * and available models through setters. Subclasses then use the helpers to pick one artifact per
 * key, order candidates and dependencies for trial, and report duplicates. The strategy code
 * steers every choice: 1 favours newer versions, -1 favours older ones, and 0 keeps what is
 * installed where it can. The cancel flag and the result model are the only state written after
 * configuration.
 */
package com.dravivik.infection.install;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.ArtifactDependency;
import com.dravivik.project.common.VersionComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public abstract class InstallerStrategyBase implements InstallerStrategy {
    public static final int DEFAULT_MAX_ITERATIONS = 10000;
    public static final long DEFAULT_TIMEOUT_MILLIS = 30000L;
  

    /**
     * Read by each switch in this class: 1 means newest first without favouring installed
     * artifacts, -1 means oldest first, and 0 or any unlisted value picks the newest but favours
     * installed versions.
     */
    private int strategy = 0 ;
    private ArtifactDependency[] dependencies;
    private ArtifactModel currentArtifactModel;
    private ArtifactModel availableArtifactModel;
    private boolean includeOptionalDependencies;
    private boolean autoRemoveArtifacts ;
 
    private int maxIterations = DEFAULT_MAX_ITERATIONS; 
    private long timeOutMillis =  DEFAULT_TIMEOUT_MILLIS ;
    
    private ArtifactModel resultArtifactModel;
    
    /**
     * Volatile so that a cancel() call from another thread is seen by whichever thread reads the
     * flag.
     */
    protected volatile boolean cancel ;
    
    /**
     * Wraps a dependency with its original position so that sorting by weight can keep equal
     * weights in their input order.
     */
    protected static class DependencyEntry implements Comparable {
        protected int index ;
        protected ArtifactDependency dependency ;
        
        /**
         * Orders by descending weight because the arguments to Double.compare are swapped, then by
         * ascending original index on ties; e.g. weights 1.0, 3.0, 1.0 at indexes 0, 1, 2 sort as
         * 1, 0, 2.
         */
        public int compareTo(Object o ) {
            DependencyEntry de = (DependencyEntry)o ;
            int r = Double.compare( de.dependency.getWeight() , dependency.getWeight()) ;
            if ( r == 0 ) {
                int x = de.index;
                if ( index != x ) {
                    return ( index < x )? - 1 : 1 ;
                }
            }
            return r ;    
        }  
    }
    
    protected InstallerStrategyBase() {
    }

    public int getStrategy() {
        return strategy;
    }
    
    public void setStrategy(int strategy) {
        this.strategy = strategy ;
    }

    public ArtifactDependency[] getDependencies() {
        return dependencies;
    }
    
    public void setDependencies(ArtifactDependency[] dependencies) {
        this.dependencies = dependencies;
    }

    public ArtifactModel getCurrentArtifactModel() {
        return currentArtifactModel;
    }

    public void setCurrentArtifactModel(ArtifactModel currentArtifactModel) {
        this.currentArtifactModel = currentArtifactModel ;
    }

    public ArtifactModel getAvailableArtifactModel() {
        return availableArtifactModel;
    }
    
    public void setAvailableArtifactModel(ArtifactModel availableArtifactModel) {
        this.availableArtifactModel = availableArtifactModel ;
    }

    public boolean isIncludeOptionalDependencies() {
        return includeOptionalDependencies;
    }

    public void setIncludeOptionalDependencies(boolean includeOptionalDependencies) {
        this.includeOptionalDependencies = includeOptionalDependencies;
    }

    public boolean isAutoRemoveArtifacts() {
        return autoRemoveArtifacts;
    }

    public void setAutoRemoveArtifacts(boolean autoRemoveArtifacts) {
        this.autoRemoveArtifacts = autoRemoveArtifacts;
    }

 
    
    public int getMaxIterations() {
        return maxIterations;
    }
    
    public void setMaxIterations(int maxIterations) {
        this.maxIterations = maxIterations ;
    }
    
    public long getTimeOutMillis() {
        return timeOutMillis;
    }
    
    public void setTimeOutMillis(long timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
    }
    
    /**
     * Factory used by mergeInstallerModels, so a subclass can override it to supply its own model
     * type.
     */
    protected ArtifactModel createInstallerModel() {
        return new ArtifactModel();
    }
    
    /**
     * Fills a fresh model with every artifact of modelA and then of modelB, leaving both inputs as
     * they were.
     */
    protected ArtifactModel mergeInstallerModels(ArtifactModel modelA , ArtifactModel modelB ) {
        ArtifactModel mergedModel = createInstallerModel() ;
        mergedModel.addAllArtifacts( modelA );
        mergedModel.addAllArtifacts( modelB );
        return mergedModel ;
    }
    
    /**
     * Returns the first non-null artifact unless a later one has a strictly greater version, so
     * equal versions keep the earlier entry; e.g. versions 1.2, 2.0, 2.0 pick the first 2.0. A
     * null or empty array gives null.
     */
    protected Artifact getArtifactWithHighestVersion(Artifact[] artifacts ) {
        Artifact bestArtifact = null ;
        String bestVersion = null ;
        int num = (artifacts == null)? 0 : artifacts.length ;
        for (int i=0 ; i<num ; ++i) {
            Artifact artifact = artifacts[i] ;
            if (artifact != null) {
                String version = artifact.getVersion() ;
                // A seed whose version is null leaves bestVersion null, so the next non-null
                // artifact replaces it. After a version is set, artifacts with a null version are
                // skipped.
                if ( bestVersion == null ) {
                    bestArtifact = artifact ;
                    bestVersion = version ;                
                }
                else if (version != null && VersionComparator.compareVersion(bestVersion, version) < 0 ) {
                    bestArtifact = artifact ;
                    bestVersion = version ;
                }
            }
        }
        return bestArtifact ;
    }
    
    /**
     * Mirror of the highest-version search with the comparison reversed: ties keep the earlier
     * entry, and null handling is the same.
     */
    protected Artifact getArtifactWithLowestVersion(Artifact[] artifacts ) {
        Artifact bestArtifact = null ;
        String bestVersion = null ;
        int num = (artifacts == null)? 0 : artifacts.length ;
        for (int i=0 ; i<num ; ++i) {
            Artifact artifact = artifacts[i] ;
            if (artifact != null) {
                String version = artifact.getVersion() ;
                if ( bestVersion == null ) {
                    bestArtifact = artifact ;
                    bestVersion = version ;                
                }
                else if (version != null && VersionComparator.compareVersion(bestVersion, version) > 0 ) {
                    bestArtifact = artifact ;
                    bestVersion = version ;
                }
            }
        }
        return bestArtifact ;
    }
    
    /**
     * Only strategy 0 or an unlisted value lets installed artifacts win; both 1 and -1 pick purely
     * by version.
     */
    public Artifact computeBestArtifact(ArtifactKey artifactKey , Artifact[] artifacts , ArtifactDependency[] dependencyArray) {
        boolean currentArtifactsPreferred = true ;
        int strategy = getStrategy() ;
        switch(strategy) {
            case 1: 
                currentArtifactsPreferred = false;
                break;
            case -1:
                currentArtifactsPreferred = false;
                break;
            case 0:
                currentArtifactsPreferred = true ;
                break;
        }
        return computeBestArtifact ( artifactKey , artifacts , dependencyArray , currentArtifactsPreferred ) ;
    }
    
    /**
     * If installed artifacts are preferred, first looks for installed artifacts whose versions
     * match a candidate and picks the best among them. Otherwise, or when none match, it picks
     * from all candidates. Because the first pass picks from the model's own entries, the result
     * may be the installed object and not the candidate with the same version.
     */
    protected Artifact computeBestArtifact(ArtifactKey artifactKey , Artifact[] artifacts , ArtifactDependency[] dependencyArray , boolean currentArtifactsPreferred) {
        Artifact bestArtifact = null ;
        if (currentArtifactsPreferred && currentArtifactModel != null) {
            Artifact currentArtifacts[] = computeIntersectedArtifacts(currentArtifactModel , artifactKey , artifacts) ;
            if ( currentArtifacts != null ) {
                Artifact currentArtifact = computeBestArtifactVersion(artifactKey , currentArtifacts , dependencyArray);
                if ( currentArtifact != null ) {
                    bestArtifact = currentArtifact ;
                }
            }
        }
        if (bestArtifact == null) {
            bestArtifact = computeBestArtifactVersion(artifactKey , artifacts , dependencyArray) ;
        }
        return bestArtifact ;
    }
    
    /**
     * Strategy -1 takes the lowest version; every other code takes the highest. dependencyArray is
     * not read here.
     */
    protected Artifact computeBestArtifactVersion(ArtifactKey artifactKey , Artifact[] artifacts , ArtifactDependency[] dependencyArray ) {
        int strategy = getStrategy() ;
        switch(strategy) {
            case -1:
                return getArtifactWithLowestVersion(artifacts);
            default:
                return getArtifactWithHighestVersion(artifacts);
        }
    }
    
    /**
     * Expects a non-null array with non-null elements. Returns the model's own artifacts for each
     * candidate version, skipping candidates with no version. If two candidates share a version,
     * the matches are added twice. Returns null, not an empty array, when nothing matches, which
     * is what the caller tests for.
     */
    protected Artifact[] computeIntersectedArtifacts(ArtifactModel model , ArtifactKey artifactKey , Artifact[] artifacts) {
        List list = null ;
        int numArtifacts = artifacts.length ;
        for (int i=0 ; i<numArtifacts ; ++i) {
            Artifact artifact = artifacts[i];
            String version = artifact.getVersion() ;
            if (version == null ) continue ;
            Artifact[] foundArray = model.findArtifactsForVersion(artifactKey , version);
            if ( foundArray == null ) continue ;
            int numFound = foundArray.length ;
            if ( numFound < 1 ) continue;
            if ( list == null ) list = new LinkedList();
            for (int k=0 ; k<numFound; ++k) {
                list.add( foundArray[k] );
            }
        }
        if ( list == null ) return null ;
        return (Artifact[])list.toArray(new Artifact[list.size()]);
    }

    public void cancel() {
        cancel = true ;
    }
    
    public boolean isCancel() {
        return cancel ;
    }
    
    public ArtifactModel getResultArtifactModel(){
        return resultArtifactModel;
    }

    protected void setResultArtifactModel(ArtifactModel resultArtifactModel) {
        this.resultArtifactModel = resultArtifactModel;
    }

    /**
     * Sorts the given array in place into descending weight, stable on ties, and returns that same
     * array.
     */
    protected ArtifactDependency[] sortDependencyArrayByWeight(ArtifactDependency[] arr) {
        int num = arr.length ;
        DependencyEntry[] dep = new DependencyEntry[num] ;
        DependencyEntry de ;
        for (int i=0 ; i<num ; ++i) {
            de = new DependencyEntry() ;
            de.index = i ;
            de.dependency = arr[i] ;
            dep[i]= de ;
        }
        Arrays.sort(dep, 0, num);
        for (int i=0 ; i<num ; ++i) {
            arr[i] = dep[i].dependency ;
        }
        return arr ;
    }
    
    /**
     * Arrays that are null or have fewer than two entries come back as the same object unsorted.
     * Strategy 1 gives newest first, -1 gives oldest first, and any other code goes to the resolve
     * ordering with upgrades preferred.
     */
    protected Artifact[] sortArtifactsForStrategy(ArtifactDependency dependency , ArtifactKey artifactKey , Artifact[] artifacts ) {
        if ( artifacts == null ) return artifacts ;
        int artifactCount = artifacts.length ;
        if (artifactCount < 2) return artifacts ;
        
        int strategy = getStrategy() ;
        
        switch(strategy) {
            case 1:
                return sortArtifactsForUpgrade(dependency, artifactKey, artifacts);
            case -1:
                return sortArtifactsForDowngrade(dependency, artifactKey, artifacts);
        }
        
        boolean preferUpgradeForDowngrade = true ;
        return sortArtifactsForResolve(dependency , artifactKey , artifacts , preferUpgradeForDowngrade) ;
    }
    
    protected Artifact[] sortArtifactsForUpgrade(ArtifactDependency dependency , ArtifactKey artifactKey , Artifact[] artifacts ) {
        ArtifactModel sortModel = new ArtifactModel() ;
        sortModel.addAllArtifacts( artifacts ) ;
        boolean ascendingVersion = false ;
        sortModel.sortArtifactsByVersion(ascendingVersion);
        Artifact sortedArtifacts[] = sortModel.getArtifacts() ;
        return sortedArtifacts ;
    }
    
    protected Artifact[] sortArtifactsForDowngrade(ArtifactDependency dependency , ArtifactKey artifactKey , Artifact[] artifacts ) {
        ArtifactModel sortModel = new ArtifactModel() ;
        sortModel.addAllArtifacts( artifacts ) ;
        boolean ascendingVersion = true ;
        sortModel.sortArtifactsByVersion(ascendingVersion);
        Artifact sortedArtifacts[] = sortModel.getArtifacts() ;
        return sortedArtifacts ;
    }    
    
    /**
     * Puts candidates whose versions are installed first, then alternates outward by version
     * distance from them. getCurrentArtifactModel() must be non-null. Each round adds the nearest
     * version on the pre side, then the nearest on the post side; the ascending case delays the
     * pre side one round so the result is the same. Example with 2.0 installed and candidates 1.0,
     * 1.5, 2.0, 3.0 in either sort direction: the result is 2.0, 3.0, 1.5, 1.0.
     */
    protected Artifact[] sortArtifactsForResolve(ArtifactDependency dependency , ArtifactKey artifactKey , Artifact[] artifacts , boolean preferUpgradeForDowngrade ) {
        ArtifactModel sortModel = new ArtifactModel() ;
        sortModel.addAllArtifacts( artifacts );
        boolean ascendingVersion = !preferUpgradeForDowngrade;
        sortModel.sortArtifactsByVersion(ascendingVersion);
        Artifact sortedArtifacts[] = sortModel.getArtifacts() ;
        int numArtifacts = sortedArtifacts.length ;
        
        Artifact[] currentArtifacts = getCurrentArtifactModel().findArtifactsForKey(artifactKey);
        ArtifactModel currentModel = null ;
        if ( currentArtifacts != null && currentArtifacts.length > 0 ) {
            currentModel = new ArtifactModel() ;
            currentModel.addAllArtifacts( currentArtifacts );
        }
        
        LinkedList preCurrentList = null ;
        LinkedList foundCurrentList = null ;
        LinkedList postCurrentList = null ;
        // Used first as scratch space for each version lookup and then as the result list. It is
        // cleared after every hit so it starts empty when the matched artifacts are copied in.
        List dstTempList = new ArrayList();
        
        for (int i = 0; i < numArtifacts ; ++i) {
            Artifact artifact = sortedArtifacts[i] ;
            if ( artifact == null ) continue ;
            String version = artifact.getVersion() ;
            if (currentModel != null) {
                currentModel.findArtifactsForVersion(artifactKey, version, dstTempList);
                if (!dstTempList.isEmpty()) {
                    dstTempList.clear();
                    if ( foundCurrentList == null ) foundCurrentList = new LinkedList() ;
                    foundCurrentList.add( artifact ) ;
                    continue;
                }
            }
            // Once any installed match has been seen, every later non-matching artifact goes to
            // the post list, including ones that fall between two matches.
            if ( foundCurrentList == null || foundCurrentList.isEmpty() )
            {
                if ( preCurrentList == null ) {
                    preCurrentList = new LinkedList() ;
                }
                preCurrentList.add( artifact ) ;
            }
            else {
                if ( postCurrentList == null ) {
                    postCurrentList = new LinkedList() ;
                }
                postCurrentList.add( artifact ) ;                
            }
        }
       
        if ( foundCurrentList != null ) {
            dstTempList.addAll( foundCurrentList );
        }
        
        // Descending order puts higher versions in the pre list, so that list goes first.
        // Ascending order puts lower versions there, so skipping one round lets the higher post
        // side lead.
        boolean preSkipFirst = ascendingVersion ;
        
        boolean added ;
        
        do {
            added = false ;
            if ( preCurrentList != null && !preCurrentList.isEmpty() ) {
                // The skip removes nothing, but setting added keeps the loop going so the pre list
                // is still drained in later rounds.
                if ( preSkipFirst ) {
                    preSkipFirst = false;
                    added = true ;
                }
                else {
                    // Taking from the end of the pre list and from the front of the post list
                    // yields the versions closest to the installed ones first. With no installed
                    // match, every candidate is in the pre list, so the result is the sorted order
                    // reversed.
                    Artifact artifact = (Artifact)preCurrentList.removeLast();
                    dstTempList.add( artifact );
                    added = true ;
                }
            }
            if ( postCurrentList != null && !postCurrentList.isEmpty() ) {
                Artifact artifact = (Artifact)postCurrentList.removeFirst();
                dstTempList.add(artifact);
                added = true;
            }
        }
        while(added) ;
        
        return (Artifact[])dstTempList.toArray( new Artifact[dstTempList.size()] );
    }
    
    /**
     * Keeps one artifact per key as given by the current model and logs a warning for each repeat:
     * duplicate when the versions compare equal, ambiguous otherwise. A lower version is dropped.
     * An equal or higher version replaces the earlier one and moves to the end of the result.
     * Artifacts with a null key are left out.
     */
    protected Artifact[] debugAmbiguousArtifacts(Artifact[] artifacts , Logger logger) {
        List artifactList = new LinkedList() ;
        Map artifactMap = new HashMap() ;
        int num = artifacts.length ;
        for (int i=0 ; i<num ; ++i) {
            Artifact artifact = artifacts[i];
            if ( artifact == null ) continue ;
            ArtifactKey artifactKey = getCurrentArtifactModel().artifactKey(artifact);
            if ( artifactKey == null ) continue ;
            Artifact ambArtifact = (Artifact)artifactMap.get(artifactKey);
            if (ambArtifact != null) {
                String artVersion = artifact.getVersion() ;
                String ambVersion = ambArtifact.getVersion() ;
                int comp = VersionComparator.compareVersion(artVersion, ambVersion);
                if ( comp == 0 ) {
                    logger.warning("Duplicate artifact: " + artifact + " == " + ambArtifact);
                }
                else {
                    logger.warning("Ambiguous artifact: " + artifact + " <> " + ambArtifact);
                }
                // Skipping here also skips the map update, so the key keeps pointing at the higher
                // version already kept.
                if (comp < 0) continue ;
                else {
                    artifactList.remove(ambArtifact);
                }
            }
            artifactList.add(artifact);
            artifactMap.put(artifactKey, artifact) ;
        }
        return (Artifact[])artifactList.toArray(new Artifact[artifactList.size()]);
    }
}
