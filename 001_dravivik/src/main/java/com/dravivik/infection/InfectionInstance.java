package com.dravivik.infection;

import com.dravivik.infection.util.InstanceXmlUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * This class stores the configuration data needed to launch an application
 * instance. The launch configuration is stored in an XML file called
 * "instance.xml".
 */
public class InfectionInstance {

    private static final Logger logger = Logger.getLogger(InfectionInstance.class.getName());

    // Static variables
    public static final String DEFAULT_INSTANCE_FILENAME = "instance.xml";

    public static final String TAGNAME_INSTANCE = "instance";
    public static final String TAGNAME_ARTIFACT = "artifact";
    public static final String TAGNAME_CLASSPATH = "classpath";
    public static final String TAGNAME_LIBPATH = "libpath";
    public static final String TAGNAME_PROPERTY = "property";
    public static final String TAGNAME_JVMARG = "jvmarg";

    private static LoggingPropertyComparator loggingPropertyComparator = new LoggingPropertyComparator();

    // Instance variables
    private File instanceFile;
    private File workingDir;
    private File dataDir;
    private File logDir;
    private File configDir;
    private File tempDir;
    private String indexPath;
    private List artifacts;
    private List classPath;
    private List libraryPath;
    private List properties;
    private Properties loggingProperties;
    private JavaVM javaVM;
    private String distributionName;
    private List javaOptions;

    /**
     * Creates a default infection configuration.
     */
    public InfectionInstance() {
        artifacts = new ArrayList();
        classPath = new ArrayList();
        libraryPath = new ArrayList();
        properties = new ArrayList();
        loggingProperties = new Properties();
        javaOptions = new ArrayList();
        initDefaultLoggingProperties();
    }

    /**
     * Loads the config file at the given path.
     */
    public InfectionInstance(final File instanceFile) throws Exception {
        this();

        // Configure initial directories
        setInstanceFile(instanceFile);

        // Compute working directory
        File f = null;
        if (instanceFile != null) {
            f = instanceFile.getParentFile();
        }

        // Initialize working directory
        if (f != null) {
            setWorkingDir(f);
        }

        // Initialize data dir
        File dataDir = null;
        // All four directories are siblings of the instance file, e.g. /opt/app/instance.xml gives
        // /opt/app/data, /opt/app/log, /opt/app/config and /opt/app/temp. If the file has no
        // parent they stay null.
        if (f != null) {
            dataDir = new File(f, "data");
            setDataDir(dataDir);
        }

        // Initialize log dir
        File logDir = null;
        if (f != null) {
            logDir = new File(f, "log");
            setLogDir(logDir);
        }

        // Initialize config dir
        File configDir = null;
        if (f != null) {
            configDir = new File(f, "config");
            setConfigDir(configDir);
        }

        // Initialize tmp dir
        File tempDir = null;
        if (f != null) {
            tempDir = new File(f, "temp");
            setTempDir(tempDir);
        }

        // Read instance.xml file
        if (instanceFile.exists()) {
            // instance.xml is loaded before logging.properties, so the logging file's contents
            // replace whatever logging state exists at that point.
            FileInputStream fin = new FileInputStream(instanceFile);
            try {
                InstanceXmlUtil xmlUtil = new InstanceXmlUtil(this);
                xmlUtil.loadInstance(fin);
            }
            finally {
                fin.close();
            }
        }

        // Read config/logging.properties file
        if (configDir != null) {
            // This uses the local configDir derived from the instance file's parent, not the
            // field, so a config dir changed while instance.xml is loaded does not affect where
            // logging.properties is read from.
            final File loggingPropFile = new File(configDir, "logging.properties");
            if (loggingPropFile.exists()) {
                final FileInputStream fin = new FileInputStream(loggingPropFile);
                try {
                    readLoggingProperties(fin);
                }
                finally {
                    fin.close();
                }
            }
        }

        // Convert old logging configuration to new format
        final String handlers = loggingProperties.getProperty("handlers");
        // A missing "handlers" entry or the legacy InfectionLogHandler value restores the
        // defaults. This also overwrites any ".level" read from the file with INFO, while other
        // keys from the file are kept.
        if (handlers == null || handlers.equals("com.dravivik.infection.InfectionLogHandler")) {
            // The "handlers" property is not set so reset to default logging config
            initDefaultLoggingProperties();
        }
    }

