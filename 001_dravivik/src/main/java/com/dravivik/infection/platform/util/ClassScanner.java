/*
 * Builds a ClassDescriptor (name, modifiers, superclass, interfaces, option flags, outer class)
 * from the raw bytes of a class file held in a byte array. createClassDescriptor delegates to
 * createClassDescriptor1, which parses with ClassFile.read. On a ClassFormatError it retries
 * through createClassDescriptor2, which rereads the same bytes with ClassFile.read2, trying each
 * class constant that names this class. If that retry fails too, its ClassFormatError reaches
 * createClassDescriptor, which falls back to a descriptor carrying only the name. Each parse opens
 * its own stream over buf, starting at off and reading len bytes.
 */
package com.dravivik.infection.platform.util;

import com.dravivik.util.ClassDescriptor;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Very simple Java classfile scanner.
 *
 */
public class ClassScanner {



	private static final Logger logger = Logger.getLogger(ClassScanner.class.getName());



	public ClassScanner() {
	}



	public ClassDescriptor createClassDescriptor(String className, byte[] buf, int off, int len) throws Throwable {
		try {
			return createClassDescriptor1(className, buf, off, len);
		} catch (ClassFormatError e) {
			logger.fine("[1] Error analyzing class: " + className + " >> " + e);
			logger.log(Level.SEVERE, e.getMessage(), e);
			// Fallback result: only the requested name is known, and the superclass is left null.
			ClassDescriptorImpl rc = new ClassDescriptorImpl();
			rc.setClassName(className);
			rc.setSuperClassName(null);
			return rc;
		}
	}



	protected ClassDescriptor createClassDescriptor1(String className, byte[] buf, int off, int len) throws Throwable {
		ClassFile byteCode = new ClassFile();
		DataInputStream din = new DataInputStream(new ByteArrayInputStream(buf, off, len));

		try {
			byteCode.read(className, din);
		} catch (ClassFormatError e) {
			logger.fine("DEBUG: Problem reading class: " + className + " => " + e);
			if (className.equals("java.util.ArrayList")) {
				logger.log(Level.SEVERE, e.getMessage(), e);
				byteCode.dump(System.out);
			}
			// The retry runs before the finally block closes this stream, and it reads the buffer
			// through a new stream of its own.
			return createClassDescriptor2(className, byteCode, buf, off, len);
		} finally {
			din.close();
			din = null;
		}

		ClassDescriptorImpl rc = new ClassDescriptorImpl();

		// Obtain the class modifiers
		int access = byteCode.getAccessFlags();
		rc.setModifiers(access);

		String actualClassName = byteCode.getClassName();
		// The caller's dotted name must equal the name decoded from the file, e.g. "a.B" for a
		// file declaring a/B; any difference throws instead of falling back.
		if (!className.equals(actualClassName)) {
			throw new Exception("[1] Unexpected class: " + actualClassName
					+ " != " + className);
		}
		rc.setClassName(actualClassName);

		rc.setSuperClassName(byteCode.getSuperClassName());
		rc.setInterfaceClassNames(byteCode.getInterfaceClassNames());

		int flags = byteCode.getOptionFlags();
		rc.setFlags(flags);

		// The outer class is everything before the last '$', so "a.B$C$D" gives "a.B$C"; with no
		// '$', or a '$' only at index 0, it is null.
		int dollarIndex = className.lastIndexOf("$");
		if (dollarIndex > 0) {
			rc.setOuterClassName(className.substring(0, dollarIndex));
		} else {
			rc.setOuterClassName(null);
		}

		return rc;
	}



	/**
	 *
	 * Try an alternative reading of the class file..
	 *
	 * Scans the constants for names matching this class, looks up the
	 * CONSTANT_Class_info entry referring to each of them and reads the
	 * class again using that entry's index.
	 */
	protected ClassDescriptor createClassDescriptor2(String className, ClassFile failedByteCode, byte[] buf, int off, int len) throws Throwable {
		// Constants hold slash-separated names, so "java.util.ArrayList" is matched as
		// "java/util/ArrayList".
		String internalClassName = className.replace('.', '/');
		// Collect the indexes of all constants equal to the internal class name
		int consts = failedByteCode.getConstantCount();
		int[] indexes = new int[0];
		// Starts at 1 because the class file format does not use constant pool index 0; the array
		// grows by one per match, so indexes stay in ascending order.
		for (int j = 1; j < consts; j++) {
			Object obj = failedByteCode.getConstant(j);
			if (obj != null && obj instanceof String) {
				String s = (String)obj;
				if (s.equals(internalClassName)) {
					int[] newIndexes = new int[indexes.length + 1];
					System.arraycopy(indexes, 0, newIndexes, 0, indexes.length);
					newIndexes[indexes.length] = j;
					indexes = newIndexes;
				}
			}
		}

		for (int i = 0; i < indexes.length; i++) {
			int nameIndex = indexes[i];
			int classIndex = getClassIndexByClassNameIndex(failedByteCode, nameIndex);
			// A result below 1 means no class constant refers to this name, so the candidate is
			// skipped.
			if (classIndex >= 1) {
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(buf, off, len));
				try {
					// read using a different class index..
					ClassFile byteCode = new ClassFile();
					byteCode.read2(className, din, classIndex, failedByteCode);
					// This path fills only the name, superclass, modifiers and flags; interfaces
					// and outer class name stay unset.
					ClassDescriptorImpl rc = new ClassDescriptorImpl();
					rc.setClassName(className);
					rc.setSuperClassName(byteCode.getSuperClassName());
					int mods = byteCode.getAccessFlags();
					rc.setModifiers(mods);
					int flags = byteCode.getOptionFlags();
					rc.setFlags(flags);
					return rc;
				} catch (Throwable e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				} finally {
					din.close();
				}
			}
		}
		// Reached when there are no candidates or all of them failed; createClassDescriptor turns
		// this into the name-only fallback.
		throw new ClassFormatError("" + className);
	}






	protected String getClassFilePath(String className) {
		// Maps "a.b.C" to "a/b/C.class".
		String path = className.replace('.', '/') + ".class";
		return path;
	}



	protected int getClassIndexByClassNameIndex(ClassFile byteCode, int classNameIndex) {
		int num = byteCode.getConstantCount();
		// Returns the first pool index whose CONSTANT_Class_info has the given name_index, or -1
		// when none does.
		for (int c = 0; c < num; c++) {
			Object o = byteCode.getConstant(c);
			if (o != null && o instanceof ClassFile.CONSTANT_Class_info) {
				ClassFile.CONSTANT_Class_info cc = (ClassFile.CONSTANT_Class_info)o;
				if (cc.name_index == classNameIndex) {
					return c;
				}
			}

		}
		return -1;
	}



}
