/*
 * Hosts the app's main screen: a title bar, a bottom tab bar and a container into which five
 * fragments are swapped, and it links the screen to the LogicWiFi device library. onCreate builds
 * and sizes the views from the screen size stored by MyApplication, shows the first fragment and,
 * on first launch, a help overlay. Each onResume attaches this activity as the library's callback,
 * starting play the first time, and ensures the media folders exist; onPause detaches it. Device
 * callbacks update the static isGps flag from parameter packets and, on connect state 2, store the
 * pending flight record through DBUtils.
 */
package com.renvavo.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.logic.lgwifilib.LogicWiFi;
import com.logic.utils.FileManager;
import com.logic.utils.PermissionUtil;
import com.renvavo.R;
import com.renvavo.fragment.FirstFragment;
import com.renvavo.fragment.FoureFragment;
import com.renvavo.fragment.SecendFragment;
import com.renvavo.fragment.SettingFragment;
import com.renvavo.fragment.ThirdFragment;
import com.renvavo.mode.UserDataBean;
import com.renvavo.utils.DBUtils;
import com.renvavo.utils.SPUtils;
import com.renvavo.widget.BottomLayout;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener, BottomLayout.ItemChangedListener, LogicWiFi.LogicWiFiInterface {

    /**
     * Tab fragments indexed 0 to 4 as switchFragment uses them, with index 4 the settings page;
     * built once in onCreate and reused, so each page keeps one instance for the activity's life.
     */
    private ArrayList<Fragment> fragments;

    public ImageView mianLogo, mianSetting;
    public TextView helpTv, settingTv;
    /**
     * Static, so these fields point at the views of the latest MainActivity to run initViews and
     * can be reached without an instance.
     */
    public static ImageView mainDelect, mainBack, unconnect, main_download;
    public static ImageView icSelectall;
    private BottomLayout bottomLayout;
    private FragmentTransaction transaction;
    /**
     * MyApplication.height holds the shorter screen side and width the longer, so these hold
     * portrait width and height whatever the orientation at launch; e.g. a 1920x1080 display gives
     * sceenWidth 1080 and sceenHeight 1920.
     */
    private int sceenWidth = MyApplication.height;
    private int sceenHeight = MyApplication.width;
    /**
     * Index of the last tab shown other than settings, which the back button on the settings page
     * returns to; starts at 0 to match the default fragment.
     */
    private int countFragmentId = 0;
    /**
     * True only while the settings page is shown; switchFragment clears it first and case 4 sets
     * it again.
     */
    private boolean isSettingFragment;
    public static ImageView iv_connect, iv_connectdelect;
    private RelativeLayout help_tipslayout;
    public static RelativeLayout popuplayout;
    private boolean isFirst;
    private boolean isAudioOpen;
    /**
     * Single receiver of permission results; setting a new one replaces the old one.
     */
    private RequestPermissionsResultListener requestPermissionsResultListener;

    public static TextView tvAll, tvSelNumber;

    public void setRequestPermissionsResultListener(RequestPermissionsResultListener requestPermissionsResultListener) {
        this.requestPermissionsResultListener = requestPermissionsResultListener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are passed on after the base handling; nothing is forwarded while no listener is
        // set.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestPermissionsResultListener != null) {
            requestPermissionsResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        fragments = getFragments();
        // Adds a fresh FirstFragment, not fragments.get(0); the first tab switch uses replace,
        // which removes it from the container.
        setDefaultFragment();
        PermissionUtil.getInstance().requestAll(this);
        // isFirst defaults to true, so the help overlay shows on every launch until one of its two
        // buttons stores false.
        isFirst = (boolean) SPUtils.get(this, "isFirst", true);
        if (isFirst) {
            help_tipslayout.setVisibility(View.VISIBLE);
            // swallow touches so the views below the help tips stay untouchable
            help_tipslayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

    }

    public LogicWiFi logicWiFi;
    /**
     * Static GPS flag written by CallbackParameters and read by saveFlyDatas; it keeps its last
     * value across activity instances.
     */
    public static boolean isGps;

    /**
     * The first call creates the instance, hands it the saved record-sound setting and starts
     * play. Later calls from onResume only reattach the callback, which onPause cleared.
     */
    private void initWifi() {
        if (logicWiFi != null) {
            Log.e("123456", "CallbackParameters: isGps = " + isGps);
            logicWiFi.Interface = this;
        } else {
            logicWiFi = LogicWiFi.getInstance();
            logicWiFi.Interface = this;
            isAudioOpen = (boolean) SPUtils.get(this, "AudioCapture", false);
            logicWiFi.setAudioCapture(isAudioOpen);
            logicWiFi.StartPlay(0, 0);
        }
    }

    /**
     * 代码动态设置fragment
     */
    private void setDefaultFragment() {
        transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.layout_container, new FirstFragment());
        transaction.commit();
    }


    /**
     * Looks up every view and sets its size and margins as fractions of the portrait screen, then
     * wires the settings button and the help overlay buttons. The int casts cut sizes down, e.g.
     * 1080 * 0.1955 gives 211 px for iv_connect.
     */
    private void initViews() {
        mianLogo = (ImageView) findViewById(R.id.mian_logo);
        mianSetting = (ImageView) findViewById(R.id.mian_setting);
        helpTv = (TextView) findViewById(R.id.help_tv);
        settingTv = (TextView) findViewById(R.id.setting_tv);
        mainDelect = (ImageView) findViewById(R.id.main_delect);

        icSelectall = (ImageView) findViewById(R.id.ic_selectall);
        tvAll = (TextView) findViewById(R.id.tv_all);
        tvSelNumber = (TextView) findViewById(R.id.tv_sel_number);

        mainBack = (ImageView) findViewById(R.id.main_back);
        LinearLayout rellayout = (LinearLayout) findViewById(R.id.mainlayout);
        main_download = (ImageView) findViewById(R.id.main_download);
        popuplayout = (RelativeLayout) findViewById(R.id.popupview);
        iv_connect = (ImageView) findViewById(R.id.iv_connect);
        unconnect = (ImageView) findViewById(R.id.unconnect);
        iv_connectdelect = (ImageView) findViewById(R.id.iv_connectdelect);
        help_tipslayout = (RelativeLayout) findViewById(R.id.help_tipslayout);
        ImageView help_tipok = (ImageView) findViewById(R.id.help_tipok);
        ImageView help_tippass = (ImageView) findViewById(R.id.help_tippass);
        RelativeLayout.LayoutParams iv_connect_margin = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv_connect_margin.width = (int) (sceenWidth * 0.1955);
        iv_connect_margin.height = (int) (sceenHeight * 0.04);
        iv_connect_margin.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iv_connect_margin.topMargin = (int) (sceenHeight * 0.578);
        iv_connect.setLayoutParams(iv_connect_margin);

        RelativeLayout.LayoutParams iv_connect_delete = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv_connect_delete.width = (int) (sceenWidth * 0.037);
        iv_connect_delete.height = (int) (sceenHeight * 0.02084);
        iv_connect_delete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv_connect_delete.topMargin = (int) (sceenHeight * 0.368);
        iv_connect_delete.rightMargin = (int) (sceenWidth * 0.145);
        iv_connectdelect.setLayoutParams(iv_connect_delete);

        RelativeLayout.LayoutParams unconnect_margin = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        unconnect_margin.width = (int) (sceenWidth * 0.8);
        unconnect_margin.height = (int) (sceenHeight * 0.3);
        unconnect_margin.topMargin = (int) (sceenHeight * 0.355);
        unconnect_margin.addRule(RelativeLayout.CENTER_HORIZONTAL);
        unconnect.setLayoutParams(unconnect_margin);


        // The bottom tab bar is built in code and appended to the main layout with this activity
        // as item listener; its height is 8.99% of the screen height, e.g. 172 px at 1920.
        bottomLayout = new BottomLayout(this);
        rellayout.addView(bottomLayout);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = sceenWidth;
        layoutParams.height = (int) (sceenHeight * 0.0899);
        bottomLayout.setLayoutParams(layoutParams);
        bottomLayout.setItemChangedListener(this);

        // top title
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.width = (int) (sceenWidth * 0.2778);
        params1.height = (int) (sceenHeight * 0.0416);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.leftMargin = (int) (sceenWidth * 0.0416);
        mianLogo.setLayoutParams(params1);
        mianLogo.setImageResource(R.drawable.main_logo);

        RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingParams.width = (int) (sceenWidth * 0.074);
        settingParams.height = (int) (sceenHeight * 0.042);
        settingParams.addRule(RelativeLayout.CENTER_VERTICAL);
        settingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        settingParams.rightMargin = (int) (sceenWidth * 0.0685);
        mianSetting.setLayoutParams(settingParams);
        mianSetting.setImageResource(R.drawable.sel_mainsetting);

        RelativeLayout.LayoutParams tvleftMargin = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvleftMargin.addRule(RelativeLayout.CENTER_VERTICAL);
        tvleftMargin.leftMargin = (int) (sceenWidth * 0.0509);
        helpTv.setLayoutParams(tvleftMargin);
        // Both labels share one params object and sit in the same spot; after restItemState,
        // switchFragment shows helpTv only for page 3 and settingTv only for page 4.
        settingTv.setLayoutParams(tvleftMargin);

        RelativeLayout.LayoutParams RightMargin = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RightMargin.width = (int) (sceenWidth * 0.0636);
        RightMargin.height = (int) (sceenHeight * 0.0335);
        RightMargin.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RightMargin.addRule(RelativeLayout.CENTER_VERTICAL);
        RightMargin.rightMargin = (int) (sceenWidth * 0.0556);
        mainBack.setLayoutParams(RightMargin);
        mainBack.setImageResource(R.drawable.sel_flyback);

        RelativeLayout.LayoutParams selLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selLayoutParams.width = (int) (sceenWidth * 0.0602);
        // Both sides use sceenWidth so the select-all icon stays square.
        selLayoutParams.height = (int) (sceenWidth * 0.0602);
        selLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        selLayoutParams.leftMargin = (int) (sceenWidth * 0.0463);
        icSelectall.setLayoutParams(selLayoutParams);

        RelativeLayout.LayoutParams allRelativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        allRelativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        allRelativeLayout.leftMargin = (int) (sceenWidth * 0.132);
        tvAll.setLayoutParams(allRelativeLayout);

        RelativeLayout.LayoutParams numRelativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numRelativeLayout.width = (int) (sceenWidth * 0.0602);
        numRelativeLayout.height = (int) (sceenWidth * 0.0602);
        numRelativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        numRelativeLayout.leftMargin = (int) (sceenWidth * 0.213);
        tvSelNumber.setLayoutParams(numRelativeLayout);

        RelativeLayout.LayoutParams delectRelativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        delectRelativeLayout.width = (int) (sceenWidth * 0.0509);
        delectRelativeLayout.height = (int) (sceenHeight * 0.03125);
        delectRelativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        delectRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        delectRelativeLayout.rightMargin = (int) (sceenWidth * 0.1913);
        mainDelect.setLayoutParams(delectRelativeLayout);

        RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Integer ratios against a 1080x1920 reference layout; multiplying before dividing keeps
        // precision, e.g. a 720 px width gives 720 * 70 / 1080 = 46.
        downloadParams.width = sceenWidth * 70 / 1080;
        downloadParams.height = sceenHeight * 60 / 1920;
        downloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        downloadParams.addRule(RelativeLayout.CENTER_VERTICAL);
        downloadParams.rightMargin = sceenWidth * 300 / 1080;
        main_download.setLayoutParams(downloadParams);

        // Only the settings button is wired here; mainBack gets this listener the first time
        // switchFragment shows the settings page.
        mianSetting.setOnClickListener(this);


        RelativeLayout.LayoutParams helptipok_parms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        helptipok_parms.width = sceenWidth * 380 / 1080;
        helptipok_parms.height = sceenHeight * 120 / 1920;
        helptipok_parms.topMargin = sceenHeight * 1080 / 1920;
        helptipok_parms.leftMargin = sceenWidth * 150 / 1080;
        help_tipok.setLayoutParams(helptipok_parms);

        RelativeLayout.LayoutParams helptippass_parms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        helptippass_parms.width = sceenWidth * 380 / 1080;
        helptippass_parms.height = sceenHeight * 120 / 1920;
        helptippass_parms.topMargin = sceenHeight * 1080 / 1920;
        helptippass_parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        helptippass_parms.rightMargin = sceenWidth * 150 / 1080;
        help_tippass.setLayoutParams(helptippass_parms);

        help_tipok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help page: hide all title items, show fragment 3 and select bottom
                // item 4, as bottom items count from 1, then record that the overlay has been
                // seen.
                restItemState();
                switchFragment(3);
                bottomLayout.selectPostion(4);
                help_tipslayout.setVisibility(View.GONE);
                SPUtils.put(MainActivity.this, "isFirst", false);
            }
        });
        help_tippass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip only hides the overlay and stores the same flag, leaving the current tab as
                // it is.
                help_tipslayout.setVisibility(View.GONE);
                SPUtils.put(MainActivity.this, "isFirst", false);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Clears the title bar first; switchFragment then turns on the items the target page
        // needs.
        restItemState();
        switch (v.getId()) {
            case R.id.mian_setting:
                switchFragment(4);
                break;
            case R.id.main_back:
                if (isSettingFragment) {
                    // Returns to the last non-settings tab; e.g. opening settings from tab 2 and
                    // pressing back shows fragments.get(2) again.
                    switchFragment(countFragmentId);
                }
                break;
        }
    }

    /**
     * Replaces the container content with fragments.get(position) and shows the title items for
     * that page; callers hide all items through restItemState first, since this method only turns
     * items on. Tabs 0 to 2 show logo and settings button, 3 shows help title and back, 4 shows
     * settings title and back and is the only case that leaves countFragmentId unchanged. A
     * position outside 0 to 4 commits an empty transaction.
     */
    private void switchFragment(int position) {
        isSettingFragment = false;
        transaction = getFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                countFragmentId = 0;
                mianLogo.setVisibility(View.VISIBLE);
                mianSetting.setVisibility(View.VISIBLE);
                transaction.replace(R.id.layout_container, fragments.get(0));
                break;
            case 1:
                countFragmentId = 1;
                mianLogo.setVisibility(View.VISIBLE);
                mianSetting.setVisibility(View.VISIBLE);
                transaction.replace(R.id.layout_container, fragments.get(1));
                break;
            case 2:
                countFragmentId = 2;
                mianLogo.setVisibility(View.VISIBLE);
                mianSetting.setVisibility(View.VISIBLE);
                transaction.replace(R.id.layout_container, fragments.get(2));
                break;
            case 3:
                countFragmentId = 3;
                helpTv.setVisibility(View.VISIBLE);
                mainBack.setVisibility(View.VISIBLE);
                transaction.replace(R.id.layout_container, fragments.get(3));
                break;
            case 4:
                mainBack.setOnClickListener(this);
                isSettingFragment = true;
                settingTv.setVisibility(View.VISIBLE);
                mainBack.setVisibility(View.VISIBLE);
                transaction.replace(R.id.layout_container, fragments.get(4));
                break;
        }
        transaction.commit();
    }

    /**
     * Hides every title bar item so switchFragment can show just the set its page needs.
     */
    private void restItemState() {
        mianLogo.setVisibility(View.GONE);
        mianSetting.setVisibility(View.GONE);
        icSelectall.setVisibility(View.GONE);
        tvAll.setVisibility(View.GONE);
        tvSelNumber.setVisibility(View.GONE);
        mainDelect.setVisibility(View.GONE);
        mainBack.setVisibility(View.GONE);
        helpTv.setVisibility(View.GONE);
        settingTv.setVisibility(View.GONE);
    }


    /**
     * Builds one new instance of each page in the order switchFragment indexes them.
     */
    public ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new FirstFragment());
        fragments.add(new SecendFragment());
        fragments.add(new ThirdFragment());
        fragments.add(new FoureFragment());
        fragments.add(new SettingFragment());
        return fragments;
    }

    /**
     * 底部四个fragment切换
     */
    @Override
    public void onItemChangedListener(int position) {
        // Bottom items are numbered from 1, so item 1 maps to fragment 0 and item 4 to fragment 3.
        restItemState();
        switchFragment(position - 1);
    }


    private FragmentBackListener backListener;

    /**
     * Implemented by a page that wants key presses while interception is on; see onKeyDown.
     */
    public interface FragmentBackListener {
        void onbackForward(int keyCode, KeyEvent event);
    }

    public interface RequestPermissionsResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }


    @Override
    public void CallbackConnectState(int ConnectState) {
        // Only state 2 triggers a save; every other state is ignored.
        if (ConnectState == 2) {
            saveFlyDatas();
        }
    }


    /**
     * Stores the flight record held by MyApplication only when GPS was reported, a stop time is
     * set and a record exists, then resets both times and drops the record so the same flight is
     * not inserted twice. Called on connect state 2 and from onDestroy.
     */
    private void saveFlyDatas() {
        if (!isGps) {
            return;
        }
        UserDataBean flyDateBean = MyApplication.getFlyDateBean();
        if (MyApplication.stopFlyTime == 0 || flyDateBean == null) {
            return;
        }
        Log.e("123456", "saveFlyDatas: " + flyDateBean.toString());
        DBUtils.newInstances().insert(flyDateBean);
        MyApplication.stopFlyTime = 0;
        MyApplication.startFlyTime = 0;
        MyApplication.setFlyDateBean(null);
    }

    @Override
    public void CallbackParameters(LogicWiFi.lgRecvInFo[] fos) {
        // Null or empty batches are ignored; each record is checked for the two-byte header before
        // its GPS bit is read, so a later matching record overwrites the flag set by an earlier
        // one.
        if (fos == null || fos.length == 0)
            return;
        for (int i = 0; i < fos.length; i++) {
            byte[] data = fos[i].Data;
            if (data[0] == (byte) 0xA6 && data[1] == (byte) 0x8B) {
                // bit 6 of byte 6 carries the GPS flag
                int stateINT = data[6] & 0xff;
                // The & 0xff turns the signed byte into 0 to 255 first; e.g. 0xC5 gives 197,
                // shifted to 3, low bit 1, so isGps becomes true, while 0x85 gives 133 >> 6 = 2,
                // low bit 0, so false.
                stateINT = stateINT >> 6;
                int gpsBit = stateINT & 0x0001;
                if (gpsBit == 0) {
                    isGps = false;
                } else {
                    isGps = true;
                }
            }
        }
    }

    /**
     * This and the callbacks below are required by LogicWiFiInterface and do nothing in this
     * activity.
     */
    @Override
    public void CallbackUpgrade(int Cmd, int State) {
    }

    @Override
    public void CallbackRecYuv(byte[] data, int width, int height) {

    }

    @Override
    public void CallbackCapturePhoto(String path) {

    }

    @Override
    public void CallbackStream(LogicWiFi.lgFrameInFo info, byte[] data) {

    }

    @Override
    public void CallbackH264Stream(LogicWiFi.lgH264StreamInFo info, byte[] data) {

    }

    @Override
    public void CallbackBroadcastInFo(LogicWiFi.lgBroadcastInFo fo) {

    }

    @Override
    public void CallbackSdCarBasicInFo(LogicWiFi.lgSdCarBasicInFo fo) {

    }

    @Override
    public void CallbackSdCarFileInFo(LogicWiFi.lgSdCarFileInFo fo) {

    }

    @Override
    public void CallbackSdCarState(LogicWiFi.lgSdCarStatusInFo fo) {

    }

    @Override
    public void CallbackSdCarDlState(LogicWiFi.lgSdCarDlState state) {

    }

    public void setBackListener(FragmentBackListener listener) {
        this.backListener = listener;
    }


    /**
     * When true and a backListener is set, key presses go to that listener instead of the
     * activity's own handling.
     */
    private boolean isInterception = false;

    public boolean isInterception() {
        return isInterception;
    }

    public void setInterception(boolean interception) {
        isInterception = interception;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With interception on and a listener set, the key is handed over and false is returned
        // without calling super, so the activity's default key handling, back included, does not
        // run; otherwise the default applies.
        if (isInterception()) {
            if (backListener != null) {
                backListener.onbackForward(keyCode, event);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: attaches the callback, creating and starting the library only
        // once, and recreates any media folder removed in the meantime.
        initWifi();
        creatFiles();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (logicWiFi != null) {
            // Detaching keeps device callbacks from reaching a paused activity; onResume attaches
            // it again.
            logicWiFi.Interface = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // The pending flight record is saved before playback stops; logicWiFi is created in
        // onResume, so this expects the activity to have resumed at least once.
        saveFlyDatas();
        logicWiFi.StopPlay();
        super.onDestroy();
    }

    /**
     * Creates the snapshot, record and two download directories when absent; mkdirs also makes
     * missing parents, and only the snapshot result is logged.
     */
    private void creatFiles() {

        File snapshot = new File(FileManager.get_snapshot_path());
        File video = new File(FileManager.get_record_path());
        File dowmloadImage = new File(FileManager.SDDOWNLOAD_DCIM_PATH);
        File dowmloadVideo = new File(FileManager.SDDOWNLOAD_VIDEO_PATH);
        if (!snapshot.exists()) {
            boolean b = snapshot.mkdirs();
            Log.e("123456", "creatFiles: " + b);
        }
        if (!video.exists()) {
            video.mkdirs();
        }
        if (!dowmloadImage.exists()) {
            dowmloadImage.mkdirs();
        }
        if (!dowmloadVideo.exists()) {
            dowmloadVideo.mkdirs();
        }
    }


}
