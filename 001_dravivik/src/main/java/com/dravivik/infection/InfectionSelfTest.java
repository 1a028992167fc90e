/*
 * Checks that the running Java runtime provides the library classes this program relies on, and
 * that two path helpers give fixed expected results; the first failed check throws and ends the
 * run. The version checks add up: testJava runs every probe whose threshold the reported version
 * meets, so a newer runtime also runs all older probes. Each probe loads a class with
 * Class.forName, which throws if the class is absent, and some also create an instance with
 * newInstance. The path checks pass fixed inputs to InfectionUtil.getAbsoluteFile and
 * getRelativeFile and compare each result, with separators turned to forward slashes, against an
 * expected string.
 */
package com.dravivik.infection;

import java.io.File;

public class InfectionSelfTest
{
    /**
     * Protected, so outside this package and its subclasses the checks can only be reached through
     * main or performSelfTest.
     */
    protected InfectionSelfTest()
    {
    }

    public static void main(String[] args)
    {
        try
        {
            // The version is printed before any check runs, so the log shows it even when a check
            // then throws.
            double javaVersion = Debug.getJavaVersion();
            System.out.println("Detected Java Version: " + javaVersion);
            performSelfTest();
            System.out.println("Success.");
        }
        catch (Throwable e)
        {
            // Catching Throwable also reports errors such as NoClassDefFoundError that loading a
            // runtime class can raise; the process then only prints the trace and never prints
            // "Success.".
            e.printStackTrace();
        }
    }

    /**
     * Runtime probes run before the path checks, and any failure goes to the caller as an
     * exception with no console output from this method.
     */
    public static void performSelfTest() throws Exception
    {
        InfectionSelfTest self = new InfectionSelfTest();
        self.testJava();
        self.testInfectionMethods();
    }

    protected void testJava() throws Exception
    {
        double javaVersion = Debug.getJavaVersion();
        // Anything below 1.1 is rejected here, so the chain below needs no lower bound and its
        // first test always holds.
        if (javaVersion < 1.1) throw new Exception("Unsupported java version: " + javaVersion);

        // Each threshold is tested on its own rather than with else, so for example a reported 1.4
        // runs testJava11, 12, 13, 13x and 14, but not 15 or 16; both 1.3 probes share one
        // threshold.
        if (javaVersion >= 1.1) testJava11();
        if (javaVersion >= 1.2) testJava12();
        if (javaVersion >= 1.3) testJava13();
        if (javaVersion >= 1.3) testJava13x();
        if (javaVersion >= 1.4) testJava14();
        if (javaVersion >= 1.5) testJava15();
        if (javaVersion >= 1.6) testJava16();
    }

    protected void testJava11() throws Exception
    {
        Class.forName("java.lang.System");
        Class.forName("java.lang.Runtime");
        Class.forName("java.lang.Math");

        // newInstance also requires and runs a public no-argument constructor, which a plain class
        // lookup would not check.
        Class.forName("java.util.Vector").newInstance();
        Class.forName("java.util.Hashtable").newInstance();
        Class.forName("java.util.Properties");
        Class.forName("java.util.Dictionary");
        Class.forName("java.util.Date");
        Class.forName("java.util.Calendar");
        Class.forName("java.util.Locale");
        Class.forName("java.util.TimeZone");


        Class.forName("java.io.File");

        Class.forName("java.net.URL");

        // The two readings are 100 ms apart and must strictly increase; equal readings also fail.
        long ms1 = System.currentTimeMillis();
        Thread.sleep(100L);
        long ms2 = System.currentTimeMillis();
        if (ms1 >= ms2) throw new Exception("System.currentTimeMillis failed: " + ms1 + " >= " + ms2);

        testArrayCopy();

        // The AWT classes are only loaded, not instantiated, so no window or toolkit object is
        // created here.
        Class.forName("java.awt.Graphics");
        Class.forName("java.awt.Toolkit");
        Class.forName("java.awt.Rectangle");
        Class.forName("java.awt.Point");
        Class.forName("java.awt.Polygon");
        Class.forName("java.awt.Font");
        Class.forName("java.awt.FontMetrics");
        Class.forName("java.awt.Image");

        Class.forName("java.awt.Button");
        Class.forName("java.awt.Label");
        Class.forName("java.awt.Panel");
        Class.forName("java.awt.Window");
        Class.forName("java.awt.Frame");
    }

