/*
 * A video player widget that inflates its own layout, wires the play, next, mute, fullscreen and
 * seek controls to a VideoView, and keeps the time text and seek bar in step with playback through
 * a Timer that samples the position every 80 ms. The isPlay flag carries the wish to play from
 * setVideoPath or the next button into onPrepared, which then either starts playback or shows the
 * start icon. The host Activity is expected to forward onResume, onPause, onDestroy and onkeyDown,
 * and must be the view's context, because the timer posts its updates through it.
 */
package com.renvavo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvavo.R;
import com.renvavo.activity.MyVideoActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class MyVideoView extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private static final String TAG = "MyVideoView";
    private ImageView start_icon, paly_next, volume, paly;
    public String videoUrl;//视频地址
    private ArrayList<String> videoList;
    /**
     * Index into videoList of the current video, advanced with wrap-around by the next button.
     */
    private int playedPosition;//正在播放视频的下标
    private VideoView videoView;
    private MediaPlayer mediaPlayer;
    /**
     * Intent to play rather than the player's state; onPrepared reads it to decide whether a newly
     * loaded video starts by itself.
     */
    private boolean isPlay;
    /**
     * Last music-stream level seen at start or on a volume key; the mute button restores it when
     * unmuting.
     */
    private int streamVolume;
    private TextView videotime, totaltime;
    /**
     * Non-null only while position updates run; the UI runnable checks it so updates queued before
     * a stop are dropped.
     */
    private Timer tTimer;
    private SeekBar seek;
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout videolayout;
    private ImageView belowup;
    private AudioManager mAudioManager;
    private LinearLayout bottom_layout;
    private Activity mactivity;

    public MyVideoView(Context context) {
        this(context, null);

    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast fails for any context that is not an Activity; the timer needs the Activity for
        // runOnUiThread.
        mactivity = (Activity) context;
        View.inflate(context, R.layout.view_video, this);
        initView();
        // Registered after initView, since videoView is only found there.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);

    }

    private void initView() {

        videolayout = (RelativeLayout) findViewById(R.id.videolayout);
        videoView = (VideoView) findViewById(R.id.videoview);
        start_icon = (ImageView) findViewById(R.id.start_icon);
        paly = (ImageView) findViewById(R.id.paly);
        paly_next = (ImageView) findViewById(R.id.paly_next);
        volume = (ImageView) findViewById(R.id.volume_up);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        videotime = (TextView) findViewById(R.id.videotime);
        totaltime = (TextView) findViewById(R.id.totaltime);
        belowup = (ImageView) findViewById(R.id.belowup);
        seek = (SeekBar) findViewById(R.id.seek);
        start_icon.setOnClickListener(this);
        paly.setOnClickListener(this);
        paly_next.setOnClickListener(this);
        volume.setOnClickListener(this);
        belowup.setOnClickListener(this);
        videolayout.setOnClickListener(this);
        seek.setOnSeekBarChangeListener(this);

        // Makes the video area fill the parent on every side.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        belowup.setImageResource(R.drawable.ic_action_dice4);
        videolayout.setLayoutParams(layoutParams);

        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A silent stream at start shows the mute icon from the first frame.
        if (streamVolume == 0) {
            volume.setImageResource(R.drawable.ic_action_volume_mute);
        }
    }

    public void setVideo(int id) {
        // Builds an android.resource URI from a raw resource id; unlike setVideoPath it leaves
        // isPlay unchanged, so onPrepared keeps the video paused unless playback was already
        // wanted.
        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + id);
        videoView.setVideoURI(uri);
        videoUrl = uri.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paly_next://播放下一个
                Log.e(TAG, "onClick: paly_next");
                if (videoList == null) {
                    return;
                }
                // Wraps past the end: with three videos and playedPosition 2, 3 > 2 gives index 0.
                int i = playedPosition + 1 > videoList.size() - 1 ? 0 : playedPosition + 1;
                videoUrl = videoList.get(i);
                // A null entry falls back to the first video.
                if (videoUrl != null) {
                    setVideoPath(videoUrl);
                    playedPosition = i;
                } else {
                    setVideoPath(videoList.get(0));
                    playedPosition = 0;
                }
                isPlay = true;
                start_icon.setVisibility(View.GONE);
                break;
            case R.id.volume_up:
                Log.e(TAG, "onClick: volume_up");
                //设置音量。关闭系统声音获取音量为0
                int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.e(TAG, "onClick: " + streamVolume);
                if (streamVolume != 0) {
                    // Flag 0 changes the level without showing the system volume panel.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    volume.setImageResource(R.drawable.ic_action_volume_mute);
                } else {
                    // Restores the level saved in the streamVolume field, which comes from
                    // initView or the last volume key press. The local variable of the same name
                    // only holds the current level. A saved 0 (silent at start) restores the
                    // lowest audible level.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(1, this.streamVolume), 0);
                    volume.setImageResource(R.drawable.ic_action_volume_up);
                }
                break;
            case R.id.paly:
                Log.e(TAG, "onClick: ic_play");
                // The play button toggles on the player's actual state, pausing the timer with the
                // video.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    stopTime();
                    isPlay = false;
                    paly.setImageResource(R.drawable.ic_action_playback_play);
                    start_icon.setVisibility(View.VISIBLE);
                } else {
                    startTime();
                    videoView.start();
                    isPlay = true;
                    start_icon.setVisibility(View.GONE);
                    paly.setImageResource(R.drawable.ic_action_playback_pause);
                }
                break;
            case R.id.start_icon:
                Log.e(TAG, "onClick: start_icon");
                videoView.start();
                startTime();
                isPlay = true;
                paly.setImageResource(R.drawable.ic_action_playback_pause);
                start_icon.setVisibility(View.GONE);
                break;
            // Tapping the video area only pauses; resuming needs the start icon or the play
            // button.
            case R.id.videolayout:
                if (videoView.isPlaying()) {
                    stopTime();
                    videoView.pause();
                    isPlay = false;
                    start_icon.setVisibility(View.VISIBLE);
                    paly.setImageResource(R.drawable.ic_action_playback_play);
                }
                break;
            case R.id.belowup://全屏
                // Hands the current URL to MyVideoActivity through its static field before
                // starting it.
                MyVideoActivity.path = videoUrl;
                Log.e("123456", "onItemClick: " + videoUrl);
                Intent intent = new Intent(getContext(), MyVideoActivity.class);
                getContext().startActivity(intent);
                break;
        }

    }

    /**
     * Scales by screen density and adds 0.5 before truncating to round: 3 dp at density 1.5 is 4.5
     * + 0.5 = 5 px.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e(TAG, "onCompletion: 播放结束");
        // Stops the timer and rewinds to 0, so the next start plays from the beginning; isPlay is
        // left as it was.
        stopTime();
        start_icon.setVisibility(View.VISIBLE);
        paly.setImageResource(R.drawable.ic_action_playback_play);
        videoView.seekTo(0);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Kept so playback can be started on the prepared player directly.
        mediaPlayer = mp;
        Log.e(TAG, "onPrepared:总时长 " + mp.getDuration());
        int duration = mp.getDuration();
        String time = getTimeMMss(duration);
        totaltime.setText("/ " + time);
        // Seek bar units are milliseconds, so its progress maps straight onto seekTo positions.
        seek.setMax(duration);
        //根据是否暂停播放决定开始播放，还是暂停
        if (!isPlay) {
            Log.e(TAG, "onPrepared: 暂停播放");
            start_icon.setVisibility(View.VISIBLE);
            paly.setImageResource(R.drawable.ic_action_playback_play);
            return;
        }
        // Reached only when isPlay is true, as set by setVideoPath or the next button.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            startTime();
            isPlay = true;
            paly.setImageResource(R.drawable.ic_action_playback_pause);
        }
    }

    private void startTime() {
        // Guard against a second timer when start is pressed while updates already run.
        if (tTimer != null) {
            return;
        }
        tTimer = new Timer();
        // Reads the position on the timer thread, then touches the views on the UI thread; first
        // run is immediate, then every 80 ms.
        tTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Shared between the timer thread and the posted runnable through this field.
                currentDuration = videoView.getCurrentPosition();//获取当前时间
                mactivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dropped once the timer is stopped, e.g. while the bar is dragged.
                        if (tTimer == null) {
                            return;
                        }
                        videotime.setText(getTimeMMss(currentDuration));
                        seek.setProgress(currentDuration);
                    }
                });
            }
        }, 0, 80);
    }

    private void stopTime() {
        if (tTimer != null) {
            // Nulling the field lets startTime create a fresh timer and makes pending UI updates
            // return early.
            tTimer.cancel();
            tTimer = null;
        }
    }

    //毫秒数格式化为 分:秒
    private String getTimeMMss(int millSeconds) {
        // Formats the millisecond count as a time past the epoch in GMT: 125000 ms gives "02:05".
        // Only minutes and seconds within an hour are shown, so 3725000 ms also gives "02:05".
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");//格式化为分秒
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));//格林时区
        return formatter.format(millSeconds);
    }

    private int currentDuration;//当前时间

    /**
     * Left empty: the position is applied only when the thumb is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.e(TAG, "onStartTrackingTouch: ");
        // The bar follows the finger, not the playback, until it is let go.
        stopTime();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e(TAG, "onStopTrackingTouch: ");
        // Progress is in milliseconds, because setMax used the duration.
        int progress = seekBar.getProgress();
        if (videoView != null) {
            videoView.seekTo(progress);
            videotime.setText(getTimeMMss(progress));
            // Updates restart only if the video is playing; a paused video keeps the bar where it
            // was dropped.
            if (videoView.isPlaying()) {
                startTime();
            }
        }
    }

    public void onResume() {

        // Guards calls made before the layout is inflated.
        if (videoView == null) {
            return;
        }
        Log.e(TAG, "onResume: " + videoView.isPlaying());
        // Seeks back only to a position saved by onPause and then clears it, so a later resume
        // does not jump again. The video stays paused, so the start icon stays for the user.
        if (currentPosition > 0) {
            videoView.seekTo(currentPosition);
            start_icon.setVisibility(View.VISIBLE);
            currentPosition = 0;
        }

    }

    /**
     * 暂停时的播放位置
     */
    private int currentPosition;

    public void onPause() {
        if (videoView == null) {
            return;
        }
        // Saved even when not playing, so onResume returns to this spot.
        currentPosition = videoView.getCurrentPosition();
        if (videoView.isPlaying()) {
            stopTime();
            videoView.pause();
            start_icon.setVisibility(View.VISIBLE);
            // Cleared so a later prepare does not start playback on its own.
            isPlay = false;
            Log.e(TAG, "onPause: videoView.pause()");
            Log.e(TAG, "onPause: " + videoView.isPlaying());
        }
    }

    public void onDestroy() {
        Log.e(TAG, "onDestroy: ");
        // Only stops the timer; the VideoView itself is not released here.
        stopTime();
    }

    public void onkeyDown(int keyCode, KeyEvent event) {
        //需要在activity的ondown里面调用该方法
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP://点击加
                streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.e(TAG, "onKeyDown: ACTION_UP" + streamVolume);
                // A volume-up press at level 0 switches the icon back to sound on.
                if (streamVolume == 0) {
                    volume.setImageResource(R.drawable.ic_action_volume_up);
                }

                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN://点击减
                Log.e(TAG, "onKeyDown: ACTION_DOWN");
                streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // A volume-down press at level 1 shows the mute icon.
                if (streamVolume == 1) {
                    volume.setImageResource(R.drawable.ic_action_volume_mute);
                }
                break;
        }
        // The level read here is also what the mute button restores when unmuting.
        Log.e(TAG, "onKeyDown: " + streamVolume);
    }

    public void setVideoPath(String videoUrl) {
        this.videoUrl = videoUrl;
        // Loading makes VideoView prepare the source, and onPrepared then starts it because isPlay
        // is set below.
        videoView.setVideoPath(videoUrl);
        start_icon.setVisibility(GONE);
        isPlay = true;
    }

    /**
     * Only stores the list and index for the next button; nothing is loaded until a path is set.
     */
    public void setVideoList(ArrayList<String> videoList, int position) {
        this.videoList = videoList;
        playedPosition = position;
    }

}
