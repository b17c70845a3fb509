/*
 * Adapts a RandomAccessFile to OutputStream so downloaded bytes can be written at chosen offsets.
 * The constructor opens the file and sets its length to the given size, seek moves the write
 * position, and each write lands at the current position.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RandomAccessFileOutputStream extends OutputStream {

    /**
     * Stays null if opening fails, and then seek, write and close do nothing.
     */
    public RandomAccessFile file;

    public RandomAccessFileOutputStream(File file, int bytes) {
        String message = StringCodec._se_v1("").intern();
        String tag = StringCodec._se_v1("").intern();

        try {
            this.file = new RandomAccessFile(file, StringCodec._se_v1("").intern());
            this.file.setLength(bytes);
        } catch (FileNotFoundException e) {
            HMSLog.e(tag, message);
        } catch (IOException e) {
            IOUtils.closeQuietly(this.file);
            HMSLog.e(tag, message);
        }
    }

    public void seek(long position) throws IOException {
        if (file != null) {
            file.seek(position);
        }
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        // Sends the low eight bits as a one-byte array through the bulk write.
        write(new byte[]{(byte) oneByte}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (file != null) {
            file.write(buffer, offset, count);
        }
    }
}
