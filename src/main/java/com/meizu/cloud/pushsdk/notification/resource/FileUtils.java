/*
 * Recursively copies and deletes local directories, both walking listFiles depth-first. A copy
 * creates target directories as needed and overwrites files of the same name. A delete removes
 * children before their directory.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Copies the directory's files and subdirectories into the target directory. */
    public static void copyDirectory(String from, String to) throws IOException {
        File source = new File(from);
        File target = new File(to);
        // The target and its parents are created first; an IOException is thrown only if the
        // target is missing and cannot be made.
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("cannot create " + to);
        }
        File[] files = source.listFiles();
        // listFiles is null when the source is not a directory or cannot be read, which leaves an
        // empty target.
        if (files == null) {
            return;
        }
        for (File file : files) {
            File copy = new File(target, file.getName());
            if (file.isDirectory()) {
                copyDirectory(file.getPath(), copy.getPath());
                continue;
            }
            InputStream in = new FileInputStream(file);
            try {
                // Truncates any existing file of the same name in the target.
                OutputStream out = new FileOutputStream(copy);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    // The nested finally blocks close the output, then the input, even when a read
                    // or write throws.
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    /** Deletes the directory with everything in it. */
    public static void deleteDirectory(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getPath());
                } else {
                    // Delete results are ignored, so a file that cannot be removed keeps its
                    // directory in place, and no error is reported.
                    file.delete();
                }
            }
        }
        dir.delete();
    }
}
