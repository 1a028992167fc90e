/*
 * Reusable character buffer in which one log line is built: cbuf holds the text and size the part
 * in use, and the buffer grows to at least double its capacity when full. Callers append strings,
 * message patterns with {n} placeholders, stack traces, times of day and padded numbers, then read
 * the result with getString or send it to a Writer or PrintStream. The record being formatted
 * travels with the buffer, and the formatted second is cached so that repeated stamps within one
 * second skip date formatting.
 */
package com.dravivik.infection.log;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.LogRecord;

public final class LogTask {

    private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

    private static char[] BLANK;
    static {
        BLANK = new char[64];
        Arrays.fill(BLANK, ' ');
    }

    LogRecord record;

    char[] cbuf;

    /**
     * Capacity of cbuf; size counts the characters in use and never exceeds it.
     */
    int len;

    int size;

    private Date date;

    private DateFormat secFormat;

    /**
     * Last second formatted by appendTime and its text, replaced when a time in another second
     * arrives.
     */
    private Second prev;

    private static class Second {

        long sec;

        String secString;


        public Second(long sec, String secString) {
            this.sec = sec;
            this.secString = secString;
        }
    }

    /**
     * Fills the second cache with the current time, so appendTime always has a previous entry to
     * compare against.
     */
    public LogTask(int initLen) {
        long time = System.currentTimeMillis();
        long sec = time / 1000;
        secFormat = new SimpleDateFormat("HH:mm:ss.");
        date = new Date(time);
        String secString = secFormat.format(date);
        prev = new Second(sec, secString);
        init(initLen);
    }

    public LogTask(int initLen, LogRecord record) {
        this(initLen);
        this.record = record;
    }

    public LogRecord getRecord() {
        return this.record;
    }

    /**
     * Replaces the contents from position zero, so size becomes the string length.
     */
    public void setString(String s) {
        int n = s.length();
        if (n > len) {
            resize(Math.max(n, len * 2));
        }
        s.getChars(0, n, cbuf, 0);
        size = n;
    }

    public void setChars(char[] c, int o, int n) {
        if (n < 1) {
            n = 0;
        }
        if (n > len) {
            resize(Math.max(n, len * 2));
        }
        System.arraycopy(c, o, cbuf, 0, n);
        size = n;
    }

    public void append(char c) {
        if (size >= len) {
            resize(Math.max(size + 1, len * 2));
        }
        cbuf[size++] = c;
    }

    public void append(char[] c, int o, int n) {
        if (n < 1) {
            return;
        }
        int z = size + n;
        if (z > len) {
            resize(Math.max(z, len * 2));
        }
        System.arraycopy(c, o, cbuf, size, n);
        size = z;
    }

    public void append(String s) {
        int n = s.length();
        int z = size + n;
        if (z > len) {
            resize(Math.max(z, len * 2));
        }
        s.getChars(0, n, cbuf, size);
        size = z;
    }

    public void append(String s, int f, int t) {
        int n = t - f;
        if (n < 1) {
            return;
        }
        int z = size + n;
        if (z > len) {
            resize(Math.max(z, len * 2));
        }
        s.getChars(f, t, cbuf, size);
        size = z;
    }

    /**
     * Replaces each {n} whose n parses as an in-range int with formatParameter(params[n]) and
     * copies other brace groups literally. With one parameter P, "a {0} b {x} c {5}" becomes "a P
     * b {x} c {5}". {x} fails to parse, so text up to and including its brace is copied and the
     * scan resumes after it; {5} is out of range and copied whole.
     */
    public void append(String msg, Object[] params) {
        if (params == null || params.length < 1) {
            append(msg);
            return;
        }
        int paramCount = params.length;
        int end = msg.length();
        int from = 0;
        for (; ; ) {
            int x = msg.indexOf('{', from);
            if (x < 0)
                break;
            int y = msg.indexOf('}', x + 1);
            if (y < 0)
                break;
            int z;
            try {
                z = Integer.parseInt(msg.substring(x + 1, y));
            } catch (NumberFormatException e) {
                append(msg, from, x + 1);
                from = x + 1;
                continue;
            }
            if (z >= 0 && z < paramCount) {
                append(msg, from, x);
                append(formatParameter(params[z]));
            } else {
                append(msg, from, y + 1);
            }
            from = y + 1;
        }
        append(msg, from, end);
    }

    /**
     * Renders the trace in the shape Throwable.printStackTrace uses: for each cause, the frames it
     * shares at the bottom with the enclosing trace are replaced by a count. A cause of 5 frames
     * whose last 3 match prints 2 frames and then "... 3 more".
     */
    public void append(Throwable error, String separator) {
        append(String.valueOf(error));
        append(separator);
        StackTraceElement[] trace = error.getStackTrace();
        if (trace != null) {
            for (int i = 0; i < trace.length; i++) {
                append("\tat ");
                append(String.valueOf(trace[i]));
                append(separator);
            }
        }
        Throwable cause = error.getCause();
        while (cause != null) {
            append("Caused by: ");
            append(String.valueOf(cause));
            append(separator);
            StackTraceElement[] causeTrace = cause.getStackTrace();
            if (trace != null) {
                int m = causeTrace.length - 1;
                int n = trace.length - 1;
                // Walks both traces backwards from the outermost frame while they match.
                while (m >= 0 && n >= 0 && causeTrace[m].equals(trace[n])) {
                    m--;
                    n--;
                }
                int framesInCommon = causeTrace.length - 1 - m;
                for (int i = 0; i <= m; i++) {
                    append("\tat ");
                    append(String.valueOf(causeTrace[i]));
                    append(separator);
                }
                if (framesInCommon != 0) {
                    append("\t... " + framesInCommon + " more");
                    append(separator);
                }
            }
            cause = cause.getCause();
            trace = causeTrace;
        }
    }

