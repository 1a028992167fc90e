/*
 * Keeps installed artifacts in two structures that must stay in step: artifactList holds all of
 * them in insertion order, and artifactKeyMap groups them by name under an ArtifactKeyImpl key.
 * Adding and removing update both, the count and full listing read the list, and the find methods
 * read only the bucket for one key and then filter it by version string or dependency acceptance.
 * Sorting rebuilds both structures by clearing them and re-adding in comparator order. The
 * collection types come from overridable create methods that the constructor calls.
 */
package com.dravivik.infection.install;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.ArtifactDependency;
import com.dravivik.project.common.VersionComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A searchable model of installed artifacts.
 */
public class ArtifactModel {
    /**
     * Identifies an artifact by name alone, so every version and OS variant of one name shares a
     * key and a map bucket; equals and hashCode both use the name, which keeps HashMap lookups
     * consistent.
     */
    protected static class ArtifactKeyImpl implements ArtifactKey {
		private static final long serialVersionUID = -8435706269875528772L;
		private final String artifactName;

        public ArtifactKeyImpl(String artifactName) {
            // Rejecting null here means hashCode and equals can dereference the name without
            // checks.
            if (artifactName == null)
                throw new NullPointerException("artifactName is null");
            this.artifactName = artifactName;
        }

        protected final String getArtifactName() {
            return artifactName;
        }

        public String toString() {
            return artifactName;
        }

        public int hashCode() {
            return artifactName.hashCode();
        }

        public boolean equals(Object obj) {
            if (null != obj && (obj instanceof ArtifactKeyImpl)) {
                ArtifactKeyImpl key = (ArtifactKeyImpl) obj;
                if (artifactName.equals(key.artifactName))
                    return true;
            }
            return false;
        }

        /**
         * A null or foreign argument counts as smaller than this key (result 1); otherwise plain
         * String.compareTo applies, which compares UTF-16 units, so "Zeta" sorts before "alpha".
         */
        public int compareTo(Object o) {
            if (o == null || !(o instanceof ArtifactKeyImpl))
                return 1;
            ArtifactKeyImpl k = (ArtifactKeyImpl) o;
            String otherArtifactName = k.artifactName;
            String thisArtifactName = artifactName;
            if (thisArtifactName == null)
                return (otherArtifactName == null) ? 0 : -1;
            return thisArtifactName.compareTo(otherArtifactName);
        }
    }

    /**
     * Casts both arguments to Artifact, so sorting anything else throws ClassCastException.
     */
    protected static class ArtifactComparator implements Comparator {
        private final boolean ascendingVersion;

        public ArtifactComparator(boolean ascendingVersion) {
            this.ascendingVersion = ascendingVersion;
        }

        public int compare(Object o1, Object o2) {
            Artifact e1 = (Artifact) o1;
            Artifact e2 = (Artifact) o2;
            return compareArtifacts(e1, e2, ascendingVersion);
        }
    }

    protected static final ArtifactComparator ARTIFACT_COMPARATOR_ASCENDING_VERSION = new ArtifactComparator(
            true);
    protected static final ArtifactComparator ARTIFACT_COMPARATOR_DESCENDING_VERSION = new ArtifactComparator(
            false);

    /**
     * Orders by name, then version, then OS prefix, then OS arch, with null artifacts first. Only
     * the version step depends on the flag: if compareVersion returns -1 for a1 against a2,
     * descending turns it into +1, so a1 moves after a2 while names and OS fields keep ascending
     * order.
     */
    protected static int compareArtifacts(Artifact a1, Artifact a2,
            boolean ascendingVersion) {
        if (a1 == a2)
            return 0;
        if (a1 == null)
            return -1;
        if (a2 == null)
            return +1;
        // Comparing names first keeps all artifacts of one name next to each other after a sort.
        int comp = compareStrings(a1.getName(), a2.getName());
        if (comp != 0)
            return comp;
        comp = VersionComparator.compareVersion(a1.getVersion(), a2.getVersion());
        if (comp != 0)
            return (ascendingVersion) ? comp : -comp;
        comp = compareStrings(a1.getOsPrefix(), a2.getOsPrefix());
        if (comp != 0)
            return comp;
        comp = compareStrings(a1.getOsArch(), a2.getOsArch());
        if (comp != 0)
            return comp;
        return 0;
    }

    /**
     * Null sorts before any non-null string; the same reference, or two nulls, gives 0.
     */
    protected static int compareStrings(String s1, String s2) {
        if (s1 == s2)
            return 0;
        if (s1 == null)
            return -1;
        if (s2 == null)
            return +1;
        return s1.compareTo(s2);
    }

