/*
 * Parses a JVM class file from a DataInput into a constant-pool list plus the class name,
 * superclass name, interface names, version numbers and a few option flags. read checks the magic
 * header, fills the pool through readCPEntry and resolves this_class and super_class through
 * CONSTANT_Class_info entries. It then passes the same stream to readInterfaces, readFields and
 * readMethods in that order, since each one consumes its own section. read2 is a recovery path
 * that borrows the pool of another ClassFile and scans raw bytes for the class index. When
 * setResolveMethodInfo(true) is called before reading, readMethods records MethodInfo objects, and
 * getMethodInfo later finds them by reflection Method.
 */
package com.dravivik.infection.platform.util;

import com.dravivik.util.Data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Class-File Information.
 */
public class ClassFile {

    /**
     * Tag byte values that precede each constant-pool entry; readCPEntry switches on them to
     * decode an entry, and read2 uses them to step over entries by size.
     */
    public static final byte CONSTANT_Class = (byte) 7;
    public static final byte CONSTANT_Fieldref = (byte) 9;
    public static final byte CONSTANT_Methodref = (byte) 10;
    public static final byte CONSTANT_InterfaceMethodref = (byte) 11;
    public static final byte CONSTANT_String = (byte) 8;
    public static final byte CONSTANT_Integer = (byte) 3;
    public static final byte CONSTANT_Float = (byte) 4;
    public static final byte CONSTANT_Long = (byte) 5;
    public static final byte CONSTANT_Double = (byte) 6;
    public static final byte CONSTANT_NameAndType = (byte) 12;
    public static final byte CONSTANT_Utf8 = (byte) 1;
    public static final byte CONSTANT_Unicode = (byte) 2;

    /**
     * Set to true only once all four magic bytes have matched.
     */
    private boolean validHeader;

    private int minorVersion;
    private int majorVersion;
    /**
     * Slot 0 holds a null placeholder so that constant-pool indexes from the file map straight to
     * list positions; a Long or Double entry is followed by another null slot.
     */
    private List constantPoolEntries = new ArrayList();
    private int accessFlags;
    private String className;
    private String superClassName;
    private List interfaceClassNames = new ArrayList();
    /**
     * Bit 1 means a public no-argument constructor, bit 2 any public constructor, and bit 4 a
     * public static main(String[]); readMethods sets the bits and read resets them to 0.
     */
    private int optionFlags;

    /**
     * Must be set before read or read2 runs, because readMethods checks it while the stream
     * passes.
     */
    private boolean resolveMethodInfo = false;
    /**
     * Keys are the method name followed by its descriptor, e.g. "foo(ILjava/lang/String;)V";
     * readMethods creates the map only when resolveMethodInfo is set.
     */
    private Map methodInfos = null;

    private boolean debug = false;

    private static final Logger logger = Logger.getLogger(ClassFile.class.getName());

    // ------------------------------------------------------
    // Class-File Constant-Pool entries
    // ------------------------------------------------------

    public static class CONSTANT_Class_info {
        /**
         * A char holds an unsigned 16-bit index into constantPoolEntries, matching the u2 fields
         * of the format.
         */
        public char name_index;

        public String toString() {
            return getClass().getName() + "[name_index=" + (int) name_index + "]";
        }
    }

    public static class CONSTANT_Fieldref_info {
        public char class_index;
        public char name_and_type_index;

        public String toString() {
            return getClass().getName() + "[class_index="
                    + (int) class_index + ", name_and_type_index="
                    + (int) name_and_type_index + "]";
        }
    }

    public static class CONSTANT_Methodref_info {
        public char class_index;
        public char name_and_type_index;

        public String toString() {
            return getClass().getName() + "[class_index="
                    + (int) class_index + ", name_and_type_index="
                    + (int) name_and_type_index + "]";
        }
    }

    public static class CONSTANT_InterfaceMethodref_info {
        public char class_index;
        public char name_and_type_index;

