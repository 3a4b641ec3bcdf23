package com.bridalix.kuaishang.message.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

/**
 * Hold-to-talk button: records a voice message with MediaRecorder while it is pressed and, when it
 * is let go, hands the file and the recorded seconds to the AudioFinishRecorderListener. A press
 * the system cancels throws the recording away.
 */
public class AudioRecordButton extends Button {

    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private AudioFinishRecorderListener mListener;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
                if (mRecorder != null) {
                    float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
                    if (!stopRecording()) {
                        new File(mFilePath).delete();
                    } else if (mListener != null) {
                        mListener.onFinished(seconds, mFilePath);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mRecorder != null) {
                    stopRecording();
                    new File(mFilePath).delete();
                }
                break;
        }
        return true;
    }

    /**
     * Records AAC in an .m4a file of its own in the app's cache folder.
     */
    private void startRecording() {
        File dir = new File(getContext().getCacheDir(), "voice");
        dir.mkdirs();
        mFilePath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mFilePath);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("AudioRecordButton", "录音失败", e);
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
        mStartTime = SystemClock.elapsedRealtime();
        setText("松开 结束");
        if (mListener != null) {
            mListener.onStart();
        }
    }

    /**
     * Returns false when the recorder had recorded nothing, so that its file holds no sound.
     */
    private boolean stopRecording() {
        boolean recorded = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.e("AudioRecordButton", "录音失败", e);
            recorded = false;
        }
        mRecorder.release();
        mRecorder = null;
        setText("按住 说话");
        return recorded;
    }

    /**
     * Told when a recording starts, and when it ends with its length in seconds and its file.
     */
    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);

        void onStart();
    }
}