    /**
     * Copy constructor.
     */
    public InfectionInstance(final InfectionInstance instance) {
        // The lists are copied, but their element objects are shared with the source. Calling
        // setProperty on a copy changes the InfectionSystemProperty object that the original also
        // holds.
        this();

        // Copy directories
        this.setConfigDir(instance.getConfigDir());
        this.setDataDir(instance.getDataDir());
        this.setIndexPath(instance.getIndexPath());
        this.setInstanceFile(instance.getInstanceFile());
        this.setJavaVM(instance.getJavaVM());
        this.setLogDir(instance.getLogDir());
        this.setTempDir(instance.getTempDir());
        this.setWorkingDir(instance.getWorkingDir());

        // Copy properties
        properties.addAll(instance.properties);
        loggingProperties.putAll(instance.loggingProperties);

        // Copy artifacts
        artifacts.addAll(instance.artifacts);

        // Copy classPath
        classPath.addAll(instance.classPath);

        // Copy library path
        libraryPath.addAll(instance.libraryPath);

        // Copy Java options and distribution name
        javaOptions.addAll(instance.javaOptions);
        this.setDistributionName(instance.getDistributionName());
    }

    /**
     * Sets up a default logging configuration.
     */
    protected void initDefaultLoggingProperties() {
        // Only these two keys are written. Any other logging entries already present are left in
        // place.
        loggingProperties.put("handlers", "com.dravivik.infection.log.Log2FileAsyncHandler");
        loggingProperties.put(".level", "INFO");
    }

    /**
     * Returns the instance file associated with this configuration.
     */
    public File getInstanceFile() {
        return instanceFile;
    }

    /**
     * Sets the instance file associated with this configuration.
     */
    public void setInstanceFile(File f) {
        instanceFile = f;
    }

    /**
     * Gets the # of artifact entries.
     */
    public int getArtifactCount() {
        return artifacts.size();
    }

    /**
     * Gets the artifact entry at the given index.
     */
    public Artifact getArtifactAt(int i) {
        return (Artifact) artifacts.get(i);
    }

    /**
     * Adds an artifact entry if it does not already exist.
     */
    public void addArtifact(Artifact a) {
        // Duplicates are detected with equals, so an entry already in the list is not added a
        // second time. A null argument is ignored.
        if (a != null) {
            if (!artifacts.contains(a)) {
                artifacts.add(a);
            }
        }
    }

    /**
     * Removes an artifact entry.
     */
    public void removeArtifact(Artifact a) {
        artifacts.remove(a);
    }

    /**
     * Removes all artifacts.
     */
    public void clearArtifacts() {
        artifacts.clear();
    }

    /**
     * Gets the # of class path entries.
     */
    public int getClassPathCount() {
        return classPath.size();
    }

    /**
     * Gets the class path entry at the given index.
     */
    public String getClassPathAt(int i) {
        // String.valueOf turns a null entry into the string "null" instead of returning null.
        return String.valueOf(classPath.get(i));
    }

    /**
     * Add class path entry if it does not already exist.
     */
    public void addClassPath(String s) {
        if (s != null) {
            if (!classPath.contains(s)) {
                classPath.add(s);
            }
        }
    }

    /**
     * Removes a class path entry.
     */
    public void removeClassPath(String s) {
        classPath.remove(s);
    }

    /**
     * Removes all class path entries.
     */
    public void clearClassPath() {
        classPath.clear();
    }

