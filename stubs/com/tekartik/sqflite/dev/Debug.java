// Stand-in for the sqflite plugin's debug switches (a Flutter plugin, not served as a jar): the one the cursor reader reads.
package com.tekartik.sqflite.dev;

/** When set, the cursor reader logs each value it reads. */
public class Debug {
    public static boolean EXTRA_LOGV;
}
