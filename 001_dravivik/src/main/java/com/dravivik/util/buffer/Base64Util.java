package com.dravivik.util.buffer;

import java.util.Base64;

/**
 * Access to the Base64 encoder and decoder. The decoder also accepts text
 * that was broken into lines.
 */
public final class Base64Util {

    private Base64Util() {}

    /** Returns the decoder (line breaks in the input are ignored). */
    public static Base64.Decoder getDecoder() { return Base64.getMimeDecoder(); }

    /** Returns the basic encoder (no line breaks). */
    public static Base64.Encoder getEncoder() { return Base64.getEncoder(); }

}
