/*
 * Holds the settings for one rotating output file (directory, name prefix and suffix, byte limit,
 * number of files kept, append and async flags) and moves them to and from java.util.logging
 * configuration. Settings are read from a LogManager or a Properties object, under keys built by
 * joining a caller-supplied prefix to fixed suffixes, and the numeric settings are clamped to
 * legal ranges. Two factories give preset defaults, one for the main log and one for trace files,
 * and cloneLogFileOptions makes an independent copy.
 */
package com.dravivik.infection.log;

import java.util.Properties;
import java.util.logging.LogManager;

public class LogFileOptions implements Cloneable {

    /**
     * Floor for a configured limit in bytes, which is 1 MiB; smaller or negative values read from
     * properties are raised to it.
     */
    public static final int MIN_LIMIT = 1024 * 1024;

    public static final String KEY_DIRECTORY = "directory";

    public static final String KEY_NAME_PREFIX = "namePrefix";

    public static final String KEY_NAME_SUFFIX = "nameSuffix";

    public static final String KEY_LIMIT = "limit";

    public static final String KEY_COUNT = "count";

    public static final String KEY_APPEND = "append";

    /**
     * Suffixes that setProperties(LogManager, ...) queries. Each key is keyPrefix + suffix with no
     * separator, so a prefix such as "log.file." yields "log.file.limit".
     */
    private static final String[] KEY_SUFFIXES = new String[] {
            KEY_DIRECTORY, KEY_NAME_PREFIX, KEY_NAME_SUFFIX, KEY_LIMIT, KEY_COUNT, KEY_APPEND };

    public static final String DEFAULT_LOGFILE_PREFIX = "runtime";

    public static final String DEFAULT_LOGFILE_SUFFIX = ".log";

    public static final int DEFAULT_LOGFILE_LIMIT = 10 * 1024 * 1024;

    public static final int DEFAULT_LOGFILE_COUNT = 10;

    public static final boolean DEFAULT_LOGFILE_APPEND = false;

    /**
     * parallel 默认打开
     */
    public static final boolean DEFAULT_LOGFILE_ASYNC = true;

    public static final String DEFAULT_TRACEFILE_PREFIX = "trace";

    public static final String DEFAULT_TRACEFILE_SUFFIX = ".trc";

    public static final int DEFAULT_TRACEFILE_LIMIT = 100 * 1024 * 1024;

    public static final int DEFAULT_TRACEFILE_COUNT = 5;

    public static final boolean DEFAULT_TRACEFILE_APPEND = false;

    /**
     * parallel 默认打开
     */
    public static final boolean DEFAULT_TRACEFILE_ASYNC = true;


    private String directory;

    private String namePrefix;

    private String nameSuffix;

    private int limit;

    /**
     * Number of files the rotating stream keeps, counting the file being written; see its old-file
     * cleanup.
     */
    private int count;

    private boolean append;

