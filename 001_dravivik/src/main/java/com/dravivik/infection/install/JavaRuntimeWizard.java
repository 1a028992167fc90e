package com.dravivik.infection.install;

import com.dravivik.infection.JavaVM;
import com.dravivik.infection.JavaVMTester;
import com.dravivik.infection.swing.InstanceCustomizer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * <p>
 * JavaRuntimeWizard helps to configure optimal JVM arguments.
 * <p>
 * It uses a {@link JavaVMTester} together with knowledge about possible GarbageCollectors, Memory
 * size-limits, and optimal -XX flags and arguments resolution orders.
 */
public class JavaRuntimeWizard {

    private static final Logger logger = Logger.getLogger(JavaRuntimeWizard.class.getName());

    // ###################
    // ### Static data ###
    // ###################

    /**
     * Common prefix of all Options
     */
    protected final static String OPTION_PREFIX = "-";

    /**
     * Common prefix of all non-standard options
     */
    protected final static String X_PREFIX = "-X";

    /**
     * Common prefix of all non-standard flags
     */
    protected final static String XX_PREFIX = "-XX";

    /**
     * Empty String Options
     */
    protected final static String[] EMPTY_OPTIONS = new String[0];

    /**
     * Memory sizes JVM Options
     */
    protected final static String[] JVM_MEMORY_1024M_OPTIONS = new String[] {
        "-Xmx1024m" };

    /**
     * Memory sizes JVM Options
     */
    protected final static String[] JVM_MEMORY_1400M_OPTIONS = new String[] {
        "-Xmx1400m" };

    /**
     * Memory sizes JVM Options
     */
    protected final static String[] JVM_MEMORY_2048M_OPTIONS = new String[] {
        "-Xmx2048m" };

    /**
     * GarbageCollector JDK6 JVM-Options
     */
    protected final static String[] JVM_GC_JDK6_OPTIONS = new String[] {
        "-Xnoclassgc" };

    /**
     * GarbageCollector JDK8 JVM-Options
     */
    protected final static String[] JVM_GC_JDK8_OPTIONS = new String[] {
        "-Xnoclassgc" };

    /**
     * GarbageCollector JRockit JVM-Options
     */
    protected final static String[] JVM_GC_JROCKIT_OPTIONS = new String[] {
        "-jrockit",
        "-Xgc:singlecon",
        "-XgcPrio:deterministic",
        "-XpauseTarget=1ms",
        "-XXnoSystemGC",
        "-XX:-UseClassGC",
        "-XX:+UseFastTime",
        "-XXaggressive" };

    /**
     * GarbageCollector 'ZGC' (UnlockExperimentalVMOptions -XX:+UseZGC) JVM-Options
     */
    protected final static String[] JVM_GC_JDK14_ZGC_OPTIONS = new String[] {
        "-XX:+UnlockExperimentalVMOptions",
        "-XX:+UseZGC",
        "-Xnoclassgc" };

    /**
     * GarbageCollector 'ZGC' (UnlockExperimentalVMOptions -XX:+UseZGC) JVM-Options without ZUncommit
     */
    protected final static String[] JVM_GC_JDK14_ZGC_OPTIONS_NO_ZUNCOMMIT = new String[] {
        "-XX:+UnlockExperimentalVMOptions",
        "-XX:+UseZGC",
        "-XX:-ZUncommit",
        "-Xnoclassgc" };

    /**
     * Best GarbageCollector JVM-Options.
     */
    protected final static String[][] BEST_JVM_GC_OPTIONS = new String[][] {
        JavaRuntimeWizard.EMPTY_OPTIONS,
        JavaRuntimeWizard.JVM_GC_JDK6_OPTIONS,
        JavaRuntimeWizard.JVM_GC_JDK8_OPTIONS,
        JavaRuntimeWizard.JVM_GC_JROCKIT_OPTIONS,
        JavaRuntimeWizard.JVM_GC_JDK14_ZGC_OPTIONS,
        JavaRuntimeWizard.JVM_GC_JDK14_ZGC_OPTIONS_NO_ZUNCOMMIT };

    /**
     * Best Memory JVM-Options.
     */
    protected final static String[][] BEST_JVM_MEMORY_OPTIONS = new String[][] {
        JavaRuntimeWizard.EMPTY_OPTIONS,
        JavaRuntimeWizard.JVM_MEMORY_1024M_OPTIONS,
        JavaRuntimeWizard.JVM_MEMORY_1400M_OPTIONS,
        JavaRuntimeWizard.JVM_MEMORY_2048M_OPTIONS };

    // #########################
    // ### Member Variables ###
    // #########################

    /**
     * Best GarbageCollector JVM-Options.
     */
    protected String[][] bestJvmGcOptions;

    /**
     * Best Memory JVM-Options.
     */
    protected String[][] bestJvmMemoryOptions;

    private String[] jvmGcOptions;

    private String[] jvmMemoryOptions;

    private SimpleAttributeSet attrNormal = new SimpleAttributeSet();

    private SimpleAttributeSet attrBold = new SimpleAttributeSet();

    private SimpleAttributeSet attrSuccess = new SimpleAttributeSet();

    private SimpleAttributeSet attrFailed = new SimpleAttributeSet();

    public JavaRuntimeWizard() {
        initJavaRuntimeWizard();
    }

