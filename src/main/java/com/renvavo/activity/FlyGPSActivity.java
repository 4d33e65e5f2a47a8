/*
 * Runs the GPS flight screen: live video from LogicWiFi is drawn into glview01 beside a map,
 * telemetry replies are decoded into battery, satellite, position, height, distance and speed
 * readouts, and control frames are sent back over Wi-Fi. Each frame sent here starts with 0xA5, a
 * command id and a length, and ends with the XOR of every byte between header and checksum. A 40
 * ms timer resends the shared datas frame, whose flag bits buttons pulse for one second, while
 * follow, surround and waypoint modes stream their own frames on separate timers. UI updates from
 * library callbacks go through mHandler or runOnUiThread.
 */
package com.renvavo.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.logic.lgwifilib.LogicWiFi;
import com.logic.newsurfacelib.lgXxhView;
import com.logic.utils.FileManager;
import com.logic.utils.TimeUtils;
import com.renvavo.R;
import com.renvavo.mode.UserDataBean;
import com.renvavo.utils.DBUtils;
import com.renvavo.utils.DataUtils;
import com.renvavo.utils.MapFixUtil;
import com.renvavo.utils.MapManager;
import com.renvavo.utils.MediaUtils;
import com.renvavo.utils.SPUtils;
import com.renvavo.utils.WifiStateReceiver;
import com.renvavo.widget.CompassSensor;
import com.renvavo.widget.RadarScanView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for three things itself: view clicks, dispatched by id in onClick; LogicWiFi callbacks,
 * which arrive on the library's thread; and the photo/video switch, which sets isTakeVideo.
 */
