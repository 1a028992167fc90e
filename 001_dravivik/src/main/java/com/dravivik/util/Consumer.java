package com.dravivik.util;

/**
 *  <P>An interface that consumes a certain type.</P>
 */

public interface Consumer<T>
{

  /**
   *  <P>Invokes with a specified object. If the consumer returns
   *  true, then we exit out of the consuming immediately. If it
   *  returns false, consuming continues.</P>
   *
   *  @param obj object to consume
   *
   *  @return true to stop, false to continue
   */
  public boolean invoke(T obj);

}
