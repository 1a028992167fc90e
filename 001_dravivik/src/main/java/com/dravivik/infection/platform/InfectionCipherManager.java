/*
 * Implements the CipherManager contract without any cipher. Every method ignores its arguments:
 * the description and both stream getters return null, isKeyGenerated reports false, and
 * generateKey, removeKey and cloneKey return without effect or exception.
 */
package com.dravivik.infection.platform;

import com.dravivik.util.crypto.CipherManager;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>CipherManager</code> implementation for use by Infection editor
 */
public class InfectionCipherManager implements CipherManager
{

  /*
   * (non-Javadoc)
   * @see com.dravivik.util.crypto.CipherManager#getEncryptionDescription(java.lang.Object)
   */
  public String getEncryptionDescription(Object context) {
    // Returns null for every context, so callers get no description text to show.
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.dravivik.util.crypto.CipherManager#generateKey(java.lang.Object)
   */
  public void generateKey(Object context) throws Exception {
  }

  /*
   * (non-Javadoc)
   * @see com.dravivik.util.crypto.CipherManager#getCipherInputStream(java.io.InputStream, java.lang.Object)
   */
  public InputStream getCipherInputStream(InputStream in, Object context) throws Exception {
    // The given stream is neither wrapped nor passed back, so callers receive null in its place
    // and must check for it before reading.
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.dravivik.util.crypto.CipherManager#getCipherOutputStream(java.io.OutputStream, java.lang.Object)
   */
  public OutputStream getCipherOutputStream(OutputStream out, Object context) throws Exception {
    // Likewise returns null instead of the given stream, so nothing can be written through the
    // result.
    return null;
  }

  /**
   * @see com.dravivik.util.crypto.CipherManager#isKeyGenerated(java.lang.Object)
   */
  public boolean isKeyGenerated(Object context) {
    // Always false, which matches generateKey storing nothing.
    return false;
  }

  /**
   * @see com.dravivik.util.crypto.CipherManager#removeKey(java.lang.Object)
   */
  public void removeKey(Object context) throws Exception {
  }

  /**
   * @see com.dravivik.util.crypto.CipherManager#cloneKey(java.lang.Object, java.lang.Object)
   */
  public void cloneKey(Object sourceContext, Object targetContext) throws Exception {
  }

}
