/*
 * Holds logging settings: the known levels, kept both sorted and by name, an icon per level, and a
 * level for each logger name and each package name. The constructor seeds the nine standard
 * levels, their icons from the classpath and three logger entries. The accessors then read and
 * change these maps. resolveLevel turns a level name into a Level and registers any level it had
 * to parse, so the sorted set and the name map stay in step.
 */
package com.dravivik.infection.log;

import java.net.URL;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class LoggingConfig {

    public static final Level DEFAULT_LEVEL = Level.INFO;
    
    /**
     * Sorted by LevelComparator, so getLevels returns ascending severity: ALL first, OFF last.
     */
    private Set    levels      = new TreeSet<>(new LevelComparator());
    /**
     * Level name to Level; addLevel fills it alongside levels, so name lookups in resolveLevel
     * match the sorted set.
     */
    private Map    levelMap    = new HashMap<>();
    private Map    levelIcons  = new HashMap<>();
    /**
     * Logger name to Level. A value may be null, as for SystemOut and SystemErr, but the root name
     * "" always holds a non-null level because setLoggerLevel is the only writer.
     */
    private Map    loggerLevels= new HashMap<>();
    private Map    packageLevels=new HashMap<>();
    
    /**
     * Orders by intValue, then by name. Two distinct levels that share a value, such as a custom
     * level of 800 beside INFO, both stay in the TreeSet instead of one being dropped as equal.
     */
    protected static class LevelComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {

            Level  l1 = (Level) o1;
            Level  l2 = (Level) o2;
            
            int    lv1= l1.intValue();
            int    lv2= l2.intValue();
            
            if(lv1 < lv2) {
                return -1;
            }
            if(lv1 > lv2) {
                return 1;
            }
            
            return l1.getName().compareTo(l2.getName());
        }
    }
    
    public LoggingConfig() {
        super();
        initLoggingConfig();
    }
    
    protected void initLoggingConfig() {
        
        addLevel(Level.OFF);
        addLevel(Level.SEVERE);
        addLevel(Level.WARNING);
        addLevel(Level.INFO);
        addLevel(Level.CONFIG);
        addLevel(Level.FINE);
        addLevel(Level.FINER);
        addLevel(Level.FINEST);
        addLevel(Level.ALL);
        
        setLevelIcon(Level.OFF    , loadIcon("/com/dravivik/infection/icons/log_disabled.png"));
        setLevelIcon(Level.SEVERE , loadIcon("/com/dravivik/infection/icons/log_severe.png"));
        setLevelIcon(Level.WARNING, loadIcon("/com/dravivik/infection/icons/log_warning.png"));
        setLevelIcon(Level.INFO   , loadIcon("/com/dravivik/infection/icons/log_info.png"));
        setLevelIcon(Level.CONFIG , loadIcon("/com/dravivik/infection/icons/log_config.png"));
        setLevelIcon(Level.FINE   , loadIcon("/com/dravivik/infection/icons/log_fine.png"));
        setLevelIcon(Level.FINER  , loadIcon("/com/dravivik/infection/icons/log_finer.png"));
        setLevelIcon(Level.FINEST , loadIcon("/com/dravivik/infection/icons/log_finest.png"));
        setLevelIcon(Level.ALL    , loadIcon("/com/dravivik/infection/icons/log_all.png"));
        
        // The root logger starts at INFO; the two stream loggers are listed with no level of their
        // own.
        setLoggerLevel("", DEFAULT_LEVEL);
        setLoggerLevel("SystemOut",null);
        setLoggerLevel("SystemErr",null);
    }
    
    public void addLevel(Level l) {
        if(l == null) {
            return;
        }
        levels.add(l);
        
        String name = l.getName();
        levelMap.put(name, l);
    }
    
    public void removeLevel(Level l) {
        levels.remove(l);
        
        String name = l.getName();
        levelMap.remove(name);
    }
    
    public void setLevelIcon(Level l, Icon icon) {
        if(l == null) {
            return;
        }
        levelIcons.put(l, icon);
    }
    
    /**
     * Returns null when the resource is missing, so a level may end up with a null icon.
     */
    protected Icon loadIcon(String nam) {
        
        URL url = getClass().getResource(nam);
        if(url == null) {
            return null;
        }
        return new ImageIcon(url);
    }
    
    public Level[] getLevels() {
        return (Level[]) levels.toArray(new Level[levels.size()]);
    }
    
    public Icon getLevelIcon(Level l) {
        return (Icon) levelIcons.get(l);
    }

    public Iterator getLoggers() {
        return loggerLevels.keySet().iterator();
    }
    public Level getLoggerLevel(String loggerName) {
        return (Level) loggerLevels.get(loggerName);
    }
    public void setLoggerLevel(String loggerName, Level l) {
        if(loggerName == null) {
            return;
        }
        // Only the root logger is kept from having a null level; any other name may map to null.
        if("".equals(loggerName) && l == null) {
            l = DEFAULT_LEVEL;
        }
        loggerLevels.put(loggerName,l);
    }
    
    /**
     * Looks the name up first. Failing that, Level.parse accepts a name or a number and throws
     * IllegalArgumentException otherwise. A parsed level is added, so "750" yields a new level
     * sorted between CONFIG (700) and INFO (800).
     */
    public Level resolveLevel(String levName) {
        if(levName == null) {
            return null;
        }
        
        Level l = (Level) levelMap.get(levName);
        if(l != null) {
            return l;
        }
        l = Level.parse(levName);
        if(l != null) {
            addLevel(l);
        }
        return l;
    }

    public Iterator getPackages() {
        return packageLevels.keySet().iterator();
    }
    public Level getPackageLevel(String nam) {
        return (Level) packageLevels.get(nam);
    }
    public void setPackageLevel(String nam, Level lev) {
        if(nam == null) {
            return;
        }
        // Null and empty names are ignored, so no package entry can stand for the root; a null
        // level is stored as is.
        if(nam.length() < 1) {
            return;
        }
        packageLevels.put(nam,lev);
    }
}
