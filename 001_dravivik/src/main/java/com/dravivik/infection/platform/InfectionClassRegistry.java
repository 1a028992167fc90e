/*
 * Builds and answers queries over an index of class metadata (name, superclass, interfaces, outer
 * class, modifiers and flags) by parsing class bytes from the class path, the JDK lib directory
 * and the runtime image, without loading the classes. The index is built lazily by
 * initClassRegistry on the first query. That method first reads a binary cache file listing
 * previously scanned archives. It then either replays each class-path archive's cached
 * descriptors, matched by path, size and CRC32, or scans the archive and appends a new record to
 * that file. The resulting class, subclass and inner-class maps back the lookup, hierarchy and
 * assignability methods, while Class objects and instances come from the supplied class loader and
 * reflection.
 */
package com.dravivik.infection.platform;

import com.dravivik.infection.platform.util.ClassDescriptorImpl;
import com.dravivik.infection.platform.util.ClassFile;
import com.dravivik.infection.platform.util.ClassScanner;
import com.dravivik.util.AbstractExecution;
import com.dravivik.util.ClassDescriptor;
import com.dravivik.util.ClassRegistry;
import com.dravivik.util.ExecutionManager;
import com.dravivik.util.Parameter;
import com.dravivik.util.Platform;
import com.dravivik.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StreamCorruptedException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <code>ClassRegistry</code>-Implementation used by the infection platform.
 * The <code>ClassRegistry</code> is used for retrieving information (e.g.
 * inheritance) about java classes as well as creating instances.
 * <p>
 * Class information is gathered by scanning the byte code of the classes
 * on the class path and is cached in a persistent registry file, instead of
 * loading the classes via the class loader.
 * <p>
 * The buffer used for reading class information has a size of 131072
 * (128 kb). The buffer used for scanning class files starts with 262144
 * (256 kb) and is extended automatically if necessary, up to a maximum
 * of 2097152 (2Mb).
 */
public class InfectionClassRegistry implements ClassRegistry
{
   //===========================================================================

   /**
    * Package scoped entry of library cache.
    */
   protected static class LibraryEntry {

      /**
       * Absolute path of the archive as produced by File.getAbsolutePath in initClassRegistry;
       * together with size and checksum it forms the lookup key, so a resized or rewritten archive
       * misses the cache and is scanned again.
       */
      private String path;

      /**
       * Archive length in bytes at scan time.
       */
      private long size;

      /**
       * CRC32 of the whole archive content, as computed by computeChecksum.
       */
      private long checksum;

      /**
       * Absolute byte offset in the registry file where this library's compressed descriptor block
       * starts; readClassRegistry computes it while walking the file, and initClassRegistry seeks
       * a RandomAccessFile to it. Zero in entries built only as lookup keys.
       */
      private int dataOfs;

      /**
       * Length in bytes of that compressed block; zero in lookup keys.
       */
      private int dataLen;

      public LibraryEntry(String path, long size, long checksum, int dataOfs, int dataLen) {
         setPath(path);
         setSize(size);
         setChecksum(checksum);
         setDataOfs(dataOfs);
         setDataLen(dataLen);
      }

      public long getChecksum() {
         return checksum;
      }

      private void setChecksum(long checksum) {
         this.checksum = checksum;
      }

      public String getPath() {
         return path;
      }

      private void setPath(String path) {
         this.path = path;
      }

      public long getSize() {
         return size;
      }

      private void setSize(long size) {
         this.size = size;
      }

      public String toString() {
         return super.toString() + "[path=" + path + ", size=" + size + ", crc=" + checksum + "]";
      }

      /**
       * Mixes only the three key fields, matching equals, so a search entry built with offset and
       * length 0 hashes like the stored entry that carries real offsets.
       */
      public int hashCode() {
         return (int) ((size * 23L) + (checksum * 13L) + path.hashCode());
      }

      /**
       * Compares path, size and checksum only and ignores dataOfs and dataLen; this lets the
       * libraries map be queried with new LibraryEntry(path, size, crc, 0, 0) and return the
       * stored entry with its real offset and length.
       */
      public boolean equals(Object obj) {
         if (obj == this)
            return true;
         if (obj instanceof LibraryEntry) {
            LibraryEntry e = (LibraryEntry) obj;
            // Expects a non-null path; both construction sites pass a path read from the registry
            // file or from getAbsolutePath.
            if (!path.equals(e.getPath()))
               return false;
            if (size != e.getSize())
               return false;
            if (checksum != e.getChecksum())
               return false;
            return true;
         }
         return false;
      }

      public int getDataLen() {
         return dataLen;
      }

      private void setDataLen(int dataLen) {
         this.dataLen = dataLen;
      }

      public int getDataOfs() {
         return dataOfs;
      }

      private void setDataOfs(int dataOfs) {
         this.dataOfs = dataOfs;
      }

   }

   //===========================================================================

   /**
    * Implementation of <code>Execution</code>-interface that
    * provides more information about the class registry state.<br>
    */
   protected class ClassRegistryExec extends AbstractExecution {

      /**
       * Constructor.
       */
      public ClassRegistryExec() {
         // Name and description under which the execution manager lists the registry build.
         setName("Scanning classes");
         setDescription("Loading class registry");
      }

      
      /**
       * Does nothing: the scan does not run through this execution; initClassRegistry runs it
       * directly and only reports on it.
       */
      protected void execute() throws Exception {
      }
      
      /**
       * Each wrapper here only calls the inherited method of the same purpose; initClassRegistry
       * uses them to report progress, start time, running state, the current class-path entry and
       * the start and stop events.
       */
      protected void setClassRegistryProgress(double progress) {
         super.setProgress(progress);
      }

      protected synchronized void fireExecutionStarted() {
         super.fireExecutionStarted();
      }

      protected synchronized void fireExecutionStopped() {
         super.fireExecutionStopped();
      }

      protected void setStartMillis(long newStartMillis) {
         super.setStartMillis(newStartMillis);
      }

      protected void setRunning(boolean running) {
         super.setRunning(running);
      }

      protected void setStatus(String newStatus) {
         super.setStatus(newStatus);
      }

   }
   
   //===========================================================================

   private static final int FILE_MAGIC = 37583453;

   /**
    * Format version written into the header; readClassRegistry asks for the file to be recreated
    * when it holds a lower version and throws an IOException for a higher one.
    */
   private static final int FILE_VERSION = 2;

   /**
    * Marker int written before each library record in the registry file.
    */
   private static final int FILE_ENTRY = 367954943;

   /**
    * Marker int written after the last record; the next append overwrites it in place and writes a
    * new one after the new record.
    */
   private static final int FILE_END = 948369387;

   /**
    * Size of readBuf: archives are checksummed and class entries are read in chunks of at most
    * this many bytes.
    */
   private static final int DEFAULT_READ_BUFFER_SIZE = 128 * 1024;