    /**
     * Gets the # of library path entries.
     */
    public int getLibraryPathCount() {
        return libraryPath.size();
    }

    /**
     * Gets the library path entry at the given index.
     */
    public String getLibraryPathAt(int i) {
        return String.valueOf(libraryPath.get(i));
    }

    /**
     * Add library path entry if it does not already exist.
     */
    public void addLibraryPath(String s) {
        if (s != null) {
            if (!libraryPath.contains(s)) {
                libraryPath.add(s);
            }
        }
    }

    /**
     * Removes a library path entry.
     */
    public void removeLibraryPath(String s) {
        libraryPath.remove(s);
    }

    /**
     * Removes all library path entries.
     */
    public void clearLibraryPath() {
        libraryPath.clear();
    }

    /**
     * Gets the number of property entries.
     */
    public int getPropertyCount() {
        return properties.size();
    }

    /**
     * Gets the user property at the given index.
     */
    public InfectionSystemProperty getPropertyAt(int i) {
        return (InfectionSystemProperty) properties.get(i);
    }

    /**
     * Gets the property key at the given index.
     */
    public String getPropertyKeyAt(int i) {
        InfectionSystemProperty prop = getPropertyAt(i);
        return prop == null ? null : prop.getKey();
    }

    /**
     * Gets the property value at the given index.
     */
    public String getPropertyValueAt(int i) {
        InfectionSystemProperty prop = getPropertyAt(i);
        return prop == null ? null : prop.getValue();
    }

    /**
     * Appends a user property entry.
     */
    public void addProperty(String key, String value) {
        addProperty(new InfectionSystemProperty(key, value));
    }

    /**
     * Appends a user property entry.
     */
    public void addProperty(InfectionSystemProperty prop) {
        // Appending does no duplicate check, so the same key can appear more than once.
        // getProperty and removeProperty act only on the first occurrence.
        insertProperty(prop, properties.size());
    }

    /**
     * Inserts a user property entry.
     */
    public void insertProperty(InfectionSystemProperty prop, int index) {
        properties.add(index, prop);
    }

    /**
     * Removes a user property entry.
     */
    public void removePropertyAt(int i) {
        properties.remove(i);
    }

    /**
     * Removes a user property entry.
     */
    public void removeProperty(String key) {
        // Only the first entry with a matching key is removed. The key must not be null, because
        // key.equals is called on it.
        for (Iterator i = properties.iterator(); i.hasNext(); ) {
            InfectionSystemProperty prop = (InfectionSystemProperty) i.next();
            if (key.equals(prop.getKey())) {
                i.remove();
                return;
            }
        }
    }

    /**
     * Gets the InfectionSystemProperty object associated with the given key.
     * Returns null if no matching key was found.
     */
    public InfectionSystemProperty getProperty(String key) {
        for (Iterator i = properties.iterator(); i.hasNext(); ) {
            InfectionSystemProperty prop = (InfectionSystemProperty) i.next();
            if (key.equals(prop.getKey())) {
                return prop;
            }
        }
        return null;
    }

    /**
     * Sets the value of an InfectionSystemProperty object. This property is
     * automatically added if it was not already defined.
     */
    public void setProperty(String key, String value) {
        // An existing key is updated in place and keeps its position. A new key is appended to the
        // end. The key must not be null.
        InfectionSystemProperty prop = getProperty(key);

        // Insert as new property
        if (prop == null) {
            addProperty(key, value);
        }

        // Update existing property
        else {
            prop.setKey(key);
            prop.setValue(value);
        }
    }

    /**
     * Gets the # of Java options.
     */
    public int getJavaOptionCount() {
        return javaOptions.size();
    }

    /**
     * Gets the Java option at given index.
     */
    public String getJavaOptionAt(int index) {
        return (String) javaOptions.get(index);
    }

    /**
     * Adds a Java option at end of list.
     */
    public void addJavaOption(String option) {
        // Unlike the class path and library path, Java options are not checked for duplicates or
        // null.
        javaOptions.add(option);
    }

