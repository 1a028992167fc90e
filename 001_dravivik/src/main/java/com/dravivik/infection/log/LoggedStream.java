/*
 * Turns bytes written to it into log records at a fixed level on a given Logger, one record per
 * line, so a text byte stream can be fed into logging. Each record's source class and method come
 * from the first stack frame after this class that lies outside this class, the java.* and sun.nio
 * packages and one utility class.
 */
package com.dravivik.infection.log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * 管道流重定向
 */
public final class LoggedStream extends OutputStream {

    private static final String LogStreamClassName = LoggedStream.class.getName();

    private static final byte CR = 13;

    private static final byte LF = 10;

    private Logger logger;

    private String loggerName;

    private Level level;

    private byte[] buf;

    private int ofs;

    private int len;

    private boolean wasCR = false;

    private PrintStream debug;


    public LoggedStream(Logger logger, Level level, int bufSize, PrintStream debug) {
        this.logger = logger;
        this.level = level;
        this.debug = debug;
        // Buffers under 1024 bytes are raised to 1024, and a line longer than the buffer is logged
        // in buffer-sized pieces.
        if (bufSize < 1024) {
            bufSize = 1024;
        }
        this.buf = new byte[bufSize];
        this.ofs = 0;
        this.len = buf.length;
        this.loggerName = logger.getName();
    }

    @Override
    public void write(int b) throws IOException {
        write((byte) b);
    }

    /**
     * CR, LF and CR LF each end one line. The LF of a CR LF pair arrives with the buffer empty and
     * wasCR set, so it is dropped instead of logging an empty line; a lone LF with nothing
     * buffered still logs an empty message.
     */
    public void write(byte b) throws IOException {
        if (b == LF || b == CR) {
            if (ofs == 0 && b == LF && wasCR) {
                wasCR = false;
                return;
            }
            log(buf, 0, ofs);
            ofs = 0;
            wasCR = (b == CR);
        } else {
            if (ofs >= len) {
                log(buf, 0, ofs);
                ofs = 0;
            }
            buf[ofs++] = b;
        }
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        int end = off + len;
        for (int i = off; i < end; i++) {
            write(b[i]);
        }
    }

    /**
     * Does nothing, so a partial line stays buffered until a line break or a full buffer; close is
     * likewise empty.
     */
    @Override
    public void flush() throws IOException {
    }

    protected void log(byte[] b, int off, int len) throws IOException {
        // Checked first, so no string or record is built for a disabled level.
        if (!logger.isLoggable(level)) {
            return;
        }

        try {
            // Bytes are decoded with the platform default charset.
            String msg = new String(b, off, len);
            LogRecord rec = new LogRecord(level, msg);
            rec.setLoggerName(loggerName);

            inferCaller(rec);

            logger.log(rec);

        } catch (Exception e) {
            // Failures while logging are printed to the debug stream instead of being thrown to
            // the writer.
            e.printStackTrace(debug);
        }
    }

    /**
     * source of the message
     */
    private void inferCaller(LogRecord rec) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int ix = 0;
        while (ix < stack.length) {
            StackTraceElement frame = stack[ix];
            String cname = frame.getClassName();
            if (cname.equals(LogStreamClassName)) {
                ix++;
                break;
            }
            ix++;
        }
        while (ix < stack.length) {
            StackTraceElement frame = stack[ix];
            String cname = frame.getClassName();
            if (!cname.equals(LogStreamClassName)
                    && !cname.startsWith("java.")
                    && !cname.startsWith("sun.nio")
                    && !cname.equals("com.dravivik.util.Sys")) {
                rec.setSourceClassName(cname);
                rec.setSourceMethodName(frame.getMethodName());
                return;
            }
            ix++;
        }
    }

    @Override
    public void close() throws IOException {

    }
}
