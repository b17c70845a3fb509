/*
 * Adapts a raw OutputStream for the writer by storing it in the inherited stream field.
 */
package com.igexin.b.a.socket;

import java.io.OutputStream;

public class PacketOutputStream extends Output {
    public PacketOutputStream(OutputStream stream) {
        this.stream = stream;
    }
}
