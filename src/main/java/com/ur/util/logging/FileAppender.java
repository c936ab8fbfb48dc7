/*
 * Appends formatted log entries to ur-gui.log. The file sits in the directory named by the
 * log.file.appender.path system property, or in the HOME environment variable's directory when the
 * property is unset. The constructor and every write call rollFileIfTooLarge. It opens the file
 * lazily and, once the tracked size passes 5 MB, renames the file to ur-gui.bak and starts a new
 * log. fileSize is a running count kept alongside the writes and is not re-read from disk after
 * startup.
 */
package com.ur.util.logging;

import com.ur.lang.IOUtil;
import com.ur.util.persist.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class FileAppender extends Log.AbstractLogAppender {
    private final static int MAXIMUM_SIZE_IN_MEGABYTES = 5;
    private final static String DEFAULT_LOG_FILE_PATH = System.getenv("HOME");
    public static final String LOG_FILE_PATH_KEY = "log.file.appender.path";

    private long fileSize;
    private File file;
    private PrintWriter fileWriter;
    private int rollCount = 0;
    
    public FileAppender() {
        rollFileIfTooLarge();
    }

    public void writeMessage(String logEntry) {
        if (fileWriter != null){
            // Counted before writing in the default charset; the line separator added by println
            // is not included, so the count runs slightly below the real file size.
            fileSize += logEntry.getBytes().length;
            fileWriter.println(logEntry);
            fileWriter.flush();
        }
        // Checked after each write, so the roll happens on the call that pushes the count past the
        // limit; a writer that failed to open is also retried here.
        rollFileIfTooLarge();
    }

    private void rollFileIfTooLarge() {
        try {
            // Only on first use: the starting size comes from the file already on disk, so
            // appending to an old log counts toward the limit.
            if (file == null) {
                file = getFileWithName("ur-gui.log");
                fileSize = file.length();
            }
            if (fileSize > FileUtils.FileSize.MB.toBytes(MAXIMUM_SIZE_IN_MEGABYTES)) {
                backupFile();
                rollCount++;
            }
            // Reopened here after backupFile clears it, in append mode so an existing file is
            // extended rather than truncated.
            if (fileWriter == null){
                fileWriter = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            }
        } catch (IOException ex) {
            System.out.println("Failed to create FileAppender to ur-gui.log\n" + ex);            
        }
    }

    private void backupFile() {
        // The writer is closed before the rename so buffered output reaches the old file; setting
        // it to null makes rollFileIfTooLarge open a writer on the new file.
        IOUtil.close(fileWriter);
        fileWriter = null;
        File backupLog = getFileWithName("ur-gui.bak");
        if(backupLog.exists()){
            backupLog.delete();
        }
        // Only one backup is kept, because any earlier ur-gui.bak was deleted just above.
        file.renameTo(backupLog);
        file = getFileWithName("ur-gui.log");
        fileSize = 0;
    }

    private File getFileWithName(String name) {
        return new File(System.getProperty(LOG_FILE_PATH_KEY, DEFAULT_LOG_FILE_PATH), name);
    }

    public int getRollCount(){
        return rollCount;
    }
}