        public String toString() {
            return getClass().getName() + "[class_index="
                    + (int) class_index + ", name_and_type_index="
                    + (int) name_and_type_index + "]";
        }
    }

    public static class CONSTANT_String_info {
        public char string_index;

        public String toString() {
            return getClass().getName() + "[string_index=" + (int) string_index + "]";
        }
    }

    public static class CONSTANT_NameAndType_info {
        char name_index;
        char signature_index;

        public String toString() {
            return getClass().getName() + "[name_index=" + (int) name_index
                    + ", signature_index=" + (int) signature_index + "]";
        }
    }

    // ------------------------------------------------------
    // Class-File Method-Info support
    // ------------------------------------------------------

    public static class MethodInfo {
        /**
         * Raw access flags of the method, readable with java.lang.reflect.Modifier.
         */
        public int modifiers;
        public String name;
        public String signature;
        /**
         * Parameter names in declaration order, filled from the LocalVariableTable; this stays
         * null when they could not be resolved.
         */
        public String[] parameterNames;

        public String[] getParameterNames() {
            return parameterNames;
        }
    }

    // ------------------------------------------------------
    // Class Implementation
    // ------------------------------------------------------

    public ClassFile() throws Exception {
    }

    // Assumption:
    //    InputStream is opened and position at required class data
    public void read(String expectedClassName, DataInput in)
            throws Exception {
        // read magic-header (hexadecimal number)
        // (CAFEBABE)
        byte[] cafebabe = new byte[]{(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};
        // The magic bytes are compared one at a time, and the first mismatch throws before
        // versions or pool are read.
        byte[] magic = new byte[4];
        in.readFully(magic);
        int c = 0;
        for (; c < 4; c++) {
            if (magic[c] != cafebabe[c]) {
                throw new Exception("Invalid class file header");
            }
        }
        validHeader = true;
        minorVersion = in.readUnsignedShort();
        majorVersion = in.readUnsignedShort();

        // read constant-pool count
        int poolCount = in.readUnsignedShort();

        // read constant-pool entries
        constantPoolEntries.clear();
        // Placeholder for index 0, which the format never uses, so later entries land at their
        // file index.
        constantPoolEntries.add(null);
        // poolCount is one more than the highest index, so entries 1 to poolCount-1 are read.
        for (c = 1; c < poolCount; c++) {
            Object cpEntry = null;
            try {
                cpEntry = readCPEntry(in);
            } catch (Exception e) {
                logger.fine("Error while reading constant entry: " + c + " / " + poolCount + " => " + e);
                if (debug) {
                    dump(System.out);
                }
                throw e;
            } catch (ClassFormatError e) {
                logger.fine("Error while reading constant entry: " + c + " / " + poolCount + " => " + e);
                if (c > 1) {
                    continue;
                }
                if (debug) {
                    dump(System.out);
                }
                throw e;
            }
            if (cpEntry == null) {
                throw new NullPointerException("cpEntry");
            }
            constantPoolEntries.add(cpEntry);
            // Long and Double take two pool indexes, so a null fills the second and c skips it; a
            // long at #5 makes #6 null, and the next entry read is #7.
            if (cpEntry instanceof Long) {
                constantPoolEntries.add(null);
                c++;
            }
            if (cpEntry instanceof Double) {
                constantPoolEntries.add(null);
                c++;
            }
        }

        // read access-flags
        accessFlags = in.readUnsignedShort();

        // read this-class
        optionFlags = 0;
        // readChar reads two bytes big-endian as an unsigned value, which is the u2 encoding of
        // this_class and super_class.
        char thisClassIndex = in.readChar();
        char superClassIndex = in.readChar();
        if (thisClassIndex >= constantPoolEntries.size()) {
            throw new ClassFormatError("Invalid class-index: " + (int) thisClassIndex);
        }
        Object classEntry = constantPoolEntries.get(thisClassIndex);
        if (!(classEntry instanceof CONSTANT_Class_info)) {
            dump(System.out);
            logger.fine("Class: " + expectedClassName);
            logger.fine("ClassFile version: major=" + majorVersion + ", minor=" + minorVersion);
            logger.fine("Access flags: " + Modifier.toString(accessFlags));
            throw new ClassFormatError("Invalid class entry: #" + (int) thisClassIndex + " => "
                    + classEntry.getClass() + " = " + classEntry);
        }
        CONSTANT_Class_info constClass = (CONSTANT_Class_info) classEntry;
        int classNameIndex = constClass.name_index;
        // name_index points at a Utf8 entry holding the internal name, so "java/util/List" becomes
        // "java.util.List" before it is compared with expectedClassName.
        String classNameInfo = (String) constantPoolEntries.get(classNameIndex);
        className = classNameInfo.replace('/', '.');
        if (!className.equals(expectedClassName)) {
            throw new ClassFormatError("Unexpected class name: " + className + " != " + expectedClassName);
        }

        // read super-class
        if (superClassIndex < 1) {
            superClassName = null;
        } else {
            constClass = (CONSTANT_Class_info) constantPoolEntries.get(superClassIndex);
            classNameIndex = constClass.name_index;
            classNameInfo = (String) constantPoolEntries.get(classNameIndex);
            superClassName = classNameInfo.replace('/', '.');
        }

        // read implemented interface classes
        readInterfaces(in);

        // read fields
        readFields(in);

        // read methods
        readMethods(in);
    }

    /**
     * Recovers the superclass and interfaces when the normal read failed: it reuses
     * failedByteCode's pool, reads every remaining byte of in, walks the pool entries by tag size
     * to estimate where the pool ends, then searches ±50 bytes around that point for the bytes of
     * classIndex followed by a valid super_class index. className, fields and methods are not set
     * here.
     */
    public void read2(String expectedClassName, DataInput in, int classIndex, ClassFile failedByteCode)
            throws Exception {
        logger.fine("Reading class[2]: " + expectedClassName);

        // classIndex is split into big-endian high and low bytes for comparison with the raw
        // buffer; 0x0102 gives high 0x01 and low 0x02.
        byte classIndexHi = (byte) (classIndex >>> 8);
        byte classIndexLo = (byte) (classIndex & 0xff);

        int constCount = failedByteCode.getConstantCount();
        // The list object itself is shared with failedByteCode, so both instances see the same
        // entries.
        constantPoolEntries = failedByteCode.constantPoolEntries;

        // read rest of byte-code data
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            // The loop ends only through EOFException, which marks the end of the input.
            while (true) {
                int b = (int) in.readByte();
                b = (b & 0xff);
                bout.write(b);
            }
        } catch (EOFException e) {
            // end of data reached
        }
        bout.flush();
        byte[] buf = bout.toByteArray();
        bout.close();
        int size = buf.length;

        // process constant-pool entries (to update ofs of array)
        int ofs = 10;
        int errorPos = -1;
        for (int c = 1; c < constCount; c++) {
            Object o = failedByteCode.getConstant(c);
            // Null slots (index 0 and the second half of a Long or Double) have no bytes of their
            // own, so they are passed over without moving ofs.
            if (o != null) {
                byte b = buf[ofs++];
                switch (b) {
                    case CONSTANT_Utf8:
                        // A Utf8 entry has an unsigned two-byte length prefix; bytes 0x00 0x05
                        // give 5, so ofs moves 2 + 5 past the tag.
                        int numHi = (int) buf[ofs];
                        numHi = (numHi & 0xff);
                        int numLo = (int) buf[ofs + 1];
                        numLo = (numLo & 0xff);
                        ofs += 2;
                        int num = (numHi << 8) | (numLo);
                        ofs += num;
                        break;
                    case CONSTANT_Class:
                        ofs += 2;
                        break;
                    case CONSTANT_Double:
                        ofs += 8;
                        break;
                    case CONSTANT_Fieldref:
                        ofs += 4;
                        break;
                    case CONSTANT_Float:
                        ofs += 4;
                        break;
                    case CONSTANT_Integer:
                        ofs += 4;
                        break;
                    case CONSTANT_InterfaceMethodref:
                        ofs += 4;
                        break;
                    case CONSTANT_Long:
                        ofs += 8;
                        break;
                    case CONSTANT_Methodref:
                        ofs += 4;
                        break;
                    case CONSTANT_NameAndType:
                        ofs += 4;
                        break;
                    case CONSTANT_String:
                        ofs += 2;
                        break;
                    // An unrecognised tag ends the walk, and errorPos records the offset just
                    // after that tag byte.
                    default:
                        errorPos = ofs;
                        break;
                }
                if (errorPos >= 0) {
                    break;
                }
            }
        }

        int posHi;
        int posLo;
        // When every entry was stepped over, the search is centred on the computed end of the
        // pool.
        if (errorPos < 0) {
            errorPos = ofs;
        }
        // posHi is capped so that i + 3 stays inside buf; with errorPos 200 and size 230, posHi =
        // min(250, 226) = 226 and posLo = 150.
        posHi = Math.min(errorPos + 50, size - 4);
        posLo = Math.max(errorPos - 50, 0);

        // search for class-index (plus the following 2 bytes)
        for (int i = posHi; i > posLo && i >= 0; i--) {
            if (buf[i] == classIndexHi && buf[i + 1] == classIndexLo) {
                int numHi = (int) buf[i + 2];
                numHi = (numHi & 0xff);
                int numLo = (int) buf[i + 3];
                numLo = (numLo & 0xff);
                int superIndex = ((numHi << 8) | (numLo));
                // The two bytes after the match are taken as super_class, and a candidate is
                // accepted only if they index a CONSTANT_Class_info, which filters out chance byte
                // matches.
                if (superIndex > 0 && superIndex < constCount) {
                    Object obj = failedByteCode.getConstant(superIndex);
                    if (obj != null && (obj instanceof CONSTANT_Class_info)) {
                        CONSTANT_Class_info info = (CONSTANT_Class_info) obj;
                        Object nameObj = failedByteCode.getConstant(info.name_index);
                        superClassName = ((String) nameObj).replace('/', '.');

                        try {
                            // The interfaces section starts right after this_class and
                            // super_class, i.e. 4 bytes past the matched position.
                            ByteArrayInputStream byteIn = new ByteArrayInputStream(buf, i + 4, buf.length - i - 4);
                            DataInputStream dataIn = new DataInputStream(byteIn);
                            readInterfaces(dataIn);
                            dataIn.close();
                            byteIn.close();
                        } catch (IndexOutOfBoundsException e) {
                            logger.fine(" -> Error reading interfaces for class: " + expectedClassName + " >> " + e);
                        }
                        // The first accepted candidate ends the search.
                        return;
                    }
                }
            }
        }

        logger.fine("Class-Index reference not found: " + classIndex);

        // No candidate in the window matched, so the borrowed pool is dumped before failing.
        failedByteCode.dump(System.out);
        throw new ClassFormatError("Class-Index reference not found: " + classIndex);
    }

