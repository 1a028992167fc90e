/*
 * Describes a requirement on another artifact by name plus a version rule, and decides whether a
 * given Artifact satisfies it. acceptArtifact first matches the name exactly, then checks the
 * version against an exact version, a minimum and a maximum, each compared through
 * VersionComparator with a negative result meaning older. The optional flag and the weight are
 * only stored here.
 */
package com.dravivik.infection;

import com.dravivik.project.common.VersionComparator;

public class ArtifactDependency
{
    private String artifact;
    private String version;
    private String minVersion;
    private String maxVersion;

    private boolean optional;

    private double weight;

    public ArtifactDependency(String artifact, String version)
    {
        this.artifact = artifact;
        this.version = version;
    }

    public String getArtifact()
    {
        return artifact;
    }

    public void setArtifact(String artifact)
    {
        this.artifact = artifact;
    }


    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getMinVersion()
    {
        return minVersion;
    }

    public void setMinVersion(String minVersion)
    {
        this.minVersion = minVersion;
    }

    public String getMaxVersion()
    {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion)
    {
        this.maxVersion = maxVersion;
    }

    public double getWeight()
    {
        return weight;
    }

    public void setWeight(double weight)
    {
        this.weight = weight;
    }

    public boolean isOptional()
    {
        return optional;
    }

    public void setOptional(boolean optional)
    {
        this.optional = optional;
    }

    public String toString()
    {
        return "ArtifactDependency[" +
               "artifact=" + artifact +
               ", version=" + version +
               ", min=" + minVersion +
               ", max=" + maxVersion +
               "]";
    }

    public boolean acceptArtifactName(String artifactName)
    {
        String depName = this.getArtifact();
        // A null required name matches only a null artifact name; otherwise the match is exact and
        // case-sensitive.
        if (depName == null)
            return (depName == artifactName);

        return (depName.equals(artifactName));
    }

    public boolean acceptArtifactVersion(String artifactVerion)
    {
        String version = this.getVersion();
        String minVersion = this.getMinVersion();

        // An exact version doubles as a lower bound when no minimum is set: with version 2.0 and
        // no min or max, 1.9 fails here while 3.0 falls through and passes.
        if (version != null)
        {
            if (artifactVerion == null)
                return false;

            // An exact match is accepted without checking the range
            int comp = VersionComparator.compareVersion(artifactVerion, version);
            if (comp == 0)
                return true;
            if ((comp < 0) && (minVersion == null))
                return false;
        }

        // With version 2.0, min 1.0 and max 1.5, candidate 1.2 passes this check and the max
        // check, so a range can accept versions below the exact one.
        if (    (minVersion != null)
             && (    (artifactVerion == null)
                  || (VersionComparator.compareVersion(artifactVerion, minVersion) < 0)
                )
           )
        {
            return false;
        }

        String maxVersion = this.getMaxVersion();
        if (    (maxVersion != null)
             && (    (artifactVerion == null)
                  || (VersionComparator.compareVersion(artifactVerion, maxVersion) > 0)
                )
           )
        {
            return false;
        }

        // A null candidate gets here only when no version, min or max is set, so an unconstrained
        // dependency accepts a missing version.
        return true;
    }

    public boolean acceptArtifact(Artifact artifact)
    {
        if (artifact == null)
            return false;

        String artName = artifact.getName();
        if (! this.acceptArtifactName(artName))
            return false;

        String artVersion = artifact.getVersion();
        if (! this.acceptArtifactVersion(artVersion))
            return false;

        return true;
    }
}