   /**
    * Starting size of scanBuf, which holds one whole class file at a time.
    */
   private static final int DEFAULT_SCAN_BUFFER_SIZE = 256 * 1024;

   /**
    * Upper bound for scanBuf; a class file that would need more is skipped with a logged error.
    */
   private static final int MAX_SCAN_BUFFER_SIZE = 2 * 1024 * 1024;

   /** Suffix for java class files. */
   private static final String CLASS_FILE_SUFFIX = ".class";

   private static final Logger logger = Logger.getLogger(InfectionClassRegistry.class.getName());

   //===========================================================================

   /** ClassLoader. */
   private ClassLoader classLoader;

   /**
    * Class path to scan, split on File.pathSeparator. initClassRegistry replaces a null value with
    * an empty string and appends the JDK lib jars and the runtime image to it, so getClassPath
    * returns the extended path after the first query.
    */
   private String classPath;

   /**
    * Binary cache: a 12-byte header (magic, version, header size), then FILE_ENTRY records, each
    * holding path, size, CRC, data length and a zipped descriptor block, closed by FILE_END.
    */
   private File classRegistryFile;

   /** Position of next entry. */
   private int nextEntryOfs = -1;

   /**
    * Cache index read from the registry file; each LibraryEntry maps to itself, so a search key
    * can fetch the stored entry with its offsets. Filled by readClassRegistry, which clears it
    * first.
    */
   private Map libraries;

   /**
    * Maps class name to ClassDescriptor. It stays null until initClassRegistry runs, and a
    * non-null value marks the registry as built. A later descriptor with the same name replaces an
    * earlier one.
    */
   private Hashtable classes;

   /**
    * Maps a class or interface name to a Vector of the names of classes that list it as their
    * direct superclass or as a direct interface; indirect relations are not stored.
    */
   private Map subClasses;

   /**
    * Maps an outer class name to a Vector of the names of classes whose descriptor names it as
    * outer class.
    */
   private Map innerClasses;

   private int readBufferSize = DEFAULT_READ_BUFFER_SIZE;

   /**
    * Allocated at the start of initClassRegistry and set to null in its finally block;
    * computeChecksum, scanJarFile and scanClassFiles read through it, so they are meant to run
    * during that build.
    */
   private byte[] readBuf;

   /**
    * Created on first use by getClassScanner.
    */
   private ClassScanner classScanner;

   /**
    * Holds the bytes of the class file being scanned, from offset 0 to the current length;
    * allocated on demand, grown by growScanBuf and released together with readBuf.
    */
   private byte[] scanBuf;
   
   /**
    * Created by initClassRegistry for the one build it performs.
    */
   private ClassRegistryExec classRegistryExec;

   /** 
    * Reflection-Method to get the parameter names.
    */
   private Method getParameterNamesMethod;

   //===========================================================================   
   
   /**
    * Constructor.
    * 
    * @param classLoader a classloader that can be used to instantiate the 
    *        registered classes. (For example the class loader of the web 
    *        application)
    * @param classPath the class path to scan
    * @param classRegistryFile the file caching the scanned libraries
    */
   public InfectionClassRegistry(ClassLoader classLoader, String classPath, 
         File classRegistryFile) {
      // The map must exist before the registry file is read, since readClassRegistry clears and
      // fills it. No scanning happens here; it waits for the first query.
      libraries = new HashMap();
      setClassLoader(classLoader);
      setClassPath(classPath);
      setClassRegistryFile(classRegistryFile);
      // Looks up Method.getParameterNames reflectively, once per registry.
      initGetMethodParameterNames();
   }

   // ===========================================================================

