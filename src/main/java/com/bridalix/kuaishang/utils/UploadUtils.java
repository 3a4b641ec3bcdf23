/*
 * Reads a frame from a video file with MediaMetadataRetriever and releases the retriever in every
 * case.
 */
package com.bridalix.kuaishang.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * 上传视频用的工具方法
 */
public class UploadUtils {

    /**
     * 视频的第一帧，作为视频的缩略图；读不出来时返回 null
     *
     * @param path 视频文件的路径
     */
    public static Bitmap getVideoFirst(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // setDataSource throws IllegalArgumentException, a RuntimeException, for a path it
            // cannot open, so that case reaches the catch and returns null.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
