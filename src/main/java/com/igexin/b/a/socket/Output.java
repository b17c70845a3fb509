/*
 * Holds the stream that the writer thread writes to, in a public field that subclasses such as
 * PacketOutputStream set.
 */
package com.igexin.b.a.socket;

import java.io.OutputStream;

/**
 * 写线程的输出目标
 */
public class Output {
    public OutputStream stream;
}