    protected void testJava12() throws Exception
    {
        Class.forName("java.util.Collection");
        Class.forName("java.util.List");
        Class.forName("java.util.Set");
        Class.forName("java.util.Map");

        Class.forName("java.util.ArrayList").newInstance();
        Class.forName("java.util.LinkedList").newInstance();

        Class.forName("java.util.HashSet").newInstance();

        Class.forName("java.util.HashMap").newInstance();
        Class.forName("java.util.TreeMap").newInstance();

        Class.forName("java.awt.Graphics2D");
        Class.forName("java.awt.geom.Rectangle2D");

        Class.forName("javax.swing.Icon");
        Class.forName("javax.swing.JComponent");
        Class.forName("javax.swing.JButton");
        Class.forName("javax.swing.JLabel");
        Class.forName("javax.swing.JFrame");
    }

    protected void testJava13() throws Exception
    {
        Class.forName("java.lang.StrictMath");
    }

    protected void testJava13x() throws Exception
    {
        Class.forName("javax.sound.sampled.AudioSystem");
    }

    protected void testJava14() throws Exception
    {
        Class.forName("java.util.logging.Logger");
        Class.forName("java.util.regex.Pattern");
        Class.forName("java.awt.image.BufferStrategy");
    }

    protected void testJava15() throws Exception
    {
        // Version 1.5 support is detected by looking up System.nanoTime by reflection; getMethod
        // throws NoSuchMethodException if the method is absent.
        System.class.getMethod("nanoTime");
    }

    /**
     * Has no checks, so meeting the 1.6 threshold adds nothing beyond the earlier probes.
     */
    protected void testJava16() throws Exception
    {
    }

    private void testArrayCopy() throws Exception
    {
        testIntArrayCopy();
        testLongArrayCopy();
        testFloatArrayCopy();
        testDoubleArrayCopy();
    }

    /**
     * Fills src with 0 to 9, checks a plain full copy, then checks an overlapping copy within one
     * array.
     */
    private void testIntArrayCopy() throws Exception
    {
        int len = 10;
        int[] src = new int[len];
        for (int i = 0; i < len; i++) src[i] = i;

        int[] dst = new int[len];
        System.arraycopy(src, 0, dst, 0, len);
        for (int i = 0; i < len; i++)
        {
            if (dst[i] != src[i]) throw new IllegalStateException("Invalid array-copy value #" + i + ": " + dst[i] + " != " + src[i]);
        }

        // Overlapping copy of dst onto itself, shifted right by one, must act as if made through a
        // temporary buffer: dst becomes 0,0,1,…,8, so dst[i] equals src[i-1]. A naive forward
        // element loop would spread dst[0] and fail at i=2 with 0 != 1.
        System.arraycopy(dst, 0, dst, 1, len - 1);
        // Index 0 is skipped because the shift leaves it at its old value 0.
        for (int i = 1; i < len; i++)
        {
            if (dst[i] != src[i - 1]) throw new IllegalStateException("Invalid array-move(fwd) value #" + i + ": " + dst[i] + " != " + src[i - 1]);
        }
    }