    /**
     * Inserts a Java option at given index.
     */
    public void insertJavaOptionAt(String option, int index) {
        javaOptions.add(index, option);
    }

    /**
     * Removes a Java option at given index.
     */
    public void removeJavaOptionAt(int index) {
        javaOptions.remove(index);
    }

    /**
     * Clears all Java options.
     */
    public void clearJavaOptions() {
        javaOptions.clear();
    }

    /**
     * Saves the instance.xml configuration for the current data model.
     */
    public void saveInstanceConfig() throws Exception {
        // Save instance.xml file
        if (instanceFile != null) {
            InfectionUtil util = InfectionUtil.getInstance();

            // Create temp instance config file
            final File dstFile = instanceFile;
            // The XML is written to "instance.xml.tmp" beside the target, then moved over the real
            // file. The temp file is removed in the finally block whether or not the replace
            // succeeds.
            final File tmpFile = new File(dstFile.getPath() + ".tmp");

            final InstanceXmlUtil xmlUtil = new InstanceXmlUtil(this);

            // Save instance xml
            xmlUtil.saveInstance(tmpFile);

            try {
                // Replace real file with temp file
                util.backupAndReplaceFile(tmpFile, dstFile);
            }
            finally {
                // Delete temp file no matter what happens
                util.deleteFile(tmpFile, false);
            }
        }

        // Save config/logging.properties file
        if (configDir != null) {

            InfectionUtil util = InfectionUtil.getInstance();

            // Ensure config dir exists
            if (!configDir.exists()) {
                // A failed mkdirs is only logged at FINE level. Opening the temp file inside the
                // missing directory then throws, and that aborts the logging save.
                final boolean mkdirOk = configDir.mkdirs();
                if (!mkdirOk) {
                    logger.fine("WARNING: Unable to create config directory: " + configDir);
                }
            }

            // Create temp logging.properties file
            final File dstFile = new File(configDir, "logging.properties");
            // Logging properties are saved even when instanceFile is null, provided a config dir
            // is set.
            final File tmpFile = new File(dstFile.getPath() + ".tmp");

            // Write temp logging.properties
            final FileOutputStream fout = new FileOutputStream(tmpFile);

            try {
                // Write logging properties
                writeLoggingProperties(fout);
            }
            finally {
                fout.close();
            }

            try {
                // Replace real file with temp file
                util.backupAndReplaceFile(tmpFile, dstFile);
            }
            finally {
                // Delete temp file
                util.deleteFile(tmpFile, false);
            }
        }
    }

    /**
     * Returns the artifact that matches the given name and version. Returns
     * null if no matching artifact entry was found.
     */
    public Artifact findArtifact(final Artifact art) {
        // Names are compared exactly and the query name must not be null. A null query version
        // matches any version, and the first match in list order is returned.
        final String name = art.getName();
        final String ver = art.getVersion();

        int n = getArtifactCount();
        for (int c = 0; c < n; c++) {
            Artifact a = getArtifactAt(c);
            if (name.equals(a.getName())) {
                // A null version matches any version
                final String oldVer = a.getVersion();
                if (ver == null || ver.equals(oldVer)) {
                    return a;
                }
            }
        }

        return null;
    }

    /**
     * Returns the last modified date of the infection configuration.
     */
    public long getLastModifiedMillis() {
        // 0 means there is no file, either because none is set or because it does not exist yet.
        if (instanceFile == null) {
            return 0;
        }
        if (!instanceFile.exists()) {
            return 0;
        }
        return instanceFile.lastModified();
    }

    /**
     * Gets the working directory.
     */
    public File getWorkingDir() {
        return workingDir;
    }

    /**
     * Sets the working directory.
     */
    public void setWorkingDir(File f) {
        workingDir = f;
    }

    /**
     * Gets the path to the index file.
     */
    public String getIndexPath() {
        return indexPath;
    }