    public String[][] getBestJvmGcOptions() {
        return this.bestJvmGcOptions;
    }

    /**
     * The array is stored as given, not copied. A null table makes computeOptimizedJvmOptions skip
     * the GC group entirely.
     */
    public void setBestJvmGcOptions(String[][] bestJvmGcOptions) {
        this.bestJvmGcOptions = bestJvmGcOptions;
    }

    public String[][] getBestJvmMemoryOptions() {
        return this.bestJvmMemoryOptions;
    }

    /**
     * The array is stored as given, not copied. A null table makes computeOptimizedJvmOptions skip
     * the memory group entirely.
     */
    public void setBestJvmMemoryOptions(String[][] bestJvmMemoryOptions) {
        this.bestJvmMemoryOptions = bestJvmMemoryOptions;
    }

    public String[] getJvmGcOptions() {
        return jvmGcOptions;
    }

    public void setJvmGcOptions(String[] jvmGcOptions) {
        this.jvmGcOptions = jvmGcOptions;
    }

    public String[] getJvmMemoryOptions() {
        return jvmMemoryOptions;
    }

    public void setJvmMemoryOptions(String[] jvmMemoryOptions) {
        this.jvmMemoryOptions = jvmMemoryOptions;
    }

    /**
     * Init the JavaRuntimeWizard
     */
    public void initJavaRuntimeWizard() {
        // Each wizard works on its own copies of the static tables, so the setters and any change
        // to a row leave the shared static arrays untouched. Rows are tried from last to first, so
        // the later entries are preferred. For GC that order is ZGC without ZUncommit, then ZGC,
        // JRockit, JDK8, JDK6, and finally no GC options. For memory it is 2048m, then 1400m,
        // 1024m, and finally no -Xmx.
        this.bestJvmGcOptions = cloneJvmOptionsArray(BEST_JVM_GC_OPTIONS);
        this.bestJvmMemoryOptions = cloneJvmOptionsArray(BEST_JVM_MEMORY_OPTIONS);

        attrNormal.addAttribute(StyleConstants.Foreground, Color.DARK_GRAY);
        attrNormal.addAttribute(StyleConstants.Bold, Boolean.FALSE);

        attrBold.addAttribute(StyleConstants.Foreground, Color.BLACK);
        attrBold.addAttribute(StyleConstants.Bold, Boolean.TRUE);

        attrSuccess.addAttribute(StyleConstants.Foreground, Color.GREEN.darker().darker());
        attrSuccess.addAttribute(StyleConstants.Bold, Boolean.TRUE);

        attrFailed.addAttribute(StyleConstants.Foreground, Color.RED.darker().darker());
        attrFailed.addAttribute(StyleConstants.Bold, Boolean.TRUE);
    }

    /**
     *
     * @param array Java-Options Array
     * @return Clone of java options Array
     */
    protected String[][] cloneJvmOptionsArray(String[][] array) {
        // A null table yields an empty table rather than null.
        int num = (array == null) ? 0 : array.length;
        String[][] newArray = new String[num][];
        for (int i = 0; i < num; i++) {
            // The copy is one level deep: each row is a new array, but the option strings are
            // shared.
            newArray[i] = cloneJvmOptions(array[i]);
        }
        return newArray;
    }

    /**
     *
     * @param options Java-Options
     * @return Clone of java options
     */
    protected String[] cloneJvmOptions(String[] options) {
        // A null row becomes an empty row, so it validates trivially and is tested as "no extra
        // options".
        int num = (options == null) ? 0 : options.length;
        String[] newOptions = new String[num];
        if (num > 0) {
            System.arraycopy(options, 0, newOptions, 0, num);
        }
        return newOptions;
    }

    /**
     * @param jvmOptions the JVM-Options
     * @return formatted JVM-Options
     */
    public String formatJvmOptions(String[] jvmOptions) {
        StringBuffer sb = new StringBuffer();
        if (jvmOptions != null) {
            int num = jvmOptions.length;
            for (int i = 0; i < num; i++) {
                String option = jvmOptions[i];
                if (option == null) {
                    continue;
                }
                // Options are joined by single spaces and null entries are skipped; a null or
                // empty array gives "".
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(option);
            }
        }
        return sb.toString();
    }

    /**
     *
     * @param jvmOptions the multi-arguments
     * @return split java options
     */
    protected String[] parseJvmOptions(String jvmOptions) {
        String options = jvmOptions;
        if (options == null) {
            options = "";
        }
        List list = new LinkedList();
        // The default StringTokenizer splits on whitespace only and has no quote handling, so
        // "-Dp=a b" becomes two options. A null input gives an empty array.
        StringTokenizer tok = new StringTokenizer(options);
        while (tok.hasMoreTokens()) {
            String s = tok.nextToken();
            if (s == null) {
                continue;
            }
            s = s.trim();
            if (s.length() <= 0) {
                continue;
            }
            list.add(s);
        }
        return (String[]) (String[]) list.toArray(new String[list.size()]);
    }