   /**
    * Add class descriptor and register its super class, interfaces and
    * outer class.
    * 
    * @param entry
    */
   protected void addClassDescriptor(ClassDescriptor entry) {
      // Descriptors without a name are ignored.
      String className = entry.getClassName();
      if (className == null)
         return;
      // Hashtable.put replaces an existing descriptor of the same name, so for duplicate classes
      // the one registered last wins, while the subclass and inner-class lists keep the
      // registrations from both, each name once.
      classes.put(className, entry);
      String superClassName = entry.getSuperClassName();
      if (superClassName != null) {
         // Superclass and interfaces both go into subClasses, so getSubClassNames on an interface
         // returns the classes that list it directly among their interfaces.
         registerSubClass(superClassName, className);
      }
      String[] interfaceClassNames = entry.getInterfaceClassNames();
      if (interfaceClassNames != null) {
         int count = interfaceClassNames.length;
         for (int c = 0; c < count; c++) {
            registerSubClass(interfaceClassNames[c], className);
         }
      }
      String outerClassName = entry.getOuterClassName();
      if (outerClassName != null) {
         registerInnerClass(outerClassName, className);
      }
   }
   
   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#getClass(java.lang.String)
    */
   public Class getClass(String className) throws ClassNotFoundException {
      // Loads through the configured class loader and neither builds nor consults the scanned
      // registry; a missing class surfaces as ClassNotFoundException.
      return getClassLoader().loadClass(className);
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#getClassDescriptor(java.lang.String)
    */
   public ClassDescriptor getClassDescriptor(String className) {
      // Every descriptor lookup first makes sure the registry is built: the first call runs the
      // full scan, and later calls go straight to the map. Unknown names give null.
      initClassRegistry();
      return (ClassDescriptor) classes.get(className);
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#getClassDescriptors()
    */
   public Enumeration getClassDescriptors() {
      initClassRegistry();
      // Enumerates the Hashtable's values, in no defined order.
      return classes.elements();
   }

   // ===========================================================================

   /**
    * Access to classLoader.
    * 
    * @return Returns the classLoader.
    */
   protected ClassLoader getClassLoader() {
      return classLoader;
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#getInnerClasses(java.lang.String)
    */
   public Class[] getInnerClasses(String className) {
      // getInnerClassNames returns an empty array rather than null for unknown classes, so the
      // result then has length zero.
      String[] names = getInnerClassNames(className);
      if (names == null)
         return null;
      Class[] classes = new Class[names.length];
      for (int c = 0; c < classes.length; c++) {
         try {
            classes[c] = getClass(names[c]);
         } catch (ClassNotFoundException e) {
            // Classes the loader cannot find leave a null slot instead of failing the call, so
            // callers must check each element.
            classes[c] = null;
         }
      }
      return classes;
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#getInnerClassNames(java.lang.String)
    */
   public String[] getInnerClassNames(String className) {
      initClassRegistry();
      // The Vector is null when no inner class was registered; the result is a fresh array, so
      // callers cannot change the registry through it.
      Vector v = (Vector) innerClasses.get(className);
      int count = ((v == null) ? 0 : v.size());
      String[] rc = new String[count];
      for (int c = 0; c < count; c++) {
         rc[c] = String.valueOf(v.get(c));
      }
      return rc;
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#getInterfaceNames(java.lang.String)
    */
   public String[] getInterfaceNames(String className) {
      ClassDescriptor entry = getClassDescriptor(className);
      // Null for unknown classes, and for cached descriptors without interfaces, since
      // parseClassDescriptors stores none as null.
      return ((entry == null) ? null : entry.getInterfaceClassNames());
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#getInterfaces(java.lang.String)
    */
   public Class[] getInterfaces(String className) {
      // Unlike the inner-class and subclass variants, this can return null: when the class is
      // unknown or its descriptor holds no interface array.
      String[] names = getInterfaceNames(className);
      if (names == null)
         return null;
      Class[] classes = new Class[names.length];
      for (int c = 0; c < classes.length; c++) {
         try {
            classes[c] = getClass(names[c]);
         } catch (ClassNotFoundException e) {
            classes[c] = null;
         }
      }
      return classes;
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#getOuterClass(java.lang.String)
    */
   public Class getOuterClass(String className) throws ClassNotFoundException {
      String outerClassName = getOuterClassName(className);
      // Null for unknown classes and for descriptors without an outer class; it throws only if an
      // outer name is known but cannot be loaded.
      return ((outerClassName == null) ? null : getClass(outerClassName));
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#getOuterClassName(java.lang.String)
    */
   public String getOuterClassName(String className) {
      ClassDescriptor entry = getClassDescriptor(className);
      return ((entry == null) ? null : entry.getOuterClassName());
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#getSubClasses(java.lang.String)
    */
   public Class[] getSubClasses(String className) {
      String[] names = getSubClassNames(className);
      if (names == null)
         return null;
      Class[] classes = new Class[names.length];
      for (int c = 0; c < classes.length; c++) {
         try {
            classes[c] = getClass(names[c]);
         } catch (ClassNotFoundException e) {
            classes[c] = null;
         }
      }
      return classes;
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#getSubClassNames(java.lang.String)
    */
   public String[] getSubClassNames(String className) {
      initClassRegistry();
      // Direct relations only: with A extended by B and B extended by C, the lookup for A gives B
      // but not C.
      Vector v = (Vector) subClasses.get(className);
      int count = ((v == null) ? 0 : v.size());
      String[] rc = new String[count];
      for (int c = 0; c < count; c++) {
         rc[c] = String.valueOf(v.get(c));
      }
      return rc;
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#getSuperClass(java.lang.String)
    */
   public Class getSuperClass(String className) throws ClassNotFoundException {
      String superClassName = getSuperClassName(className);
      return ((superClassName == null) ? null : getClass(superClassName));
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#getSuperClassName(java.lang.String)
    */
   public String getSuperClassName(String className) {
      ClassDescriptor entry = getClassDescriptor(className);
      // Null for unknown classes and for descriptors that record no superclass.
      return ((entry == null) ? null : entry.getSuperClassName());
   }

   // ===========================================================================

   /**
    * Init class registry.
    */
   protected synchronized void initClassRegistry() {
      // The synchronized modifier and this check make the build run once: concurrent first callers
      // wait for the monitor and then find classes set.
      if (classes != null)
         return;
      Logger log = logger;

      // Init class registry execution 
      classRegistryExec = new ClassRegistryExec();
      // The execution is prepared even when no execution manager exists; only registration and the
      // start and stop events depend on one.
      classRegistryExec.setClassRegistryProgress(0.0);
      classRegistryExec.setStartMillis(System.currentTimeMillis());
      classRegistryExec.setRunning(true);
      
      // Register in execution manager.
      ExecutionManager execMan = Platform.getInstance().getExecutionManager();
      // Without a manager the execution is never registered, and the finally block below then also
      // skips stopping it.
      if (execMan != null) {
         execMan.addExecution(classRegistryExec);
         classRegistryExec.fireExecutionStarted();
      }
      
      // Create objects.
      classes = new Hashtable();
      subClasses = new HashMap();
      innerClasses = new HashMap();
      // readBuf must exist before any checksum or scan below.
      readBuf = new byte[readBufferSize];
      // Starts negative so that adding the end time yields the elapsed milliseconds: start 1000
      // and end 1350 give -1000 + 1350 = 350.
      long ms = -System.currentTimeMillis();

      try {
         // Read class file.
         {
            log.info("Reading class registry: " + classRegistryFile);
            if (classRegistryFile != null && classRegistryFile.exists()) {
               try {
                  // Provisional append position at the current end of the file; readClassRegistry
                  // replaces it with the offset of the FILE_END marker when it reaches one.
                  nextEntryOfs = (int) classRegistryFile.length();
                  boolean deleteFile = false;
                  FileInputStream in = new FileInputStream(classRegistryFile);
                  try {
                     DataInputStream din = new DataInputStream(in);
                     // False means an older format version: the file is then deleted and
                     // nextEntryOfs reset to -1, so the first append writes a fresh header. Other
                     // read problems arrive as exceptions, are logged below and leave the file in
                     // place.
                     if (!readClassRegistry(din)) {
                        // file was not compatible with version.
                        // we have to recreate it.                    
                        deleteFile = true;
                     }
                     din.close();
                  } finally {
                     in.close();
                  }
                  if (deleteFile) {
                     classRegistryFile.delete();
                     nextEntryOfs = -1; // recreate file                  
                  }
               } catch (Exception e) {
                  logger.log(Level.SEVERE, e.getMessage(), e);
               }
            }
            log.info("Libraries in registry: " + libraries.size());
         }
         // Progress milestones: 5% after the cache, 10% after collecting the system libraries, and
         // the remaining 90% shared evenly across class-path entries.
         classRegistryExec.setClassRegistryProgress(0.05);
         
         // Add system libraries to classpath.
         if (classPath == null)
            classPath = "";
         String javaHome = System.getProperty("java.home");
         if (javaHome != null) {
            log.fine("JavaHome: " + javaHome);
            File javaHomeDir = new File(javaHome);
            if (javaHomeDir.exists()) {
               File javaLibDir = new File(javaHomeDir, "lib");
               if (javaLibDir.exists()) {
                  log.fine("Lib directory: " + javaLibDir);
                  File[] files = javaLibDir.listFiles();
                  for (int c = 0; c < files.length; c++) {
                     String path = files[c].getPath();
                     // Picks every .jar in java.home/lib and the runtime image file named modules;
                     // each is appended to classPath, after a path separator unless the path
                     // already ends with one.
                     if (path.endsWith(".jar") || files[c].getName().equals("modules")) {
                        log.finer("System library: " + path);
                        if (!classPath.endsWith(File.pathSeparator))
                           classPath += File.pathSeparator;
                        classPath += path;
                     }
                  }
               }
            }
         }
         classRegistryExec.setClassRegistryProgress(0.10);

         // Scan class path for missing classes.
         {
            // StringTokenizer skips empty tokens, so doubled or trailing separators add no
            // entries.
            String[] cp = parseClassPath(classPath);
            for (int c = 0; c < cp.length; c++) {
               // With 4 entries, progress is 0.10, 0.325, 0.55 and 0.775 before each, then 1.0
               // after the loop.
               double progress = 0.10 + ((0.90 * c) / cp.length);
               classRegistryExec.setClassRegistryProgress(progress);
               classRegistryExec.setStatus(""+cp[c]);
               try {
                  File file = new File(cp[c]);
                  if (file.exists()) {
                     // The absolute path is used, so the cache key is the same however the entry
                     // was written in the class path.
                     String path = file.getAbsolutePath();
                     if (file.isFile()) {
                        log.fine("Scan archive: " + path);
                        long flen = file.length();
                        // Every archive is read in full for its CRC32 on each build, cached or
                        // not; a cache hit saves only the class parsing.
                        long crc = computeChecksum(file, readBuf);
                        log.finer("   -> Size: " + flen);
                        log.finer("   -> Checksum: " + crc);
                        // Search key with zero offset and length; equality uses only path, size
                        // and checksum.
                        LibraryEntry search = new LibraryEntry(path, flen, crc,
                              0, 0);
                        LibraryEntry entry = (LibraryEntry) libraries
                              .get(search);
                        // Cache hit: reads exactly the stored block from the registry file at its
                        // absolute offset and decodes it without opening the archive.
                        if (entry != null) {
                           int ofs = entry.getDataOfs();
                           int len = entry.getDataLen();
                           log.finer("Reading entry: " + entry
                                 + " => offset=" + ofs);
                           byte[] data = new byte[len];
                           RandomAccessFile raf = new RandomAccessFile(
                                 classRegistryFile, "r");
                           try {
                              raf.seek(ofs);
                              raf.readFully(data);
                           } finally {
                              raf.close();
                           }
                           ByteArrayInputStream bin = new ByteArrayInputStream(
                                 data, 0, len);
                           List descrList = parseClassDescriptors(entry, bin);
                           bin.close();
                           int num = descrList.size();
                           for (int k = 0; k < num; k++) {
                              ClassDescriptor descr = (ClassDescriptor) descrList
                                    .get(k);
                              addClassDescriptor(descr);
                           }
                        } else {
                           // Cache miss: the file named modules is read through the jrt file
                           // system, anything else as a zip archive; the results are registered
                           // and then appended to the cache file under the search key.
                           List descrList = (file.getName().equals("modules")
                                 ? scanRuntimeImage() : scanJarFile(file));
                           int num = descrList.size();
                           for (int k = 0; k < num; k++) {
                              ClassDescriptor descr = (ClassDescriptor) descrList
                                    .get(k);
                              addClassDescriptor(descr);
                           }
                           appendLibraryEntry(search, descrList);
                        }
                     } else {
                        // Directories are never cached; scanClassFiles walks them on every build
                        // and registers classes directly, using the directory itself as the base
                        // for class names.
                        log.fine("Scan directory: " + path);
                        scanClassFiles(file, file);
                     }
                  } else {
                     log.info(" - File not found: " + cp[c]);
                  }
               } catch (Throwable e) {
                  logger.log(Level.SEVERE, e.getMessage(), e);
               }
            }
         }
         classRegistryExec.setClassRegistryProgress(1.0);
      } finally {      
         
         // Runs even if the scan throws, so a registered execution is always stopped and removed.
         if (execMan != null) {
            classRegistryExec.setRunning(false);
            classRegistryExec.fireExecutionStopped();
            execMan.removeExecution(classRegistryExec);
         }
         // Release the buffers, they are no longer needed.
         readBuf = null;
         scanBuf = null;
      }
         
      // Print the result
      ms += System.currentTimeMillis();
      log.info("" + classes.size() + " classes scanned in " + ms + " ms.");
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#instantiate(java.lang.Class)
    */
   public Object instantiate(Class beanClass) throws IllegalAccessException,
         InstantiationException, NoSuchMethodException,
         InvocationTargetException {
      // Construction without arguments is left to Tools.newInstance.
      return Tools.newInstance(beanClass);
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#instantiate(java.lang.Class,
    *      com.dravivik.util.Parameter[])
    */
   public Object instantiate(Class beanClass, Parameter[] constructorParams)
         throws InstantiationException, IllegalAccessException, NoSuchMethodException,
         InvocationTargetException {
      // constructorParams must not be null; its length sets the size of the parallel type and
      // value arrays.
      int count = constructorParams.length;
      Class[] paramTypes = new Class[count];
      Object[] paramValues = new Object[count];
      for (int c = 0; c < count; c++) {
         paramTypes[c] = constructorParams[c].getType();
         paramValues[c] = constructorParams[c].getValue();
      }
      // Class.getConstructor finds only public constructors whose parameter types match exactly,
      // so a primitive parameter needs its primitive Class, such as int.class, rather than the
      // wrapper type.
      Constructor constructor = beanClass.getConstructor(paramTypes);
      // Exceptions thrown by the constructor arrive wrapped in InvocationTargetException.
      return constructor.newInstance(paramValues);
   }

   // ===========================================================================

   /**
    * Register inner class.
    * 
    * @param className
    * @param innerClassName
    */
   protected void registerInnerClass(String className, String innerClassName) {
      // Null names are ignored.
      if (className == null || innerClassName == null)
         return;
      Vector sub = (Vector) innerClasses.get(className);
      if (sub == null) {
         sub = new Vector();
         innerClasses.put(className, sub);
      }
      // Each inner name is kept once even if the same class is registered twice; names stay in
      // registration order.
      if (!sub.contains(innerClassName)) {
         sub.addElement(innerClassName);
      }
   }

   // ===========================================================================

   /**
    * Register sub class.
    * 
    * @param className
    * @param subClassName
    */
   protected void registerSubClass(String className, String subClassName) {
      if (className == null || subClassName == null)
         return;
      Vector sub = (Vector) subClasses.get(className);
      if (sub == null) {
         sub = new Vector();
         subClasses.put(className, sub);
      }
      if (!sub.contains(subClassName)) {
         sub.addElement(subClassName);
      }
   }

   // ===========================================================================

   /**
    * Remove class descriptor and unregister it from its super class.
    * 
    * @param entry
    */
   protected void removeClassDescriptor(ClassDescriptor entry) {
      // Reverses only the superclass registration made by addClassDescriptor; the interface and
      // inner-class lists are left as they are.
      String className = entry.getClassName();
      classes.remove(className);
      if (entry != null) {
         String superClassName = entry.getSuperClassName();
         if (superClassName != null) {
            Vector sub = (Vector) subClasses.get(superClassName);
            if (sub != null) {
               sub.removeElement(className);
               // The list is dropped once it is empty, so getSubClassNames then returns an empty
               // array, as for names never registered.
               if (sub.isEmpty()) {
                  subClasses.remove(superClassName);
               }
            }
         }
      }
   }

   // ===========================================================================

   /**
    * Set classLoader to be used to instantiate the registered classes. 
    * 
    * @param newClassLoader The classLoader to set.
    */
   protected void setClassLoader(ClassLoader newClassLoader) {
      classLoader = newClassLoader;
   }

   // ===========================================================================

   /**
    * Access to classPath.
    * 
    * @return Returns the classPath.
    */
   protected String getClassPath() {
      return classPath;
   }

   // ===========================================================================

   /**
    * Set classPath.
    * 
    * @param classPath The classPath to set.
    */
   protected void setClassPath(String classPath) {
      this.classPath = classPath;
   }

   // ===========================================================================

   /**
    * Is not supported - returns null.
    * 
    * @see com.dravivik.util.ClassRegistry#getJavaByteCode(java.lang.Class)
    */
   public byte[] getJavaByteCode(Class clazz) throws Exception {
      // Always null; callers must handle byte code being unavailable.
      return null;
   }

   // ===========================================================================

   /**
    * Is not supported - returns null.
    * 
    * @see com.dravivik.util.ClassRegistry#getJavaSourceCode(java.lang.Class)
    */
   public byte[] getJavaSourceCode(Class clazz) throws Exception {
      return null;
   }

   // ===========================================================================

   /**
    * @return the class registry file
    */
   protected File getClassRegistryFile() {
      return classRegistryFile;
   }

   // ===========================================================================

   /**
    * @param classRegistryFile the class registry file to set
    */
   protected void setClassRegistryFile(File classRegistryFile) {
      this.classRegistryFile = classRegistryFile;
   }

   // ===========================================================================

   /**
    * Parse classpath.
    * 
    * @param cp
    * @return String[]
    */
   protected String[] parseClassPath(String cp) {
      // A null class path gives an empty array.
      if (cp == null)
         return new String[0];
      String sep = File.pathSeparator;
      ArrayList list = new ArrayList();
      StringTokenizer tok = new StringTokenizer(cp, sep, false);
      while (tok.hasMoreTokens()) {
         String s = tok.nextToken();
         if (s != null)
            list.add(s);
      }
      String[] rc = new String[list.size()];
      rc = (String[]) ((String[]) list.toArray(rc));
      return rc;
   }

   // ===========================================================================

   /**
    * Compute checksum.
    * 
    * @param f
    * @param buf
    * @throws IOException
    * @return long
    */
   protected long computeChecksum(File f, byte[] buf) throws IOException {
      // Reads the whole file through buf, which must be non-null and non-empty; the loop stops
      // when read returns -1 at end of file.
      FileInputStream fin = new FileInputStream(f);
      try {
         CRC32 crc = new CRC32();
         int n = 0;
         while ((n = fin.read(buf)) >= 0) {
            crc.update(buf, 0, n);
         }
         // CRC32.getValue gives an unsigned 32-bit value inside the long, from 0 to 4294967295.
         return crc.getValue();
      } finally {
         fin.close();
      }
   }

   // ===========================================================================

   /**
    * Scan for class files.
    * 
    * @param file
    * @return List of the class descriptors found
    * @throws Exception
    */
   protected synchronized List scanJarFile(File file) throws Exception {
      Logger log = logger;
      // scanBuf is kept between calls during a build and is created here on first need.
      if (scanBuf == null) {
         scanBuf = new byte[DEFAULT_SCAN_BUFFER_SIZE];
      }
      ArrayList classDescriptors = new ArrayList();
      ZipFile zip = new ZipFile(file);
      try {
         Enumeration en = zip.entries();
         while (en.hasMoreElements()) {
            ZipEntry ze = (ZipEntry) en.nextElement();
            String name = ze.getName();
            // Only entries ending in .class are scanned. The entry name minus the suffix, with
            // slashes turned into dots, is the class name: com/a/B.class becomes com.a.B and
            // com/a/B$C.class becomes com.a.B$C.
            if (name != null && name.endsWith(CLASS_FILE_SUFFIX)) {
               String cname = name.substring(0, name.length()
                     - CLASS_FILE_SUFFIX.length());
               cname = cname.replace('/', '.');
               try {
                  InputStream in = zip.getInputStream(ze);
                  int len = 0;
                  try {
                     while (true) {
                        // Each entry is copied in readBuf-sized chunks into scanBuf, so the
                        // scanner receives the whole class file as one range starting at 0.
                        int n = in.read(readBuf, 0, readBuf.length);
                        if (n < 0)
                           break;
                        // Grows to the larger of the size needed and double the current size: with
                        // a 256 KB buffer, 250 KB already read and a 128 KB chunk, 378 KB is
                        // needed and the buffer becomes 512 KB. Beyond 2 MB the entry fails and is
                        // logged.
                        if (len + n > scanBuf.length) {
                           int x = Math.max(len + n, scanBuf.length * 2);
                           if (x > MAX_SCAN_BUFFER_SIZE)
                              throw new RuntimeException(
                                    "Scan buffer size limit reached: " + x
                                          + " > " + MAX_SCAN_BUFFER_SIZE);
                           growScanBuf(len, x);
                        }
                        System.arraycopy(readBuf, 0, scanBuf, len, n);
                        len += n;
                     }
                  } finally {
                     in.close();
                  }
                  // The scanner is given only the first len bytes, so leftovers from a previous,
                  // larger class further on in the buffer are not read.
                  ClassDescriptor descr = getClassScanner()
                        .createClassDescriptor(cname, scanBuf, 0, len);
                  // A null descriptor is turned into an exception, so it is logged like any other
                  // scan failure.
                  if (descr == null)
                     throw new NullPointerException("ClassDescriptor: " + cname);
                  classDescriptors.add(descr);
               } catch (Throwable e) {
                  // Failures are per class: a broken entry is logged and skipped, and the rest of
                  // the archive is still scanned.
                  log.log(Level.SEVERE, "Error while scanning class: "+cname, e);
               }
            }
         }
      } finally {
         zip.close();
      }
      return classDescriptors;
   }

   // ===========================================================================

   /**
    * Scan for the class files of the runtime image (<code>lib/modules</code>
    * of Java 9 and newer), read through the <code>jrt:/</code> file system.
    * 
    * @return List of the class descriptors found
    * @throws Exception
    */
   protected synchronized List scanRuntimeImage() throws Exception {
      ArrayList classDescriptors = new ArrayList();
      // Opens the jrt:/ file system of the running JVM and walks every path under /modules, so the
      // classes come from the running runtime rather than from the modules file passed on the
      // class path.
      Stream paths = Files.walk(FileSystems.getFileSystem(URI.create("jrt:/")).getPath("/modules"));
      try {
         for (Iterator i = paths.iterator(); i.hasNext();) {
            Path p = (Path) i.next();
            String name = p.toString();
            // Skips module-info.class. Searching for '/' from index 9, just past "/modules/",
            // finds the slash after the module name, so /modules/java.base/java/lang/Object.class
            // yields java.lang.Object.
            if (name.endsWith(CLASS_FILE_SUFFIX) && !name.endsWith("/module-info.class")) {
               // "/modules/<module>/<class path>.class"
               String cname = name.substring(name.indexOf('/', 9) + 1,
                     name.length() - CLASS_FILE_SUFFIX.length()).replace('/', '.');
               try {
                  // Each class file is read whole with Files.readAllBytes, so neither readBuf nor
                  // scanBuf is used here and the 2 MB limit does not apply.
                  byte[] data = Files.readAllBytes(p);
                  ClassDescriptor descr = getClassScanner()
                        .createClassDescriptor(cname, data, 0, data.length);
                  if (descr == null)
                     throw new NullPointerException("ClassDescriptor: " + cname);
                  classDescriptors.add(descr);
               } catch (Throwable e) {
                  logger.log(Level.SEVERE, "Error while scanning class: "+cname, e);
               }
            }
         }
      } finally {
         // Closing the stream releases the directory walk.
         paths.close();
      }
      return classDescriptors;
   }

   // ===========================================================================

   /**
    * Create class scanner
    * 
    * @return ClassScanner
    */
   protected ClassScanner createClassScanner() {
      // Factory used by getClassScanner; a subclass can override it to return a differently
      // configured scanner.
      ClassScanner scanner = new ClassScanner();
      return scanner;
   }

   // ===========================================================================

   /**
    * Get class scanner.
    * 
    * @return classScanner
    */
   protected ClassScanner getClassScanner() {
      // Lazy creation without its own locking; the scan methods that call it are synchronized.
      if (classScanner == null) {
         setClassScanner(createClassScanner());
      }
      return classScanner;
   }

   // ===========================================================================

   /**
    * Set class scanner.
    * 
    * @param classScanner The classScanner to set.
    */
   protected void setClassScanner(ClassScanner classScanner) {
      this.classScanner = classScanner;
   }

   // ===========================================================================

   /**
    * Scan for class files.
    * 
    * @param base
    * @param dir
    * @throws Exception
    */
   protected synchronized void scanClassFiles(File base, File dir)
         throws Exception {
      Logger log = logger;
      File[] files = dir.listFiles();
      int num = files.length;
      // The base is the class-path directory; the path of every class file below it is made
      // relative to the base to form the class name.
      String basePath = base.getPath();
      int baseLen = basePath.length();
      for (int c = 0; c < num; c++) {
         File f = files[c];
         if (f.isFile()) {
            String path = f.getPath();
            if (path.endsWith(CLASS_FILE_SUFFIX)) {
               String cname = path.substring(0, path.length()
                     - CLASS_FILE_SUFFIX.length());
               // Base /app/classes and file /app/classes/com/x/A.class give com/x/A once the base
               // and the leading separator are removed, then com.x.A after separators become dots.
               if (cname.startsWith(basePath)) {
                  cname = cname.substring(baseLen);
                  if (cname.startsWith(File.separator)) {
                     cname = cname.substring(File.separator.length());
                  }
               }
               cname = cname.replace(File.separatorChar, '.');
               // Created here as well, since a directory can be the first thing scanned in a
               // build.
               if (scanBuf == null) {
                  scanBuf = new byte[DEFAULT_SCAN_BUFFER_SIZE];
               }
               try {
                  FileInputStream fin = new FileInputStream(f);
                  int len = 0;
                  try {
                     while (true) {
                        int n = fin.read(readBuf, 0, readBuf.length);
                        if (n < 0)
                           break;
                        if (len + n > scanBuf.length) {
                           int x = Math.max(len + n, scanBuf.length * 2);
                           if (x > MAX_SCAN_BUFFER_SIZE)
                              throw new RuntimeException(
                                    "Scan buffer size limit reached: " + x
                                          + " > " + MAX_SCAN_BUFFER_SIZE);
                           growScanBuf(len, x);
                        }
                        System.arraycopy(readBuf, 0, scanBuf, len, n);
                        len += n;
                     }
                  } finally {
                     fin.close();
                  }
                  ClassDescriptor descr = getClassScanner()
                        .createClassDescriptor(cname, scanBuf, 0, len);
                  if (descr == null)
                     throw new NullPointerException("ClassDescriptor: " + cname);
                  // Unlike scanJarFile, this registers each descriptor at once instead of
                  // returning it, and writes nothing to the cache.
                  addClassDescriptor(descr);
               } catch (Throwable e) {
                  log.log(Level.SEVERE, "Error while scanning class: "+cname, e);
               }
            }
         } else {
            // Anything that is not a file is walked recursively with the same base.
            scanClassFiles(base, f);
         }
      }
   }

   // ===========================================================================

   /**
    * Grow scan buffer.
    * 
    * @param len
    * @param newSize
    */
   protected void growScanBuf(int len, int newSize) {
      // Copies the first len valid bytes into the new array; callers pass a newSize larger than
      // len.
      byte[] buf = new byte[newSize];
      System.arraycopy(scanBuf, 0, buf, 0, len);
      scanBuf = buf;
   }

   // ===========================================================================

   /**
    * Read class registry file from stream.
    * 
    * @param in
    * @return boolean
    * @throws IOException
    */
   protected boolean readClassRegistry(DataInput in) throws IOException {
      // Cleared first, so an outdated or failed read leaves no stale entries.
      libraries.clear();
      int magic = in.readInt();
      // A wrong magic number throws; initClassRegistry logs it without deleting the file.
      if (magic != FILE_MAGIC)
         throw new StreamCorruptedException("Invalid file magic: " + magic + " != " + FILE_MAGIC);
      // Older versions return false so the caller can rebuild the file; newer versions throw an
      // IOException.
      int version = in.readInt();
      if (version != FILE_VERSION) {
         if (version < FILE_VERSION) {
            // file must be recreated
            logger.fine("WARNING: Invalid file version: " + version + " != "
                  + FILE_VERSION);
            return false; 
         } else {
            // newer file version - throw exception
            throw new IOException("Invalid file version: " + version + " != "
                  + FILE_VERSION);   
         }
      }
      // The header size is stored in the file; bytes between the 12 read so far and that size are
      // skipped, so a longer header still parses. From here on, pos tracks the absolute file
      // offset.
      int headerSize = in.readInt();
      int pos = 12;
      if (pos < headerSize) {
         int n = headerSize - pos;
         if (in.skipBytes(n) != n)
            throw new IOException("Unable to skip header: " + n + " bytes.");
      }
      pos = headerSize;
      boolean todo = true;
      // Reads tagged records until FILE_END; each FILE_ENTRY record is indexed and its data block
      // skipped, not decoded.
      while (todo) {
         int type = in.readInt();
         pos += 4;
         switch (type) {
         case FILE_ENTRY: {
            // entryHeaderSize counts the bytes from this int through dataLen; adding it to pos,
            // which is already past the type tag, gives the absolute offset of the data block.
            int entryHeaderSize = in.readInt();
            // The path length is a single 16-bit char, followed by that many UTF-16 chars.
            int pathLen = in.readChar();
            char[] ch = new char[pathLen];
            for (int x = 0; x < pathLen; x++) {
               ch[x] = in.readChar();
            }
            String path = new String(ch);
            long fsize = in.readLong();
            long crc = in.readLong();
            int dataLen = in.readInt();
            // Take a record whose tag sits at offset 12, with path a.jar (5 chars): the header
            // size is 6 + 10 + 20 = 36, pos is 16 after the tag, so the data starts at 52.
            pos += entryHeaderSize;
            LibraryEntry entry = new LibraryEntry(path, fsize, crc, pos,
                  dataLen);
            libraries.put(entry, entry);
            if (in.skipBytes(dataLen) != dataLen)
               throw new IOException("Unable to skip: " + dataLen + " bytes.");
            pos += dataLen;
         }
            break;
         case FILE_END: {
            // pos - 4 is the offset of the FILE_END tag itself, so the next append overwrites it.
            nextEntryOfs = pos - 4;
            todo = false;
         }
            break;
         }
      }
      return true;
   }

   // ===========================================================================

   /**
    * Write new library entry.
    * 
    * @param entry
    * @param classDescriptors
    * @throws IOException
    */
   protected void appendLibraryEntry(LibraryEntry entry, List classDescriptors)
         throws IOException {
      // Opened read-write, which creates the file if it is absent. The descriptor block is built
      // in memory first, so its length is known before the record header is written.
      RandomAccessFile raf = new RandomAccessFile(classRegistryFile, "rw");
      try {
         String path = entry.getPath();
         long fsize = entry.getSize();
         long check = entry.getChecksum();
         ByteArrayOutputStream bout = new ByteArrayOutputStream();
         // The block is a zip stream with one entry named data; parseClassDescriptors reads it
         // back with ZipInputStream.
         ZipOutputStream zout = new ZipOutputStream(bout);
         ZipEntry ze = new ZipEntry("data");
         zout.putNextEntry(ze);
         DataOutputStream dout = new DataOutputStream(zout);
         int n = classDescriptors.size();
         // Per descriptor the layout is: name, modifiers, flags, superclass and outer class
         // (missing names as empty strings), interface count, then the interface names.
         // parseClassDescriptors reads them in the same order.
         dout.writeInt(n);
         for (int c = 0; c < n; c++) {
            ClassDescriptor descr = (ClassDescriptor) classDescriptors.get(c);
            dout.writeUTF(descr.getClassName());
            dout.writeInt(descr.getModifiers());
            dout.writeInt(descr.getFlags());
            String supr = descr.getSuperClassName();
            if (supr == null)
               supr = "";
            dout.writeUTF(supr);
            String outr = descr.getOuterClassName();
            if (outr == null)
               outr = "";
            dout.writeUTF(outr);
            String[] ifcs = descr.getInterfaceClassNames();
            int ifcCount = ((ifcs == null) ? 0 : ifcs.length);
            dout.writeInt(ifcCount);
            for (int k = 0; k < ifcCount; k++) {
               dout.writeUTF(ifcs[k]);
            }
         }
         dout.flush();
         // closeEntry finishes the compressed entry so its bytes are in bout before toByteArray.
         zout.closeEntry();
         zout.flush();
         bout.flush();
         byte[] data = bout.toByteArray();
         bout.close();
         int dataLen = data.length;
         // No known append position means a new file. A non-empty file is refused; otherwise the
         // 12-byte header of magic, version and header size is written and the first record goes
         // right after it.
         if (nextEntryOfs <= 0) {
            if (raf.length() > 0)
               throw new IOException(
                     "Cannot write first entry because file already exists: "
                           + classRegistryFile);
            raf.seek(0L);
            int headerSize = 12;
            raf.writeInt(FILE_MAGIC);
            raf.writeInt(FILE_VERSION);
            raf.writeInt(headerSize);
            nextEntryOfs = headerSize;
         }
         raf.seek(nextEntryOfs);
         raf.writeInt(FILE_ENTRY);
         // Counts the header-size int (4), path length char (2), path chars (2 each), size and CRC
         // longs (8 each) and dataLen int (4): 6 + 2 per char + 20, which readClassRegistry adds
         // to find the data offset.
         int entryHeaderSize = 6 + path.length() * 2 + 8 + 8 + 4;
         raf.writeInt(entryHeaderSize);
         // Stored as one char, so the length field holds 0 to 65535.
         raf.writeChar(path.length());
         raf.writeChars(path);
         raf.writeLong(fsize);
         raf.writeLong(check);
         raf.writeInt(dataLen);
         raf.write(data, 0, dataLen);
         // The end marker goes after the data, and nextEntryOfs points at it, so the next append
         // overwrites the marker with its own record.
         nextEntryOfs = (int) raf.getFilePointer();
         raf.writeInt(FILE_END);
      } finally {
         raf.close();
      }
   }

   // ===========================================================================

   /**
    * Parse class descriptors.
    * 
    * @param entry
    * @param in
    * @return List
    * @throws IOException
    */
   protected List parseClassDescriptors(LibraryEntry entry, InputStream in)
         throws IOException {
      Logger log = logger;
      ArrayList list = new ArrayList();
      ZipInputStream zin = new ZipInputStream(in);
      // Positions the stream on the single data entry of the block; the entry itself is only
      // logged.
      ZipEntry ze = zin.getNextEntry();
      log.finer("ZipEntry: " + ze);
      DataInputStream din = new DataInputStream(zin);
      try {
         // Fields are read in the order appendLibraryEntry writes them; an empty superclass or
         // outer name means none.
         int count = din.readInt();
         for (int c = 0; c < count; c++) {
            String className = din.readUTF();
            int modifiers = din.readInt();
            int flags = din.readInt();
            String supr = din.readUTF();
            if (supr.length() < 1)
               supr = null;
            String outr = din.readUTF();
            if (outr.length() < 1)
               outr = null;
            int numIfcs = din.readInt();
            String[] ifcs = null;
            // Zero interfaces give a null array, not an empty one.
            if (numIfcs > 0) {
               ifcs = new String[numIfcs];
               for (int k = 0; k < numIfcs; k++) {
                  ifcs[k] = din.readUTF();
               }
            }
            // Descriptors replayed from the cache are always ClassDescriptorImpl instances,
            // whatever type the scanner produced on the first scan.
            ClassDescriptorImpl descr = new ClassDescriptorImpl();
            descr.setClassName(className);
            descr.setModifiers(modifiers);
            descr.setFlags(flags);
            descr.setSuperClassName(supr);
            descr.setOuterClassName(outr);
            descr.setInterfaceClassNames(ifcs);
            list.add(descr);
         }
      } finally {
         // Closing the data stream also closes the zip stream and the byte stream beneath it.
         din.close();
      }
      return list;
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#isTypeAssignableFrom(java.lang.Class,
    *      com.dravivik.util.ClassDescriptor)
    */
   public boolean isTypeAssignableFrom(Class type, ClassDescriptor descr) {
      // Resolves by name, so a type not in the scanned registry gives false.
      return isTypeAssignableFrom(type.getName(), descr);
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#isTypeAssignableFrom(java.lang.String,
    *      com.dravivik.util.ClassDescriptor)
    */
   public boolean isTypeAssignableFrom(String type, ClassDescriptor descr) {
      // Asks whether descr's class could be assigned to type: unknown type names give false,
      // interface types search the interface graph and class types walk the superclass chain.
      ClassDescriptor cd = getClassDescriptor(type);
      if (cd == null)
         return false;
      if (cd.isInterface()) {
         return isInterfaceAssignableFrom(cd, descr);
      } else {
         return isClassAssignableFrom(cd, descr);
      }
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#isTypeAssignableFrom(com.dravivik.util.ClassDescriptor, com.dravivik.util.ClassDescriptor)
    */
   public boolean isTypeAssignableFrom(ClassDescriptor type, ClassDescriptor descr) {
      // Same dispatch without a registry lookup; type must be non-null.
      if (type.isInterface()) {
         return isInterfaceAssignableFrom(type, descr);
      } else {
         return isClassAssignableFrom(type, descr);
      }
   }

   // ===========================================================================

   /**
    * Is class assignable from.
    * 
    * @param type
    * @param descr
    * @return boolean
    */
   private boolean isClassAssignableFrom(ClassDescriptor type,
         ClassDescriptor descr) {
      // Walks descr's superclass chain through registry descriptors until it meets type's name or
      // a name the registry lacks. For type java.util.AbstractList and descr java.util.ArrayList,
      // the first step matches, since ArrayList's superclass is AbstractList.
      if (type == null)
         return false;
      String typeName = type.getClassName();
      if (typeName.equals(descr.getClassName()))
         return true;
      String superName = descr.getSuperClassName();
      if (superName == null)
         return false;
      if (typeName.equals(superName))
         return true;
      ClassDescriptor sup = getClassDescriptor(superName);
      // When a superclass is missing from the registry the walk stops with false, even where the
      // loaded classes would match.
      if (sup != null)
         return isClassAssignableFrom(type, sup);
      return false;
   }

   // ===========================================================================

   /**
    * Is interface assignable from.
    * 
    * @param type
    * @param descr
    * @return boolean
    */
   private boolean isInterfaceAssignableFrom(ClassDescriptor type,
         ClassDescriptor descr) {
      // Search order: direct interfaces by name, then recursively the interfaces those list, then
      // the same search from the superclass, so an interface reached through any ancestor known to
      // the registry is found.
      if (type == null)
         return false;
      String typeName = type.getClassName();
      if (typeName.equals(descr.getClassName()))
         return true;
      // Does the given class declares the given interface explicitly?
      String[] ifs = descr.getInterfaceClassNames();
      if (ifs != null) {
         // Look for TYPE among top level implemented types.
         for (int i = 0; i < ifs.length; i++) {
            if (typeName.equals(ifs[i]))
               return true;
         }
         // No ... Ok.. Look for TYPE among "parent" interfaces.
         for (int i = 0; i < ifs.length; i++) {
            // Interfaces missing from the registry are not searched further; only a direct name
            // match can find them.
            ClassDescriptor icd = getClassDescriptor(ifs[i]);
            if (icd != null && isInterfaceAssignableFrom(type, icd))
               return true;
         }
      }
      // No? What about the superclass (Prevent infinit recursion)
      String superName = descr.getSuperClassName();
      if (superName == null)
         return false;
      if (superName.equals(descr.getClassName()))
         return false;
      ClassDescriptor sup = getClassDescriptor(superName);
      if (sup != null)
         return isInterfaceAssignableFrom(type, sup);
      return false;
   }

   // ===========================================================================

   /**
    * Is not supported - returns null.
    * 
    * @see com.dravivik.util.ClassRegistry#getParameterNames(Constructor)
    */
   public String[] getParameterNames(Constructor constr) throws Exception {
      // Always null for constructors.
      return null;
   }

   // ===========================================================================

   /**
    * @see com.dravivik.util.ClassRegistry#getParameterNames(Method)
    */
   public String[] getParameterNames(Method method) throws Exception {
         Class[] paramTypes = method.getParameterTypes();
         int paramCount = paramTypes.length;
         // Methods without parameters give null, not an empty array.
         if (paramCount < 1) {
            return null; // empty or no parameters.
         }
         // Scan the class file for the parameter names.
         String className = method.getDeclaringClass().getName();
         String classFileName = className.replace('.', '/') + ".class";
         // The class file is fetched as a resource through this registry's own class rather than
         // the configured class loader, so classes visible only to that loader give null.
         URL classURL = this.getClass().getResource("/"+classFileName);
         if (classURL != null) {
            logger.fine("Scanning class: "+classURL);
            InputStream in = classURL.openStream();
            try {
               DataInputStream din = new DataInputStream(in);
               ClassFile byteCode = new ClassFile();
               byteCode.setResolveMethodInfo(true);
               // The class file is parsed with method info resolution switched on, then the
               // reflected method is matched against its parsed entries.
               byteCode.read(className, din);
               ClassFile.MethodInfo methInfo = byteCode.getMethodInfo(method);
               if (methInfo != null) {
                  String[] paramNames = methInfo.getParameterNames();
                  // Names are returned only when their count equals the parameter count; a missing
                  // method entry, missing names or a different count all give null.
                  if (paramNames != null && paramNames.length == paramCount) {
                     return paramNames;
                  }
               }
            } finally {
               // The resource stream is closed even if parsing throws; the exception then
               // propagates to the caller.
               in.close();
            }
         }
      return null;
   }

   // ===========================================================================

   /**
    * Init reflection method for access to java.lang.reflect.Method.getParameterNames().
    * The field is set to null if the method is not available.
    */
   protected void initGetMethodParameterNames() {
      try {
         // Looks up a public, no-argument method of that name on java.lang.reflect.Method; if it
         // is absent the field stays null, and the outcome is logged.
         getParameterNamesMethod = Method.class.getMethod("getParameterNames");
      } catch (NoSuchMethodException e) {
         getParameterNamesMethod = null;
      }
      logger.fine("getParameterNames-Method: "+getParameterNamesMethod);
   }

   // ===========================================================================
   
}