    /**
     * Sets the path to the index file.
     */
    public void setIndexPath(String s) {
        indexPath = s;
    }

    /**
     * Gets the log directory.
     */
    public File getLogDir() {
        return logDir;
    }

    /**
     * Sets the log directory.
     */
    public void setLogDir(File f) {
        logDir = f;
    }

    /**
     * Gets the config directory.
     */
    public File getConfigDir() {
        return configDir;
    }

    /**
     * Sets the config directory.
     */
    public void setConfigDir(File f) {
        configDir = f;
    }

    /**
     * Gets the temp directory.
     */
    public File getTempDir() {
        return tempDir;
    }

    /**
     * Sets the temp directory.
     */
    public void setTempDir(File f) {
        tempDir = f;
    }

    /**
     * Gets the data directory.
     */
    public File getDataDir() {
        return dataDir;
    }

    /**
     * Sets the data directory.
     */
    public void setDataDir(File f) {
        dataDir = f;
    }

    /**
     * Gets a copy of the logging configuration.
     */
    public Properties getLoggingProperties() {
        // A copy is returned, so changes made by the caller do not reach this instance. Use
        // setLoggingProperty or setLoggingProperties to change the configuration.
        Properties p = new Properties();
        p.putAll(loggingProperties);
        return p;
    }

    /**
     * Gets the logging property associated with this key.
     */
    public String getLoggingProperty(final String key) {
        return loggingProperties.getProperty(key);
    }

