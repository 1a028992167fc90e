package com.dravivik.util.crypto;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encrypts and decrypts persisted streams per context (for example per project or
 * workspace), each context with its own key.
 */
public interface CipherManager {

    /**
     * Returns a description of the encryption used for a context.
     * @param context the context
     * @return the description, or null if the context is not encrypted
     */
    String getEncryptionDescription(Object context);

    /**
     * Generates the key of a context.
     * @param context the context
     * @throws Exception if no key can be generated
     */
    void generateKey(Object context) throws Exception;

    /**
     * Returns a stream that decrypts the given stream with the key of a context.
     * @param in the encrypted stream
     * @param context the context
     * @return the decrypting stream
     * @throws Exception on cipher errors
     */
    InputStream getCipherInputStream(InputStream in, Object context) throws Exception;

    /**
     * Returns a stream that encrypts into the given stream with the key of a context.
     * @param out the target stream
     * @param context the context
     * @return the encrypting stream
     * @throws Exception on cipher errors
     */
    OutputStream getCipherOutputStream(OutputStream out, Object context) throws Exception;

    /**
     * Tells whether a context has a key.
     * @param context the context
     * @return true if a key was generated
     */
    boolean isKeyGenerated(Object context);

    /**
     * Removes the key of a context.
     * @param context the context
     * @throws Exception on errors
     */
    void removeKey(Object context) throws Exception;

    /**
     * Gives the target context the key of the source context.
     * @param sourceContext the context whose key is copied
     * @param targetContext the context that receives the key
     * @throws Exception on errors
     */
    void cloneKey(Object sourceContext, Object targetContext) throws Exception;
}