public class FlyGPSActivity extends BaseActivity implements View.OnClickListener, LogicWiFi.LogicWiFiInterface, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.ic_back)
    ImageView icBack;
    @BindView(R.id.ic_takepv_state)
    Switch icTakepvState;
    @BindView(R.id.ic_battery)
    ImageView icBattery;
    @BindView(R.id.ic_takebtn)
    ImageView icTakebtn;
    @BindView(R.id.ic_flyreturn)
    ImageView icFlyreturn;
    @BindView(R.id.ic_flyfolder)
    ImageView icFlyfolder;
    @BindView(R.id.ic_follow)
    ImageView icFollow;
    @BindView(R.id.ic_surround)
    ImageView icSurround;
    @BindView(R.id.ic_assign)
    ImageView icAssign;
    @BindView(R.id.changeView)
    View changeView;
    @BindView(R.id.ic_gpssetting)
    ImageView icGpssetting;
    @BindView(R.id.ic_flyjilu)
    ImageView icFlyjilu;
    @BindView(R.id.gpstools_layout)
    AutoLinearLayout gpstoolsLayout;
    @BindView(R.id.ic_flystop)
    ImageView icFlystop;
    @BindView(R.id.ic_followback)
    ImageView icFollowback;
    @BindView(R.id.ic_flystart)
    TextView icFlystart;
    @BindView(R.id.ic_vr)
    ImageView icVr;
    @BindView(R.id.ic_compsensor)
    ImageView icCompsensor;
    @BindView(R.id.ic_flyoff)
    ImageView icFlyoff;
    @BindView(R.id.ic_flyicon)
    ImageView icFlyicon;
    @BindView(R.id.tv_longitude)
    TextView tvLongitude;
    @BindView(R.id.tv_latitude)
    TextView tvLatitude;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_julitop)
    TextView tvJulitop;
    @BindView(R.id.tv_speedH)
    TextView tvSpeedH;
    @BindView(R.id.tv_speedV)
    TextView tvSpeedV;
    @BindView(R.id.tv_rectime)
    TextView tvRectime;
    /**
     * Video surface: CallbackStream feeds it format-0 frames, and changeView swaps its layout
     * params with the map's to move it between the two slots.
     */
    @BindView(R.id.glview01)
    lgXxhView glview01;
    @BindView(R.id.tv_follow01)
    TextView tvFollow01;
    @BindView(R.id.tv_follow02)
    TextView tvFollow02;
    @BindView(R.id.tv_followhight)
    TextView tvFollowhight;
    @BindView(R.id.tv_followlenght)
    TextView tvFollowlenght;
    @BindView(R.id.tv_surroundhight)
    TextView tvSurroundhight;
    @BindView(R.id.tv_surroundraiod)
    TextView tvSurroundraiod;
    @BindView(R.id.surround01)
    TextView surround01;
    @BindView(R.id.surround02)
    TextView surround02;
    @BindView(R.id.sw_oran)
    Switch swOran;
    @BindView(R.id.assigncount)
    TextView assigncount;
    @BindView(R.id.assignjuli)
    TextView assignjuli;
    @BindView(R.id.assigncourentjuli)
    TextView assigncourentjuli;
    @BindView(R.id.assignnumbe1)
    TextView assignnumbe1;
    @BindView(R.id.assignnumbe2)
    TextView assignnumbe2;
    @BindView(R.id.main_layout)
    RelativeLayout mainLayout;
    @BindView(R.id.wifistate)
    ImageView wifistate;
    @BindView(R.id.lowbatterytips)
    TextView lowbatterytips;
    @BindView(R.id.leida)
    ImageView leida;
    @BindView(R.id.zoom_up)
    ImageView zoomUp;
    @BindView(R.id.radarscanview)
    RadarScanView radarscanview;
    @BindView(R.id.layout_gps01)
    AutoRelativeLayout layout_gps01;
    @BindView(R.id.ic_surroundlayout)
    AutoRelativeLayout surroundlayout;
    @BindView(R.id.map_uplayout)
    AutoRelativeLayout mapUplayout;
    /**
     * Right-hand mode toolbar; initViews parks it past the right edge with a negative margin, and
     * openFollowLayout and closeFollowLayout slide it in and out by translationX.
     */
    @BindView(R.id.followlayout)
    AutoRelativeLayout followlayout;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.point)
    ImageView point;
    @BindView(R.id.iv_gps)
    ImageView ivGps;
    @BindView(R.id.tv_gpsnum)
    TextView tvGpsnum;
    @BindView(R.id.ic_flyviewhide)
    ImageView icFlyviewhide;
    @BindView(R.id.surroundswlayout)
    AutoRelativeLayout surroundswlayout;
    @BindView(R.id.radarlayout)
    AutoRelativeLayout radarlayout;
    @BindView(R.id.assignlayout)
    AutoRelativeLayout assignlayout;
    @BindView(R.id.assignlayoutips)
    AutoRelativeLayout assignlayoutips;
    @BindView(R.id.follow_tips1)
    AutoRelativeLayout followTips1;
    @BindView(R.id.ic_follow_tips2)
    ImageView followTips2;
    /**
     * Singleton from LogicWiFi.getInstance; this activity installs itself as its Interface in
     * initWifi and onResume so connection, stream and parameter callbacks reach it.
     */
    private LogicWiFi logicWiFi;
    private CompassSensor compassSensor;
    private MapManager mapManager;//地图管理类
    /**
     * Public static; set by refeshFlyGPSDatas1 from a 7-bit field of the 0x8B reply and also used
     * as the battery icon level.
     */
    public static byte battery; //电池电量
    /**
     * Assembled from five bits of the 0x8B reply, so it ranges 0 to 31; shown in tvGpsnum.
     */
    public static byte satellite; //卫星数量
    /**
     * Mode flags for follow, surround and waypoint flight: the click handlers set one,
     * closeFollowLayout clears all three, and showFlyView, hideFlyView, openFlyViewTips and
     * closeFlyViewTips branch on them.
     */
    private boolean isSurround;
    private boolean isAssign;
    private boolean isFollow;
    private boolean isReturn;
    /**
     * True after changeView has moved the map into the video's layout-file slot and the video into
     * the map's; false while each sits in its own.
     */
    private boolean isMapOpen;
    /**
     * Set from the low-battery bits of each 0x8B reply; while true, openFollowLayout and
     * openFlyViewTips return without starting anything.
     */
    private boolean isLowBattery;
    /**
     * Keeps showLowBatteryTips from starting a second blink timer; cleared by closeLowBatteryTips.
     */
    private boolean isShowLowBattery;
    /**
     * True while the toolbar is slid in; changeView then gives the view entering the map's slot
     * the small mapChangeParams instead of mapViewParams1.
     */
    private boolean istoolsOpen;
    private boolean isRadarOpen;
    /**
     * Read once from the SPUtils key AudioCapture in initWifi and passed as StartRecord's first
     * argument.
     */
    private boolean isAudioOpen;
    /**
     * Set by refeshFlyGPSDatas2: false when the aircraft is under 10 m from
     * mapManager.currentLocation, and openFlyViewTips will not start follow mode then.
     */
    private boolean isFollowFlag;
    /**
     * Latched when the low nibble of byte 10 of a 0x8B reply is 4, and cleared by the next reply
     * whose nibble is 0, which also resets the start/stop buttons.
     */
    private boolean isAssignStart;

    /**
     * Each Timer runs its task on its own background thread, and a null field means the task is
     * not running; sendDatas, sendFlySettingDatas and sendFollowDatas check that before starting
     * another.
     */
    private Timer returntimer;
    private Timer openRadarTimer;
    private Timer recordTimer;
    private Timer sendDataTimer, followTimer;//发送控制数据
    private Timer batteryTipsTimer;
    private Timer sendAssignDatasTimer;
    private Timer surroundTimer;
    private Timer sendFlySettingDatasTimer;
    /**
     * Zoom steps added by each zoom_up click on top of MapManager.MAPLEVEL; it only grows.
     */
    private int level;


    /**
     * Saved in initViews: the *1 fields and rightChangeViewParams hold each view's layout-file
     * params so changeView and closeFollowLayout can restore them, while mapChangeParams,
     * radarlayoutParams2 and leftChangeViewParams are the bottom-left placements used while the
     * toolbar is open.
     */
    private RelativeLayout.LayoutParams mapChangeParams;
    private ViewGroup.LayoutParams glview01Params1;
    private ViewGroup.LayoutParams mapViewParams1;
    private ViewGroup.LayoutParams radarlayoutParams1;
    private RelativeLayout.LayoutParams radarlayoutParams2;
    private ViewGroup.LayoutParams rightChangeViewParams;
    private RelativeLayout.LayoutParams leftChangeViewParams;

    /**
     * Screen size from MyApplication, copied when the activity is created; every computed size and
     * the toolbar slide distance are fractions of these.
     */
    private int w = MyApplication.width;
    private int h = MyApplication.height;
    /**
     * Latest height in metres decoded by refeshFlyGPSDatas2; also shown as the follow and surround
     * height.
     */
    public float flyGpsHeight;//高度

    /**
     * Running maxima since this activity was created, starting at 0; saveFlyDatas merges them into
     * the flight record, keeping the larger value.
     */
    private float maxSpeed;
    private float maxMileage;
    private float maxAltitude;
    /**
     * False while the sw_oran switch is on; sendSurroundDatas then sends the speed negated.
     */
    private boolean isSurroundClockwise = true;
    /**
     * Distance and height limits read in onResume from SPUtils with default 30; both are packed
     * into the settings frame, and flyjuli also sets the map's max radius and is passed to the
     * radar view.
     */
    private int flyjuli;
    private int flygaodu;
    /**
     * Aircraft position converted to GCJ-02 by refeshFlyGPSDatas2; null until a reply with
     * non-zero coordinates arrives, and openFlyViewTips and the radar task do nothing while it is
     * null.
     */
    private LatLng flylatLng;
    private IntentFilter filter;
    /**
     * True while the follow timer runs; stopFollowDatas cancels only when it is set.
     */
    boolean isSendFollow;
    /**
     * Path of the latest recording, set in startVideo and read 500 ms after stopVideo to copy the
     * file to the album.
     */
    private String videoName;
    /**
     * True from the first tick of the settings timer until stopFlySettingDatas; only then does
     * CallbackParameters count replies.
     */
    private boolean isFlyDataSetting;
    /**
     * Replies seen that were not the 0x8A settings answer; at 11 the settings timer stops anyway.
     */
    private int flySettingReplyCount;

    //航点飞行参数
    private int assignSpeed = 50;
    /**
     * Waypoint parameters packed by sendAssignDatas, together with assignSpeed above: height in 12
     * bits, speed in 6 bits and stay time in one byte.
     */
    private int assignHight = 100;
    private int assignTime = 0;
    //环绕飞行参数
    private float surroundSpeed = 5.0f;
    /**
     * Surround parameters in m/s, metres and turns, together with surroundSpeed above; speed,
     * height and radius are scaled by 10 when packed, and the frame keeps 12 bits of height, 9 of
     * radius and 3 of turns.
     */
    private float surroundHight = 0.0f;
    private float surroundRadius = 0.3f;
    private int surroundTurns = 0;

    private static final String TAG = "FlyGPSActivity";
    /**
     * Current colour of the blinking low-battery text, toggled on each 500 ms tick.
     */
    private boolean isTipWhite;
    /**
     * Static receiver built in initWifi with the wifistate icon; registered when connected,
     * tracked by isRegister and unregistered in onDestroy.
     */
    public static WifiStateReceiver wifistatereceiver;
    private boolean isRegister;
    private boolean isTakeVideo;
    /**
     * Message codes for mHandler: TIME_UPDATE carries the formatted record time, and the other two
     * are posted by CallbackConnectState.
     */
    public static final int TIME_UPDATE = 100;
    public static final int ISCONNECTED = 1;
    public static final int DISCONNECT = 2;


    /**
     * Created during field initialisation on the UI thread, so the no-argument Handler is bound to
     * the main looper and its cases run there even though the record timer and
     * CallbackConnectState post from other threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_UPDATE:
                    String time = (String) msg.obj;
                    tvRectime.setText(time);
                    break;
                case ISCONNECTED:
                    // The flag keeps a repeated connect message from registering the receiver a
                    // second time.
                    if (!isRegister) {
                        registerReceiver(wifistatereceiver, filter);
                        isRegister = true;
                    }
                    // Sending is enabled first; both start methods return at once if their timers
                    // already run, so repeated connects do not stack timers.
                    logicWiFi.EnableSendData = true;
                    sendDatas();
                    sendFlySettingDatas();
                    break;
                case DISCONNECT:
                    // A recording still open when the link drops is stopped, so the file is closed
                    // and copied to the album.
                    if (logicWiFi.RecordState() != 0) {
                        stopVideo();
                    }
                    wifistate.setImageLevel(0);
                    // Only the 40 ms frame stops here; the mode and settings timers keep running
                    // until their own stop methods are called.
                    stopFlyDatas();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initViews reads the views and their layout params, and
        // before MapManager is handed mapView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flygps);
        ButterKnife.bind(this);
        initViews();
        initWifi();
        //创建地图管理类
        mapManager = new MapManager(this, mapView);
        mapManager.onCreate(savedInstanceState);   //生命周期在map管理类里面
        // Paused and resumed with the activity in onPause and onResume.
        compassSensor = new CompassSensor(this, icCompsensor);
        initMap();
        Log.e(TAG, "onCreate");
    }

    /**
     * Shows the waypoint count and route length reported by MapManager in the waypoint panel as
     * they change.
     */
    private void initMap() {
        mapManager.setMarksCountChangedListener(new MapManager.MarksCountChangedListener() {
            @Override
            public void marksCountChanged(int jishu) {
                assigncount.setText("" + jishu);
            }

            @Override
            public void marksMileageChanged(int yuandu) {
                assignjuli.setText(yuandu + " m");
            }
        });
    }

    /**
     * Builds the Wi-Fi receiver and its filter for RSSI and state changes, hooks this activity
     * into the LogicWiFi singleton and starts video; if already connected, the flight start time
     * is stamped unless one is already set.
     */
    private void initWifi() {
        isAudioOpen = (boolean) SPUtils.get(this, "AudioCapture", false);
        wifistatereceiver = new WifiStateReceiver(this, wifistate);
        filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        logicWiFi = LogicWiFi.getInstance();
        logicWiFi.Interface = this;
        logicWiFi.StartPlay(0, 0);
        if (logicWiFi.IsConnect() == 1) {
            if (MyApplication.startFlyTime == 0) {
                MyApplication.startFlyTime = System.currentTimeMillis();
                Log.e(TAG, "initWifi: startFlyTime=" + MyApplication.startFlyTime);
            }
        }
    }

    /**
     * Wires each control to onClick, saves the layout-file params before anything changes them,
     * and builds the alternate params used while the toolbar is open.
     */
    private void initViews() {
        icBack.setOnClickListener(this);
        // Switch widths are fractions of the screen width: on a 1920 px wide screen 0.0839 gives
        // 161 px.
        icTakepvState.setSwitchMinWidth((int) (.0839 * MyApplication.width));
        icTakepvState.setOnCheckedChangeListener(this);
        icTakebtn.setOnClickListener(this);
        icFlyreturn.setOnClickListener(this);
        icFlyfolder.setOnClickListener(this);
        icFollow.setOnClickListener(this);
        icSurround.setOnClickListener(this);
        icAssign.setOnClickListener(this);
        radarlayout.setOnClickListener(this);
        zoomUp.setOnClickListener(this);
        leida.setOnClickListener(this);
        ivGps.setVisibility(View.VISIBLE);
        tvGpsnum.setVisibility(View.VISIBLE);
        icVr.setOnClickListener(this);
        changeView.setOnClickListener(this);
        icFollowback.setOnClickListener(this);
        icFlystart.setOnClickListener(this);
        icFlystop.setOnClickListener(this);
        icFlyviewhide.setOnClickListener(this);
        icFlyoff.setOnClickListener(this);
        icFlyicon.setOnClickListener(this);
        icFlyjilu.setOnClickListener(this);
        icGpssetting.setOnClickListener(this);

        //得到这个布局的LayoutParams
        glview01Params1 = glview01.getLayoutParams();
        //得到这个布局的LayoutParams
        mapViewParams1 = mapView.getLayoutParams();
        radarlayoutParams1 = radarlayout.getLayoutParams();
        //右上角切换布局
        rightChangeViewParams = changeView.getLayoutParams();

        //地图SurfaceView的参数
        mapChangeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // On a 1920x1080 screen this is 355x199 px with a 60 px left margin and a 50 px bottom
        // margin.
        mapChangeParams.width = (int) (w * 0.185);
        mapChangeParams.height = (int) (h * 0.185);
        mapChangeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mapChangeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mapChangeParams.leftMargin = (int) (w * 0.03125);
        mapChangeParams.bottomMargin = (int) (h * 0.0463);

        //雷达View的参数
        radarlayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radarlayoutParams2.width = (int) (w * 0.1875);
        radarlayoutParams2.height = (int) (h * 0.2963);
        radarlayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        radarlayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        radarlayoutParams2.leftMargin = (int) (w * 0.03125);
        radarlayoutParams2.bottomMargin = (int) (h * 0.0463);

        /* * 动态修改followlayout的大小和位置  隐藏
         * */
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The toolbar is 0.24w wide and pushed 0.242w past the right edge, so it starts hidden;
        // the 0.233w slide in openFollowLayout brings most of it into view.
        params.width = (int) (w * 0.24);
        params.height = h;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int v = (int) (w * 0.242);
        params.rightMargin = -v;
        followlayout.setLayoutParams(params);


        //横屏切换按钮参数
        leftChangeViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftChangeViewParams.width = (int) (w * 0.09375);
        leftChangeViewParams.height = (int) (h * 0.0926);
        leftChangeViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        leftChangeViewParams.bottomMargin = (int) (h * 0.1019);
        leftChangeViewParams.leftMargin = (int) (w * 0.0729);


        swOran.setSwitchMinWidth((int) (.068 * MyApplication.width));
        swOran.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets bit 5 of byte 10 in the shared control frame and clears it with mask 0xdf a
                // second later, so about 25 frames at the 40 ms rate carry it.
                datas[10] |= (byte) ((0x01 << 5) & 0xff);
                //1s后取消
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        datas[10] &= (byte) ((0xdf) & 0xff);
                    }
                }, 1000);

                // Switch on means not clockwise; sendSurroundDatas negates the speed in that case.
                isSurroundClockwise = !isChecked;
                Log.e(TAG, "onCheckedChanged: " + isSurroundClockwise);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.ic_takebtn:
                takePic_Video();
                break;
            case R.id.ic_flyreturn:
                // Bit 3 of byte 11 is pulsed for one second like the other flags; a click during
                // the blink pulses the bit again, but the guard below keeps the blink timer from
                // restarting.
                datas[11] |= ((0X1) << 3);  //bit3  一键返航
                //1s后取消
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        datas[11] &= (byte) ((0xf7) & 0xff);
                    }
                }, 1000);
                if (returntimer != null) return;
                returnBlinkCount = 0;
                // Toggles the return icon every 500 ms; after 10 toggles (5 s) the task cancels
                // its own timer, and the even count leaves the icon and isReturn as they started.
                returntimer = new Timer();
                returntimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isReturn) {
                                    icFlyreturn.setImageResource(R.drawable.ic_return_pre);
                                } else {
                                    icFlyreturn.setImageResource(R.drawable.ic_return_nor);
                                }
                                isReturn = !isReturn;
                                returnBlinkCount++;
                                if (returnBlinkCount == 10) {
                                    returntimer.cancel();
                                    returntimer = null;
                                }
                            }
                        });
                    }
                }, 0, 500);
                break;
            case R.id.ic_flyfolder:
                startActivity(new Intent(this, FilesActivity.class));
                break;
            case R.id.ic_follow:
                // Choosing a mode only sets its flag and opens the toolbar; nothing is sent until
                // ic_flystart is pressed.
                isFollow = true;
                openFollowLayout(); //打开工具栏
                break;
            case R.id.ic_followback:
                // Stops map taps from adding markers before the toolbar closes and the mode flags
                // are cleared.
                mapManager.isMarkerAdd = false;
                closeFollowLayout();
                break;
            case R.id.ic_surround:
                isSurround = true;
                openFollowLayout();//打开工具栏
                break;
            case R.id.ic_assign:
                isAssign = true;
                openFollowLayout(); //打开工具栏
                break;
            case R.id.changeView:
                changeView();
                break;
            case R.id.ic_gpssetting:
                startActivity(new Intent(FlyGPSActivity.this, FlyDatasSettingActivity.class));
                break;
            case R.id.ic_flyjilu:
                startActivity(new Intent(FlyGPSActivity.this, FlightDatasActivity.class));
                break;
            case R.id.ic_flystart:
                openFlyViewTips();
                break;
            case R.id.ic_flystop:
                closeFlyViewTips();
                // After closeFlyViewTips stops the mode stream, bit 5 of byte 10 is pulsed and the
                // 40 ms frame is restarted, since sendSurroundDatas and sendAssignDatas stop it
                // when they begin.
                datas[10] |= (byte) ((0x01 << 5) & 0xff);
                //1s后取消
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        datas[10] &= (byte) ((0xdf) & 0xff);
                    }
                }, 1000);
                sendDatas();
                break;
            case R.id.ic_vr:
                Intent intent = new Intent();
                intent.putExtra("GPS", true);
                intent.setClass(this, FlyVRActivity.class);
                startActivity(intent);
                break;
            case R.id.ic_flyviewhide:
                hideFlyView();
                break;
            case R.id.ic_flyoff:
                showFlyView();
                // Same pulse and restart as ic_flystop, after showFlyView has stopped any mode
                // stream through closeFlyViewTips.
                datas[10] |= (byte) ((0x01 << 5) & 0xff);
                //1s后取消
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        datas[10] &= (byte) ((0xdf) & 0xff);
                    }
                }, 1000);
                sendDatas();

                break;
            case R.id.ic_flyicon:
                returnFlyview();
                break;
            case R.id.leida:
                openRadar();
                break;
            case R.id.zoom_up:
                level++;
                // Each tap zooms one level further past MAPLEVEL; nothing here lowers or resets
                // level.
                mapManager.googleMap.moveCamera(CameraUpdateFactory.zoomTo(MapManager.MAPLEVEL + level));
                break;
            case R.id.radarlayout:
                closeRadar();
                break;

        }
    }

    /**
     * Brings the toolbar back without touching mode state or streams, unlike showFlyView.
     */
    private void returnFlyview() {
        followlayout.setVisibility(View.VISIBLE);
        icFlyicon.setVisibility(View.GONE);
        icFlyoff.setVisibility(View.GONE);
    }

    /**
     * Shows the toolbar for the current mode and stops any running mode stream through
     * closeFlyViewTips; waypoint mode also closes the radar and calls changeView when the map is
     * not in the video's slot.
     */
    private void showFlyView() {
        followlayout.setVisibility(View.VISIBLE);
        icFlyicon.setVisibility(View.GONE);
        icFlyoff.setVisibility(View.GONE);
        closeFlyViewTips();
        if (isSurround) {
            surroundlayout.setVisibility(View.VISIBLE);
        }
        if (isAssign) {
            assignlayout.setVisibility(View.VISIBLE);
            if (isRadarOpen) {
                closeRadar();
            }
            if (!isMapOpen) {
                changeView();
            }
        }
    }

    /**
     * Collapses the toolbar to the ic_flyicon and ic_flyoff buttons and shows the active mode's
     * icon; if several flags were set the later checks win, waypoint last.
     */
    private void hideFlyView() {
        followlayout.setVisibility(View.GONE);
        icFlyoff.setVisibility(View.VISIBLE);
        icFlyicon.setVisibility(View.VISIBLE);
        if (isFollow) {
            icFlyicon.setImageResource(R.drawable.sel_followfly);
        }
        if (isSurround) {
            icFlyicon.setImageResource(R.drawable.sel_surround);
        }
        if (isAssign) {
            icFlyicon.setImageResource(R.drawable.sel_assign);
        }
    }

    /**
     * Returns the panel to its idle state with start and back shown and the active mode's stream
     * stopped; in waypoint mode map taps may add markers again.
     */
    private void closeFlyViewTips() {
        icFlyviewhide.setVisibility(View.GONE);
        icFlystop.setVisibility(View.GONE);
        icFlystart.setVisibility(View.VISIBLE);
        icFollowback.setVisibility(View.VISIBLE);
        if (isFollow) {
            followTips1.setVisibility(View.VISIBLE);
            followTips2.setVisibility(View.GONE);
            stopFollowDatas();

        }
        if (isSurround) {
            stopSendSurroundDatas();
            surroundswlayout.setVisibility(View.VISIBLE);
        }
        if (isAssign) {
            mapManager.isMarkerAdd = true;
            assignlayout.setVisibility(View.VISIBLE);
            assignlayoutips.setVisibility(View.GONE);
            stopSendAssignDatas();
        }
    }

    /**
     * Starts the selected mode's stream only when the battery is not low and both
     * mapManager.currentLocation and flylatLng are known; follow also needs isFollowFlag and
     * waypoint at least one marker, and otherwise the buttons stay as they are.
     */
    private void openFlyViewTips() {

        if (isLowBattery) return;
        if (mapManager.currentLocation == null) return;
        if (flylatLng == null) return;

        if (isFollow) {
            if (!isFollowFlag) return; //小于指定距离
            followTips1.setVisibility(View.GONE);
            followTips2.setVisibility(View.VISIBLE);
            sendFollowDatas();  //跟随发送数据
        }
        if (isSurround) {
            sendSurroundDatas(); //环绕
            surroundswlayout.setVisibility(View.GONE);
        }

        if (isAssign) {
            if (mapManager.getAssignCounts() < 1) {
                return;
            }
            assignlayout.setVisibility(View.GONE);
            assignlayoutips.setVisibility(View.VISIBLE);

            // sendAssignDatas returns without a timer when fewer than two points are listed, while
            // the buttons below still switch to the running state.
            sendAssignDatas(); //航点
            mapManager.isMarkerAdd = false;
        }
        // Running state: hide and stop buttons shown, start and back hidden.
        icFlyviewhide.setVisibility(View.VISIBLE);
        icFollowback.setVisibility(View.GONE);
        icFlystart.setVisibility(View.GONE);
        icFlystop.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the toolbar out over 300 ms, restores the hidden controls and the layout-file params
     * saved in initViews, clears waypoints when leaving waypoint mode, and resets all three mode
     * flags.
     */
    private void closeFollowLayout() {
        //工具栏动画效果
        ObjectAnimator animator = ObjectAnimator.ofFloat(followlayout, "translationX", -(float) (w * 0.233), 0);
        animator.setDuration(300);
        animator.start();

        istoolsOpen = false;
        //恢复显示工具栏控件
        gpstoolsLayout.setVisibility(View.VISIBLE);
        icFlyreturn.setVisibility(View.VISIBLE);
        icFlyjilu.setVisibility(View.VISIBLE);
        icGpssetting.setVisibility(View.VISIBLE);
        icBack.setVisibility(View.VISIBLE);
        icFlyfolder.setVisibility(View.VISIBLE);
        icVr.setVisibility(View.VISIBLE);

        //map地图参数
        if (isMapOpen) {
            // Whichever view holds the map's slot gets its layout-file params back; the video is
            // brought to front so it stays above the map.
            glview01.setLayoutParams(mapViewParams1);
            glview01.bringToFront();

        } else {
            mapView.setLayoutParams(mapViewParams1);
        }
        mapUplayout.setLayoutParams(mapViewParams1);
        radarlayout.setLayoutParams(radarlayoutParams1);
        changeView.setLayoutParams(rightChangeViewParams);

        if (isAssign) {
            //清空航点列表
            mapManager.cleanMap();
            assignlayout.setVisibility(View.GONE);
            assignlayoutips.setVisibility(View.GONE);
        }
        if (isFollow) {
            followTips1.setVisibility(View.GONE);
            followTips2.setVisibility(View.GONE);
        }
        if (isSurround) {
            surroundlayout.setVisibility(View.GONE);
        }

        //全部关闭
        isFollow = false;
        isSurround = false;
        isAssign = false;
    }

    /**
     * Slides the toolbar in over 300 ms, hides the top and side controls, moves the view in the
     * map's slot, its overlay and the radar to the bottom-left corner, then shows the mode's panel
     * through showFlyView.
     */
    private void openFollowLayout() {
        if (isLowBattery) return;
        istoolsOpen = true;
        //工具栏动画效果
        ObjectAnimator animator = ObjectAnimator.ofFloat(followlayout, "translationX", 0, -(float) (w * 0.233));
        animator.setDuration(300);
        animator.start();

        gpstoolsLayout.setVisibility(View.GONE);
        icFlyjilu.setVisibility(View.GONE);
        icGpssetting.setVisibility(View.GONE);
        icBack.setVisibility(View.GONE);
        icFlyfolder.setVisibility(View.GONE);
        icVr.setVisibility(View.GONE);


        //map地图参数
        if (isMapOpen) {
            glview01.setLayoutParams(mapChangeParams);
            radarlayout.setLayoutParams(radarlayoutParams2);
            mapUplayout.setLayoutParams(mapChangeParams);
            glview01.bringToFront();
        } else {
            mapView.setLayoutParams(mapChangeParams);
            mapUplayout.setLayoutParams(mapChangeParams);
            radarlayout.setLayoutParams(radarlayoutParams2);
        }
        changeView.setLayoutParams(leftChangeViewParams);
        showFlyView();
    }

    /**
     * Shows the map again and cancels the radar update timer; onDestroy calls it even when the
     * radar is closed, where the null check skips the cancel.
     */
    private void closeRadar() {
        mapUplayout.setVisibility(View.VISIBLE);
        radarlayout.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);
        changeView.setVisibility(View.VISIBLE);
        isRadarOpen = false;
        if (openRadarTimer != null) {
            openRadarTimer.cancel();
            openRadarTimer = null;
        }

    }

    /**
     * Hides the map and, every second on the timer thread, passes mapManager.currentLocation,
     * flylatLng and flyjuli to the radar view, skipping ticks until both positions exist.
     */
    private void openRadar() {
        radarlayout.setVisibility(View.VISIBLE);
        mapView.setVisibility(View.GONE);
        mapUplayout.setVisibility(View.GONE);
        changeView.setVisibility(View.GONE);
        isRadarOpen = true;
        openRadarTimer = new Timer();
        openRadarTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mapManager.currentLocation == null) return;
                if (flylatLng == null) return;
                radarscanview.setPointLoaction(mapManager.currentLocation, flylatLng, flyjuli);
            }
        }, 0, 1000);
    }

    /**
     * Swaps the video and map between their layout slots; the view moving into the map's slot gets
     * the small corner params while the toolbar is open.
     */
    private void changeView() {
        if (!isMapOpen) {
            //视频切换为主画面
            if (istoolsOpen) {
                glview01.setLayoutParams(mapChangeParams);
            } else {
                glview01.setLayoutParams(mapViewParams1);

            }
            mapView.setLayoutParams(glview01Params1);
            glview01.bringToFront();
            isMapOpen = true;

        } else {
            glview01.setLayoutParams(glview01Params1);
            if (istoolsOpen) {
                mapView.setLayoutParams(mapChangeParams);
            } else {
                mapView.setLayoutParams(mapViewParams1);

            }

            mapView.bringToFront();
            // Removing and re-adding the overlays puts them last in the child order, so they draw
            // above the map that was just brought to front.
            mainLayout.removeView(layout_gps01);
            mainLayout.removeView(radarlayout);
            mainLayout.removeView(mapUplayout);
            mainLayout.addView(layout_gps01);
            mainLayout.addView(radarlayout);
            mainLayout.addView(mapUplayout);
            isMapOpen = false;


        }

    }

    /**
     * Photo mode takes a photo; video mode toggles recording by RecordState, 0 meaning idle, and
     * does nothing while disconnected.
     */
    private void takePic_Video() { //拍照或者录像
        if (!isTakeVideo) {
            takePhoto(); //拍照
        } else {
            if (logicWiFi.IsConnect() != 1) return; //WIFI未连接
            if (logicWiFi.RecordState() == 0) {//未在录像
                startVideo(); //开始录像
            } else {
                stopVideo();//停止录像
            }
        }
    }


    /**
     * Stops the local recording, playing the off sound only when StopRecord returns 1, stops the
     * SD-card recording, resets the time display, and copies the file to the album 500 ms later.
     */
    private void stopVideo() {

        int r = logicWiFi.StopRecord();
        if (r == 1) {
            MyApplication.playSound(MyApplication.ID_TAKEVIDEO_OFF, 0);
        }
        logicWiFi.StopSdCarRecord();
        icTakebtn.setSelected(false);
        tvRectime.setVisibility(View.GONE);
        tvRectime.setText("00:00");
        StopTimerTask();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoName != null) {
                    MediaUtils.saveVideoToAlbumIfNeed(FlyGPSActivity.this, videoName);
                }
            }
        }, 500);
    }

    /**
     * Names the file from the current time under the record path; a StartRecord result of 0 turns
     * the button on and starts the time display, and SD-card recording starts separately when the
     * card is online and not full.
     */
    private void startVideo() {
        Date date = new Date();
        String time = FileManager.y_sformat.format(date);
        // The field keeps the path for stopVideo's delayed album copy.
        final String videoName = this.videoName = FileManager.get_record_path() + time + ".mp4";
        int r = logicWiFi.StartRecord(isAudioOpen, videoName);
        if (r == 0) {//开始录像
            icTakebtn.setSelected(true);
            tvRectime.setVisibility(View.VISIBLE);
            MyApplication.playSound(MyApplication.ID_TAKEVIDEO_ON, 0);
            StartTimerTask();
        }
        //SD卡未满且在线
        if (!logicWiFi.SdIsFull() && logicWiFi.SdOnLine()) {
            logicWiFi.StartSdCarRecord();//存储卡录像
        }
    }

    /**
     * Polls RecordTimes every 500 ms on the timer thread and hands the formatted text to mHandler,
     * which sets it on the UI thread.
     */
    private void StartTimerTask() {
        recordTimer = new Timer();
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long times = logicWiFi.RecordTimes();
                String updateTime = TimeUtils.formatTime(times);
                mHandler.obtainMessage(TIME_UPDATE, updateTime).sendToTarget();
            }
        }, 0, 500);
    }

    public void StopTimerTask() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    /**
     * Saves a JPEG named by the current time, also takes an SD-card photo when the card is online
     * and not full, and copies the file to the album 500 ms later.
     */
    private void takePhoto() {
        if (logicWiFi.IsConnect() != 1) return; //WIFI未连接
        Date date = new Date();
        String time = FileManager.y_sformat.format(date);
        final String photoName = FileManager.get_snapshot_path() + time + ".jpg";
        logicWiFi.CapturePhoto(photoName, 0, 0);
        //SD卡未满且在线
        if (!logicWiFi.SdIsFull() && logicWiFi.SdOnLine()) {
            logicWiFi.SdCarGeneralPhoto(1);//存储卡拍照
        }
        MyApplication.playSound(MyApplication.ID_TAKEPHOTO, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MediaUtils.savePictoAlbum(FlyGPSActivity.this, photoName);
            }
        }, 500);
    }

    /**
     * Runs on the library's thread: state 1 posts ISCONNECTED and stamps the start time if unset;
     * state 2 posts DISCONNECT, stores the finished flight record and resets the times and the
     * record so the next connection starts a new one.
     */
    @Override
    public void CallbackConnectState(int state) {
        Log.e(TAG, "CallbackConnectState:FlyGPSActivity " + state);

        if (state == 1) {
            mHandler.obtainMessage(ISCONNECTED).sendToTarget();
            if (MyApplication.startFlyTime == 0) {
                MyApplication.startFlyTime = System.currentTimeMillis();
                Log.e(TAG, "CallbackConnectState:startFlyTime= " + MyApplication.startFlyTime);
            }
        } else if (state == 2) {
            mHandler.obtainMessage(DISCONNECT).sendToTarget();
            // saveFlyDatas must come before the insert, since it builds or updates the record that
            // is inserted.
            saveFlyDatas();
            DBUtils.newInstances().insert(MyApplication.getFlyDateBean());
            //保存数据到数据库,数据置空
            MyApplication.stopFlyTime = 0;
            MyApplication.startFlyTime = 0;
            MyApplication.setFlyDateBean(null);
        }
    }

    @Override
    public void CallbackStream(LogicWiFi.lgFrameInFo lgFrameInFo, byte[] data) {
        //data:去除尖兵帧头的H264数据
        if (lgFrameInFo != null && data != null) {
            // Only format-0 frames are drawn; frames in any other format are dropped.
            if (lgFrameInFo.StreamFormat == 0) {
                if (glview01 != null) {
                    glview01.doFrame(lgFrameInFo, data);
                    // Frames come on the library's thread; the background changes on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //已经获取到显示视频，显示背景为透明，不然会一直显示一张图片
                            glview01.setBackgroundResource(R.color.transparent);
                        }
                    });
                }
            }
        }
    }

    /**
     * The empty callbacks from here on only satisfy LogicWiFiInterface; this screen does nothing
     * with them.
     */
    @Override
    public void CallbackH264Stream(LogicWiFi.lgH264StreamInFo lgH264StreamInFo, byte[] data) {

    }

    @Override
    public void CallbackRecYuv(byte[] yuvs, int width, int height) {

    }

    @Override
    public void CallbackUpgrade(int state, int value) {

    }

    @Override
    public void CallbackCapturePhoto(String path) {//拍照回调

    }

    @Override
    public void CallbackBroadcastInFo(LogicWiFi.lgBroadcastInFo lgBroadcastInFo) {

    }

    @Override
    public void CallbackSdCarDlState(LogicWiFi.lgSdCarDlState lgSdCarDlState) {//SD卡下载回调

    }


    @Override
    public void CallbackSdCarState(LogicWiFi.lgSdCarStatusInFo lgSdCarStatusInFo) {//SD卡状态回调

    }

    @Override
    public void CallbackSdCarFileInFo(LogicWiFi.lgSdCarFileInFo lgSdCarFileInFo) {//SD卡文件回调

    }

    @Override
    public void CallbackSdCarBasicInFo(LogicWiFi.lgSdCarBasicInFo lgSdCarBasicInFo) {//SD卡基本信息回调

    }

    /**
     * Handles replies for the serial data key on the library's thread: a reply starts with 0xA6
     * and byte 1 selects the handler, where 0x8A answers the settings frame, 0x8B and 0x8C go to
     * the UI thread, and 0x83 and 0x84 answer the surround and waypoint requests.
     */
    @Override
    public void CallbackParameters(LogicWiFi.lgRecvInFo[] info) {//数据监听
        if (info == null || info.length == 0) return;
        for (int i = 0; i < info.length; i++) {
            // A null entry or null data ends the whole call, so later entries are skipped.
            if (info[i] == null) return;
            int kid = logicWiFi.getSerialNFCDataKid();
            if (info[i].KeyId == kid) {
                byte[] data = info[i].Data;
                if (data == null) return;
                if (data[0] == (byte) 0xA6) //回传数据包头
                {
                    // While the settings frame is being sent, any reply other than 0x8A counts
                    // toward the 11 that also stop it.
                    if (isFlyDataSetting) {
                        //设置返航高度和圆规的应答
                        if (data[1] == (byte) 0x8A) {
                            Log.e(TAG, "CallbackParameters: 收到飞机设置信息");
                            stopFlySettingDatas();
                        } else {
                            flySettingReplyCount++;
                            if (flySettingReplyCount > 10) {
                                stopFlySettingDatas();
                            }
                        }

                    }


                    // Replies come on the library's thread; the screen is updated on the UI thread.
                    if (data[1] == (byte) 0x8B) {  //回传数据  电量和卫星
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refeshFlyGPSDatas1(data);//0x8B
                            }
                        });
                    }

                    if (data[1] == (byte) 0x8C) {  //回传数据   坐标
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refeshFlyGPSDatas2(data);//0x8C
                            }
                        });
                    }
                    if (data[1] == (byte) 0x83) { //环绕飞行
                        // 应答状态 success = 1 failed =0
                        Log.e(TAG, "CallbackParameters: 应答环绕飞行数据" + (data[3] & 0xff));
                        // On success the surround stream stops, the 40 ms frame restarts, and bit
                        // 6 of byte 11 is pulsed for one second so the restarted frame carries it.
                        if (data[3] == 1) {
                            stopSendSurroundDatas();
                            sendDatas();
                            datas[11] |= (0X1) << 6;  //bit6 环绕飞行
                            //1s后取消
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    datas[11] &= (byte) ((0xbf) & 0xff);
                                }
                            }, 1000);
                        }

                    }
                    if (data[1] == (byte) 0x84) {//航点飞行

                        Log.e(TAG, "CallbackParameters:应答航点飞行数据 " + (data[3] & 0xff));
                        // The waypoint reply is acted on when data[3] is 0, followed by the same
                        // stop, restart and one-second pulse, using bit 7 of byte 11.
                        if (data[3] == 0) {
                            stopSendAssignDatas();
                            sendDatas();
                            datas[11] |= (0X1) << 7;  //bit7 航点飞行
                            //1s后取消
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    datas[11] &= (byte) ((0x7f) & 0xff);
                                }
                            }, 1000);

                        }
                    }

                }
            }
        }
    }

    /**
     * Decodes the 0x8B reply on the UI thread: battery is bits 2-7 of data[8] plus bit 0 of
     * data[9] as bit 6, so 0xC8 and 0x01 give 50|64 = 114; satellites are bits 5-7 of data[11]
     * plus bits 0-1 of data[12] as bits 3-4.
     */
    private void refeshFlyGPSDatas1(byte[] data) {
        int btbattery = data[8] >> 2 & 0x3f;
        battery = (byte) ((byte) btbattery | (byte) (data[9] << 6 & 0x7f));

        int stl = (data[11] >> 5 & 0x7);
        satellite = (byte) ((byte) stl | (byte) ((data[12] << 3) & 0x18));

        // The raw level is shown first and overridden below in the two low-battery cases.
        icBattery.setImageLevel(battery);
        tvGpsnum.setText("" + satellite);
        //低电量状态
        byte lowbattery = (byte) (data[9] & 0x07);
        lowbattery = (byte) (lowbattery >> 1);
        if (lowbattery == 0x1) //低电量保护
        {
            icBattery.setImageLevel(6);
            isLowBattery = true;
            showLowBatteryTips(); //低电量显示
        } else if (lowbattery == 0x2) {//超低电量保护
            icBattery.setImageLevel(1);
            isLowBattery = true;
            showLowBatteryTips();
        } else {
            icBattery.setImageLevel(battery);
            isLowBattery = false;
            closeLowBatteryTips();
        }

        // Low nibble of data[10]: 4 latches isAssignStart, and a later 0 resets the buttons once
        // through closeFlyViewTips.
        int byte10 = (data[10] & 0x0f);
        if (byte10 == 0x0) {
            if (isAssignStart) {
                isAssignStart = false;
                closeFlyViewTips();
            }
        }
        if (byte10 == 0x4) {
            isAssignStart = true;
            Log.e(TAG, "refeshFlyGPSDatas1: 航点模式");
        }
    }

    /**
     * Cancels the blink timer and hides the text; runs on each normal 0x8B reply and in onDestroy.
     */
    private void closeLowBatteryTips() {
        if (batteryTipsTimer != null) {
            batteryTipsTimer.cancel();
            batteryTipsTimer = null;
        }
        lowbatterytips.setVisibility(View.GONE);
        isShowLowBattery = false;
    }


    /**
     * Starts one timer that switches the text between white and red every 500 ms; further low
     * replies return early through isShowLowBattery.
     */
    private void showLowBatteryTips() {

        if (isShowLowBattery) return;
        lowbatterytips.setVisibility(View.VISIBLE);
        batteryTipsTimer = new Timer();
        batteryTipsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isTipWhite) {
                            lowbatterytips.setTextColor(Color.WHITE);
                            isTipWhite = true;
                        } else {
                            lowbatterytips.setTextColor(Color.RED);
                            isTipWhite = false;
                        }
                    }
                });
            }
        }, 0, 500);

        isShowLowBattery = true;

    }

    /**
     * Decodes the 0x8C reply on the UI thread into position, height, distance and speeds, updates
     * the maxima and readouts, and moves the aircraft marker.
     */
    private void refeshFlyGPSDatas2(byte[] data) {
        //经纬度
        int lng = DataUtils.byte2int(new byte[]{data[3], data[4], data[5], data[6]});

        // Longitude and latitude arrive as degrees scaled by 10^7 in four bytes each (data[3..6]
        // and data[7..10]), divided in double, so 1134567890 shows as 113.456789.
        double _lngs = lng / 10000000.0; //
        int lat = DataUtils.byte2int(new byte[]{data[7], data[8], data[9], data[10]});

        double _lats = lat / 10000000.0; //

        // Height is 12 bits from data[11] and the low nibble of data[12], in tenths of a metre
        // offset by 1000: 0x10 and 0x04 give 16 + 1024 = 1040, so (1040 - 1000) / 10 = 4.0 m.
        int altLow = (data[11] & 0XFF);
        int altHigh = ((data[12] & 0X0F) << 8);
        int wgsalt = altLow + altHigh;
        //高度，偏移1000
        flyGpsHeight = (wgsalt - 1000.0f) / 10.0f; //m
        //水平距离
        int distLow = (data[12] >> 4) & 0x0f;
        // Distance is 13 bits in tenths of a metre: the high nibble of data[12] as bits 0-3,
        // data[13] as bits 4-11 and bit 0 of data[14] as bit 12, so 0x54, 0x02 and 0x01 give 5 +
        // 32 + 4096 = 4133, shown as 413.3 m.
        int distMid = ((data[13] & 0Xff) << 4);
        int distBit12 = data[14] & 0x1;
        int distHigh = distBit12 << 12 & 0x1fff;
        int distRaw = distHigh + distMid + distLow;
        int julitop = distRaw & 0x1fff;
        float horizontalDistance = julitop / 10.0f;
        //水平速度
        int speedH = data[14] >> 1 & 0x7f;
        // Horizontal speed is bits 1-7 of data[14] in tenths of m/s, so 0x29 gives 2.0 m/s; the
        // next line reads data[15] as a signed byte, so 0xF6 gives -1.0 m/s.
        float horizontalSpeed = speedH / 10.0f;
        //垂直速度
        float verticalSpeed = data[15] / 10.0f;
        //最大速度，里程，海拔，
        if (maxMileage < horizontalDistance) {
            maxMileage = horizontalDistance;
        }
        if (maxAltitude < flyGpsHeight) {
            maxAltitude = flyGpsHeight;
        }
        if (maxSpeed < horizontalSpeed) {
            maxSpeed = horizontalSpeed;
        }

        //显示到界面
        tvLongitude.setText("" + _lngs);
        tvLatitude.setText("" + _lats);
        tvHeight.setText(flyGpsHeight + "m");
        tvJulitop.setText(horizontalDistance + "m");
        tvSpeedH.setText(horizontalSpeed + "m/s");
        tvSpeedV.setText(verticalSpeed + "m/s");

        // Replies with a zero longitude or latitude leave flylatLng, the marker and the follow
        // distance unchanged.
        if (_lngs != 0 && _lats != 0) {
            //航线距离限制
            LatLng wgs84LatLng = new LatLng(_lats, _lngs);
            // Telemetry is WGS-84 and the map uses GCJ-02, so the position is converted here, and
            // the send methods convert back before packing.
            flylatLng = MapFixUtil.wgs84_to_Gcj02(wgs84LatLng);
            mapManager.addFlyMarker(flylatLng);
            //跟随模式 和 航点模式
            int juli = (int) MapFixUtil.calculateLineDistance(flylatLng, mapManager.currentLocation);
            // The distance is truncated to whole metres, so 9.8 m becomes 9, turns red and blocks
            // follow mode.
            if (juli < 10) {
                tvFollowlenght.setTextColor(Color.RED);
                isFollowFlag = false;
            } else {
                tvFollowlenght.setTextColor(Color.GREEN);
                isFollowFlag = true;
            }
            tvFollowlenght.setText("" + juli);

        }

        //跟随高度获取
        tvFollowhight.setText("" + flyGpsHeight);

        tvSurroundhight.setText("" + flyGpsHeight);


        //航点距离限制
        if (mapManager.getAssignLatlngs().size() > 1) {
            LatLng latLng1 = mapManager.getAssignLatlngs().get(1);
            float juli = Float.valueOf(String.format(Locale.US, "%.1f", MapFixUtil.calculateLineDistance(flylatLng, latLng1)));
            assigncourentjuli.setText((int) (juli) + "m");
        }

    }

    /**
     * Shared 14-byte control frame: the sendDatas timer fills and sends it, while click handlers
     * and callbacks set and clear flag bits in bytes 10 and 11 from other threads; byte 12 is
     * never written and stays 0.
     */
    private byte[] datas = new byte[14];
    /**
     * Icon toggles in the current return blink; reset for each new blink, which stops at 10.
     */
    public int returnBlinkCount;

    /**
     * Starts the 40 ms control stream once, and later calls return while it runs; header, command
     * 0x01, length 0x0a and bit 4 of byte 10 are written once, and no mask in this class clears
     * that bit.
     */
    private void sendDatas() {
        if (sendDataTimer != null) return;
        //帧头[0]
        datas[0] = (byte) 0xa5;
        //command id [1]
        datas[1] = 0x01;
        //数据字长 [2]
        datas[2] = 0x0a;
        //bit4 悬停操作
        datas[10] |= (byte) ((0x01 << 4) & 0xff);

        sendDataTimer = new Timer();
        sendDataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //[3]
                datas[3] = (byte) 0x80;
                //[4]
                datas[4] = (byte) 0x80;
                //[5]
                datas[5] = (byte) 0x80;
                //[6]
                datas[6] = (byte) 0x80;
                //[7]
                datas[7] = 0x20;
                //[8]
                datas[8] = 0x08;
                //[9]
                datas[9] = (byte) 0x82;
                //[13]
                datas[13] = (byte) (datas[1] ^ datas[2] ^ datas[3] ^ datas[4] ^ datas[5] ^
                        datas[6] ^ datas[7] ^ datas[8] ^ datas[9] ^ datas[10] ^ datas[11] ^ datas[12]);
                logicWiFi.SendCtrlData(datas, datas.length);
            }
        }, 0, 40);
    }


    /**
     * Switch on selects video and off selects photo; turning it off during a recording stops the
     * recording first.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) { //切换录像
            icTakebtn.setImageResource(R.drawable.sel_takevideobtn);
        } else {//切换拍照
            icTakebtn.setImageResource(R.drawable.sel_takepicbtn);
            if (logicWiFi.RecordState() != 0) {
                stopVideo();
            }
        }
        isTakeVideo = isChecked;
    }

    /**
     * Takes the library Interface back from any other screen, reloads the limits, and when
     * connected registers the receiver, enables sending and starts the hover and settings streams;
     * the map radius is then set from flyjuli.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapManager.onResume();
        compassSensor.onResume();
        logicWiFi.Interface = this; //接口
        //获取 航线 和 高度
        flyjuli = (int) SPUtils.get(this, "Flyjuli", 30);
        flygaodu = (int) SPUtils.get(this, "Flygaodu", 30);
        if (logicWiFi.IsConnect() == 1) {
            registerReceiver(wifistatereceiver, filter);
            isRegister = true;
            logicWiFi.EnableSendData = true;
            //发送悬停操作
            sendDatas();
            //发送返航高度和圆规
            sendFlySettingDatas();
        }
        mapManager.setMaxRadius(flyjuli);
    }

    /**
     * Sends the 19-byte settings frame every 100 ms, from 100 ms on, until the 0x8A reply or 11
     * other replies; bytes 3-14 stay 0, and with flygaodu 300 and flyjuli 500 byte 15 is 0x2C,
     * byte 16 is 1 + (52 << 2) = 0xD1, and byte 17 is 500 >> 6 = 7.
     */
    private void sendFlySettingDatas() {
        if (sendFlySettingDatasTimer != null) return;
        //帧头[0]
        byte[] flySettingDatas = new byte[19];
        flySettingDatas[0] = (byte) 0xa5;
        //command id [1]
        flySettingDatas[1] = 0x0a;
        //数据字长 [2]
        flySettingDatas[2] = 0x0f;
        sendFlySettingDatasTimer = new Timer();
        sendFlySettingDatasTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Set inside the task, so replies are counted only once sending has begun.
                isFlyDataSetting = true;
                flySettingDatas[15] = (byte) ((byte) (flygaodu) & 0xff);
                //高度的高2位 + 距离的低6位
                byte b1 = (byte) (flygaodu >> 8);
                b1 = (byte) (b1 & 3);
                byte b2 = (byte) (flyjuli & 0X3f);
                b2 = (byte) (b2 << 2);
                flySettingDatas[16] = (byte) (b1 + b2);
                byte b3 = (byte) (flyjuli >> 6);
                flySettingDatas[17] = (byte) (b3 & 0X3f);
                flySettingDatas[18] = (byte) (flySettingDatas[1] ^ flySettingDatas[2] ^ flySettingDatas[3] ^ flySettingDatas[4] ^ flySettingDatas[5] ^ flySettingDatas[6] ^ flySettingDatas[7] ^
                        flySettingDatas[8] ^ flySettingDatas[9] ^ flySettingDatas[10] ^ flySettingDatas[11] ^ flySettingDatas[12] ^ flySettingDatas[13] ^ flySettingDatas[14] ^ flySettingDatas[15] ^ flySettingDatas[16] ^ flySettingDatas[17]);
                logicWiFi.SendCtrlData(flySettingDatas, flySettingDatas.length);
            }
        }, 100, 100);
    }

    /**
     * The flag and count are reset only when a timer was running, so the next start counts replies
     * from zero.
     */
    private void stopFlySettingDatas() {
        if (sendFlySettingDatasTimer != null) {
            sendFlySettingDatasTimer.cancel();
            sendFlySettingDatasTimer = null;
            isFlyDataSetting = false;
            flySettingReplyCount = 0;
        }
    }

    /**
     * Stops an active recording when the screen is left, so the file is closed and copied; the
     * control streams keep running.
     */
    @Override
    protected void onPause() {
        mapManager.onPause();
        super.onPause();
        if (logicWiFi.RecordState() != 0) {
            stopVideo();
        }
        compassSensor.onPause();
    }

    //生命周期
    @Override
    protected void onStart() {
        super.onStart();
        mapManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapManager.onStop();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapManager.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapManager.onSaveInstanceState(outState);
    }

    /**
     * Stops the radar, map, control, mode, settings and battery timers, saves the flight record
     * into MyApplication if still connected, and unregisters the receiver before the base class is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        closeRadar();
        mapManager.onDestroy();
        logicWiFi.EnableSendData = false;
        stopFlyDatas();
        stopSendSurroundDatas();
        stopFollowDatas();
        stopSendAssignDatas();
        stopFlySettingDatas();
        closeLowBatteryTips();
        if (logicWiFi.IsConnect() == 1) {
            saveFlyDatas();
        }
        // Going back, MainActivity resumes and takes the callback before this runs; keep it.
        if (logicWiFi.Interface == this) {
            logicWiFi.Interface = null;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, hence the isRegister check.
        if (isRegister) {
            wifistate.setImageLevel(0);
            isRegister = false;
            unregisterReceiver(wifistatereceiver);

        }

        super.onDestroy();

    }

    /**
     * Builds or updates MyApplication's flight record: duration is now minus startFlyTime as
     * formatted by TimeUtils, date and time are the current ones, and height, distance and speed
     * keep the larger of the stored value and this screen's maxima.
     */
    private void saveFlyDatas() {
        MyApplication.stopFlyTime = System.currentTimeMillis();
        long flyduration = MyApplication.stopFlyTime - MyApplication.startFlyTime;
        String duration = TimeUtils.formatTime(flyduration);//飞行时长
        SimpleDateFormat simpleDateFormatdate = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();
        String date = simpleDateFormatdate.format(currentDate);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date();//获取当前时间
        String time = formatter.format(curDate);
        UserDataBean flyDateBean = MyApplication.getFlyDateBean();

        if (flyDateBean != null) {
            flyDateBean.setDate(date);
            flyDateBean.setTime(time);
            // An empty stored location is filled from MapManager.address; a non-empty one is kept.
            if (flyDateBean.getLocation().isEmpty()) {
                flyDateBean.setLocation(MapManager.address);
            }

            if (maxAltitude > flyDateBean.getAltitude()) {
                flyDateBean.setAltitude(maxAltitude);
            }
            if (maxMileage > flyDateBean.getMileage()) {
                flyDateBean.setMileage(maxMileage);
            }
            if (maxSpeed > flyDateBean.getSpeed()) {
                flyDateBean.setSpeed(maxSpeed);
            }
            flyDateBean.setDuration(duration);
        } else {
            // With no stored record, a new one is built from MapManager.address and this screen's
            // maxima.
            flyDateBean = new UserDataBean(date, time, MapManager.address, maxMileage, maxAltitude, maxSpeed, duration);

        }
        MyApplication.setFlyDateBean(flyDateBean);

    }

    /*
    环绕飞行：帧头（0XA5) + command id（0x03）+ 数据字长 + 数据字段 + 验证字节（异或检验除帧头和验证字节后所有数据）
    数据字段：环绕中心点经纬度、飞行速度（单位0.1m/s）、高度、环绕半径（单位0.1m）、圈数
    */
    private void sendSurroundDatas() {
        // Stops the 40 ms frame and streams the 16-byte surround request every 100 ms until the
        // 0x83 success reply or closeFlyViewTips stops it.
        stopFlyDatas();
        byte[] surroundDatas = new byte[16];
        //帧头（0XA5)
        surroundDatas[0] = (byte) 0XA5;
        //command id（1byte）
        surroundDatas[1] = 0x03;
        //数据字长 （1byte）
        surroundDatas[2] = 12;
        surroundTimer = new Timer();
        surroundTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                byte[] bytelnt = null;
                byte[] bytelnt1 = null;
                // Before the first position reply, the centre goes out as four zero bytes for each
                // coordinate.
                if (flylatLng == null) {
                    bytelnt = new byte[]{0, 0, 0, 0};
                    bytelnt1 = new byte[]{0, 0, 0, 0};
                } else {
                    //GCJ-02 转 WGS84
                    LatLng wgs84_latLng = MapFixUtil.gcj_to_wgs84(flylatLng.latitude, flylatLng.longitude);
                    Log.e(TAG, "run: " + flylatLng.toString() + "---------" + wgs84_latLng.toString());
                    // Degrees times 10^7 are cast to int, so 113.456789 becomes 1134567890; 180 x
                    // 10^7 is below 2^31, so any valid coordinate fits, and the cast truncates
                    // toward zero.
                    int _longitudeD7 = (int) (wgs84_latLng.longitude * 10000000.0f);
                    bytelnt = DataUtils.int2byte(_longitudeD7);
                    int _latitudeD7 = (int) (wgs84_latLng.latitude * 10000000.0f);
                    bytelnt1 = DataUtils.int2byte(_latitudeD7);

                }
                //环绕飞行中心点
                surroundDatas[3] = bytelnt[0];
                surroundDatas[4] = bytelnt[1];
                surroundDatas[5] = bytelnt[2];
                surroundDatas[6] = bytelnt[3];
                surroundDatas[7] = bytelnt1[0];
                surroundDatas[8] = bytelnt1[1];
                surroundDatas[9] = bytelnt1[2];
                surroundDatas[10] = bytelnt1[3];
                //环绕速度  10x
                int surroundSpeed1;
                // Speed is signed tenths of m/s in one byte, so the default 5.0 gives 50 (0x32)
                // clockwise and -50 (0xCE) otherwise.
                if (isSurroundClockwise) surroundSpeed1 = (int) (10 * surroundSpeed);
                else surroundSpeed1 = (int) (-10 * surroundSpeed);

                surroundDatas[11] = (byte) surroundSpeed1;
                //环绕高度 10X
                int surroundHight1 = (int) (surroundHight * 10);
                // Height in tenths: the low 8 bits go here and bits 8-11 into the low nibble of
                // byte 13.
                surroundDatas[12] = (byte) (surroundHight1 & 0Xff);

                //环绕半径 10X
                int surroundRadius1 = (int) (surroundRadius * 10);
                // Byte 13 takes the radius's low 4 bits in its high nibble, since the byte cast
                // drops the rest of radius << 4; byte 14 takes radius bits 4-8 in bits 0-4 and the
                // low 3 bits of surroundTurns in bits 5-7, so the default 0.3 m (3) gives 0x30 and
                // 0x00.
                int b1 = surroundHight1 >> 8 & 0xf;
                int b2 = surroundRadius1 << 4;
                surroundDatas[13] = (byte) (((byte) b1) | b2);
                surroundDatas[13] = (byte) (surroundDatas[13] & 0xff);

                int b3 = surroundRadius1 & 0x1f0;
                b3 = b3 >> 4;
                int b5 = (surroundTurns & 0xff) << 5;
                surroundDatas[14] = (byte) (b3 | b5);
                surroundDatas[14] = (byte) (surroundDatas[14] & 0xff);

                surroundDatas[15] = (byte) (surroundDatas[1] ^ surroundDatas[2] ^ surroundDatas[3] ^ surroundDatas[4] ^ surroundDatas[5] ^ surroundDatas[6] ^
                        surroundDatas[7] ^ surroundDatas[8] ^ surroundDatas[9] ^ surroundDatas[10] ^ surroundDatas[11] ^ surroundDatas[12] ^ surroundDatas[13] ^ surroundDatas[14]);
                logicWiFi.SendCtrlData(surroundDatas, surroundDatas.length);
                Log.e(TAG, "run:环绕 " + Integer.toHexString(surroundDatas[1] & 0xff) + " "
                        + Integer.toHexString(surroundDatas[2] & 0xff) + " "
                        + Integer.toHexString(surroundDatas[3] & 0xff) + " "
                        + Integer.toHexString(surroundDatas[4] & 0xff) + " "
                        + Integer.toHexString(surroundDatas[5] & 0xff) + " "
                        + Integer.toHexString(surroundDatas[6] & 0xff) + " "
                        + Integer.toHexString(surroundDatas[7] & 0xff) + " "
                        + Integer.toHexString(surroundDatas[8] & 0xff) + " "
                        + Integer.toHexString(surroundDatas[9] & 0xff) + " "
                        + Integer.toHexString(surroundDatas[10] & 0xff) + " "
                        + Integer.toHexString(surroundDatas[11] & 0xff) + " "
                        + Integer.toHexString(surroundDatas[12] & 0xff) + " "
                        + Integer.toHexString(surroundDatas[13] & 0xff) + " "
                        + Integer.toHexString(surroundDatas[14] & 0xff) + " "
                        + Integer.toHexString(surroundDatas[15] & 0xff) + " "
                );
            }
        }, 0, 100);
    }

    /**
     * Called from closeFlyViewTips, the successful 0x83 reply and onDestroy.
     */
    private void stopSendSurroundDatas() {
        if (surroundTimer != null) {
            surroundTimer.cancel();
            surroundTimer = null;
        }
    }

    /*
  停止发送控制数据
   */
    private void stopFlyDatas() {
        // Cancels only the 40 ms frame; flag bits already set in datas remain for the next start.
        if (sendDataTimer != null) {
            sendDataTimer.cancel();
            sendDataTimer = null;
        }
    }

    /*跟随飞行：帧头（0XA5) + command id（0x02）+ 数据字长 + 数据字段 + 验证字节（异或检验除帧头和验证字节后所有数据）
    数据字段：当前位置经纬度值*10的7次方
    * */
    private void sendFollowDatas() {
        // Pulses bit 5 of byte 11 on each call, then, if not already following, sends the 12-byte
        // follow frame every 200 ms with mapManager.currentLocation converted to WGS-84; unlike
        // surround and waypoint, it leaves the 40 ms frame running, and ticks without a location
        // send nothing.
        datas[11] |= (byte) ((0x1 << 5) & 0xff);  //bit5
        //1s后取消
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                datas[11] &= (byte) ((0xdf) & 0xff);
            }
        }, 1000);
        if (!isSendFollow) {
            //帧头（0XA5)
            byte[] followDatas = new byte[12];
            followDatas[0] = (byte) 0XA5;
            //command id（1byte）
            followDatas[1] = 0x02;
            //数据字长 （1byte）
            followDatas[2] = 8;
            if (followTimer != null) return;
            followTimer = new Timer();
            followTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    if (mapManager.currentLocation == null) {
                        return;
                    }
                    LatLng wgs84_latlng = MapFixUtil.gcj_to_wgs84(mapManager.currentLocation.latitude, mapManager.currentLocation.longitude);
                    int _longitudeD7 = (int) (wgs84_latlng.longitude * 10000000.0f);
                    byte[] bytelnt = DataUtils.int2byte(_longitudeD7);
                    int _latitudeD7 = (int) (wgs84_latlng.latitude * 10000000.0f);
                    byte[] bytelnt1 = DataUtils.int2byte(_latitudeD7);

                    Log.e(TAG, "run: " + wgs84_latlng.longitude + " " + wgs84_latlng.latitude);

                    followDatas[3] = bytelnt[0];
                    followDatas[4] = bytelnt[1];
                    followDatas[5] = bytelnt[2];
                    followDatas[6] = bytelnt[3];
                    followDatas[7] = bytelnt1[0];
                    followDatas[8] = bytelnt1[1];
                    followDatas[9] = bytelnt1[2];
                    followDatas[10] = bytelnt1[3];

                    followDatas[11] = (byte) (followDatas[1] ^ followDatas[2] ^ followDatas[3] ^ followDatas[4] ^
                            followDatas[5] ^ followDatas[6] ^ followDatas[7] ^ followDatas[8] ^ followDatas[9] ^ followDatas[10]);

                    logicWiFi.SendCtrlData(followDatas, followDatas.length);
                    Log.e(TAG, "followDatas:跟随 " + (followDatas[0] & 0xff) + " "
                            + (followDatas[1] & 0xff) + " "
                            + (followDatas[2] & 0xff) + " "
                            + (followDatas[3] & 0xff) + " "
                            + (followDatas[4] & 0xff) + " "
                            + (followDatas[5] & 0xff) + " "
                            + (followDatas[6] & 0xff) + " "
                            + (followDatas[7] & 0xff) + " "
                            + (followDatas[8] & 0xff) + " "
                            + (followDatas[9] & 0xff) + " "
                            + (followDatas[10] & 0xff) + " "
                            + (followDatas[11] & 0xff) + " "
                    );
                }
            }, 0, 200);
            // Set after scheduling, so stopFollowDatas will cancel this timer.
            isSendFollow = true;
        }
    }

    /**
     * Cancels the follow timer and clears isSendFollow, so the next sendFollowDatas schedules a
     * new one.
     */
    private void stopFollowDatas() {
        if (isSendFollow) {
            if (followTimer != null) {
                followTimer.cancel();
                followTimer = null;
            }
            isSendFollow = false;
        }
    }

    /*    航点飞行：帧头（0XA5) + command id（0x04）+ 数据字长 + 数据字段 + 验证字节（异或校验除帧头和验证字节后所有数据）
    数据字段：标记点经纬度值*10的7次方、标记点序号、飞行高度、飞行速度、停留时间 */
    private void sendAssignDatas() {
        // Stops the 40 ms frame; with at least two listed points it then sends, every 100 ms, one
        // 16-byte frame per point from index 1 on, and with fewer it returns and no timer starts.
        stopFlyDatas();
        //帧头（0XA5)
        byte[] assignDatas = new byte[16];
        assignDatas[0] = (byte) 0XA5;
        //command id（1byte）
        assignDatas[1] = 0x04;
        //数据字长 （1byte）
        assignDatas[2] = 12;
        List<LatLng> assignLatlngs = this.mapManager.getAssignLatlngs();
        if (assignLatlngs == null || assignLatlngs.size() < 2) return;
        sendAssignDatasTimer = new Timer();
        sendAssignDatasTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick sends the points back to back through one buffer; each frame is sent
                // before the next point overwrites it, and its sequence number is the point's
                // index minus 1.
                for (int i = 1; i < assignLatlngs.size(); i++) {
                    LatLng wgs84_latlng = MapFixUtil.gcj_to_wgs84(assignLatlngs.get(i).latitude, assignLatlngs.get(i).longitude);
                    int _longitudeD7 = (int) (wgs84_latlng.longitude * 10000000.0f);
                    byte[] bytelnt = DataUtils.int2byte(_longitudeD7);
                    int _latitudeD7 = (int) (wgs84_latlng.latitude * 10000000.0f);
                    byte[] bytelnt1 = DataUtils.int2byte(_latitudeD7);

                    assignDatas[3] = bytelnt[0];
                    assignDatas[4] = bytelnt[1];
                    assignDatas[5] = bytelnt[2];
                    assignDatas[6] = bytelnt[3];
                    assignDatas[7] = bytelnt1[0];
                    assignDatas[8] = bytelnt1[1];
                    assignDatas[9] = bytelnt1[2];
                    assignDatas[10] = bytelnt1[3];

                    // Byte 11 holds the sequence number in its low bits and height bits 0-2 in
                    // bits 5-7, byte 12 holds height bits 3-10, and byte 13 holds height bit 11 in
                    // bit 0 and the speed's low 6 bits in bits 1-6; the defaults 100 and 50 give
                    // 0x80 for the first point, 0x0C and 0x64.
                    int b1 = i - 1;
                    int b2 = (assignHight & 0X7) << 5;
                    byte b3 = (byte) (b1 | b2);
                    assignDatas[11] = b3; //byte11

                    int b4 = (assignHight >> 3) & 0Xff; //byte12
                    assignDatas[12] = (byte) (b4);

                    int b5 = assignHight >> 11 & 0X1;
                    int b6 = (byte) (b5 | ((byte) (assignSpeed << 1) & 0x7f));
                    assignDatas[13] = (byte) b6; //byte 13

                    // Stay time in one byte, 0 by default.
                    assignDatas[14] = (byte) (assignTime); //byte14

                    assignDatas[15] = (byte) (assignDatas[1] ^ assignDatas[2] ^ assignDatas[3] ^ assignDatas[4] ^ assignDatas[5] ^
                            assignDatas[6] ^ assignDatas[7] ^ assignDatas[8] ^ assignDatas[9] ^ assignDatas[10] ^ assignDatas[11] ^ assignDatas[12] ^ assignDatas[13] ^ assignDatas[14]); //byte 15

                    logicWiFi.SendCtrlData(assignDatas, assignDatas.length);
                    Log.e(TAG, "run:航点 " + Integer.toHexString(assignDatas[0] & 0xff) + " "
                            + Integer.toHexString(assignDatas[1] & 0xff) + " "
                            + Integer.toHexString(assignDatas[2] & 0xff) + " "
                            + Integer.toHexString(assignDatas[3] & 0xff) + " "
                            + Integer.toHexString(assignDatas[4] & 0xff) + " "
                            + Integer.toHexString(assignDatas[5] & 0xff) + " "
                            + Integer.toHexString(assignDatas[6] & 0xff) + " "
                            + Integer.toHexString(assignDatas[7] & 0xff) + " "
                            + Integer.toHexString(assignDatas[8] & 0xff) + " "
                            + Integer.toHexString(assignDatas[9] & 0xff) + " "
                            + Integer.toHexString(assignDatas[10] & 0xff) + " "
                            + Integer.toHexString(assignDatas[11] & 0xff) + " "
                            + Integer.toHexString(assignDatas[12] & 0xff) + " "
                            + Integer.toHexString(assignDatas[13] & 0xff) + " "
                            + Integer.toHexString(assignDatas[14] & 0xff) + " "
                            + Integer.toHexString(assignDatas[15] & 0xff) + " "
                    );
                }

            }
        }, 0, 100);

    }


    /**
     * Called from closeFlyViewTips, the 0x84 reply and onDestroy.
     */
    private void stopSendAssignDatas() {
        if (sendAssignDatasTimer != null) {
            sendAssignDatasTimer.cancel();
            sendAssignDatasTimer = null;
        }
    }


}