    /**
     * The long, float and double versions repeat the same two checks for each primitive element
     * type.
     */
    private void testLongArrayCopy() throws Exception
    {
        int len = 10;
        long[] src = new long[len];
        for (int i = 0; i < len; i++) src[i] = i;

        long[] dst = new long[len];
        System.arraycopy(src, 0, dst, 0, len);
        for (int i = 0; i < len; i++)
        {
            if (dst[i] != src[i]) throw new IllegalStateException("Invalid array-copy value #" + i + ": " + dst[i] + " != " + src[i]);
        }


        System.arraycopy(dst, 0, dst, 1, len - 1);
        for (int i = 1; i < len; i++)
        {
            if (dst[i] != src[i - 1]) throw new IllegalStateException("Invalid array-move(fwd) value #" + i + ": " + dst[i] + " != " + src[i - 1]);
        }
    }

    private void testFloatArrayCopy() throws Exception
    {
        int len = 10;
        float[] src = new float[len];
        // Whole numbers 0 to 9 are exact in float and double, so the != comparisons below are
        // exact.
        for (int i = 0; i < len; i++) src[i] = i;

        float[] dst = new float[len];
        System.arraycopy(src, 0, dst, 0, len);
        for (int i = 0; i < len; i++)
        {
            if (dst[i] != src[i]) throw new IllegalStateException("Invalid array-copy value #" + i + ": " + dst[i] + " != " + src[i]);
        }


        System.arraycopy(dst, 0, dst, 1, len - 1);
        for (int i = 1; i < len; i++)
        {
            if (dst[i] != src[i - 1]) throw new IllegalStateException("Invalid array-move(fwd) value #" + i + ": " + dst[i] + " != " + src[i - 1]);
        }
    }

    private void testDoubleArrayCopy() throws Exception
    {
        int len = 10;
        double[] src = new double[len];
        for (int i = 0; i < len; i++) src[i] = i;

        double[] dst = new double[len];
        System.arraycopy(src, 0, dst, 0, len);
        for (int i = 0; i < len; i++)
        {
            if (dst[i] != src[i]) throw new IllegalStateException("Invalid array-copy value #" + i + ": " + dst[i] + " != " + src[i]);
        }


        System.arraycopy(dst, 0, dst, 1, len - 1);
        for (int i = 1; i < len; i++)
        {
            if (dst[i] != src[i - 1]) throw new IllegalStateException("Invalid array-move(fwd) value #" + i + ": " + dst[i] + " != " + src[i - 1]);
        }
    }

    protected void testInfectionMethods() throws Exception
    {
        testInfectionGetAbsoluteFile();
        testInfectionGetRelativeFile();
    }

    protected void testInfectionGetAbsoluteFile() throws Exception
    {
        // Builds the filesystem root with forward slashes and a trailing slash, so the expected
        // paths below can be written by appending; a root "C:\" becomes "C:/".
        File root = new File("/").getAbsoluteFile();
        String rootPath = root.getPath();
        rootPath = rootPath.replace('\\', '/');
        if (!rootPath.endsWith("/")) rootPath += "/";

        // A relative file is joined onto the base, while a file that is already absolute comes
        // back unchanged.
        testInfectionGetAbsoluteFile("test.txt", rootPath + "base-dir", rootPath + "base-dir/test.txt");
        testInfectionGetAbsoluteFile(rootPath + "test.txt", rootPath + "base-dir", rootPath + "test.txt");
        testInfectionGetAbsoluteFile("abc/xyz/test.txt", rootPath + "base-dir", rootPath + "base-dir/abc/xyz/test.txt");
        // Each ".." removes one trailing base component: "../../abc/test.txt" with base xyz/1/2
        // drops 2 and 1, giving xyz/abc/test.txt.
        testInfectionGetAbsoluteFile("../abc/test.txt", rootPath + "xyz/base-dir", rootPath + "xyz/abc/test.txt");
        testInfectionGetAbsoluteFile("../../abc/test.txt", rootPath + "xyz/1/2", rootPath + "xyz/abc/test.txt");
        testInfectionGetAbsoluteFile("../../../abc/test.txt", rootPath + "xyz/1/2/3", rootPath + "xyz/abc/test.txt");
        // A file on a different drive from the base is expected back exactly as given.
        testInfectionGetAbsoluteFile("C:/test.txt", "D:/base-dir", "C:/test.txt");
        testInfectionGetAbsoluteFile("D:/test.txt", "C:/base-dir", "D:/test.txt");
        // The name b appears in both the base and the file; the ".." steps must resolve against
        // the base alone, giving a/b/text.txt.
        testInfectionGetAbsoluteFile("../../a/b/text.txt", rootPath + "x/b", rootPath + "a/b/text.txt");
        testInfectionGetAbsoluteFile("../../a/b/a/b/text.txt", rootPath + "x/b", rootPath + "a/b/a/b/text.txt");
    }

