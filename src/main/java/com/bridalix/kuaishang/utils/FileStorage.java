/*
 * Prepares a folder for camera photos and hands out timestamp-named jpg paths inside it.
 */
package com.bridalix.kuaishang.utils;

import android.content.Context;
import android.os.Environment;

import com.bridalix.kuaishang.application.MyApplication;

import java.io.File;

/**
 * 拍照用的图片文件，放在应用自己的外部图片目录 Android/data/包名/files/Pictures/icon
 * （FileProvider 的 external-files-path 之内，不需要存储权限）；没有外部存储时放在内部 files 目录。
 */
public class FileStorage {

    private File iconDir;

    public FileStorage() {
        Context context = MyApplication.getContext();
        File root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, which is why the
        // internal files directory serves as the fallback.
        if (root == null) {
            root = context.getFilesDir();
        }
        iconDir = new File(root, "icon");
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
    }

    /**
     * 新的图片文件（按时间命名，文件本身由相机写入）
     */
    public File createIconFile() {
        // Only a path is returned and nothing is created on disk. Two calls in the same
        // millisecond return the same name.
        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        return new File(iconDir, fileName);
    }
}
