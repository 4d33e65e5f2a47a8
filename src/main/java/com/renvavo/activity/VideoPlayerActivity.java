package com.renvavo.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.renvavo.R;
import com.renvavo.widget.MyVideoView;

/**
 * Plays one of the help videos. FoureFragment passes the raw resource id as the int extra
 * "videoId"; the lifecycle calls and the volume keys are passed on to the MyVideoView.
 */
public class VideoPlayerActivity extends BaseActivity {
    private MyVideoView myVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        myVideoView = (MyVideoView) findViewById(R.id.player_videoview);
        int videoId = getIntent().getIntExtra("videoId", 0);
        myVideoView.setVideo(videoId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        myVideoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        myVideoView.onPause();
    }

    @Override
    protected void onDestroy() {
        myVideoView.onDestroy();
        super.onDestroy();
    }

    /**
     * MyVideoView only updates its volume icon here; the key itself still goes to super, which
     * changes the volume.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        myVideoView.onkeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
}
