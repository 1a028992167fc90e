/*
 * Writes log output to a size-limited file and rotates it. When LogStream finds too few bytes
 * remaining, rotate runs rotateImpl under AccessController.doPrivileged, which closes the current
 * stream, moves an existing file aside under a timestamped name unless it appends, opens the file
 * and resets the byte budget. The initial budget is zero, so a write must rotate before it can
 * reach a file. Options passed to applyOptions take effect only at the next rotation, and each
 * rotation ends by deleting the oldest timestamped files beyond the configured count.
 */
package com.dravivik.infection.log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class LogFileStream extends LogStream {

    private final Rotate rotate;

    private LogFileOptions options;

    private LogFileOptions newOptions;

    private File file;

    private boolean rotating;

    private SimpleDateFormat dateFormat;

    private SimpleDateFormat dateFormat2;


    /**
     * run cannot throw a checked exception, so an IOException is returned as the result and
     * rethrown by rotate.
     */
    protected class Rotate implements PrivilegedAction {

        @Override
        public Object run() {
            try {
                rotateImpl();
                return null;
            } catch (IOException e) {
                return e;
            }
        }
    }


    public LogFileStream(LogFileOptions options) {
        this.options = options;
        rotate = new Rotate();
        dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        dateFormat2 = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");
    }

    /**
     * Only stores the options; rotateImpl swaps them in, so a new limit, name or directory applies
     * when the current file next rotates.
     */
    public synchronized void applyOptions(LogFileOptions newOptions) {
        boolean forceRotate = false;
        this.newOptions = newOptions;
        if (forceRotate) {
            remain = 0;
        }
    }

    @Override
    protected synchronized void rotate(int len) throws IOException {
        // Synchronized locks are reentrant, so this flag is what stops a call on the same thread
        // during a rotation from starting another.
        if (rotating) {
            return;
        }
        Object error = null;
        try {
            rotating = true;
            error = AccessController.doPrivileged(rotate);
        } finally {
            rotating = false;
        }
        if (error != null) {
            throw (IOException) error;
        }
    }

    protected synchronized void rotateImpl() throws IOException {
        OutputStream stream = out;
        if (newOptions != null) {
            this.options = newOptions;
            newOptions = null;
        }
        // Appending to an existing file is honoured only on the first open; once a file has been
        // opened, each later rotation starts a new one.
        boolean append = options.isAppend();
        if (file != null) {
            append = false;
        }
        int limit = options.getLimit();
        if (limit < 1) {
            limit = Integer.MAX_VALUE;
        }
        File dir = this.getDirectory();
        String namePrefix = options.getNamePrefix();
        String nameSuffix = options.getNameSuffix();
        file = new File(dir, namePrefix + nameSuffix);

        if (!(dir.exists() && dir.isDirectory()) && !dir.mkdirs()) {
            throw new FileNotFoundException(this.file.getPath());
        }

        LogDecorator decorator = this.getDecorator();
        if (stream != null) {
            if (decorator != null) {
                decorator.writeFooter(stream);
            }
            stream.close();
        }

        // Appending continues an existing regular file only while it is under the limit, and the
        // budget becomes what is left: with a 10 MiB limit and a 4 MiB file, remain is set to 6
        // MiB.
        int appendLimit = 0;
        if (file.exists()) {
            if (append) {
                append = false;
                if (file.isFile()) {
                    long fileLen = file.length();
                    if ((fileLen < limit) && (fileLen >= 0)) {
                        append = true;
                        appendLimit = (int) Math.min(limit - fileLen, Integer.MAX_VALUE);
                    }
                }
            }
            // When the rename fails, output goes to the timestamped path instead and the old file
            // stays where it is.
            if (!append) {
                File newFile = generateFile(System.currentTimeMillis());
                if (!file.renameTo(newFile)) {
                    file = newFile;
                }
            }
        } else {
            append = false;
        }

        // If the active name cannot be opened, one fresh timestamped file is tried; a second
        // failure propagates to the writer.
        try {
            stream = new FileOutputStream(file, append);
        } catch (IOException e) {
            file = generateFile(System.currentTimeMillis());
            append = false;
            stream = new FileOutputStream(file, append);
        }

        if (append) {
            limit = appendLimit;
        }

        out = stream;
        remain = limit;

        if (decorator != null) {
            decorator.writeHeader(stream);
        }
        deleteOldFiles();
    }

    protected File getDirectory() {
        String dirPath = options.getDirectory();
        if (dirPath == null) {
            dirPath = ".";
        }
        return new File(dirPath);
    }

    protected File generateFile(long time) {
        File dir = getDirectory();
        String namePrefix = options.getNamePrefix();
        String nameSuffix = options.getNameSuffix();
        Date date = new Date(time);
        String str = dateFormat.format(date);
        String name = namePrefix + "-" + str + nameSuffix;
        File f = new File(dir, name);
        if (!f.exists()) {
            return f;
        }
        str = dateFormat2.format(date);
        name = namePrefix + "-" + str + nameSuffix;
        return new File(dir, name);
    }

    /**
     * Keeps count minus one rotated files beside the active one. With count 10 and 12 files of
     * distinct modification times, num - count + 1 = 3 of the oldest are deleted, leaving 9. Files
     * that cannot be deleted now are scheduled for deletion at JVM exit.
     */
    protected void deleteOldFiles() {
        File dir = this.getDirectory();
        int count = options.getCount();
        final String namePrefix = options.getNamePrefix();
        final String nameSuffix = options.getNameSuffix();

        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                if (!name.startsWith(namePrefix)) {
                    return false;
                }
                if (!name.endsWith(nameSuffix)) {
                    return false;
                }
                // Only names with at least 15 characters between prefix and suffix count as
                // rotated files. The active prefix+suffix name has nothing there, so it is never
                // deleted; a generated name holds a dash and a stamp of 15 or more characters.
                String timeString = name.substring(namePrefix.length());
                timeString = timeString.substring(0, timeString.length() - nameSuffix.length());
                if (timeString.length() < 15) {
                    return false;
                }
                return true;
            }
        });

        // Ordered by modification time, so iteration starts at the oldest file.
        TreeMap map = new TreeMap();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            long lastMod = file.lastModified();
            Long key = new Long(lastMod);
            map.put(key, file);
        }

        int num = map.size();
        if (num >= count) {
            int numDelete = num - count + 1;
            Iterator iter = map.entrySet().iterator();
            for (int i = 0; i < numDelete && iter.hasNext(); i++) {
                Map.Entry me = (Map.Entry) iter.next();
                File file = (File) me.getValue();
                if (!file.delete()) {
                    file.deleteOnExit();
                }
            }
        }
    }
}
