/*
 * Appends lines to HOME/fileName.extension, each ended with CRLF and encoded as UTF-8. Before
 * writing, a file larger than 30 MB is renamed to HOME/fileName.bak, replacing any earlier backup,
 * so the lines start a fresh file. The size is checked once per call, so a single large call can
 * push the file past the limit.
 */
package com.ur.util.logging;

import com.ur.util.persist.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collection;

public class FilePersister {

    private static final int MAXIMUM_SIZE_IN_MEGABYTES = 30;

    public static void appendLines(Collection<String> lines, String fileName, String extension) throws FileNotFoundException, UnsupportedEncodingException, IOException {
        File file = new File(System.getenv("HOME") + "/" + fileName + "." + extension);
        if (file.length() > FileUtils.FileSize.MB.toBytes(MAXIMUM_SIZE_IN_MEGABYTES)) {
            File dest = new File(System.getenv("HOME") + "/" + fileName + ".bak");
            if (dest.exists()) {
                dest.delete();
            }
            file.renameTo(dest);
            file = new File(System.getenv("HOME") + "/" + fileName + "." + extension);
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file, true);
        OutputStreamWriter outputToUtf8 = new OutputStreamWriter(fileOutputStream, "UTF8");
        try {
            for (String each : lines) {
                outputToUtf8.write(each + "\r\n");
            }
        } finally {
            // Closing the writer also closes the underlying stream, and the finally block runs it
            // even when a write throws.
            outputToUtf8.close();
        }
    }
    
}
