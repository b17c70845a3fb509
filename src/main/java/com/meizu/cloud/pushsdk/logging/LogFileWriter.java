package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.StringCodec;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * A helper class that writes encoded log records to a log file.
 */
class LogFileWriter {
  private BufferedWriter writer;
  private final SimpleDateFormat dateFormat =
      new SimpleDateFormat(StringCodec.decode("").intern());
  private final LogEncoder encoder =
      new LogEncoder(StringCodec.decode("").intern());

  /**
   * Closes the log file if it is open.
   */
  public void close() throws IOException {
    if (writer != null) {
      writer.flush();
      writer.close();
      writer = null;
    }
  }

  /**
   * Compares files by last modified time, newest first.
   */
  public class FileAgeComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
      return compareLastModified((File) lhs, (File) rhs);
    }

    public int compareLastModified(File lhs, File rhs) {
      long diff = lhs.lastModified() - rhs.lastModified();
      if (diff > 0) {
        return -1;
      } else if (diff == 0) {
        return 0;
      }

      return 1;
    }
  }

  /**
   * Keeps the seven most recently modified files and deletes the rest.
   */
  public void pruneOldFiles(File dir) {
    File[] files = dir.listFiles(new FileFilter() {
      @Override public boolean accept(File pathname) {
        return pathname.getName().endsWith(StringCodec.decode("").intern());
      }
    });

    if (files != null && files.length > 7) {
      Arrays.sort(files, new FileAgeComparator());

      for (int i = 7; i < files.length; i++) {
        files[i].delete();
      }
    }
  }

  /**
   * Opens a log file in the log directory with the current time stamp as its name.
   */
  public void openLogFile(String directoryPath) throws IOException {
    File dir = new File(directoryPath);

    if (!dir.exists()) {
      boolean dirCreated = dir.mkdirs();
      if (!dirCreated) {
        throw new IOException(StringCodec.decode("").intern() + directoryPath + StringCodec.decode("").intern());
      }
    }

    String fileName = dateFormat.format(new Date());
    File logFile = new File(directoryPath, fileName + StringCodec.decode("").intern());

    if (!logFile.exists()) {
      boolean fileCreated = logFile.createNewFile();

      if (!fileCreated) {
        android.util.Log.e(StringCodec.decode("").intern(), StringCodec.decode("").intern() + fileName +
            StringCodec.decode("").intern());
      } else {
        pruneOldFiles(dir);
      }
    }

    writer = new BufferedWriter(new FileWriter(logFile, true));
  }

  /**
   * Encodes the log record and writes it to the log file.
   */
  public void writeRecord(String prefix, String tag, String message) throws IOException {
    if (writer != null) {
      String record = prefix + tag + StringCodec.decode("").intern() + message;

      writer.write(encoder.encode(record.getBytes()));
      writer.write(StringCodec.decode("").intern());
    }
  }
}