    /**
     * Gives the same text as append(Throwable, String), written to a StringBuffer with no LogTask
     * needed.
     */
    public static void formatException(Throwable error, String separator, StringBuffer dest) {
        dest.append(String.valueOf(error));
        dest.append(separator);
        StackTraceElement[] trace = error.getStackTrace();
        if (trace != null) {
            for (int i = 0; i < trace.length; i++) {
                dest.append("\tat ");
                dest.append(String.valueOf(trace[i]));
                dest.append(separator);
            }
        }
        Throwable cause = error.getCause();
        while (cause != null) {
            dest.append("Caused by: ");
            dest.append(String.valueOf(cause));
            dest.append(separator);
            StackTraceElement[] causeTrace = cause.getStackTrace();
            if (trace != null) {
                int m = causeTrace.length - 1;
                int n = trace.length - 1;
                while (m >= 0 && n >= 0 && causeTrace[m].equals(trace[n])) {
                    m--;
                    n--;
                }
                int framesInCommon = causeTrace.length - 1 - m;
                for (int i = 0; i <= m; i++) {
                    dest.append("\tat ");
                    dest.append(String.valueOf(causeTrace[i]));
                    dest.append(separator);
                }
                if (framesInCommon != 0) {
                    dest.append("\t... " + framesInCommon + " more");
                    dest.append(separator);
                }
            }
            cause = cause.getCause();
            trace = causeTrace;
        }
    }

    private void resize(int newLen) {
        char[] newBuf = new char[newLen];
        System.arraycopy(cbuf, 0, newBuf, 0, size);
        cbuf = newBuf;
        len = newLen;
    }

    /**
     * Makes room for n more characters beyond size, growing to the larger of size + n and double
     * the capacity.
     */
    public void ensureCapacity(int n) {
        if (n > len - size) {
            resize(Math.max(size + n, len * 2));
        }
    }

    void init(int initLen) {
        len = initLen;
        cbuf = new char[len];
        size = 0;
    }

    @Override
    public String toString() {
        return new String(cbuf, 0, size);
    }

    public String getString() {
        return new String(cbuf, 0, size);
    }

    public void writeTo(Writer out) throws IOException {
        out.write(cbuf, 0, size);
    }

    public void printTo(PrintStream out) {
        if (size > 0) {
            out.print(new String(cbuf, 0, size));
        }
    }

    /**
     * A toString that throws is caught, and the parameter is then shown as its class name, @ and
     * its identity hash in hex.
     */
    public String formatParameter(Object param) {
        if (param == null) {
            return "null";
        }
        try {
            return param.toString();
        } catch (Throwable e) {
            return param.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(param));
        }
    }

    /**
     * Appends HH:mm:ss. and three millisecond digits, formatting the date only when the second
     * differs from the cached one.
     */
    public void appendTime(long time) {
        Second prev = this.prev;
        long sec = time / 1000;
        if (sec == prev.sec) {
            append(prev.secString);
            appendMillis(time);
        } else {
            date.setTime(time);
            String secString = secFormat.format(date);
            prev = new Second(sec, secString);
            this.prev = prev;
            append(prev.secString);
            appendMillis(time);
        }
    }

    private void appendMillis(long time) {
        int z = size + 3;
        if (z > len) {
            resize(Math.max(z, len * 2));
        }
        // The remainder is negative for times before the epoch, so adding 1000 brings it back into
        // 0..999 for use as a digit index.
        int ms = (int) (time % 1000);
        if (ms < 0) {
            ms += 1000;
        }
        // Zero-padded digits: 7 ms gives 0, 0, 7, and 123 ms gives 1, 2, 3.
        int ms2 = ms / 10;
        int ms3 = ms2 / 10;
        cbuf[size++] = DIGITS[ms3];
        cbuf[size++] = DIGITS[ms2 % 10];
        cbuf[size++] = DIGITS[ms % 10];
    }

    /**
     * Right-aligns value in a field of len characters, so 42 with len 5 gives "   42". A longer
     * number keeps only its last len characters, so 123456 with len 4 gives "3456".
     */
    public void appendNumber(long value, int len) {
        String s = Long.toString(value);
        int n = s.length();
        if (n >= len) {
            append(s, n - len, n);
        } else {
            appendBlank(len - n);
            append(s);
        }
    }

    /**
     * Adds spaces in chunks of at most 64 taken from BLANK; a zero or negative len adds nothing.
     */
    public void appendBlank(int len) {
        while (len > 0) {
            int n = Math.min(len, BLANK.length);
            append(BLANK, 0, n);
            len -= n;
        }
    }
}