    /**
     * Reads a u2 count, then that many u2 indexes, and resolves each one through its
     * CONSTANT_Class_info and Utf8 name into a dotted interface name.
     */
    protected void readInterfaces(DataInput in) throws IOException {

        // read number of implemented interfaces
        char interfaceCount = in.readChar();
        // Clearing the list first makes a repeated read replace the names instead of adding to
        // them.
        interfaceClassNames.clear();

        for (int c = 0; c < interfaceCount; c++) {

            char interfaceIndex = in.readChar();
            Object obj = constantPoolEntries.get(interfaceIndex);
            if (!(obj instanceof CONSTANT_Class_info)) {
                logger.fine("Invalid interface entry: " + obj);
                // At a non-class entry the method returns at once, keeping the names gathered so
                // far and leaving the remaining indexes unread.
                return;
            }
            CONSTANT_Class_info constClass = (CONSTANT_Class_info) obj;
            int classNameIndex = constClass.name_index;
            String classNameInfo = (String) constantPoolEntries.get(classNameIndex);
            String interfaceName = classNameInfo.replace('/', '.');
            interfaceClassNames.add(interfaceName);
        }

    }

    /**
     * Consumes the fields section without keeping anything, so that the stream reaches the methods
     * section.
     */
    protected void readFields(DataInput in) throws IOException {

        // read number of fields
        char fieldCount = in.readChar();
        // Each field is three u2 values followed by attributes; each attribute is a u2 name index,
        // a u4 length and that many bytes.
        for (int c = 0; c < fieldCount; c++) {
            // skip access flags, name index and descriptor index
            in.readChar();
            in.readChar();
            in.readChar();
            char attrCount = in.readChar();
            for (int j = 0; j < attrCount; j++) {
                // skip attribute name index
                in.readChar();
                int attrLen = in.readInt();
                in.skipBytes(attrLen);
            }
        }
    }

