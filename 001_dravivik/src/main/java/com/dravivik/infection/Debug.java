/*
 * Static diagnostic helpers. They track chosen objects weakly and report when the garbage
 * collector clears them, dump threads, shutdown hooks and memory to a given stream, describe the
 * OS and Java runtime in one line, and cache a numeric Java version. debugReference wraps each
 * object in a DebugRef registered with a shared ReferenceQueue. The first call starts a daemon
 * thread that blocks on that queue and prints each reference it receives. dumpDebugReferences
 * walks the same list to report which objects are still alive. Only getJavaVersion is public; the
 * other helpers serve classes in the same package.
 */
package com.dravivik.infection;

import java.io.PrintStream;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class Debug
{
    /**
     * A negative value means not yet computed; getJavaVersion fills it once, with 0.0 when parsing
     * fails.
     */
    private static double javaVersion = -1.0;

    /**
     * Keeps every DebugRef reachable, because a Reference object that is itself collected is never
     * enqueued.
     */
    private static ArrayList debugRefs = new ArrayList();

    /**
     * Created lazily by the first debugReference call; the handler thread loops while it is
     * non-null.
     */
    private static ReferenceQueue debugRefQueue = null;

    protected static class DebugRef
            extends WeakReference
    {
        private String name;

        public DebugRef(Object obj, ReferenceQueue queue)
        {
            super(obj, queue);
            // The name is built now because get() returns null once the referent is collected, and
            // toString must still identify the object when the handler prints it.
            name = obj.getClass().getName() + "@" + Integer.toHexString(
                                                                System.identityHashCode(obj));
        }

        public String toString()
        {
            return "DebugRef[" + name + "]";
        }
    }

    protected static class DebugRefHandler
            implements Runnable
    {
        public void run()
        {
            while (debugRefQueue != null)
            {
                try
                {
                    // remove() blocks until the collector enqueues a reference; an interrupt lands
                    // in the catch and the loop waits again.
                    Reference ref = debugRefQueue.remove();
                    if (ref == null)
                        continue;

                    PrintStream out = System.out;
                    out.println("DEBUG: Reference removed: " + ref);
                }
                catch (InterruptedException e)
                {
                    // ignore
                }
            }
        }
    }

    private Debug()
    {
        // Doesn't have to instantiate
    }

    static void debugReference(Object obj)
    {
        if (obj == null)
            return;

        if (debugRefQueue == null)
        {
            debugRefQueue = new ReferenceQueue();
            // Daemon, so the blocked handler does not keep the JVM from exiting.
            Thread handlerThread = new Thread(new DebugRefHandler());
            handlerThread.setDaemon(true);
            handlerThread.start();
        }

        debugRefs.add(new DebugRef(obj, debugRefQueue));
    }

    static Iterator getDebugReferences()
    {
        return debugRefs.iterator();
    }

    static void clearDebugReferences()
    {
        // Replaces the list rather than clearing it; the old DebugRefs can then be collected
        // themselves, and the collection of their referents may go unreported.
        debugRefs = new ArrayList();
    }

    static void dumpDebugReferences(PrintStream out)
    {
        out.println("----------------------------------------");

        int num = debugRefs.size();
        out.println("Dump debug references: " + num);

        // Requests a collection so that unreachable objects show as Garbage; the JVM may ignore
        // the request. With 3 entries and 1 cleared, the summary reads "Referenced objects: 2 /
        // 3".
        System.gc();

        int objs = 0;
        for (int i = 0; i < num; i++)
        {
            Reference ref = (Reference) debugRefs.get(i);
            Object obj = ref.get();

            if (obj == null)
            {
                out.println("Garbage: " + ref);
            }
            else
            {
                objs++;

                String hexHash = Integer.toHexString(System.identityHashCode(obj));

                String toString = null;
                // A failing toString must not abort the dump, so the exception text is printed in
                // its place.
                try
                {
                    toString = obj.toString();
                }
                catch (Throwable e)
                {
                    toString = "" + e;
                }

                out.println("Reference: " + obj.getClass().getName() + "@" + hexHash + " = " +
                            toString);
            }
        }

        out.println("Referenced objects: " + objs + " / " + num);
        out.println("----------------------------------------");
    }

    static void dumpThreads(PrintStream out)
    {
        Method methGetStackTrace = null;

        try
        {
            // Looked up by reflection; if the lookup fails, threads are listed without stack
            // traces.
            methGetStackTrace = Thread.class.getMethod("getStackTrace");
        }
        catch (Exception e)
        {
        }

        out.println("--------- Threads ---------");

        Thread currThread = Thread.currentThread();
        out.println("Thread: " + currThread);

        ThreadGroup group = currThread.getThreadGroup();
        out.println("ThreadGroup: " + group);

        // Two spare slots allow for threads started after activeCount; enumerate covers only the
        // current group and its subgroups.
        Thread[] threads = new Thread[group.activeCount() + 2];

        int numThreads = 0;
        while (true)
        {
            int n = group.enumerate(threads, true);
            // A full array may mean threads were left out, so the size doubles and enumeration
            // repeats: with activeCount 5 the array has 7 slots, and a return of 7 retries with
            // 14.
            if (n < threads.length)
            {
                numThreads = n;
                break;
            }

            threads = new Thread[threads.length * 2];
        }

        out.println("Number of threads: " + numThreads);

        for (int i = 0; i < numThreads; i++)
        {
            Thread thread = threads[i];
            if (thread == null)
                continue;

            if (methGetStackTrace == null)
            {
                out.println("Thread #" + i + " = " + thread);
            }
            else
            {
                out.println("Thread #" + i + " = " + thread);

                try
                {
                    StackTraceElement[] trace =
                            (StackTraceElement[]) methGetStackTrace.invoke(thread);
                    if (trace != null)
                    {
                        for (int j = 0; j < trace.length; j++)
                            out.println("  at " + trace[j]);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace(out);
                }
            }
        }
    }

    static void dumpShutdownHooks(PrintStream out)
    {
        try
        {
            // Reads the private static hooks collection of the JDK's Shutdown class, hence
            // get(null); any failure, such as a missing field or refused access, is caught and
            // printed as unknown.
            Class classShutdown = Class.forName("java.lang.Shutdown");

            Field fieldHooks = classShutdown.getDeclaredField("hooks");
            fieldHooks.setAccessible(true);

            Collection hooks = ((Collection) fieldHooks.get(null));

            out.println("--------- Shutdown hooks ---------");
            out.println("Number of shutdown hooks: " + hooks.size());

            Iterator i = hooks.iterator();
            while (i.hasNext())
                out.println(" - " + i.next());
        }
        catch (Throwable e)
        {
            out.println("Shutdown hooks: <unknown> => " + e);
        }
    }

    static void dumpMemoryUsage(PrintStream out)
    {
        Runtime runtime = Runtime.getRuntime();

        long max = runtime.maxMemory();
        long total = runtime.totalMemory();
        long free = runtime.freeMemory();
        // All values are in bytes; used is the in-use part of the currently reserved heap, so
        // total 256 MB and free 100 MB give used 156 MB.
        long used = total - free;

        out.println("Memory: used=" + used + ", free=" + free + ", total=" + total + ", max=" +
                    max);
    }

    static String getOperatingSystemInfoString()
    {
        String osName = System.getProperty("os.name");
        if (osName == null)
            osName = "<unknown>";

        String osVersion = System.getProperty("os.version");
        String osPatch = System.getProperty("sun.os.patch.level");
        String osArch = System.getProperty("os.arch");

        String osInfo = "";
        if (osVersion != null)
            osInfo = osInfo + osVersion;
        if (osPatch != null)
        {
            if (osInfo.length() > 0)
                osInfo = osInfo + ", ";
            osInfo = osInfo + osPatch;
        }
        if (osArch != null)
        {
            if (osInfo.length() > 0)
                osInfo = osInfo + ", ";
            osInfo = osInfo + osArch;
        }

        // Example: name N, version V, no patch level and arch A give "N (V, A)"; with none of the
        // three set, only N is returned.
        if (osInfo.length() == 0)
            osInfo = osName;
        else
            osInfo = osName + " (" + osInfo + ")";

        return osInfo;
    }

    static String getJavaVersionInfoString()
    {
        String javaVersion = System.getProperty("java.version");
        if (javaVersion == null)
            javaVersion = "<unknown>";

        String vmName = System.getProperty("java.vm.name");
        String vmVersion = System.getProperty("java.vm.version");
        String vmVendor = System.getProperty("java.vm.vendor");

        String javaInfo = "";
        if (vmName != null)
            javaInfo = javaInfo + vmName;
        if (vmVersion != null)
        {
            if (javaInfo.length() > 0)
                javaInfo = javaInfo + " ";
            javaInfo = javaInfo + vmVersion;
        }
        if (vmVendor != null)
        {
            if (javaInfo.length() > 0)
                javaInfo = javaInfo + ", ";
            javaInfo = javaInfo + vmVendor;
        }

        // With all VM properties set, the result is "J (name ver, vendor)"; the local javaVersion
        // here is the property string, not the cached static field.
        if (javaInfo.length() == 0)
            javaInfo = javaVersion;
        else
            javaInfo = javaVersion + " (" + javaInfo + ")";

        return javaInfo;
    }

    static String getTimeString(long millis)
    {
        // Formats in the default time zone; a new formatter per call avoids sharing one
        // SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    public static double getJavaVersion()
    {
        if (javaVersion < 0.0)
        {
            try
            {
                String strVersion = System.getProperty("java.version");
                if (strVersion != null)
                {
                    // Keep only the digits and the first dot
                    final String NUM_CHARS = "0123456789";
                    boolean dotDone = false;

                    StringBuffer sb = new StringBuffer();

                    int strLen = strVersion.length();
                    // Example: 1.6.0_20 becomes 1.6020 and parses as 1.602.
                    for (int i = 0; i < strLen; i++)
                    {
                        char ch = strVersion.charAt(i);

                        if (NUM_CHARS.indexOf(ch) >= 0)
                        {
                            sb.append(ch);
                        }
                        else if ((ch == '.') && (! dotDone))
                        {
                            sb.append(ch);
                            dotDone = true;
                        }
                    }

                    strVersion = sb.toString();
                }

                // A null property reaches parseDouble, and an empty filtered string cannot parse;
                // both land in the catch and cache 0.0, which stops later retries.
                javaVersion = Double.parseDouble(strVersion);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                javaVersion = 0.0;
            }
        }

        return javaVersion;
    }
}
