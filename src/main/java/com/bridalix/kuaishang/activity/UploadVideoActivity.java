/*
 * Plays the video at the "videoUrl" extra in a VideoView with a MediaController for playback
 * controls. It closes the screen when playback completes.
 */
package com.bridalix.kuaishang.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;

public class UploadVideoActivity extends Activity {

    private static final String TAG = "UploadVideoActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_video);
        // Added to MyApplication's activity list, as TupianNairong is.
        MyApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        Uri uri = Uri.parse(intent.getStringExtra("videoUrl"));
        VideoView videoView = (VideoView) findViewById(R.id.vv);
        //创建MediaController对象
        MediaController mediaController = new MediaController(this);
        //VideoView与MediaController建立关联
        videoView.setMediaController(mediaController);
        //设置视频文件的路径
        videoView.setVideoURI(uri);
        //开始播放
        videoView.start();

        // Finishing on completion returns the user to the previous screen once the video ends.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }
}
