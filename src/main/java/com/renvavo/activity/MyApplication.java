/*
 * Holds process-wide state: the screen size, flight start and stop times and the pending flight
 * record that MainActivity saves, plus a SoundPool of short effects. onCreate fills the screen
 * fields, loads the sounds and sets up DBUtils before any activity starts. playSound plays a
 * loaded effect unless the isVolume preference is off.
 */
package com.renvavo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.logic.utils.FileManager;
import com.renvavo.R;
import com.renvavo.mode.UserDataBean;
import com.renvavo.utils.DBUtils;
import com.renvavo.utils.SPUtils;

import java.io.File;
import java.util.HashMap;

public class MyApplication extends MultiDexApplication {

    /**
     * Application context captured in onCreate; playSound reads preferences through it.
     */
    public static     Context context;


    public static int width;
    public static int height;

    /**
     * Flight times shared with MainActivity, which saves a record only when stopFlyTime is
     * non-zero and then resets both to 0.
     */
    public static long startFlyTime;
    public static long stopFlyTime;

    /**
     * Keys into soundID; playSound expects one of these values.
     */
    public final static Integer ID_TAKEPHOTO        = 1;
    public final static Integer ID_BUTTON           = 2;
    public final static Integer ID_BUTTONMIDDLE     = 3;
    public final static Integer ID_TAKEVIDEO_ON     = 4;
    public final static Integer ID_SPEED_L          = 5;
    public final static Integer ID_SPEED_H          = 6;
    public final static Integer ID_TAKEVIDEO_OFF    = 7;





    /**
     * Pending flight record; MainActivity inserts it into the database and then sets it back to
     * null.
     */
    private static UserDataBean flyDataBean;

    public static UserDataBean getFlyDateBean(){
        return flyDataBean;
    }

    public static void setFlyDateBean(UserDataBean bean){
        flyDataBean = bean;
    }

    /**
     * Maps each ID_ constant to the sample ID that SoundPool.load returned for its sound.
     */
    private static HashMap<Integer,Integer> soundID = new HashMap<Integer,Integer>();

    private static SoundPool mSoundPool;  // 声明一个SoundPool

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();

        // width always holds the longer side, height the shorter one
        DisplayMetrics dm=getResources().getDisplayMetrics();
        if(dm.widthPixels<dm.heightPixels){
            width = dm.heightPixels;
            height = dm.widthPixels;
        }else{
            width = dm.widthPixels;
            height = dm.heightPixels;
        }

        initSound();
        DBUtils.newInstances();
    }

    private void creatFiles() {
        File snapshot =new File(FileManager.get_snapshot_path());
        File video  =new File(FileManager.get_record_path());
        File dowmloadImage  =new File(FileManager.SDDOWNLOAD_DCIM_PATH);
        File dowmloadVideo  =new File(FileManager.SDDOWNLOAD_VIDEO_PATH);
        if(!snapshot.exists()){
            boolean b = snapshot.mkdirs();
            Log.e("123456", "creatFiles: "+b);

        }
        if(!video.exists()){
            video.mkdirs();
        }
        if(!dowmloadImage.exists()){
            dowmloadImage.mkdirs();
        }
        if(!dowmloadVideo.exists()){
            dowmloadVideo.mkdirs();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so extra dex files are available before onCreate runs.
        MultiDex.install(this);
    }



    @SuppressLint("NewApi")
    public  void initSound() {

        // API 21 and up build the pool with four simultaneous streams on music audio; older
        // versions use the constructor with six streams on the system stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);

            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(4);//同时播放4个
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {

            mSoundPool = new SoundPool(6, AudioManager.STREAM_SYSTEM, 5);
        }

        // load returns an ID at once while decoding goes on in the background, so a sound played
        // before loading ends may not be heard.
        soundID.put(ID_TAKEPHOTO         , mSoundPool.load(this, R.raw.takephoto, 1));
        soundID.put(ID_BUTTON            , mSoundPool.load(this, R.raw.button, 1));
        soundID.put(ID_BUTTONMIDDLE      , mSoundPool.load(this, R.raw.btn_middle, 1));
        soundID.put(ID_TAKEVIDEO_ON      , mSoundPool.load(this, R.raw.takevideo_on, 1));
        soundID.put(ID_TAKEVIDEO_OFF     , mSoundPool.load(this, R.raw.takevideo_off, 1));
        soundID.put(ID_SPEED_L           , mSoundPool.load(this, R.raw.speed_l, 1));
        soundID.put(ID_SPEED_H           , mSoundPool.load(this, R.raw.speed_h, 1));
    }

    /**
     * Returns the stream ID from SoundPool.play, or 0 when the isVolume preference, true by
     * default, is off. loop is passed through: 0 plays once, -1 repeats. A key not in soundID
     * yields null and fails on unboxing.
     */
    public static int playSound(int sound, int loop) {
        if((boolean) SPUtils.get(MyApplication.context,"isVolume",true)){
            return mSoundPool.play(soundID.get(sound),1,1,0,loop,1);
        }else{
            return 0;
        }

    }
}