    /**
     * For each method, reads access flags, name index, descriptor index and attribute count,
     * updates optionFlags, and either skips the attributes or, when method info is resolved,
     * parses the Code attribute for parameter names.
     */
    protected void readMethods(DataInput in) throws IOException {

        if (resolveMethodInfo && methodInfos == null) {
            methodInfos = new HashMap();
        }

        // read method count
        char methCount = in.readChar();
        for (int c = 0; c < methCount; c++) {
            char accessFlags = in.readChar();
            char nameIndex = in.readChar();
            char descrIndex = in.readChar();
            char attrCount = in.readChar();

            // check for option methods
            Object methName = constantPoolEntries.get(nameIndex);
            // Any public <init> sets bit 2, and one whose descriptor is ()V also sets bit 1.
            if ("<init>".equals(methName) && Modifier.isPublic(accessFlags)) {
                optionFlags |= 2;
                Object descr = constantPoolEntries.get(descrIndex);
                if ("()V".equals(descr)) {
                    optionFlags |= 1;
                }
            }
            // Bit 4 is set only for a method that is both public and static, named main, with
            // descriptor ([Ljava/lang/String;)V.
            if ("main".equals(methName)
                    && Modifier.isStatic(accessFlags)
                    && Modifier.isPublic(accessFlags)) {
                Object descr = constantPoolEntries.get(descrIndex);
                if ("([Ljava/lang/String;)V".equals(descr)) {
                    optionFlags |= 4;
                }
            }

            // handle method attributes
            boolean skip = true;
            int paramCount = 0;
            String descr = null;
            if (resolveMethodInfo) {
                // Concatenating with "" turns the pool entry into a String whatever its type.
                descr = "" + constantPoolEntries.get(descrIndex);
                paramCount = computeParamCount(descr);
                // Methods without parameters are skipped, so methodInfos never holds an entry for
                // them.
                skip = (paramCount < 1);
            }
            if (skip) {
                // skip all attributes
                for (int j = 0; j < attrCount; j++) {
                    // skip attribute name index
                    in.readChar();
                    int attrLen = in.readInt();
                    in.skipBytes(attrLen);
                }
            } else {
                // read all attributes
                MethodInfo methInfo = new MethodInfo();
                methInfo.modifiers = accessFlags;
                methInfo.name = (String) methName;
                methInfo.signature = descr;
                String methKey = methInfo.name + descr;
                // Uses the same name-plus-descriptor key that getSignature builds from a
                // reflection Method, so getMethodInfo can find the entry.
                methodInfos.put(methKey, methInfo);
                if (debug) {
                    logger.fine("Method: " + methKey);
                }
                for (int j = 0; j < attrCount; j++) {
                    char attrNameIndex = in.readChar();
                    Object attrName = constantPoolEntries.get(attrNameIndex);
                    // Only the Code attribute is parsed; its sub-attributes hold the
                    // LocalVariableTable, and all other attributes are skipped by their length.
                    if ("Code".equals(attrName)) {
                        int attrLen = in.readInt();
                        String[] paramNames = readMethodParamNamesFromCodeAttr(in, attrLen, paramCount);
                        // When the names cannot be resolved, parameterNames stays null instead of
                        // holding a partial array.
                        if (paramNames != null) {
                            methInfo.parameterNames = paramNames;
                        }
                    } else {
                        // skip attribute
                        int attrLen = in.readInt();
                        in.skipBytes(attrLen);
                    }
                }
            }
        }
    }

