/*
 * Builds file-system path strings by adding fixed suffixes to rootPath. Dirs chains its entries
 * from dirBase, and Files from fileA. Each nested class sets its fields when it is first used, so
 * rootPath must hold its final value before either class is touched.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringCodec;

public final class PathConstants {
    /**
     * This is read only when Dirs or Files is initialised, so changing it afterwards leaves paths
     * already built in those classes unchanged.
     */
    public static String rootPath = "";

    /**
     * Every directory path is built on dirBase, so all of them share the same rootPath prefix.
     */
    public static final class Dirs {
        /**
         * dirBase is declared first so that the later fields can use it; Java runs static
         * initialisers in source order, and a field placed earlier would see null and build a path
         * starting with "null".
         */
        public static String dirBase = rootPath + StringCodec._se_v1("").intern();
        public static String dirCache = dirBase + StringCodec._se_v1("").intern();
        public static String dirLog = dirBase + StringCodec._se_v1("").intern();
        public static String dirTemp = dirBase + StringCodec._se_v1("").intern();
    }

    /**
     * Every file path except fileA adds its own suffix to fileA, not to another entry, so none of
     * them depend on each other.
     */
    public static final class Files {
        /**
         * fileA must stay the first field here so that it is set before the fields that build on
         * it.
         */
        public static String fileA = rootPath + StringCodec._se_v1("").intern();
        public static String fileB = fileA + StringCodec._se_v1("").intern();
        public static String fileC = fileA + StringCodec._se_v1("").intern();
        public static String fileD = fileA + StringCodec._se_v1("").intern();
        public static String fileE = fileA + StringCodec._se_v1("").intern();
        public static String fileF = fileA + StringCodec._se_v1("").intern();
        public static String fileG = fileA + StringCodec._se_v1("").intern();
        public static String fileH = fileA + StringCodec._se_v1("").intern();
        public static String fileI = fileA + StringCodec._se_v1("").intern();
        public static String fileJ = fileA + StringCodec._se_v1("").intern();
        public static String fileK = fileA + StringCodec._se_v1("").intern();
        public static String fileL = fileA + StringCodec._se_v1("").intern();
        public static String fileM = fileA + StringCodec._se_v1("").intern();
        public static String fileN = fileA + StringCodec._se_v1("").intern();
        public static String fileO = fileA + StringCodec._se_v1("").intern();
        public static String fileP = fileA + StringCodec._se_v1("").intern();
        public static String fileQ = fileA + StringCodec._se_v1("").intern();
        public static String fileR = fileA + StringCodec._se_v1("").intern();
        public static String fileS = fileA + StringCodec._se_v1("").intern();
        public static String fileT = fileA + StringCodec._se_v1("").intern();
        public static String fileU = fileA + StringCodec._se_v1("").intern();
        public static String fileV = fileA + StringCodec._se_v1("").intern();
        public static String fileW = fileA + StringCodec._se_v1("").intern();
        public static String fileX = fileA + StringCodec._se_v1("").intern();
        public static String fileY = fileA + StringCodec._se_v1("").intern();
        public static String fileZ = fileA + StringCodec._se_v1("").intern();
        public static String fileUpperA = fileA + StringCodec._se_v1("").intern();
        public static String fileUpperB = fileA + StringCodec._se_v1("").intern();
        public static String fileUpperC = fileA + StringCodec._se_v1("").intern();
        public static String fileUpperD = fileA + StringCodec._se_v1("").intern();
        public static String fileUpperE = fileA + StringCodec._se_v1("").intern();
        public static String fileUpperF = fileA + StringCodec._se_v1("").intern();
        public static String fileUpperG = fileA + StringCodec._se_v1("").intern();
        public static String fileUpperH = fileA + StringCodec._se_v1("").intern();
        public static String fileUpperI = fileA + StringCodec._se_v1("").intern();
        public static String fileUpperJ = fileA + StringCodec._se_v1("").intern();
        public static String fileUpperK = fileA + StringCodec._se_v1("").intern();
    }
}