    /**
     *
     * @param jvmOptions JVM Options to parse
     * @param javaVM JavaVM
     * @param javaExecutable Java Executable
     * @param javaStandardOptions Java Standard Options
     * @param javaNonstandardXOptions Java Non standard X Options
     * @param javaNonstandardXXFlags Java Non standard XX Flags
     * @param javaNonstandardXXUnlockFlags Java Non standard XX Unlock Flags
     * @return true is a valid jvm options
     */
    protected boolean validateJvmOptions(String[] jvmOptions,
            JavaVM javaVM,
            String javaExecutable,
            String[] javaStandardOptions,
            String[] javaNonstandardXOptions,
            String[] javaNonstandardXXFlags,
            String[] javaNonstandardXXUnlockFlags) {
        // A null or empty option set counts as valid.
        int numOptions = (jvmOptions == null) ? 0 : jvmOptions.length;

        if (logger.isLoggable(Level.FINE)) {
            logger.fine("validateJvmOptions: " + formatJvmOptions(jvmOptions));
        }

        // One unsupported option marks the whole set invalid, but the loop keeps going so every
        // bad option gets logged.
        boolean valid = true;
        for (int i = 0; i < numOptions; i++) {
            String option = jvmOptions[i];
            if (option == null) {
                continue;
            }

            // Options not starting with "-" take the else branch below and never affect validity.
            if (!option.startsWith(X_PREFIX)) {
                // Test Standard Parameter Options

                if (option.startsWith(OPTION_PREFIX)) {
                    // Digits are delimiters, so the first token is the bare option name. For
                    // example "-jrockit" stays "-jrockit" and "-verbose:gc" becomes "-verbose".
                    String delim = " 0123456789<>(){}[]#$=:;";

                    StringTokenizer tok = new StringTokenizer(option, delim, false);
                    String optionName = null;
                    if (tok.hasMoreTokens()) {
                        optionName = tok.nextToken();
                    }

                    String optionPrefix = optionName;
                    String availOption = getJvmOptionIfAvailable(optionPrefix, javaStandardOptions);
                    if (availOption == null) {
                        // Invalid Option, not supported by this Java Version
                        valid = false;
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine(" - unsupported JVM Option: " + option);
                        }
                    }
                } else {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine(" - leaving unknown JVM Option: " + option);
                    }
                }
            } else {
                // Test Non-standard Parameter

                String delim = " 0123456789<>(){}[]#$=:;";

                // For example "-Xmx1024m" gives the token "-Xmx", "-Xgc:singlecon" gives "-Xgc",
                // and "-XpauseTarget=1ms" gives "-XpauseTarget". Any "-XX..." option gives a token
                // that parseXOptionName rejects, so it falls through to the XX check.
                StringTokenizer tok = new StringTokenizer(option, delim, false);
                String xOptionName = null;
                if (tok.hasMoreTokens()) {
                    xOptionName = tok.nextToken();
                }

                String optionPrefix = xOptionName;
                String availXOption = getJvmXOptionIfAvailable(optionPrefix, javaNonstandardXOptions);
                if (availXOption == null) {
                    // A plain -X option missing from the queried -X list is always invalid. Only
                    // -XX options get the further checks below.
                    if (option.startsWith(XX_PREFIX)) {
                        // Test Unsupported XX-Flag Option

                        String flagPrefix = option;

                        // The full option is passed here, not the token. For example "-XX:+UseZGC"
                        // yields the flag name "UseZGC", and "-XXaggressive" yields "aggressive".
                        String availXXFlag = getJvmXXFlagIfAvailable(flagPrefix,
                                javaNonstandardXOptions,
                                javaNonstandardXXFlags,
                                javaNonstandardXXUnlockFlags);

                        if (availXXFlag != null) {
                            // OK: Is a valid -XX Flag or Argument
                            continue;
                        }

                        // This is also taken when the -X query failed, because the list is then
                        // null.
                        String availXshowSettings = getJvmXOptionIfAvailable("-XshowSettings", javaNonstandardXOptions);
                        if (availXshowSettings == null) {
                            // Without -XshowSettings the flag list may be incomplete; decide by Java version
                            String javaVersion = (javaVM == null) ? null : javaVM.getVersion();
                            // An unknown version is treated like an old 1.x runtime, so unknown XX
                            // flags are ignored.
                            boolean ignoreCheck = true;
                            if (javaVersion != null) {
                                ignoreCheck = false;
                                // Versions "1.8." and "1.9." keep strict checking. Any other "1."
                                // version, such as "1.7.0_80", ignores unknown flags. Versions
                                // without the "1." prefix, such as "11.0.2", keep strict checking.
                                if (javaVersion.startsWith("1.")) {
                                    ignoreCheck = true;

                                    if (javaVersion.startsWith("1.8.")) {
                                        ignoreCheck = false;
                                    }

                                    if (javaVersion.startsWith("1.9.")) {
                                        ignoreCheck = false;
                                    }
                                }
                            }

                            if (ignoreCheck) {
                                // check if we know this newer Option
                                boolean knownNewerThanJava7Argument = isKnownNewerThanJava7Argument(option);
                                // Flags known to need a newer runtime are not ignored, so on an
                                // old runtime a set containing -XX:+UnlockExperimentalVMOptions
                                // (the ZGC rows) is rejected.
                                if (!knownNewerThanJava7Argument) {
                                    if (logger.isLoggable(Level.INFO)) {
                                        logger.info(" - ignore unknown JVM-XX-Option: java version=" + javaVersion + ", option=" + option);
                                    }
                                    continue;
                                }
                            }
                        }

                        // Invalid Option, not supported by this Java Version
                        valid = false;
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine(" - unsupported JVM Option: " + option);
                        }
                    } else {
                        // Invalid Option, not supported by this Java Version
                        valid = false;
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine(" - unsupported JVM Option: " + option);
                        }
                    }
                }
            }
        }
        return valid;
    }

    /**
     *
     * @param option the Java Jvm Option
     * @return true if the option is a known newer option
     */
    protected boolean isKnownNewerThanJava7Argument(String option) {
        // This is a case-insensitive prefix match, so every "-XX:+Unlock..." flag counts.
        if (equalsOption(option, "-XX:+Unlock")) {
            // e.g.:
            // -XX:+UnlockExperimentalVMOptions
            // -XX:+UnlockCommercialFeatures
            // -XX:+UnlockDiagnosticVMOptions

            return true;
        }

        return false;
    }

    /**
     *
     * @param option                   the JVM Option
     * @param optionPrefix             the JVM Option Prefix
     * @return true if jvm option starts with option prefix (ignoring case)
     */
    protected boolean equalsOption(String option, String optionPrefix) {
        // optionPrefix must not be null. Any option that starts with the prefix matches, ignoring
        // case, not only an exact match.
        if (option == null) {
            return false;
        }
        String lowerOption = option.toLowerCase();
        String lowerPrefix = optionPrefix.toLowerCase();
        if (lowerOption.equals(lowerPrefix)) {
            return true;
        }
        if (lowerOption.startsWith(lowerPrefix)) {
            return true;
        }
        return false;
    }

    /**
     * Is Java JVM Option present in Java Standard Options set.
     * <p>
     * if Java JVM Option does not follow the standard, then null is return
     *
     * @param optionPrefix the JVM Option to check
     * @param javaStandardOptions the Java Standard Options
     * @return optionPrefix if Java standard Option else null
     */
    protected String getJvmOptionIfAvailable(String optionPrefix, String[] javaStandardOptions) {
        if (optionPrefix == null) {
            return null;
        }

        // For example "-verbose" is looked up as "verbose". The entries in javaStandardOptions are
        // expected without the leading "-".
        String optionName = parseOptionName(optionPrefix);
        if (optionName == null) {
            return null;
        }

        int num = (javaStandardOptions == null) ? 0 : javaStandardOptions.length;
        for (int i = 0; i < num; i++) {
            String s = javaStandardOptions[i];
            if (s == null) {
                continue;
            }

            if (s.equals(optionName)) {
                // This returns the caller's option, not the matching list entry; the match ignores
                // case.
                return optionPrefix;    // found
            }
            if (s.equalsIgnoreCase(optionName)) {
                return optionPrefix;    // found
            }
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Unsupported or invalid JVM-Option: " + optionPrefix);
        }
        return null;
    }

    /**
     *
     * @param str the JVM Options
     * @return null if an invalid option
     */
    protected String parseOptionName(String str) {
        // The part before the first ':' is the name, so "-verbose:gc" gives "verbose". An empty
        // name before ':' gives null; a string not starting with "-" gives null.
        if (str.startsWith(OPTION_PREFIX)) {
            String xSpec = str.substring(OPTION_PREFIX.length());
            xSpec = xSpec.trim();
            String optionName = xSpec;
            int x = optionName.indexOf(':');
            if (x >= 0) {
                optionName = optionName.substring(0, x);
                if (optionName.length() < 1) {
                    return null;
                }
            }
            return optionName;
        }

        return null;
    }

    /**
     * Is Java JVM -X option present in Java Non-standard -X Options set.
     * <p>
     * if Java JVM -X option does not follow the standard, the null is return
     *
     * @param optionPrefix the JVM Option to check for
     * @param javaNonstandardXOptions the Java Non-standard -X Options
     * @return optionPrefix if is a valid JVM -X Option, else null
     */
    protected String getJvmXOptionIfAvailable(String optionPrefix, String[] javaNonstandardXOptions) {
        if (optionPrefix == null) {
            return null;
        }

        String optionName = parseXOptionName(optionPrefix);
        if (optionName == null) {
            return null;
        }

        int num = (javaNonstandardXOptions == null) ? 0 : javaNonstandardXOptions.length;
        for (int i = 0; i < num; i++) {
            String s = javaNonstandardXOptions[i];
            if (s == null) {
                continue;
            }

            if (s.equals(optionName)) {
                // This returns the caller's option, not the matching list entry; the match ignores
                // case.
                return optionPrefix;    // found
            }
            if (s.equalsIgnoreCase(optionName)) {
                return optionPrefix;    // found
            }
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Unsupported or invalid JVM-X-Option: " + optionPrefix);
        }
        return null;
    }

    /**
     * Parse Java JVM -X option
     *
     * @param str the JVM option string (ex: -Xgc:singlecon)
     * @return the JVM option Name (ex: gc), or null if not a -X option
     */
    protected String parseXOptionName(String str) {
        // The -XX check must come first, because "-XX..." also starts with "-X" and would
        // otherwise be read as an -X option named "X...".
        if (str.startsWith(XX_PREFIX)) {
            return null;
        }

        if (str.startsWith(X_PREFIX)) {
            String xSpec = str.substring(X_PREFIX.length());
            xSpec = xSpec.trim();

            String optionName = xSpec;
            // For example "-Xgc:singlecon" gives "gc" and "-XshowSettings" gives "showSettings".
            int x = optionName.indexOf(':');
            if (x >= 0) {
                optionName = optionName.substring(0, x);
                if (optionName == null) {
                    return null;
                }
            }
            return optionName;
        }

        return null;
    }

    /**
     * Is Java JVM Option present in one of the Java Non-standard XX Flags or XX Unlock Flags
     * <p>
     * if Java JVM Option is not a valid Java XX Flag or XX Unlock Flag then return null
     *
     * @param flagPrefix the Java JVM Flag
     * @param javaNonstandardXOptions the Java Non-standard -X Options
     * @param javaNonstandardXXFlags the Java Non-standard -XX Flags
     * @param javaNonstandardXXUnlockFlags the Java Non-standard -XX Unlock Flags
     * @return the flagPrefix if it is a Java Non-standard XX Flag or XX Unlock Flag, else null
     */
    protected String getJvmXXFlagIfAvailable(String flagPrefix,
            String[] javaNonstandardXOptions,
            String[] javaNonstandardXXFlags,
            String[] javaNonstandardXXUnlockFlags) {
        if (flagPrefix == null) {
            return null;
        }

        // A flag is accepted if it is found, ignoring case, in either the default list or the
        // unlocked list.
        String flagName = parseXXFlagName(flagPrefix);
        if (flagName == null) {
            return null;
        }

        int num = (javaNonstandardXXFlags == null) ? 0 : javaNonstandardXXFlags.length;
        for (int i = 0; i < num; i++) {
            String xxFlagName = javaNonstandardXXFlags[i];
            if ((xxFlagName == null) || (xxFlagName == null)) {
                continue;
            }

            if (xxFlagName.equalsIgnoreCase(flagName)) {
                return flagPrefix;    // found
            }
        }


        num = (javaNonstandardXXUnlockFlags == null) ? 0 : javaNonstandardXXUnlockFlags.length;
        for (int i = 0; i < num; i++) {
            String xxFlagName = javaNonstandardXXUnlockFlags[i];
            if ((xxFlagName == null) || (xxFlagName == null)) {
                continue;
            }

            if (xxFlagName.equalsIgnoreCase(flagName)) {
                return flagPrefix;    // found
            }
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Unsupported or invalid JVM-XX-Flag: " + flagPrefix
                    + ", flagName=" + flagName);
        }
        return null;
    }

    /**
     *
     * @param str  the full flag
     * @return the flag name
     */
    protected String parseXXFlagName(String str) {
        if (str.startsWith(XX_PREFIX)) {
            String xxSpec = str.substring(XX_PREFIX.length());
            xxSpec = xxSpec.trim();
            String flagName = xxSpec;
            // The ':' is stripped first, then a leading '+' and then a leading '-'. For example
            // "-XX:-ZUncommit" gives "ZUncommit". Flags without ':' are handled too, as in
            // "-XXnoSystemGC".
            if (flagName.startsWith(":")) {
                flagName = flagName.substring(1);
            }
            if (flagName.startsWith("+")) {
                flagName = flagName.substring(1);
            }
            if (flagName.startsWith("-")) {
                flagName = flagName.substring(1);
            }

            // Any value is dropped, so "-XX:MaxGCPauseMillis=200" gives the name
            // "MaxGCPauseMillis".
            int x = flagName.indexOf('=');
            if (x >= 0) {
                flagName = flagName.substring(0, x).trim();
            }

            return flagName;
        }

        return null;
    }

    /**
     * Parse Flags Option flag value or null
     * <p>
     * if Flags Option flag value does not follow the standard, then return null
     *
     * @param str option flag
     * @return the option flag value
     */
    protected String parseXXFlagValue(String str) {
        if (str.startsWith(XX_PREFIX)) {
            String xxSpec = str.substring(XX_PREFIX.length());
            xxSpec = xxSpec.trim();
            String flagName = xxSpec;
            if (flagName.startsWith("+")) {
                flagName = flagName.substring(1);
            }
            if (flagName.startsWith("-")) {
                flagName = flagName.substring(1);
            }

            String flagValue = null;
            // A leading ':' is not stripped here, but that only affects the discarded name.
            // "-XX:MaxGCPauseMillis=200" gives "200", and a flag without '=' gives null.
            int x = flagName.indexOf('=');
            if (x >= 0) {
                flagValue = flagName.substring(x + 1).trim();
                flagName = flagName.substring(0, x).trim();
            }

            return flagValue;
        }
        return null;
    }

    /**
     * Compute optimized JVM-Options.
     * <p>
     * <ul>
     * <li>Check & determine best JVM-Parameters
     * <li>Check JVM works
     * <li>Return best JVM-Options
     * <li>Return null if the JVM test fails.
     * </ul>
     *
     * @param instanceCustomizer CustomizedInstance
     * @param resultTextPane resultTextPane
     * @return String[] Success, else null
     */
    public String[] computeOptimizedJvmOptions(InstanceCustomizer instanceCustomizer, JTextPane resultTextPane) {
        // TODO set by user
        boolean checkStandardOptions = true;
        boolean checkNonstandardXOptions = true;
        boolean checkNonstandardDefaultFlags = true;
        boolean checkNonstandardUnlockedFlags = true;

        // currently existing JVM Options for Java
        String jvmOptions = instanceCustomizer.getJvmOptions();

        // Java Runtime Version
        appendResultLine(resultTextPane, "Testing JVM...", attrNormal);

        JavaVM javaVM = null;
        String javaExecutable = null;
        try {
            // The runtime is first started with no extra options; if that fails, the method
            // returns null before any option query runs.
            javaVM = instanceCustomizer.testJavaOptions(new String[0]);
            if (javaVM == null) {
                appendResultLine(resultTextPane, "Test JVM failed!", attrFailed);
                throw new RuntimeException("Java runtime test failed!");
            }

            javaExecutable = javaVM.getExecutable();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            appendResult(resultTextPane, "Test JVM failed: ", attrFailed);
            appendResultLine(resultTextPane, String.valueOf(e.getMessage()), attrFailed);
            return null;
        }
        // Java Executable
        appendResultLine(resultTextPane, "Java Executable: ", attrNormal);
        appendResultLine(resultTextPane, String.valueOf(javaExecutable), attrBold);

        // Java Runtime Standard Options
        appendResultLine(resultTextPane, "Querying standard JVM options...", attrNormal);

        String[] javaStandardOptions = null;
        // A failed query leaves its list null, which is reported and used as zero entries.
        if ((javaExecutable != null) && checkStandardOptions) {
            try {
                JavaVMTester tester = new JavaVMTester();
                javaStandardOptions = tester.queryJavaStandardOptions(javaExecutable);
            } catch (Throwable e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        int javaStandardOptionsCount = (javaStandardOptions == null) ? 0 : javaStandardOptions.length;
        logger.info("Number of standard options: " + javaStandardOptionsCount);
        appendResultLine(resultTextPane, "Number of standard options: " + javaStandardOptionsCount, attrNormal);
        if (logger.isLoggable(Level.FINER)) {
            for (int i = 0; i < javaStandardOptionsCount; i++) {
                logger.finer(" -Option: " + javaStandardOptions[i]);
            }
        }

        // Java Runtime Non-standard -X Options

        appendResultLine(resultTextPane, "Querying non-standard \"-X\" JVM options...", attrNormal);

        String[] javaNonstandardXOptions = null;
        if ((javaExecutable != null) && checkNonstandardXOptions) {
            try {
                JavaVMTester tester = new JavaVMTester();
                javaNonstandardXOptions = tester.queryJavaNonstandardXOptions(javaExecutable);
            } catch (Throwable e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
                // Without the -X list the XX queries are skipped as well, so every -XX option then
                // goes through the version-based rule in validateJvmOptions.
                checkNonstandardDefaultFlags = false;
                checkNonstandardUnlockedFlags = false;
            }
        }
        int javaNonstandardXOptionsCount = (javaNonstandardXOptions == null) ? 0 : javaNonstandardXOptions.length;
        logger.info("Number of nonstandard -X options: " + javaNonstandardXOptionsCount);
        appendResultLine(resultTextPane,
                "Number of nonstandard \"-X\" options: " + javaNonstandardXOptionsCount,
                attrNormal);
        if (logger.isLoggable(Level.FINER)) {
            for (int i = 0; i < javaNonstandardXOptionsCount; i++) {
                logger.finer(" -X Option: " + javaNonstandardXOptions[i]);
            }
        }

        // Java Runtime Non-standard -XX Flags (default)

        appendResultLine(resultTextPane, "Querying non-standard \"-XX\" JVM flags...", attrNormal);

        String[] javaNonstandardXXFlags = null;
        if ((javaExecutable != null) && checkNonstandardDefaultFlags) {
            try {
                JavaVMTester tester = new JavaVMTester();
                // The first XX query lists flags without unlocking diagnostic or experimental
                // options.
                boolean unlockDiagnosticVMOptions = false;
                boolean unlockExperimentalVMOptions = false;
                javaNonstandardXXFlags = tester.queryJavaNonstandardXXFlags(javaExecutable,
                        unlockDiagnosticVMOptions,
                        unlockExperimentalVMOptions);
            } catch (Throwable e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
                // If the default XX query fails, the unlocked query is skipped too.
                checkNonstandardUnlockedFlags = false;
            }
        }
        int javaNonstandardXXFlagsCount = (javaNonstandardXXFlags == null) ? 0 : javaNonstandardXXFlags.length;
        logger.info("Number of nonstandard -XX flags (defaults): " + javaNonstandardXXFlagsCount);
        appendResultLine(resultTextPane,
                "Number of nonstandard \"-XX\" flags (defaults): " + javaNonstandardXXFlagsCount,
                attrNormal);
        if (logger.isLoggable(Level.FINER)) {
            for (int i = 0; i < javaNonstandardXXFlagsCount; i++) {
                logger.finer(" -XX Flag (default): " + javaNonstandardXXFlags[i]);
            }
        }

        // Java Runtime Non-standard -XX Flags (unlocked)

        appendResultLine(resultTextPane, "Querying non-standard \"-XX\" JVM flags (unlocked)...", attrNormal);

        String[] javaNonstandardXXUnlockFlags = null;
        if ((javaExecutable != null) && checkNonstandardUnlockedFlags) {
            try {
                JavaVMTester tester = new JavaVMTester();
                // The second XX query lists flags with diagnostic and experimental options
                // unlocked. A flag found in either list passes validation.
                boolean unlockDiagnosticVMOptions = true;
                boolean unlockExperimentalVMOptions = true;
                javaNonstandardXXUnlockFlags = tester.queryJavaNonstandardXXFlags(javaExecutable,
                        unlockDiagnosticVMOptions,
                        unlockExperimentalVMOptions);
            } catch (Throwable e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        int javaNonstandardXXUnlockFlagsCount = (javaNonstandardXXUnlockFlags == null) ? 0 : javaNonstandardXXUnlockFlags.length;
        logger.info("Number of nonstandard -XX flags (unlocked): " + javaNonstandardXXUnlockFlagsCount);
        appendResultLine(resultTextPane,
                "Number of nonstandard \"-XX\" flags (unlocked): " + javaNonstandardXXUnlockFlagsCount,
                attrNormal);
        if (logger.isLoggable(Level.FINER)) {
            for (int i = 0; i < javaNonstandardXXUnlockFlagsCount; i++) {
                logger.finer(" -XX Flag (unlocked): " + javaNonstandardXXUnlockFlags[i]);
            }
        }

        // #######################################
        // ### Compute optimized JVM-Options ###
        // #######################################

        boolean removeInvalidOptions = true;

        // The String overload in this class always returns an array, so here the result is null
        // only if the baseline test above failed.
        String[] optimizedJvmOptions = computeOptimizedJvmOptions(jvmOptions,
                javaVM,
                javaExecutable,
                javaStandardOptions,
                javaNonstandardXOptions,
                javaNonstandardXXFlags,
                javaNonstandardXXUnlockFlags,
                removeInvalidOptions,
                resultTextPane);

        if (optimizedJvmOptions != null) {
            appendResultLine(resultTextPane, "Recommended JVM-Options: ", attrBold);
            appendResultLine(resultTextPane, formatJvmOptions(optimizedJvmOptions), attrSuccess);
        } else {
            appendResultLine(resultTextPane, "Failed to enumerate recommended JVM-Options!", attrFailed);
        }

        return optimizedJvmOptions;
    }

    /**
     * Compute optimized JVM-Options.
     *
     * @param currentJvmOptions currect jvm-options
     * @param javaVM javaVM
     * @param javaExecutable the javaExecutable
     * @param javaStandardOptions the javaStandardOptions
     * @param javaNonstandardXOptions the javaNonstandardXOptions
     * @param javaNonstandardXXFlags the javaNonstandardXXFlags
     * @param javaNonstandardXXUnlockFlags  the javaNonstandardXXUnlockFlags
     * @param removeInvalidOptions remove Invalid Options
     * @param resultTextPane resultTextPane
     * @return String[] optimized options
     */
    protected String[] computeOptimizedJvmOptions(String currentJvmOptions,
            JavaVM javaVM,
            String javaExecutable,
            String[] javaStandardOptions,
            String[] javaNonstandardXOptions,
            String[] javaNonstandardXXFlags,
            String[] javaNonstandardXXUnlockFlags,
            boolean removeInvalidOptions,
            JTextPane resultTextPane) {
        // Current JVM-Option
        ArrayList jvmOptionList = new ArrayList();
        // The current options are parsed only for logging; the result below is built solely from
        // the best-option tables.
        if (currentJvmOptions != null) {
            String[] opts = parseJvmOptions(currentJvmOptions);
            if (opts != null) {
                int num = opts.length;
                for (int i = 0; i < num; i++) {
                    String opt = opts[i];
                    if (opt == null) {
                        continue;
                    }
                    opt = opt.trim();
                    if (opt.length() > 0) {
                        jvmOptionList.add(opt);
                    }
                }
            }
        }

        // Compute best JVM-Options
        ArrayList bestOptionList = new ArrayList();

        // Compute best Memory JVM-Options
        String[][] bestJvmMemoryOptions = getBestJvmMemoryOptions();
        // Memory options are chosen before GC options, so in the result they come first. A group
        // contributes nothing if its chosen row is empty or no row passes.
        if (bestJvmMemoryOptions != null) {
            String[] bestJvmOptions = computeOptimizedJvmOptions(bestJvmMemoryOptions,
                    javaVM,
                    javaExecutable,
                    javaStandardOptions,
                    javaNonstandardXOptions,
                    javaNonstandardXXFlags,
                    javaNonstandardXXUnlockFlags,
                    removeInvalidOptions,
                    resultTextPane);

            if (bestJvmOptions != null) {
                for (int i = 0; i < bestJvmOptions.length; i++) {
                    bestOptionList.add(bestJvmOptions[i]);
                }
            }
        }

        // Compute GarbageCollector best JVM-Options
        String[][] bestJvmGcOptions = getBestJvmGcOptions();
        if (bestJvmGcOptions != null) {
            String[] bestJvmOptions = computeOptimizedJvmOptions(bestJvmGcOptions,
                    javaVM,
                    javaExecutable,
                    javaStandardOptions,
                    javaNonstandardXOptions,
                    javaNonstandardXXFlags,
                    javaNonstandardXXUnlockFlags,
                    removeInvalidOptions,
                    resultTextPane);

            if (bestJvmOptions != null) {
                for (int i = 0; i < bestJvmOptions.length; i++) {
                    bestOptionList.add(bestJvmOptions[i]);
                }
            }
        }

        if (removeInvalidOptions) {
            logger.info("TODO removeInvalidOptions!");
        }

        logger.info("TODO mergeJvmOptions: " + jvmOptionList + " <vs> " + bestOptionList);

        // current JVM options are replaced by the best options
        jvmOptionList.clear();

        jvmOptionList.addAll(bestOptionList); // TODO merge to avoid duplicates

        String[] optimizedJvmOptions = (String[]) (String[]) jvmOptionList.toArray(new String[jvmOptionList.size()]);

        return optimizedJvmOptions;
    }

    /**
     *
     * @param bestJvmOptions  the best Jvm Options
     * @param javaVM javaVM
     * @param javaExecutable the javaExecutable
     * @param javaStandardOptions the javaStandardOptions
     * @param javaNonstandardXOptions the javaNonstandardXOptions
     * @param javaNonstandardXXFlags the javaNonstandardXXFlags
     * @param javaNonstandardXXUnlockFlags the javaNonstandardXXUnlockFlags
     * @param removeInvalidOptions remove Invalid Options
     * @param resultTextPane resultTextPane
     * @return the JVM Options
     */
    protected String[] computeOptimizedJvmOptions(String[][] bestJvmOptions,
            JavaVM javaVM,
            String javaExecutable,
            String[] javaStandardOptions,
            String[] javaNonstandardXOptions,
            String[] javaNonstandardXXFlags,
            String[] javaNonstandardXXUnlockFlags,
            boolean removeInvalidOptions,
            JTextPane resultTextPane) {
        // bestJvmOptions must not be null; both callers check for that first.
        int num = bestJvmOptions.length;
        // The scan runs backwards so the most preferred, last row is tried first. With no extra
        // options, the empty row at index 0 normally passes and acts as the fallback.
        for (int i = num - 1; i >= 0; i--) {
            String[] jvmOptions = bestJvmOptions[i];

            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Validating JVM-Options: " + formatJvmOptions(jvmOptions));
            }
            appendResultLine(resultTextPane, "Validating JVM-Options: " + formatJvmOptions(jvmOptions), attrNormal);

            boolean validOptions = validateJvmOptions(jvmOptions,
                    javaVM,
                    javaExecutable,
                    javaStandardOptions,
                    javaNonstandardXOptions,
                    javaNonstandardXXFlags,
                    javaNonstandardXXUnlockFlags);
            if (validOptions) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Validated JVM-Options: " + formatJvmOptions(jvmOptions));
                }
                appendResultLine(resultTextPane, "Validated JVM-Options: " + formatJvmOptions(jvmOptions), attrBold);
            } else {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Invalid JVM-Options: " + formatJvmOptions(jvmOptions));
                }
                appendResultLine(resultTextPane, "Invalid JVM-Options: " + formatJvmOptions(jvmOptions), attrNormal);
                // A row that fails the list check is skipped without starting a JVM.
                continue;
            }

            try {
                // Test for valid JVM-Options

                JavaVMTester tester = new JavaVMTester();
                String[] arguments = jvmOptions;
                // A row that passed the list check is still launched for real. A null result or
                // any exception moves on to the next row.
                JavaVM result = tester.testJavaVM(javaExecutable, arguments);
                if (result == null) {
                    continue; // Invalid, try other JvmOptions
                }

                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Verified JVM-Options: " + formatJvmOptions(jvmOptions));
                }
                appendResultLine(resultTextPane, "Verified JVM-Options: " + formatJvmOptions(jvmOptions), attrSuccess);

                // Valid, return JVM-Options
                return jvmOptions;
            } catch (Exception e) {
                logger.log(Level.INFO, e.getMessage(), e);
                continue; // Invalid, try other JvmOptions
            } catch (Throwable e) {
                logger.log(Level.WARNING, e.getMessage(), e);
                continue; // Invalid, try other JvmOptions
            }
        }

        // Null means no row passed, not even an empty one.
        return null;
    }

    /**
     * Append plain Text to LogTextPane
     *
     * @param resultTextPane LogTextPane object
     * @param text the text string
     * @param attr the formatting attributes
     */
    protected void appendResult(JTextPane resultTextPane, String text, AttributeSet attr) {
        // A null pane makes all result output a silent no-op, so the computation can run without a
        // UI.
        if (resultTextPane == null) {
            return;
        }

        JTextPane finalResultTextPane = resultTextPane;
        final String finalText = text;
        final AttributeSet finalAttr = attr;

        // The insert runs on the event dispatch thread, so this may be called from any thread.
        // Appends from one thread keep their order.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    StyledDocument document = finalResultTextPane.getStyledDocument();
                    document.insertString(document.getLength(), finalText, finalAttr);
                    // The caret is moved to the end so the pane scrolls to the newest text.
                    finalResultTextPane.setCaretPosition(document.getLength());
                } catch (BadLocationException e) {
                    logger.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Append a line of Text to LogTextPane
     *
     * @param resultTextPane LogTextPane object
     * @param text the text string
     * @param attr the formatting attributes
     */
    protected void appendResultLine(JTextPane resultTextPane, String text, AttributeSet attr) {
        // The text and the newline are queued as two separate tasks, so output posted from another
        // thread can fall between them.
        appendResult(resultTextPane, text, attr);
        appendResult(resultTextPane, "\n", attr);
    }
}