    /**
     * Every added artifact in insertion order, duplicates included; getArtifactCount and
     * getArtifacts read from here.
     */
    protected List artifactList;
    /**
     * Maps ArtifactKey to a list of the artifacts with that name. A bucket is created on first add
     * and stays in the map after removeArtifact empties it, so its key is still enumerated.
     */
    protected Map artifactKeyMap;

    /**
     * Both factories are overridable; an override runs before any subclass field initializers, so
     * it must not rely on them.
     */
    public ArtifactModel() {
        artifactList = createArtifactList();
        artifactKeyMap = createArtifactKeyMap();
    }

    public String toString() {
        return super.toString() + "[artifacts=" + artifactList.size() + "]";
    }

    protected List createArtifactList() {
        return new LinkedList();
    }

    protected Map createArtifactKeyMap() {
        return new HashMap();
    }

    protected List createArtifactKeyMapList() {
        return new LinkedList();
    }

    /**
     * A null artifact gives null; an artifact whose name is null makes ArtifactKeyImpl throw
     * NullPointerException.
     */
    public ArtifactKey artifactKey(Artifact artifact) {
        if (artifact == null)
            return null;
        String artifactName = artifact.getName();
        return artifactKey(artifactName);
    }

    /**
     * Keys a dependency by the name of the artifact it refers to, so it equals the key of any
     * artifact with that name and can be passed straight to the find methods.
     */
    public ArtifactKey artifactKey(ArtifactDependency dependency) {
        if (dependency == null)
            return null;
        String artifactName = dependency.getArtifact();
        return artifactKey(artifactName);
    }

    protected ArtifactKey artifactKey(String artifactName) {
        return new ArtifactKeyImpl(artifactName);
    }

    /**
     * Returns null rather than an empty array when the map holds no keys.
     */
    public ArtifactKey[] enumerateArtifactKeys() {
        Collection dstKeys = null;
        dstKeys = enumerateArtifactKeys(dstKeys);
        if (dstKeys == null)
            return null;
        int num = dstKeys.size();
        if (num < 1)
            return null;
        return (ArtifactKey[]) (ArtifactKey[]) dstKeys
                .toArray(new ArtifactKey[num]);
    }

    /**
     * Collector style: dstKeys may be null and is allocated only when there is something to add,
     * so an empty map returns the argument unchanged, possibly null.
     */
    protected Collection enumerateArtifactKeys(Collection dstKeys) {
        Collection keySet = artifactKeyMap.keySet();
        if (keySet.isEmpty())
            return dstKeys;
        if (dstKeys == null)
            dstKeys = new ArrayList(keySet.size());
        dstKeys.addAll(keySet);
        return dstKeys;
    }

    public int getArtifactCount() {
        return artifactList.size();
    }

    public Artifact[] getArtifacts() {
        return (Artifact[]) (Artifact[]) artifactList
                .toArray(new Artifact[artifactList.size()]);
    }

    /**
     * Searches only the bucket for the artifact's name and matches with Artifact.equals through
     * List.contains.
     */
    public boolean containsArtifact(Artifact artifact) {
        if (artifact == null)
            return false;
        ArtifactKey artifactKey = artifactKey(artifact);
        List keyMapList = (List) artifactKeyMap.get(artifactKey);
        if (keyMapList == null)
            return false;
        return keyMapList.contains(artifact);
    }

    /**
     * No duplicate check: adding the same artifact twice stores it twice in the list and in its
     * bucket, and any non-null artifact returns true.
     */
    public boolean addArtifact(Artifact artifact) {
        if (artifact == null)
            return false;
        ArtifactKey artifactKey = artifactKey(artifact);
        List keyMapList = (List) artifactKeyMap.get(artifactKey);
        if (keyMapList == null) {
            keyMapList = createArtifactKeyMapList();
            artifactKeyMap.put(artifactKey, keyMapList);
        }
        keyMapList.add(artifact);
        artifactList.add(artifact);
        return true;
    }

    /**
     * Counts only non-null entries that were added; for example [a, null, b] returns 2.
     */
    public int addAllArtifacts(Artifact[] artifacts) {
        int result = 0;
        if (artifacts != null) {
            int num = artifacts.length;
            for (int i = 0; i < num; i++) {
                Artifact fact = artifacts[i];
                if (fact != null && addArtifact(fact))
                    result++;
            }
        }
        return result;
    }

