/*
 * Measures the byte size of a file tree, formats it with a unit, and deletes cache files.
 * getCacheSize sums file lengths recursively, then uses the largest unit in which the value is at
 * least 1. The cleaners differ in depth: two remove only plain files directly inside one
 * directory, while deleteFolderFile walks every level.
 */
package com.bridalix.kuaishang.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的计算和清除
 */
public class DataCleanManager {

    /**
     * 文件夹（或文件）的大小，格式化成 Byte、KB、MB、GB、TB，例如 "0.0Byte"、"12.50KB"
     */
    public static String getCacheSize(File file) {
        return getFormatSize(getFolderSize(file));
    }

    /**
     * 删除指定目录下的文件（只删该目录里的文件，不删子目录）
     */
    public static void cleanCustomCache(String filePath) {
        // filePath must not be null, because new File throws on a null path. A path that is not an
        // existing directory is ignored.
        deleteFilesByDirectory(new File(filePath));
    }

    /**
     * 清除应用内部缓存目录 /data/data/包名/cache 下的文件
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 删除指定路径下的文件和文件夹（递归）
     *
     * @param deleteThisPath 是否把 filePath 本身也删掉
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Children are always deleted. Each directory is emptied before its own
                    // delete, which File.delete needs to succeed on a directory.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        // With deleteThisPath false, a directory is emptied but kept, and a plain file is left
        // untouched.
        if (deleteThisPath && file.exists()) {
            file.delete();
        }
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File item : files) {
                    if (item.isFile()) {
                        item.delete();
                    }
                }
            }
        }
    }

    /**
     * 文件夹里所有文件的总字节数
     */
    private static long getFolderSize(File file) {
        long size = 0;
        if (file.isFile()) {
            return file.length();
        }
        // listFiles returns null for a missing path or a read error, which then counts as 0 bytes.
        File[] fileList = file.listFiles();
        if (fileList != null) {
            for (File child : fileList) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 格式化单位
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Below 1024 bytes the raw double is printed, so 512 bytes gives 512.0Byte.
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Rounds half up to two places, so 12800 bytes (12.5 KB) prints as 12.50KB.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
