package net.bither.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for bither's NativeUtil, written for this app: instead of the native JPEG encoder it
 * uses Bitmap.compress. compressBitmap writes the bitmap as a JPEG of quality QUALITY to the file,
 * replacing what the file held.
 */
public class NativeUtil {

    /** JPEG quality (0 to 100) of the written files. */
    public static final int QUALITY = 50;

    private NativeUtil() {
    }

    /**
     * Writes bitmap as JPEG to the file at fileName. A failure to write is logged, not thrown,
     * and leaves no usable file.
     */
    public static void compressBitmap(Bitmap bitmap, String fileName) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