    /**
     * getArtifacts takes a snapshot array before anything is added, so adding a model to itself
     * doubles it, 3 artifacts becoming 6, instead of looping forever.
     */
    public int addAllArtifacts(ArtifactModel model) {
        int result = 0;
        if (null != model && model.getArtifactCount() > 0) {
            Artifact[] artifacts = model.getArtifacts();
            result = addAllArtifacts(artifacts);
        }
        return result;
    }

    /**
     * Removes one occurrence from the bucket and one from the list; the return value reflects only
     * the list removal.
     */
    public boolean removeArtifact(Artifact artifact) {
        if (artifact == null)
            return false;
        ArtifactKey artifactKey = artifactKey(artifact);
        List keyMapList = (List) artifactKeyMap.get(artifactKey);
        if (keyMapList == null)
            return false;
        keyMapList.remove(artifact);
        return artifactList.remove(artifact);
    }

    public void removeAllArtifacts() {
        artifactList.clear();
        artifactKeyMap.clear();
    }

    /**
     * Like the other public find wrappers, this returns null, not an empty array, when the key is
     * unknown or nothing matches.
     */
    public Artifact[] findArtifactsForKey(ArtifactKey artifactKey) {
        Collection dstEntries = null;
        dstEntries = findArtifactsForKey(artifactKey, dstEntries);
        if (dstEntries == null)
            return null;
        int num = dstEntries.size();
        if (num < 1)
            return null;
        return (Artifact[]) (Artifact[]) dstEntries
                .toArray(new Artifact[num]);
    }

    /**
     * A null version matches every artifact under the key; otherwise matching is exact string
     * equality rather than VersionComparator, so "1.0" does not match "1.0.0".
     */
    public Artifact[] findArtifactsForVersion(ArtifactKey artifactKey,
            String version) {
        Collection dstEntries = null;
        dstEntries = findArtifactsForVersion(artifactKey, version, dstEntries);
        if (dstEntries == null)
            return null;
        int num = dstEntries.size();
        if (num < 1)
            return null;
        return (Artifact[]) (Artifact[]) dstEntries
                .toArray(new Artifact[num]);
    }

    /**
     * A null dependency accepts every artifact under the key.
     */
    public Artifact[] findArtifactsForDependency(ArtifactKey artifactKey,
            ArtifactDependency dependency) {
        Collection dstEntries = null;
        dstEntries = findArtifactsForDependency(artifactKey, dependency,
                dstEntries);
        if (dstEntries == null)
            return null;
        int num = dstEntries.size();
        if (num < 1)
            return null;
        return (Artifact[]) (Artifact[]) dstEntries
                .toArray(new Artifact[num]);
    }

    public Artifact[] findArtifactsForDependencyArray(ArtifactKey artifactKey,
            ArtifactDependency[] dependencyArray) {
        Collection dstEntries = null;
        dstEntries = findArtifactsForDependencyArray(artifactKey,
                dependencyArray, dstEntries);
        if (dstEntries == null)
            return null;
        int num = dstEntries.size();
        if (num < 1)
            return null;
        return (Artifact[]) (Artifact[]) dstEntries
                .toArray(new Artifact[num]);
    }

    protected Collection findArtifactsForKey(ArtifactKey artifactKey,
            Collection dstEntries) {
        List keyMapList = (List) artifactKeyMap.get(artifactKey);
        if (keyMapList == null)
            return dstEntries;
        for (Iterator iter = keyMapList.iterator(); iter.hasNext();) {
            Artifact fact = (Artifact) iter.next();
            if (dstEntries == null)
                dstEntries = new LinkedList();
            dstEntries.add(fact);
        }
        return dstEntries;
    }

    protected Collection findArtifactsForVersion(ArtifactKey artifactKey,
            String version, Collection dstEntries) {
        List keyMapList = (List) artifactKeyMap.get(artifactKey);
        if (keyMapList == null)
            return dstEntries;
        for (Iterator iter = keyMapList.iterator(); iter.hasNext();) {
            Artifact fact = (Artifact) iter.next();
            String factVer = fact.getVersion();
            if (version == null || version.equals(factVer)) {
                if (dstEntries == null)
                    dstEntries = new LinkedList();
                dstEntries.add(fact);
            }
        }
        return dstEntries;
    }

    protected Collection findArtifactsForDependency(ArtifactKey artifactKey,
            ArtifactDependency dependency, Collection dstEntries) {
        List keyMapList = (List) artifactKeyMap.get(artifactKey);
        if (keyMapList == null)
            return dstEntries;
        for (Iterator iter = keyMapList.iterator(); iter.hasNext();) {
            Artifact fact = (Artifact) iter.next();
            if (dependency == null || dependency.acceptArtifact(fact)) {
                if (dstEntries == null)
                    dstEntries = new LinkedList();
                dstEntries.add(fact);
            }
        }
        return dstEntries;
    }

