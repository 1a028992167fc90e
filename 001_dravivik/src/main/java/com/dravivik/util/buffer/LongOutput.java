package com.dravivik.util.buffer;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A sink that {@code long} values are written to, one at a time or in blocks.
 */
public interface LongOutput {

    /** Writes one value. */
    void write(long value) throws IOException;

    /** Reads len values from the stream and writes them. */
    void write(DataInputStream in, int len) throws IOException;

    /** Writes len values of src starting at ofs. */
    void write(long[] src, int ofs, int len) throws IOException;

}
