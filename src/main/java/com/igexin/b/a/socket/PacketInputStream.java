/*
 * Wraps an input stream in a BufferedInputStream for reading packet bytes. readBytes, the public
 * read, either fills the caller's buffer completely or throws IOException, so a caller never
 * receives a half-read frame.
 */
package com.igexin.b.a.socket;

import apkmanager.stringen.v1.StringCodec;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class PacketInputStream {
    private final BufferedInputStream input;

    public PacketInputStream(InputStream inputStream) {
        this.input = new BufferedInputStream(inputStream);
    }

    private PacketInputStream(Socket socket) throws IOException {
        this.input = new BufferedInputStream(socket.getInputStream());
    }

    private int readByte() throws IOException {
        return this.input.read();
    }

    /**
     * Unlike readBytes, stops at the end of the stream and returns the count so far, which may be
     * less than length.
     */
    private int readFully(byte[] buffer, int offset, int length) throws IOException {
        int read = 0;
        int total;
        for (total = 0; total < length; total += read) {
            read = this.input.read(buffer, offset + total, length - total);
            if (read <= 0) {
                break;
            }
        }
        return total;
    }

    private int readChunk(byte[] buffer) throws IOException {
        return this.input.read(buffer);
    }

    private void close() throws IOException {
        this.input.close();
    }

    public final int readBytes(byte[] buffer) throws IOException {
        // An empty buffer returns 0 without reading.
        int length = buffer.length;
        int read = 0;
        int total = 0;
        while (true) {
            if (total >= length) {
                break;
            }
            // read may return fewer bytes than asked for, so the loop resumes at offset total. For
            // example, asking for 10 and receiving 4 then 6 ends with total 10.
            read = this.input.read(buffer, total, length - total);
            // A return of -1 means the stream ended before the buffer was full, and that case is
            // raised as an IOException.
            if (read <= 0) {
                throw new IOException(StringCodec._se_v1("").intern());
            }
            total += read;
        }
        return total;
    }
}
