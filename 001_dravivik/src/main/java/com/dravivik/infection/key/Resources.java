package com.dravivik.infection.key;

/**
 * Class <code>Resources</code> is a container for the common
 * resource names used in the <code>com.dravivik.infection.key</code>
 * Java package.
 *
 */
public class Resources {

  /** The common resource path. */
  private static final String PATH =
    "/com/dravivik/infection/key/";

  /**
   * A reference to the public key resource.
   */
  public static final String PUBLIC_KEY =
    PATH + "public.key";

}
