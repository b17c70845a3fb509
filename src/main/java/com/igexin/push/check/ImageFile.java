/*
 * Holds an image either as bytes in memory or as a File. The file's bytes are read lazily on the
 * first getData call and cached in data. The name and image type are also filled in lazily: the
 * name comes from the file, and the type comes from the leading bytes returned by getData. Every
 * constructor is private, so instances are created only inside this class.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageFile {
    public String name;
    public String imageType;
    private byte[] data;
    public File file;

    private ImageFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    private ImageFile(String name, byte[] data, String imageType) {
        this(name, data);
        this.imageType = imageType;
    }

    private ImageFile(byte[] data) {
        this.data = data;
    }

    private ImageFile(File file) {
        this.file = file;
    }

    /**
     * A path is wrapped in a File, so this instance starts with no bytes and no name.
     */
    private ImageFile(String path) {
        this(new File(path));
    }

    // Recognizes GIF, PNG, JFIF and BMP data by their leading magic bytes.
    private static String detectImageType(byte[] data) {
        String BMP_TAG = StringCodec.decode("").intern();
        String PNG_TAG = StringCodec.decode("").intern();
        String GIF_TAG = StringCodec.decode("").intern();
        String JPEG_TAG = StringCodec.decode("").intern();
        String result = null;
        // Null data, or data shorter than 10 bytes, matches no tag and reaches the final default
        // return. The tests run in order and the first match wins.
        if (data != null && data.length >= 10) {
            if (data[0] == 71 && data[1] == 73 && data[2] == 70) result = GIF_TAG;
            else if (data[1] == 80 && data[2] == 78 && data[3] == 71) result = PNG_TAG;
            else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) result = JPEG_TAG;
            else if (data[0] == 66 && data[1] == 77) result = BMP_TAG;
        }
        if (JPEG_TAG.equals(result)) return StringCodec.decode("").intern();
        if (GIF_TAG.equals(result)) return StringCodec.decode("").intern();
        if (PNG_TAG.equals(result)) return StringCodec.decode("").intern();
        if (BMP_TAG.equals(result)) return StringCodec.decode("").intern();
        return StringCodec.decode("").intern();
    }

    private static String sniffType(byte[] bytes) {
        // Unlike detectImageType, this returns null for short or unrecognized input instead of a
        // default string.
        if (bytes == null || bytes.length < 10) return null;
        if (bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70) return StringCodec.decode("").intern();
        if (bytes[1] == 80 && bytes[2] == 78 && bytes[3] == 71) return StringCodec.decode("").intern();
        if (bytes[6] == 74 && bytes[7] == 70 && bytes[8] == 73 && bytes[9] == 70) return StringCodec.decode("").intern();
        if (bytes[0] == 66 && bytes[1] == 77) return StringCodec.decode("").intern();
        return null;
    }

    private String getName() {
        // The name is taken from the file only when none is set yet and the file exists.
        if (name == null && file != null && file.exists()) name = file.getName();
        return name;
    }

    private String getImageType() throws IOException {
        // The type is cached after the first successful call. Reading the file through getData can
        // throw IOException.
        if (imageType == null) imageType = detectImageType(getData());
        return imageType;
    }

    public final byte[] getData() throws IOException {
        // The file is read only when no bytes are held yet and it exists. Otherwise the current
        // data is returned, and it may be null.
        if (data == null && file != null && file.exists()) {
            ByteArrayOutputStream baos = null;
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                baos = new ByteArrayOutputStream();
                int b = 0;
                while ((b = is.read()) != -1) baos.write(b);
                data = baos.toByteArray();
                return data;
            } finally {
                // Both streams are closed even when reading throws. In that case data stays null,
                // so the next call reads the file again.
                if (baos != null) baos.close();
                if (is != null) is.close();
            }
        }
        return data;
    }
}
