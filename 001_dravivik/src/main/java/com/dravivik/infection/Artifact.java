/*
 * Holds the description of one deployable artifact. It keeps identity strings, size and checksum,
 * deploy style, target OS, and install time and mode. It also holds three lists: class-path
 * strings, library-path entries and dependencies. The lists are built in init through createList,
 * so a subclass can choose the list type, and both the copy constructor and cloneArtifact build
 * fresh lists through the same hook. List contents are reached through count and index accessors,
 * and the add methods reject null. Copies get their own lists but share the element objects, so a
 * change made to a dependency through one copy shows in the other.
 */
package com.dravivik.infection;

import java.util.ArrayList;
import java.util.List;

public class Artifact
        implements Cloneable
{
    /**
     * Sentinels kept in length and checksum until a real value is set, so callers can tell "not
     * known" apart from a zero size or a zero sum.
     */
    public static final int UNKNOWN_LENGTH = -1;
    public static final int UNKNOWN_CHECKSUM = -1;

    /**
     * Values for deploy; a new artifact starts with DEPLOY_JAR.
     */
    public static final String DEPLOY_JAR   = "jar";
    public static final String DEPLOY_UNZIP = "unzip";

    /**
     * Values for installMode; the field defaults to 0, which equals INSTALL_MODE_AUTO.
     */
    public static final int INSTALL_MODE_AUTO   = 0;
    public static final int INSTALL_MODE_MANUAL = 1;

    private InfectionSite site;
    private String name;
    private String title;
    private String version;
    private String vendor;
    private String path;
    private int    length    = UNKNOWN_LENGTH;
    private int    checksum  = UNKNOWN_CHECKSUM;
    private long   time;

    private String deploy = DEPLOY_JAR;

    private String osPrefix;
    private String osArch;

    /**
     * Raw lists: classPath holds String, libPath holds ArtifactLibPathEntry and dependencies holds
     * ArtifactDependency, and the typed getters cast elements to these types.
     */
    private List classPath;
    private List libPath;
    private List dependencies;

    private long installTime;
    private int  installMode;

    public Artifact()
    {
        init();
    }

    public Artifact(Artifact fact)
    {
        // Runs init first so the three lists exist before their contents are copied in below.
        this();

        // Copies the descriptive fields only; site, osPrefix, osArch, installTime and installMode
        // keep their defaults in the new object.
        this.setChecksum(fact.getChecksum());
        this.setDeploy(fact.getDeploy());
        this.setLength(fact.getLength());
        this.setName(fact.getName());
        this.setPath(fact.getPath());
        this.setTime(fact.getTime());
        this.setTitle(fact.getTitle());
        this.setVendor(fact.getVendor());
        this.setVersion(fact.getVersion());

        this.dependencies.addAll(fact.dependencies);
        this.classPath.addAll(fact.classPath);
        this.libPath.addAll(fact.libPath);
    }

    /**
     * Called from the constructor, so an override runs before any subclass field initializers have
     * run.
     */
    protected void init()
    {
        dependencies = createList();
        classPath = createList();
        libPath = createList();
    }

    protected List createList()
    {
        return new ArrayList();
    }

    public int getChecksum()
    {
        return checksum;
    }

    public void setChecksum(int checksum)
    {
        this.checksum = checksum;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getVendor()
    {
        return vendor;
    }

    public void setVendor(String vendor)
    {
        this.vendor = vendor;
    }

    public int getDependencyCount()
    {
        // The null check covers a subclass whose init leaves the list unset; with the base init
        // the list is always present.
        return (dependencies == null ? 0 : dependencies.size());
    }

    public ArtifactDependency getDependencyAt(int i)
    {
        // The index must be in 0 to getDependencyCount()-1, otherwise the list throws
        // IndexOutOfBoundsException.
        return (ArtifactDependency) dependencies.get(i);
    }

    public void addDependency(ArtifactDependency dep)
    {
        if (dep == null)
            throw new NullPointerException("dependency is null");

        // Duplicates are allowed; adding the same dependency twice stores it twice.
        dependencies.add(dep);
    }

    public void removeDependency(ArtifactDependency dep)
    {
        // Removes only the first matching element; ArtifactDependency does not override equals, so
        // matching is by identity.
        dependencies.remove(dep);
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public int getClassPathEntryCount()
    {
        return (classPath == null ? 0 : classPath.size());
    }

    public String getClassPathEntryAt(int i)
    {
        return (String) classPath.get(i);
    }

    public void addClassPathEntry(String path)
    {
        if (path == null)
            throw new NullPointerException("path is null");

        classPath.add(path);
    }

    public void removeClassPathEntry(String path)
    {
        classPath.remove(path);
    }

    public int getLibPathEntryCount()
    {
        return (libPath == null ? 0 : libPath.size());
    }

    public ArtifactLibPathEntry getLibPathEntryAt(int i)
    {
        return (ArtifactLibPathEntry) libPath.get(i);
    }

    public void addLibPathEntry(ArtifactLibPathEntry entry)
    {
        if (entry == null)
            throw new NullPointerException("entry is null");

        libPath.add(entry);
    }

    public void removeLibPathEntry(ArtifactLibPathEntry entry)
    {
        libPath.remove(entry);
    }

    public String getDeploy()
    {
        return deploy;
    }

    public void setDeploy(String deploy)
    {
        this.deploy = deploy;
    }

    public InfectionSite getSite()
    {
        return site;
    }

    public void setSite(InfectionSite site)
    {
        this.site = site;
    }

    public String toString()
    {
        return "Artifact[name=" + name + ", version=" + version + "]";
    }

    public String getOsArch()
    {
        return osArch;
    }

    public void setOsArch(String arch)
    {
        osArch = arch;
    }

    public String getOsPrefix()
    {
        return osPrefix;
    }

    public void setOsPrefix(String os)
    {
        osPrefix = os;
    }

    public long getInstallTime()
    {
        return installTime;
    }

    public void setInstallTime(long installTime)
    {
        this.installTime = installTime;
    }

    public int getInstallMode()
    {
        return installMode;
    }

    public void setInstallMode(int installMode)
    {
        this.installMode = installMode;
    }

    public Artifact cloneArtifact()
            throws Exception
    {
        // Shallow copy: every scalar field and the site reference are shared, then each list is
        // replaced so the clone can add or remove entries without touching this artifact.
        Artifact clone = (Artifact) super.clone();

        List list;

        list = createList();
        list.addAll(this.classPath);
        clone.classPath = list;

        list = createList();
        list.addAll(this.libPath);
        clone.libPath = list;

        list = createList();
        list.addAll(this.dependencies);
        clone.dependencies = list;

        return clone;
    }
}