    /**
     * Sets a logging property. Setting the value to null removes the property.
     */
    public void setLoggingProperty(final String key, final String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            loggingProperties.remove(key);
        }
        else {
            loggingProperties.setProperty(key, value);
        }
    }

    /**
     * Changes the logging configuration for this instance.
     */
    public void setLoggingProperties(final Properties loggingProps) {
        // Passing null leaves the configuration empty, with no defaults restored.
        loggingProperties.clear();
        if (loggingProps != null) {
            loggingProperties.putAll(loggingProps);
        }
    }

    /**
     * Queries a logger for its debug level. Returns null if the logger was not found.
     */
    public String getLoggerLevel(final String logger) {
        if (logger == null) {
            return null;
        }
        final String key = logger + ".level";
        return loggingProperties.getProperty(key);
    }

    /**
     * Sets a logger's level. Setting the level to null removes it.
     */
    public void setLoggerLevel(final String logger, final String level) {
        if (logger == null) {
            return;
        }
        final String key = logger + ".level";
        if (level == null) {
            loggingProperties.remove(key);
        }
        else {
            loggingProperties.put(key, level);
        }
    }

    /**
     * Clears all logger levels.
     */
    public void clearLoggerLevels() {
        // Removing through the keySet iterator removes the entry from the properties themselves.
        // The root ".level" entry is removed too.
        for (Iterator i = loggingProperties.keySet().iterator(); i.hasNext(); ) {
            final String key = (String) i.next();
            if (key.endsWith(".level")) {
                i.remove();
            }
        }
    }

    /**
     * Gets a list of all loggers that have a level set.
     */
    public Iterator getLoggers() {
        ArrayList temp = new ArrayList();
        for (Iterator i = loggingProperties.keySet().iterator(); i.hasNext(); ) {
            final String key = (String) i.next();
            if (key.endsWith(".level")) {
                // The ".level" suffix is cut off, e.g. "com.x.level" gives "com.x". The root key
                // ".level" gives an empty logger name.
                String logger = key.substring(0, key.length() - ".level".length());
                temp.add(logger);
            }
        }
        return temp.iterator();
    }

    /**
     * Load the specified input stream into a properties file.
     */
    private void readLoggingProperties(InputStream in) throws Exception {
        final Properties props = new Properties();
        // The field is replaced by a new object rather than merged, so the defaults set by the
        // no-arg constructor are dropped. Only what the file contains remains until the "handlers"
        // check in the constructor runs.
        loggingProperties = props;
        props.load(in);
    }

    /**
     * Write the logging properties to an output stream.
     */
    private void writeLoggingProperties(final OutputStream out) throws Exception {
        // Sort properties
        final TreeMap sorted = new TreeMap(loggingPropertyComparator);
        final Properties props = loggingProperties;
        if (props != null) {
            sorted.putAll(props);
        }

        // Write logging properties
        final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "ISO-8859-1"));
        // Lines starting with '#' are treated as comments by Properties.load, so this header and
        // the timestamp are ignored on read.
        writer.write("#Logging configuration properties");
        writer.newLine();
        writer.write("#" + new Date().toString());
        writer.newLine();
        for (Iterator i = sorted.entrySet().iterator(); i.hasNext(); ) {
            final Map.Entry me = (Map.Entry) i.next();
            final String key = (String) me.getKey();
            final String value = (String) me.getValue();
            writer.write(escapeProperty(key, true));
            if (value != null) {
                writer.write(" = ");
                writer.write(escapeProperty(value, false));
            }
            writer.newLine();
        }
        // The writer is flushed but not closed, because the caller owns the stream and closes it
        // in its own finally block.
        writer.flush();
    }

    /**
     * Escapes a key or value in the format read by Properties.load.
     */
    private static String escapeProperty(final String s, final boolean isKey) {
        // Produces text that Properties.load reads back unchanged: backslash and whitespace
        // controls get their letter escapes, and the separator and comment characters = : # ! are
        // prefixed with a backslash so they are not taken as a key end or a comment start.
        final StringBuffer sb = new StringBuffer();
        for (int c = 0; c < s.length(); c++) {
            final char ch = s.charAt(c);
            switch (ch) {
                case '\\': sb.append("\\\\"); break;
                case '\t': sb.append("\\t"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\f': sb.append("\\f"); break;
                case '=': case ':': case '#': case '!':
                    sb.append('\\').append(ch);
                    break;
                // In a key every space is escaped, because an unescaped space would end the key.
                // In a value only a leading space is escaped, because load skips leading
                // whitespace before the value but keeps inner spaces.
                case ' ':
                    if (isKey || c == 0) {
                        sb.append('\\');
                    }
                    sb.append(ch);
                    break;
                default:
                    if (ch < 0x20 || ch > 0x7e) {
                        final String hex = Integer.toHexString(ch);
                        sb.append("\\u").append("0000".substring(hex.length())).append(hex);
                    }
                    else {
                        sb.append(ch);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Gets the preferred Java version for this instance.
     */
    public JavaVM getJavaVM() {
        return javaVM;
    }

    /**
     * Sets the preferred Java version for this instance.
     */
    public void setJavaVM(JavaVM javaVM) {
        this.javaVM = javaVM;
    }

    /**
     * Gets the distribution profile name used by this instance.
     */
    public String getDistributionName() {
        return distributionName;
    }

    /**
     * Sets the distribution profile name used by this instance.
     */
    public void setDistributionName(String distributionName) {
        this.distributionName = distributionName;
    }

    // Sorts keys without a '.' before keys with one, then alphabetically
    private static class LoggingPropertyComparator implements Comparator {

        /**
         * Keys without a '.' come before keys that contain one, so "handlers" is written ahead of
         * all level entries. Within a group the order is plain String order, e.g. ".level" sorts
         * before "com.a.level" because '.' (0x2E) is less than 'c'.
         */
        public int compare(final Object arg0, final Object arg1) {
            String key0 = (String) arg0;
            String key1 = (String) arg1;
            int x0 = key0.indexOf('.');
            int x1 = key1.indexOf('.');

            if (x0 < 0) {
                if (x1 >= 0) return -1;
            }
            else {
                if (x1 < 0) return 1;
            }

            return key0.compareTo(key1);
        }

    }
}