    protected void testInfectionGetAbsoluteFile(String file, String base, String expectedResult) throws Exception
    {
        // Only separators are normalised before the string comparison, so letter case and trailing
        // separators must match exactly.
        File result = InfectionUtil.getAbsoluteFile(new File(file), new File(base));
        String resultPath = result.getPath();
        resultPath = resultPath.replace('\\', '/');
        if (expectedResult.equals(resultPath))
        {
            return;
        }

        // The message carries the inputs, the result and the expected value, so a failure can be
        // reproduced from the log alone.
        throw new IllegalStateException("Unexpected absolute file: file=" + file +
                                     ", base=" + base +
                                     ", result=" + resultPath +
                                     " != expected=" + expectedResult);
    }

    protected void testInfectionGetRelativeFile() throws Exception
    {
        File root = new File("/").getAbsoluteFile();
        String rootPath = root.getPath();
        rootPath = rootPath.replace('\\', '/');
        if (!rootPath.endsWith("/")) rootPath += "/";

        // Apart from the second case, each entry reverses the matching entry in
        // testInfectionGetAbsoluteFile, so the two helpers are held to be inverses on these
        // inputs.
        testInfectionGetRelativeFile(rootPath + "base-dir/test.txt", rootPath + "base-dir", "test.txt");
        // A file outside the base gets as many leading ".." steps as it takes to climb to a shared
        // parent, here one.
        testInfectionGetRelativeFile(rootPath + "test.txt", rootPath + "base-dir", "../test.txt");
        testInfectionGetRelativeFile(rootPath + "base-dir/abc/xyz/test.txt", rootPath + "base-dir", "abc/xyz/test.txt");
        testInfectionGetRelativeFile(rootPath + "xyz/abc/test.txt", rootPath + "xyz/base-dir", "../abc/test.txt");
        testInfectionGetRelativeFile(rootPath + "xyz/abc/test.txt", rootPath + "xyz/1/2", "../../abc/test.txt");
        testInfectionGetRelativeFile(rootPath + "xyz/abc/test.txt", rootPath + "xyz/1/2/3", "../../../abc/test.txt");
        // Across different drives no relative path exists, so the file is expected back as given.
        testInfectionGetRelativeFile("C:/test.txt", "D:/base-dir", "C:/test.txt");
        testInfectionGetRelativeFile("D:/test.txt", "C:/base-dir", "D:/test.txt");
        testInfectionGetRelativeFile(rootPath + "a/b/text.txt", rootPath + "x/b", "../../a/b/text.txt");
        testInfectionGetRelativeFile(rootPath + "a/b/a/b/text.txt", rootPath + "x/b", "../../a/b/a/b/text.txt");
    }

    protected void testInfectionGetRelativeFile(String file, String base, String expectedResult) throws Exception
    {
        File result = InfectionUtil.getRelativeFile(new File(file), new File(base));
        String resultPath = result.getPath();
        resultPath = resultPath.replace('\\', '/');
        if (expectedResult.equals(resultPath))
        {
            return;
        }
        throw new IllegalStateException("Unexpected relative file: file=" + file +
                                        ", base=" + base +
                                        ", result=" + resultPath +
                                        " != expected=" + expectedResult);
    }
}
