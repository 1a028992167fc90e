/*
 * Base output stream that counts down a byte budget in remain and calls the subclass's rotate
 * before any write that would exceed it. rotate is expected to install a new out and reset remain.
 */
package com.dravivik.infection.log;

import java.io.IOException;
import java.io.OutputStream;

public abstract class LogStream extends OutputStream {

    protected OutputStream out;

    protected int remain;

    protected LogDecorator decorator;

    protected LogStream() {
    }

    protected LogStream(OutputStream stream, int remain) {
        this.out = stream;
        this.remain = remain;
    }

    @Override
    public void write(int b) throws IOException {
        if (remain < 1) {
            rotate(1);
        }
        out.write(b);
        remain--;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // A write larger than the fresh budget still goes out whole, leaving remain negative so
        // that the next write rotates again.
        if (remain < len) {
            rotate(len);
        }
        out.write(b, off, len);
        remain -= len;
    }

    /**
     * Writes without the rotation check but still charges the bytes to remain.
     */
    protected void force(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        remain -= len;
    }

    @Override
    public void flush() throws IOException {
        OutputStream os = this.out;
        if (os != null) {
            os.flush();
        }
    }

    @Override
    public void close() throws IOException {
        flush();
    }

    /**
     * Zeroing remain makes the next write call rotate first.
     */
    protected synchronized void dispose() throws IOException {
        OutputStream os = out;
        if (os != null) {
            remain = 0;
            out = null;
            os.close();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    public LogDecorator getDecorator() {
        return decorator;
    }

    public void setDecorator(LogDecorator decorator) {
        this.decorator = decorator;
    }

    protected abstract void rotate(int size) throws IOException;
}