    /**
     * Public collector form: matches are appended to dstEntries, which is created only when the
     * first match is found.
     */
    public Collection findArtifactsForDependencyArray(ArtifactKey artifactKey,
            ArtifactDependency[] dependencyArray, Collection dstEntries) {
        List keyMapList = (List) artifactKeyMap.get(artifactKey);
        if (keyMapList == null)
            return dstEntries;
        for (Iterator iter = keyMapList.iterator(); iter.hasNext();) {
            Artifact fact = (Artifact) iter.next();
            if (validateArtifact(fact, dependencyArray)) {
                if (dstEntries == null)
                    dstEntries = new LinkedList();
                dstEntries.add(fact);
            }
        }
        return dstEntries;
    }

    /**
     * An artifact passes only if every dependency accepts it, and an empty array accepts
     * everything; the array itself must be non-null because its length is read directly.
     */
    protected boolean validateArtifact(Artifact artifact,
            ArtifactDependency[] dependencyArray) {
        int num = dependencyArray.length;
        for (int i = 0; i < num; i++) {
            if (!dependencyArray[i].acceptArtifact(artifact))
                return false;
        }
        return true;
    }

    /**
     * Reorders the stored artifacts themselves, so later getArtifacts calls and each bucket's
     * order follow the chosen sort.
     */
    public void sortArtifactsByVersion(boolean ascendingVersion) {
        Comparator comparator = (ascendingVersion) ? ARTIFACT_COMPARATOR_ASCENDING_VERSION
                : ARTIFACT_COMPARATOR_DESCENDING_VERSION;
        sortArtifacts(comparator);
    }

    /**
     * Snapshot, sort a copy, clear, then re-add: clearing must come before re-adding because
     * addArtifact appends, and skipping it would store every artifact twice.
     */
    protected void sortArtifacts(Comparator comparator) {
        Artifact[] artifacts = getArtifacts();
        Artifact[] sortedArtifacts = sortArtifacts(artifacts, comparator);
        removeAllArtifacts();
        addAllArtifacts(sortedArtifacts);
    }

    /**
     * Sorts a copy so the caller's array is left unchanged; Arrays.sort on objects is stable, so
     * artifacts that compare equal keep their relative order.
     */
    protected Artifact[] sortArtifacts(Artifact[] artifacts,
            Comparator comparator) {
        int num = artifacts.length;
        Artifact[] sortArray = new Artifact[num];
        System.arraycopy(artifacts, 0, sortArray, 0, num);
        Arrays.sort(sortArray, comparator);
        return sortArray;
    }

    public void dumpArtifacts(StringBuffer sb) {
        boolean sort = false;
        dumpArtifacts(sort, sb);
    }

    public void dumpArtifacts(boolean sort, StringBuffer sb) {
        dumpArtifacts(sort, false, sb);
    }

    /**
     * When sort is set, only a sorted copy is printed, always ascending by version, and the stored
     * order is left untouched.
     */
    public void dumpArtifacts(boolean sort, boolean dependencies,
            StringBuffer sb) {
        Artifact[] artifacts = getArtifacts();
        if (sort) {
            Comparator comparator = ARTIFACT_COMPARATOR_ASCENDING_VERSION;
            artifacts = sortArtifacts(artifacts, comparator);
        }
        int num = artifacts.length;
        for (int i = 0; i < num; i++)
            dumpArtifact(artifacts[i], dependencies, sb);
    }

    public void dumpArtifact(Artifact artifact, StringBuffer sb) {
        dumpArtifact(artifact, false, sb);
    }

    /**
     * Writes the artifact's toString on its own line and, if dependencies is set, each non-null
     * dependency on its own line prefixed with "    -> "; a null artifact writes nothing.
     */
    public void dumpArtifact(Artifact artifact, boolean dependencies,
            StringBuffer sb) {
        if (artifact == null)
            return;
        sb.append(artifact + "");
        sb.append("\n");
        if (!dependencies)
            return;
        int num = artifact.getDependencyCount();
        for (int i = 0; i < num; i++) {
            ArtifactDependency dependency = artifact.getDependencyAt(i);
            if (dependency == null)
                continue;
            sb.append("    -> " + dependency);
            sb.append("\n");
        }
    }
}
