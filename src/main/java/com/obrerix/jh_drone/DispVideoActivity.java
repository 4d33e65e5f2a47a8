/*
 * Video screen for the single path in JH_App.sVideoPath, which must be set before it starts.
 * onCreate attaches a MediaController to the VideoView, loads the path and starts playback.
 * onPause pauses, onDestroy stops playback, and the return button finishes the activity.
 */
package com.obrerix.jh_drone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.obrerix.jh_ui.JH_App;
import com.obrerix.jh_ui.R;

/** Plays JH_App.sVideoPath. */
public class DispVideoActivity extends AppCompatActivity implements View.OnClickListener {
    private VideoView videoView;
    private Button but_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jh_activity_disp_video);
        videoView = (VideoView) findViewById(R.id.jh_video_view);
        but_return = (Button) findViewById(R.id.jh_video_return);
        but_return.setOnClickListener(this);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(JH_App.sVideoPath);
        // start may be called before the video is prepared; VideoView begins playing once
        // preparation is done.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback releases the media player, so this view cannot play again afterwards.
        videoView.stopPlayback();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jh_video_return) {
            finish();
        }
    }
}
