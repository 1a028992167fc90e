/*
 * Holds the settings and state of one site, identified by a URL string: an optional parent site,
 * name, path, recursive flag, active flag, index and last recorded error, all read and written
 * through plain accessors. Two comparisons test whether another site has the identical URL string
 * or the same host.
 */
package com.dravivik.infection;

import java.io.IOException;
import java.net.URL;

public class InfectionSite
{
    private InfectionSite parent;
    private String url;
    private String name;
    private String path;
    private boolean recursive;
    /**
     * Sites start active until setActive(false) is called.
     */
    private boolean active = true;
    private InfectionIndex index;
    private Throwable error;

    public InfectionSite(String url)
    {
        setURL(url);
    }

    protected void setURL(String url)
    {
        this.url = url;
    }

    public String getURL()
    {
        return url;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public InfectionSite getParent()
    {
        return parent;
    }

    public void setParent(InfectionSite parent)
    {
        this.parent = parent;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public boolean isRecursive()
    {
        return recursive;
    }

    public void setRecursive(boolean recursive)
    {
        this.recursive = recursive;
    }

    public InfectionIndex getIndex()
    {
        return index;
    }

    public void setIndex(InfectionIndex index)
    {
        this.index = index;
    }


    @Override
    public String toString()
    {
        // Keeps Object's identity text and adds the URL, so two sites with the same URL can still
        // be told apart in logs.
        return super.toString() + "[" + url + "]";
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public Throwable getError()
    {
        return error;
    }

    public void setError(Throwable error)
    {
        this.error = error;
    }

    public boolean isSiteEqual(InfectionSite site) throws IOException
    {
        if (site == null) return false;

        String urlA = getURL();
        String urlB = site.getURL();
        if (urlA == null || urlB == null) return false;

        return urlA.equals(urlB);
    }

    public boolean isSiteFromSameHost(InfectionSite site) throws IOException
    {
        if (site == null) return false;

        String urlA = getURL();
        String urlB = site.getURL();
        if (urlA == null || urlB == null) return false;

        // A string with no colon has no protocol; it returns false here instead of letting new URL
        // throw MalformedURLException. Strings that do contain a colon but carry an unknown
        // protocol still throw that exception, which is an IOException.
        int colonA = urlA.indexOf(":");
        int colonB = urlB.indexOf(":");
        if (colonA < 0 || colonB < 0) return false;

        URL urlObjA = new URL(urlA);
        URL urlObjB = new URL(urlB);

        String hostA = urlObjA.getHost();
        String hostB = urlObjB.getHost();

        return hostA.equals(hostB);
    }
}
