package com.renvavo.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renvavo.R;

/**
 * Full-screen player. MyVideoView's fullscreen button sets the static path before starting it.
 */
public class MyVideoActivity extends BaseActivity {
    public static String path;
    private VideoView videoView;
    /**
     * Position saved by onPause, played on from there by onResume.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        videoView = (VideoView) findViewById(R.id.full_videoview);
        videoView.setMediaController(new MediaController(this));
        Log.e("123456", "MyVideoActivity: " + path);
        // path stays null until a video has been chosen in the MyVideoView.
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentPosition > 0) {
            videoView.seekTo(currentPosition);
            videoView.start();
            currentPosition = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
