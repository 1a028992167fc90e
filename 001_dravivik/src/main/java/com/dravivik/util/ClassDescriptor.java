/*
 * Describes a class by name and modifiers, with bit flags for constructors and a main method.
 */
package com.dravivik.util;

public interface ClassDescriptor {
  /**
   * Distinct bits that can be OR-ed together, e.g. 1 | 4 = 5 sets both the default constructor and
   * main method bits.
   */
  public static final int FLAG_DEFAULT_CONSTRUCTOR = 1;
  public static final int FLAG_PUBLIC_CONSTRUCTOR = 2;
  public static final int FLAG_MAIN_METHOD = 4;

  public String getClassName();

  public String[] getInterfaceClassNames();

  public int getModifiers();

  public String getOuterClassName();

  public String getSuperClassName();

  public boolean isInterface();

  public boolean isAbstract();

  public boolean isFinal();

  public boolean isStatic();

  public boolean isInnerClass();

  public int getFlags();

  public boolean hasMainMethod();

  public boolean hasDefaultConstructor();

  public boolean hasPublicConstructor();
}
