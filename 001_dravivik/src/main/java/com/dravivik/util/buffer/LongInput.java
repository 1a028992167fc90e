package com.dravivik.util.buffer;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A source that {@code long} values are read from, one at a time or in blocks.
 */
public interface LongInput {

    /** Returns true if a value can be read. */
    boolean available();

    /** Reads the next value. */
    long read() throws IOException;

    /** Reads len values and writes them to the stream. */
    void read(DataOutputStream out, int len) throws IOException;

    /** Reads len values into dst starting at ofs. */
    void read(long[] dst, int ofs, int len) throws IOException;

}