    /**
     * Walks a Code attribute body: max_stack, max_locals, the code bytes, the exception table,
     * then its sub-attributes. Each LocalVariableTable entry puts its name at its slot in
     * varNames. The result is the first count non-null names other than "this", in slot order: for
     * foo(int a, String b) with entries this@0, a@1, b@2, tmp@3, count 2 gives [a, b].
     */
    private String[] readMethodParamNamesFromCodeAttr(
            DataInput in, int len, int count) throws IOException {
        // skip max stack
        in.readShort();
        int maxLocals = in.readShort();
        String[] varNames = new String[maxLocals];
        // read code
        in.skipBytes(in.readInt());
        // read exception table
        in.skipBytes(8 * in.readShort());
        // read attributes
        char attrCount = in.readChar();
        int varCount = 0;
        for (int i = 0; i < attrCount; i++) {
            int nameIndex = in.readChar();
            int attrLen = in.readInt();
            Object name = constantPoolEntries.get(nameIndex);
            if ("LocalVariableTable".equals(name)) {
                // A table with fewer entries than the method has parameters is skipped; attrLen -
                // 2 accounts for the entry count already read.
                int num = in.readChar();
                if (num < count || count < 1) {
                    in.skipBytes(attrLen - 2);
                } else {
                    // Each entry is 10 bytes: start_pc, length, name index, descriptor index and
                    // slot index; only the name and slot are kept.
                    for (int j = 0; j < num; j++) {
                        // skip start pc and length
                        in.readShort();
                        in.readShort();
                        nameIndex = in.readChar();
                        // skip descriptor index
                        in.readShort();
                        int index = in.readShort();
                        String paramName = (String) constantPoolEntries.get(nameIndex);
                        varNames[index] = paramName;
                        varCount++;
                        if (debug) {
                            logger.fine("Var #" + j + ": index=" + index + ", name=" + paramName);
                        }
                    }
                }
            } else {
                // skip attribute
                in.skipBytes(attrLen);
            }
        }
        // varCount counts table entries over all tables, so it checks only that enough names were
        // seen, not that they fill distinct slots.
        if (varCount < count) {
            return null;
        }
        String[] paramNames = new String[count];
        int x = 0;
        // Empty slots are skipped, so the second slot taken by a long or double parameter does not
        // break the order.
        for (int i = 0; i < maxLocals && x < count; i++) {
            String s = varNames[i];
            if (s == null) {
                continue;
            }
            if ("this".equals(s)) {
                continue;
            }
            paramNames[x] = s;
            x++;
        }
        // Returns null when the non-null slots other than "this" give fewer names than count.
        if (x != count) {
            return null;
        }
        return paramNames;
    }

