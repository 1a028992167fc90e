/*
 * Holds a class's metadata (names, reflection modifier bits and three capability flag bits) and
 * serializes it in a versioned format. writeExternal always emits version 1 with the flags at the
 * end. readExternal accepts version 0 streams by stopping before the flags. The is/has methods
 * decode the modifiers through java.lang.reflect.Modifier and test single bits of the flags.
 */
package com.dravivik.infection.platform.util;

import com.dravivik.util.ClassDescriptor;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.reflect.Modifier;

public class ClassDescriptorImpl implements ClassDescriptor, Externalizable, Serializable {
	private static final long serialVersionUID = 293902823232434L;
	private String className;
	/**
	 * Uses the bit layout of java.lang.reflect.Modifier, as the is methods below show.
	 */
	private int modifiers;
	/**
	 * Bit 1 marks a default constructor, bit 2 a public constructor and bit 4 a main method.
	 */
	private int flags;
	private String outerClassName;
	private String superClassName;
	private String[] interfaceClassNames;

	/*
	 * (non-Javadoc)
	 * @see com.dravivik.util.ClassDescriptor#getClassName()
	 */
	public String getClassName() {
		return className;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dravivik.util.ClassDescriptor#getInterfaceClassNames()
	 */
	public String[] getInterfaceClassNames() {
		return interfaceClassNames;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dravivik.util.ClassDescriptor#getModifiers()
	 */
	public int getModifiers() {
		return modifiers;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dravivik.util.ClassDescriptor#getOuterClassName()
	 */
	public String getOuterClassName() {
		return outerClassName;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dravivik.util.ClassDescriptor#getSuperClassName()
	 */
	public String getSuperClassName() {
		return superClassName;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dravivik.util.ClassDescriptor#isInterface()
	 */
	public boolean isInterface() {
		return Modifier.isInterface(modifiers);
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		String s;
		// A stream with version 0 has no flags field, so reading returns early and flags keeps its
		// current value, which is 0 on a new instance.
		int ver = in.readByte();
		setClassName(in.readUTF());
		setModifiers(in.readInt());
		s = in.readUTF();
		// An empty string stands for null, reversing the substitution in writeExternal.
		setOuterClassName((s.length() < 1) ? null : s);
		s = in.readUTF();
		setSuperClassName((s.length() < 1) ? null : s);
		String[] iNames;
		int iCount = in.readInt();
		// A count of zero gives an empty array, not null, so a null array written out comes back
		// as an empty array.
		iNames = new String[iCount];
		for(int i = 0; i < iCount; i++) {
			iNames[i] = in.readUTF();
		}
		setInterfaceClassNames(iNames);
		if (ver < 1)
			return;
		setFlags(in.readInt());
	}

	public void setClassName(String newClassName) {
		className = newClassName;
	}

	public void setInterfaceClassNames(String[] newInterfaceClassNames) {
		interfaceClassNames = newInterfaceClassNames;
	}

	public void setModifiers(int newModifiers) {
		modifiers = newModifiers;
	}

	public void setOuterClassName(String newOuterClassName) {
		outerClassName = newOuterClassName;
	}

	public void setSuperClassName(String newSuperClassName) {
		superClassName = newSuperClassName;
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The fields must be written in the same order readExternal reads them. The leading byte
		// lets a reader tell whether the trailing flags int is present.
		out.writeByte(1);		//version
		// writeUTF cannot encode strings longer than 65535 bytes in modified UTF-8 and throws
		// UTFDataFormatException for them.
		out.writeUTF(getClassName());
		out.writeInt(getModifiers());
		String s = getOuterClassName();
		out.writeUTF((s == null) ? "" : s);
		s = getSuperClassName();
		out.writeUTF((s == null) ? "" : s);
		String[] iNames = getInterfaceClassNames();
		int iCount = (iNames == null) ? 0 : iNames.length;
		out.writeInt(iCount);
		for(int i = 0; i < iCount; i++) {
			s = iNames[i];
			// A null interface name is written as an empty string, and readExternal keeps it as an
			// empty string rather than turning it back into null.
			out.writeUTF((s == null) ? "" : s);
		}
		out.writeInt(getFlags());
	}

	public boolean isAbstract() {
		return Modifier.isAbstract(modifiers);
	}

	public boolean isFinal() {
		return Modifier.isFinal(modifiers);
	}

	public boolean isStatic() {
		return Modifier.isStatic(modifiers);
	}

	public boolean isInnerClass() {
		// A class counts as inner only through a non-null outer name, which readExternal sets from
		// any non-empty string.
		return outerClassName != null;
	}

	public boolean hasMainMethod() {
		// With flags = 5 (bits 4 and 1), hasMainMethod and hasDefaultConstructor return true, and
		// hasPublicConstructor returns false because bit 2 is clear.
		return (flags & 4) != 0;
	}

	public boolean hasDefaultConstructor() {
		return (flags & 1) != 0;
	}

	public boolean hasPublicConstructor() {
		return (flags & 2) != 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dravivik.util.ClassDescriptor#getFlags()
	 */
	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

}