    /**
     * parallel 模式
     */
    private boolean async;


    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }

    public void setNameSuffix(String nameSuffix) {
        this.nameSuffix = nameSuffix;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isAppend() {
        return append;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    /**
     * Shallow copy through Object.clone. Every field is a primitive or an immutable String, so
     * changing the copy never affects this instance.
     */
    public LogFileOptions cloneLogFileOptions() throws CloneNotSupportedException {
        return (LogFileOptions) super.clone();
    }

    /**
     * Copies only the keys the LogManager defines into a Properties object, so absent keys leave
     * the current values untouched when the Properties overload runs.
     */
    public void setProperties(LogManager manager, String keyPrefix) {
        Properties props = new Properties();
        for (int i = 0; i < KEY_SUFFIXES.length; i++) {
            String key = keyPrefix + KEY_SUFFIXES[i];
            String value = manager.getProperty(key);
            if (value != null) {
                props.setProperty(key, value);
            }
        }
        this.setProperties(props, keyPrefix);
    }

    /**
     * A setting changes only when its key is present. String values are trimmed, and a number that
     * fails to parse is ignored, so the previous value stays.
     */
    public void setProperties(Properties props, String keyPrefix) {
        String value;
        value = props.getProperty(keyPrefix + KEY_DIRECTORY);
        if (value != null) {
            this.setDirectory(value.trim());
        }
        value = props.getProperty(keyPrefix + KEY_NAME_PREFIX);
        if (value != null) {
            this.setNamePrefix(value.trim());
        }
        value = props.getProperty(keyPrefix + KEY_NAME_SUFFIX);
        if (value != null) {
            this.setNameSuffix(value.trim());
        }
        value = props.getProperty(keyPrefix + KEY_LIMIT);
        if (value != null) {
            try {
                // Parsed as a long so that values beyond int range are clamped instead of
                // rejected: 5000000000 becomes Integer.MAX_VALUE, and 1000 becomes MIN_LIMIT.
                long limit = Long.parseLong(value.trim());
                if (limit > Integer.MAX_VALUE) {
                    limit = Integer.MAX_VALUE;
                }
                if (limit < MIN_LIMIT) {
                    limit = MIN_LIMIT;
                }
                this.setLimit((int) limit);
            } catch (NumberFormatException e) {
            }
        }
        value = props.getProperty(keyPrefix + KEY_COUNT);
        if (value != null) {
            try {
                long count = Long.parseLong(value.trim());
                if (count > Integer.MAX_VALUE) {
                    count = Integer.MAX_VALUE;
                }
                // At least one file is kept, so zero or negative counts become 1.
                if (count < 1) {
                    count = 1;
                }
                this.setCount((int) count);
            } catch (NumberFormatException e) {
            }
        }
        value = props.getProperty(keyPrefix + KEY_APPEND);
        if (value != null) {
            // Any value other than "true" in some letter case, such as "yes" or "1", sets append
            // to false.
            this.setAppend("true".equalsIgnoreCase(value));
        }
    }


    /**
     * Inverse of setProperties under the same key scheme. Null strings are left out, while limit,
     * count and append are always written, even at their zero or false defaults.
     */
    public Properties getProperties(String keyPrefix) {
        Properties props = new Properties();
        if (directory != null) {
            props.setProperty(keyPrefix + KEY_DIRECTORY, directory);
        }
        if (namePrefix != null) {
            props.setProperty(keyPrefix + KEY_NAME_PREFIX, namePrefix);
        }
        if (nameSuffix != null) {
            props.setProperty(keyPrefix + KEY_NAME_SUFFIX, nameSuffix);
        }
        props.setProperty(keyPrefix + KEY_LIMIT, String.valueOf(limit));
        props.setProperty(keyPrefix + KEY_COUNT, String.valueOf(count));
        props.setProperty(keyPrefix + KEY_APPEND, String.valueOf(append));
        return props;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    /**
     * Main log preset: runtime.log, 10 MiB per file, 10 files, no append, async on. The directory
     * stays null, which the rotating stream reads as the current directory.
     */
    public static LogFileOptions createDefaultLogFileOptions() {
        LogFileOptions options = new LogFileOptions();
        options.setNamePrefix(DEFAULT_LOGFILE_PREFIX);
        options.setNameSuffix(DEFAULT_LOGFILE_SUFFIX);
        options.setLimit(DEFAULT_LOGFILE_LIMIT);
        options.setCount(DEFAULT_LOGFILE_COUNT);
        options.setAppend(DEFAULT_LOGFILE_APPEND);
        options.setAsync(DEFAULT_LOGFILE_ASYNC);
        return options;
    }

    /**
     * Trace preset: trace.trc, 100 MiB per file, 5 files, no append, async on.
     */
    public static LogFileOptions createDefaultTraceFileOptions() {
        LogFileOptions options = new LogFileOptions();
        options.setNamePrefix(DEFAULT_TRACEFILE_PREFIX);
        options.setNameSuffix(DEFAULT_TRACEFILE_SUFFIX);
        options.setLimit(DEFAULT_TRACEFILE_LIMIT);
        options.setCount(DEFAULT_TRACEFILE_COUNT);
        options.setAppend(DEFAULT_TRACEFILE_APPEND);
        options.setAsync(DEFAULT_TRACEFILE_ASYNC);
        return options;
    }
}