    /**
     * Counts parameters in a method descriptor: each primitive letter or L...; type counts as one,
     * and '[' adds nothing, so the array element counts once. "(I[Ljava/lang/String;J)V" gives I,
     * then the String array, then J, which is 3.
     */
    private int computeParamCount(String methodSignature) {
        String sig = methodSignature;
        if (!sig.startsWith("(")) {
            return 0;
        }
        // cut out the parameter (...) string
        int x = sig.indexOf(")");
        // A missing ')' gives -1 and so returns 0; "()V" gives x = 1 and an empty parameter
        // string, which also counts 0.
        if (x < 1) {
            return 0;
        }
        String params = sig.substring(1, x);
        int len = params.length();
        int count = 0;
        for (int i = 0; i < len; i++) {
            switch (params.charAt(i)) {
                case 'B':
                case 'C':
                case 'D':
                case 'F':
                case 'I':
                case 'J':
                case 'S':
                case 'Z':
                    count++;
                    break;
                case 'L':  // .. ;  (class parameter)
                    count++;
                    // Jumping to ';' keeps letters inside the class name, such as the 'I' of
                    // "Ljava/lang/Integer;", from being counted.
                    int j = params.indexOf(';', i + 1);
                    if (j > 0) {
                        i = j;
                    }
                    break;
            }
        }
        return count;
    }

