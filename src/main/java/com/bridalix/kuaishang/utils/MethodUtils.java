/*
 * Static helpers for image files: shrinking a bitmap to fit a box, writing a bitmap out as a JPEG,
 * making a file name from the current time, and finding or creating a media store content Uri for
 * a file. The methods share no state, and each can be called on its own.
 */
package com.bridalix.kuaishang.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片相关的工具方法
 */
public class MethodUtils {

    /**
     * 按比例缩小图片，使它不超过 pixelW x pixelH（宽高比不变；本来就不大于时原样返回）
     */
    public static Bitmap ratio(Bitmap image, float pixelW, float pixelH) {
        int w = image.getWidth();
        int h = image.getHeight();
        // The smaller of the two ratios makes both sides fit. For example, a 2000x1000 image
        // fitted into 800x800 gives min(0.4, 0.8) = 0.4, so the result is 800x400.
        float scale = Math.min(pixelW / w, pixelH / h);
        if (scale >= 1) {
            return image;
        }
        // Rounding can reach 0 for a very thin image (1000x1 at scale 0.4 gives 0.4, which rounds
        // to 0), so each side is held to at least 1 pixel, since createScaledBitmap rejects sizes
        // of zero.
        int newW = Math.max(1, Math.round(w * scale));
        int newH = Math.max(1, Math.round(h * scale));
        return Bitmap.createScaledBitmap(image, newW, newH, true);
    }

    /**
     * 把图片以 jpg 格式保存到文件，返回这个文件
     */
    public static File saveBitmapFile(Bitmap bitmap, File file) throws IOException {
        OutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // Quality 100 is the highest JPEG quality. The finally block closes the stream even
            // when compress or flush throws, and the exception still reaches the caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return file;
    }

    /**
     * 按时间生成的照片文件名，例如 IMG_20240101_120000.jpg（精确到秒，同一秒内两次调用得到同一个名字）
     */
    public static String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, not a pattern letter. The formatter uses the device's
        // default time zone and locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 图片文件在媒体库里的 content Uri；媒体库里还没有时把它加进去（媒体库不收文件路径时用文件本身的 Uri）。文件不存在时返回 null。
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // The file is looked up by its absolute path in the DATA column. The resolver may return a
        // null cursor, so both the check and the close guard against that.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only an existing file is inserted into the media store; a missing file falls through to
        // null.
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            try {
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (IllegalArgumentException e) {
                // Android 10 on takes no file paths into the media library: the file's own Uri then.
                return Uri.fromFile(imageFile);
            }
        }
        return null;
    }
}