    /**
     * Rebuilds the name-plus-descriptor key from the reflection Method and looks it up; the result
     * is null for methods that readMethods did not record.
     */
    public MethodInfo getMethodInfo(Method method) {
        String methKey = getSignature(method);
        return (MethodInfo) methodInfos.get(methKey);
    }

    /**
     * Builds name plus JVM descriptor, e.g. String valueOf(char[]) gives
     * "valueOf([C)Ljava/lang/String;".
     */
    private String getSignature(Method method) {
        StringBuffer buf = new StringBuffer();
        // name
        buf.append(method.getName());
        // parameter-types
        buf.append('(');
        Class[] paramTypes = method.getParameterTypes();
        for (int i = 0; i < paramTypes.length; i++) {
            buf.append(getSignature(paramTypes[i]));
        }
        buf.append(')');
        // return-type
        Class retType = method.getReturnType();
        // void is handled here because the per-class getSignature has no branch that maps
        // Void.TYPE to "V".
        if (retType == Void.TYPE) {
            buf.append("V");
        } else {
            buf.append(getSignature(retType));
        }
        return buf.toString();
    }

    /**
     * Maps a reflection Class to its descriptor form: a primitive letter, '[' plus the element
     * descriptor for arrays, or L<internal name>;.
     */
    private String getSignature(Class clazz) {
        if (clazz.isPrimitive()) {
            if (clazz == Boolean.TYPE) {
                return "Z";
            }
            if (clazz == Byte.TYPE) {
                return "B";
            }
            if (clazz == Character.TYPE) {
                return "C";
            }
            if (clazz == Short.TYPE) {
                return "S";
            }
            if (clazz == Integer.TYPE) {
                return "I";
            }
            if (clazz == Long.TYPE) {
                return "J";
            }
            if (clazz == Float.TYPE) {
                return "F";
            }
            if (clazz == Double.TYPE) {
                return "D";
            }
        }
        if (clazz.isArray()) {
            // Recursion adds one '[' per dimension, so int[][] becomes "[[I".
            return "[" + getSignature(clazz.getComponentType());
        }
        // Class.getName gives nested classes with '$', so Outer$Inner stays the same as in the
        // internal name.
        return "L" + clazz.getName().replace('.', '/') + ";";
    }

    public boolean isValidHeader() {
        return validHeader;
    }

    /**
     * Reads one tag byte and its payload, returning a String for Utf8, boxed numbers made by Data
     * for numeric entries, an *_info object for reference entries, or the raw bytes for tags 15 to
     * 20.
     */
    protected Object readCPEntry(DataInput in) throws Exception {
        byte type = in.readByte();
        Object entry = null;
        switch (type) {
            // constant-pool entry types with extra values
            case CONSTANT_Utf8:                  // UTF-8 string
                // readUTF reads a u2 length followed by modified UTF-8, which is the same layout a
                // Utf8 pool entry uses.
                entry = in.readUTF();
                break;
            case CONSTANT_Integer: {             // Integer
                    int v = in.readInt();
                    entry = Data.toInteger(v);
                }
                break;
            case CONSTANT_Float: {               // Float
                    float v = in.readFloat();
                    entry = Data.toFloat(v);
                }
                break;
            case CONSTANT_Long: {                // Long
                    long v = in.readLong();
                    entry = Data.toLong(v);
                }
                break;
            case CONSTANT_Double: {              // Double
                    double v = in.readDouble();
                    entry = Data.toDouble(v);
                }
                break;
            case CONSTANT_Class: {
                    CONSTANT_Class_info rc = new CONSTANT_Class_info();
                    rc.name_index = in.readChar();
                    entry = rc;
                }
                break;
            case CONSTANT_String: {
                    CONSTANT_String_info rc = new CONSTANT_String_info();
                    rc.string_index = in.readChar();
                    entry = rc;
                }
                break;
            case CONSTANT_Fieldref: {
                    CONSTANT_Fieldref_info rc = new CONSTANT_Fieldref_info();
                    rc.class_index = in.readChar();
                    rc.name_and_type_index = in.readChar();
                    entry = rc;
                }
                break;
            case CONSTANT_Methodref: {
                    CONSTANT_Methodref_info rc = new CONSTANT_Methodref_info();
                    rc.class_index = in.readChar();
                    rc.name_and_type_index = in.readChar();
                    entry = rc;
                }
                break;
            case CONSTANT_InterfaceMethodref: {
                    CONSTANT_InterfaceMethodref_info rc = new CONSTANT_InterfaceMethodref_info();
                    rc.class_index = in.readChar();
                    rc.name_and_type_index = in.readChar();
                    entry = rc;
                }
                break;
            case CONSTANT_NameAndType: {
                    CONSTANT_NameAndType_info rc = new CONSTANT_NameAndType_info();
                    rc.name_index = in.readChar();
                    rc.signature_index = in.readChar();
                    entry = rc;
                }
                break;
            // newer constant-pool entry types, not used here: keep their bytes
            case 15:                             // MethodHandle
            case 16:                             // MethodType
            case 17:                             // Dynamic
            case 18:                             // InvokeDynamic
            case 19:                             // Module
            case 20: {                           // Package
                    // MethodHandle has 3 payload bytes (u1 kind, u2 index), Dynamic and
                    // InvokeDynamic have 4 (two u2), and MethodType, Module and Package have 2.
                    byte[] v = new byte[(type == 15) ? 3 : (type == 17 || type == 18) ? 4 : 2];
                    in.readFully(v);
                    entry = v;
                }
                break;
            default:
                // ClassFormatError is an Error rather than an Exception, which is why read catches
                // it in a separate clause.
                throw new ClassFormatError("Invalid constant pool type: " + type);
        }
        return entry;
    }

    public int getAccessFlags() {
        return accessFlags;
    }

    public String getClassName() throws Exception {
        return className;
    }

    public String getSuperClassName() {
        return superClassName;
    }

    /**
     * Returns a new array on each call, so changes to it do not reach the stored list.
     */
    public String[] getInterfaceClassNames() {
        String[] rc = new String[interfaceClassNames.size()];
        rc = (String[]) interfaceClassNames.toArray(rc);
        return rc;
    }

    public int getOptionFlags() {
        return optionFlags;
    }

    /**
     * The count includes slot 0 and the null slots after Long and Double entries, matching the
     * file's own pool count when the read completed.
     */
    public int getConstantCount() {
        return constantPoolEntries.size();
    }

    public Object getConstant(int index) {
        return constantPoolEntries.get(index);
    }

    /**
     * Prints every pool slot with its index and runtime class, including the null placeholders.
     */
    public void dump(PrintStream out) {
        out.println("=============== Dump Byte-Code ==================");
        out.println("Number of constant-pool entries: " + constantPoolEntries.size());
        int c = 0;
        for (Iterator i = constantPoolEntries.iterator(); i.hasNext(); c++) {
            Object o = i.next();
            String clazz = (o == null ? "null" : o.getClass().getName());
            out.println(" #" + c + " >> (" + clazz + ") " + o);
        }
        out.println("================= End of Dump ===================");
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public boolean isResolveMethodInfo() {
        return resolveMethodInfo;
    }

    /**
     * Takes effect only for reads that start after this call.
     */
    public void setResolveMethodInfo(boolean resolveMethodInfo) {
        this.resolveMethodInfo = resolveMethodInfo;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

}
