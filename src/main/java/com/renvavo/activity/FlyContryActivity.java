/*
 * Flies a Wi-Fi-linked craft from the phone. The craft's video stream is shown on glview01, and a
 * 10-byte control packet is sent every 40 ms, built from the two rockers, three seekbars, the
 * gravity sensor or the track view. Connection callbacks are posted through mHandler, which
 * registers the Wi-Fi state receiver and starts or stops the packet timer. Button presses raise
 * flag bits in datas[8] or turnupDatas[0] that the timer folds into each packet, and a delayed
 * runnable clears them one second later. Photos and videos are taken through LogicWiFi and the
 * view's hardware encoder, whose callbacks feed SPS/PPS and H.264 buffers back into the recorder.
 */
package com.renvavo.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.logic.lgwifilib.LogicWiFi;
import com.logic.newsurfacelib.lgHwEncoder;
import com.logic.newsurfacelib.lgXxhView;
import com.logic.utils.FileManager;
import com.logic.utils.TimeUtils;
import com.renvavo.R;
import com.renvavo.utils.MediaUtils;
import com.renvavo.utils.SPUtils;
import com.renvavo.utils.WifiStateReceiver;
import com.renvavo.widget.GravitySensor;
import com.renvavo.widget.MyTarckView;
import com.renvavo.widget.RockerView;
import com.renvavo.widget.Seekbar_H;
import com.renvavo.widget.Seekbar_V;
import com.renvavo.widget.WaveView;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click, touch and checked-change listener for its own views, and is handed to
 * LogicWiFi as its callback target and to the hardware encoder as its callback.
 */
public class FlyContryActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		LogicWiFi.LogicWiFiInterface, CompoundButton.OnCheckedChangeListener, lgHwEncoder.lgHwEncoderInterface {

	@BindView(R.id.touch_tools)
	View touchTools;
	@BindView(R.id.ic_takepv_state)
	Switch icTakepvState;
	@BindView(R.id.ic_flyback)
	ImageView icFlyback;
	@BindView(R.id.ic_flyfolder)
	ImageView icFlyfolder;
	@BindView(R.id.ic_contrmode)
	ImageView icContrmode;
	@BindView(R.id.ic_takebtn)
	ImageView icTakebtn;
	@BindView(R.id.glview01)
	lgXxhView glview01;
	@BindView(R.id.tv_rectime)
	TextView tvRectime;
	@BindView(R.id.iv_closeeyebg)
	ImageView closeeyebg;
	@BindView(R.id.ic_trackeyes)
	ImageView icTrackeyes;
	@BindView(R.id.iv_p)
	ImageView ivp;
	@BindView(R.id.ic_trackspeedsub)
	ImageView icTrackspeedsub;
	@BindView(R.id.ic_trackspeedadd)
	ImageView icTrackspeedadd;
	@BindView(R.id.trackspeedbg)
	ImageView trackspeedbg;
	@BindView(R.id.layout_trackspeed)
	AutoLinearLayout layoutTrackspeed;
	@BindView(R.id.layout_controseek)
	AutoLinearLayout layoutControseek;
	@BindView(R.id.waveview)
	WaveView waveview;
	@BindView(R.id.ic_flyspeed)
	ImageView icFlyspeed;
	@BindView(R.id.ic_flyajust)
	ImageView icFlyajust;
	@BindView(R.id.ic_takeon)
	ImageView icTakeon;
	@BindView(R.id.ic_cheacktools_state)
	Switch icCheackState;
	@BindView(R.id.ic_flymore)
	ImageView icFlymore;
	@BindView(R.id.ic_track)
	ImageView icTrack;
	@BindView(R.id.ic_sensor)
	ImageView icSensor;
	@BindView(R.id.ic_flynoheader)
	ImageView icFlynoheader;
	@BindView(R.id.ic_stop)
	ImageView icStop;
	@BindView(R.id.mytrackview)
	MyTarckView mytrackview;
	@BindView(R.id.ic_flyvr)
	ImageView icFlyvr;
	@BindView(R.id.touch_toolsclose)
	View touchToolsclose;
	@BindView(R.id.tools_layout)
	AutoLinearLayout toolsLayout;
	@BindView(R.id.wifistate)
	ImageView wifistate;
	@BindView(R.id.iv_view)
	ImageView ivView;
	@BindView(R.id.seekbar01)
	Seekbar_H seekbar01;
	@BindView(R.id.seekbar02)
	Seekbar_H seekbar02;
	@BindView(R.id.rock01)
	RockerView rock01;
	@BindView(R.id.rock02)
	RockerView rock02;
	@BindView(R.id.seekbar03)
	Seekbar_V seekbar03;

	private static final String TAG = "FlyContryActivity";
	/**
	 * isTrackOpen switches the packet mapping to the track view, and isCircuitMode keeps the
	 * packet timer off. isTrackEyesOpen starts true because the video is shown at first.
	 */
	private boolean isToolsMore, istoolsOpen, isCircuitMode, isTrackOpen, isTrackEyesOpen = true, isSpeedH;
	private boolean isNoHeader;
	private boolean isTakeOn;
	/**
	 * Added to packet byte 5. It is 0x80 (stored as -128) in high-speed mode and 0 in low-speed
	 * mode.
	 */
	private byte speedDatas;
	private boolean isConnect;
	/**
	 * Static, so it outlives this instance. It is registered only once a connection is seen, and
	 * isRegister tracks that.
	 */
	public static WifiStateReceiver wifistatereceiver;
	private boolean isRegister;
	private IntentFilter filter;
	/**
	 * Track playback speed step, clamped to 0..2. It sets MyTarckView.Translate_Time to 3, 6 or 9.
	 */
	private int rate;
	/**
	 * isSensorTps marks that rock02 shows the sensor tip. isSensorOpen marks that the gravity
	 * sensor drives packet bytes 1 and 3.
	 */
	private boolean isSensorTps;
	private boolean isSensorOpen;
	private GravitySensor gravitySensor;
	private boolean isTakeVideo;
	private String videoName;
	/**
	 * Last frame size reported by CallbackStream.
	 */
	private int frameW;
	private int frameH;
	/**
	 * 接受WiFi发送的命令状态
	 */
	public static final int TIME_UPDATE = 100;
	public static final int ISCONNECTED = 1;
	public static final int DISCONNECT = 2;

	/**
	 * Static reference, reassigned on every initViews call.
	 */
	public static ImageView trackball;
	private boolean isAudioOpen;
	private LogicWiFi wifiCtrl = LogicWiFi.getInstance();
	/**
	 * A single byte of mode flags: 0x80 is no-header and 0x40 is the one-second take-on pulse. The
	 * timer adds it into packet byte 7.
	 */
	private byte[] turnupDatas = new byte[1];
	/**
	 * Non-null exactly while packets are scheduled. sendDatas uses it as a guard so two timers
	 * never run at once.
	 */
	private Timer sendDataTimer;
	/**
	 * Drives the 500 ms record-time display, and is non-null while it runs.
	 */
	private Timer recTimer;
	int mBoardId = -1;
	int mImageId = -1;
	/**
	 * Refreshed from BoardVersion on every stream frame. Photo and video sizes compare it against
	 * "18.11.7".
	 */
	private String boardVersionStr = "";
	/**
	 * Created on the thread that builds the activity, so its cases run there. That is why they can
	 * touch views and register receivers.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_UPDATE:
				String disTime = (String) msg.obj;
				tvRectime.setText(disTime);
				break;
			case ISCONNECTED:
				// The receiver is registered on the first connect only, so a repeated connect
				// report does not register it twice.
				if (!isRegister) {
					registerReceiver(wifistatereceiver, filter);
					isRegister = true;
				}
				isConnect = true;
				// Circuit mode keeps the phone's control frames off.
				if (!isCircuitMode) {
					sendDatas();
				}
				break;
			case DISCONNECT:
				// A live recording is stopped before the link state is dropped, so the encoder and
				// record timer are shut down too.
				if (wifiCtrl.RecordState() != 0) {
					stopVideo();
				}
				wifistate.setImageLevel(0);
				isConnect = false;
				stopSendDatas();
				break;
			}
		};
	};
	/**
	 * Holds the value StartAppRecord returned; it stays -1 until the encoder reports its SPS/PPS.
	 */
	int startRecord=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fly);
		ButterKnife.bind(this);
		// The preference defaults to false when it was never stored.
		isAudioOpen = (boolean) SPUtils.get(this, "AudioCapture", false);
		// Hooks this activity into LogicWiFi and starts playback. onResume repeats the same step.
		initWiFi();

		// Built here and registered later, in the ISCONNECTED case or in onResume, once the link
		// is up.
		wifistatereceiver = new WifiStateReceiver(FlyContryActivity.this,wifistate);
		filter = new IntentFilter();
		// 监听wifi信号强弱的广播跟wifi状态的广播
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

		Log.e(TAG, "onCreate"+isAudioOpen);
	}

	/**
	 * Playback is started with both arguments 0. Callbacks reach this activity only while
	 * Interface points at it.
	 */
	private void initWiFi() {
		wifiCtrl.Interface = this;
		wifiCtrl.StartPlay(0, 0);
	}

	/**
	 * Runs on every onResume, so each return to the screen puts back the grey icon set and the
	 * cover. It also creates a fresh GravitySensor and re-attaches all listeners.
	 */
	private void initViews() {
		icFlyback.setImageResource(R.drawable.ic_back_g);
		icContrmode.setImageResource(R.drawable.ic_contor_g);
		icFlyfolder.setImageResource(R.drawable.ic_file_g);
		icTakebtn.setImageResource(R.drawable.ic_picvivbtn_pre_g);
		icFlymore.setImageResource(R.drawable.ic_more_g);
		icTakeon.setImageResource(R.drawable.ic_takeon_g);
		icStop.setImageResource(R.drawable.ic_stop_g);
		seekbar01.setAddImage(R.drawable.ic_seekadd_g);
		seekbar01.setSubImage(R.drawable.ic_seeksub_g);
		seekbar02.setAddImage(R.drawable.ic_seekadd_g);
		seekbar02.setSubImage(R.drawable.ic_seeksub_g);
		seekbar03.setAddImage(R.drawable.ic_seekadd_g);
		seekbar03.setSubImage(R.drawable.ic_seeksub_g);
		rock01.setRockBgImg(R.drawable.rock_bg_g);
		rock01.setRockBtnImg(R.drawable.rock_btn_g);
		rock02.setRockBgImg(R.drawable.rock_bg_g);
		rock02.setRockBtnImg(R.drawable.rock_btn_g);
		trackball = (ImageView) this.findViewById(R.id.ic_trackball);
		// The grey set comes back with its cover, whose first touch brings the normal icons.
		ivView.setVisibility(View.VISIBLE);
		gravitySensor = new GravitySensor(this);
		icFlyback.setOnClickListener(this);
		icContrmode.setOnClickListener(this);
		icTakepvState.setOnCheckedChangeListener(this);
		icTakebtn.setOnClickListener(this);
		icStop.setOnClickListener(this);
		icTakeon.setOnClickListener(this);
		icTrack.setOnClickListener(this);
		icTrackeyes.setOnClickListener(this);
		icTrackspeedsub.setOnClickListener(this);
		icTrackspeedadd.setOnClickListener(this);
		icSensor.setOnClickListener(this);
		icFlyvr.setOnClickListener(this);
		icFlyfolder.setOnClickListener(this);
		icFlyspeed.setOnClickListener(this);
		icFlynoheader.setOnClickListener(this);
		icFlyajust.setOnClickListener(this);
		icTakeon.setOnClickListener(this);
		touchTools.setOnTouchListener(this);// 打开和关闭工具
		touchToolsclose.setOnTouchListener(this);
		// The first touch on the cover swaps every control to its normal icons and hides the
		// cover. Returning true consumes that touch.
		ivView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 添加左上角模式2
				icTakepvState.setTrackResource(R.drawable.switch_bg);
				icTakepvState.setThumbResource(R.drawable.sel_switchvideo);
				icFlyback.setImageResource(R.drawable.sel_flybackwhite);
				// 右上角模式2
				icContrmode.setImageResource(R.drawable.ic_contor);
				icFlyfolder.setImageResource(R.drawable.sel_flyfolder);
				icTakebtn.setImageResource(R.drawable.sel_takepicbtn);
				icFlymore.setImageResource(R.drawable.sel_flymore);
				icTakeon.setImageResource(R.drawable.ic_takeon_nor);
				icStop.setImageResource(R.drawable.ic_stop_nor);
				// 底部工具栏图标模式2
				seekbar01.setAddImage(R.drawable.sel_seekbaradd);
				seekbar01.setSubImage(R.drawable.sel_seekbarsub);
				seekbar01.setTextCorlor(Color.WHITE);
				seekbar02.setTextCorlor(Color.WHITE);
				seekbar03.setTextCorlor(Color.WHITE);
				seekbar02.setAddImage(R.drawable.sel_seekbaradd);
				seekbar02.setSubImage(R.drawable.sel_seekbarsub);
				seekbar03.setAddImage(R.drawable.sel_seekbaradd);
				seekbar03.setSubImage(R.drawable.sel_seekbarsub);
				// 遥控器图标模式2
				rock01.setRockBgImg(R.drawable.rock_bg);
				rock01.setRockBtnImg(R.drawable.rock_btn);
				rock02.setRockBgImg(R.drawable.rock_bg);
				rock02.setRockBtnImg(R.drawable.rock_btn);
				ivView.setVisibility(View.GONE);
				return true;
			}
		});
		// 根据Android分辨率进行图标缩放
		LayoutParams layout01 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout01.width = (int) (MyApplication.width * 0.8073);
		layout01.height = (int) (MyApplication.height * 0.74);
		layout01.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutControseek.setLayoutParams(layout01);

		// One params object is shared by both rockers and the wave view, so all three get the same
		// size and centring.
		LayoutParams layout02 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout02.width = (int) (MyApplication.width * 0.305f);
		layout02.height = (int) (MyApplication.height * 0.54f);
		layout02.addRule(RelativeLayout.CENTER_IN_PARENT);
		rock01.setLayoutParams(layout02);
		rock02.setLayoutParams(layout02);
		waveview.setLayoutParams(layout02);
		// The wave ring grows from 5.5% to 11% of the screen height.
		waveview.setInitialRadius((float) (MyApplication.height * 0.055));
		waveview.setMaxRadius((float) (MyApplication.height * 0.11));
		waveview.setColor(Color.WHITE);
		waveview.setStyle(Paint.Style.STROKE);
		rock02.setWaveView(waveview);
		rock02.setActivity(this);

		LayoutParams layout03 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout03.addRule(RelativeLayout.CENTER_VERTICAL);
		layout03.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout03.rightMargin = (int) (MyApplication.width * 0.01);
		seekbar03.setLayoutParams(layout03);

		LayoutParams layout04 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout04.width = (int) (MyApplication.width * 0.046875);
		layout04.height = (int) (MyApplication.height * 0.0695);
		layout04.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout04.rightMargin = (int) (MyApplication.width * 0.02765);
		layout04.topMargin = (int) (MyApplication.height * 0.018625);
		icFlyback.setLayoutParams(layout04);
		icFlyback.setPadding(5, 5, 5, 5);

		LayoutParams layout05 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout05.width = (int) (MyApplication.width * 0.056);
		layout05.height = (int) (MyApplication.height * 0.0917);
		layout05.leftMargin = (int) (MyApplication.width * 0.03115);
		layout05.topMargin = (int) (MyApplication.height * 0.1157);
		icContrmode.setLayoutParams(layout05);

		LayoutParams layout06 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout06.width = (int) (MyApplication.width * 0.0547);
		layout06.height = (int) (MyApplication.height * 0.0695);
		layout06.leftMargin = (int) (MyApplication.width * 0.03125);
		layout06.topMargin = (int) (MyApplication.height * 0.1157);
		icTrackeyes.setLayoutParams(layout06);

		LayoutParams layout07 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout07.leftMargin = (int) (MyApplication.width * 0.019);
		layout07.topMargin = (int) (MyApplication.height * 0.275);
		icTakepvState.setLayoutParams(layout07);
		icTakepvState.setSwitchMinWidth((int) (MyApplication.width * 0.0839));

		LayoutParams layout08 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout08.width = (int) (MyApplication.width * 0.078);
		layout08.height = (int) (MyApplication.height * 0.1388);
		layout08.leftMargin = (int) (MyApplication.width * 0.0242);
		layout08.addRule(RelativeLayout.CENTER_VERTICAL);
		icTakebtn.setLayoutParams(layout08);

		LayoutParams layout09 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout09.topMargin = (int) (MyApplication.height * 0.037);
		layout09.leftMargin = (int) (MyApplication.width * 0.04167);
		wifistate.setLayoutParams(layout09);

		LayoutParams layout11 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout11.leftMargin = (int) (MyApplication.width * 0.032);
		layout11.topMargin = (int) (MyApplication.height * 0.602);
		tvRectime.setLayoutParams(layout11);

		LayoutParams layout12 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout12.width = (int) (MyApplication.width * 0.1);
		layout12.height = (int) (MyApplication.height * 0.8796);
		layout12.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		touchTools.setLayoutParams(layout12);

		LayoutParams layout13 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout13.height = (int) (MyApplication.height * 0.104);
		layout13.addRule(RelativeLayout.CENTER_HORIZONTAL);
		icFlymore.setLayoutParams(layout13);

		LayoutParams layout14 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout14.width = (int) (MyApplication.width * 0.0604);
		layout14.height = (int) (MyApplication.height * 0.0907);
		layout14.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout14.bottomMargin = (int) (MyApplication.height * 0.065);
		layout14.leftMargin = (int) (MyApplication.width * 0.0365);
		icFlyfolder.setLayoutParams(layout14);

		LayoutParams layout15 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout15.width = (int) (MyApplication.width * 0.0599);
		layout15.height = (int) (MyApplication.height * 0.1065);
		layout15.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout15.topMargin = (int) (MyApplication.height * 0.1065);
		icStop.setLayoutParams(layout15);

		LayoutParams layout16 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout16.width = (int) (MyApplication.width * 0.0599);
		layout16.height = (int) (MyApplication.height * 0.0926);
		layout16.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout16.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout16.bottomMargin = (int) (MyApplication.height * 0.12);
		icTakeon.setLayoutParams(layout16);

		toolsLayout.getLayoutParams().width = (int) (MyApplication.width * 0.068);
		toolsLayout.getLayoutParams().height = (int) (MyApplication.height * 0.556);
		icCheackState.setSwitchMinWidth((int) (MyApplication.width * 0.0839));

		// Checked shows the sensor, track and no-header buttons. Unchecked shows speed, adjust and
		// VR again, and also closes the sensor tip, which stops the gravity sensor.
		icCheackState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					icFlyspeed.setVisibility(View.GONE);
					icFlyajust.setVisibility(View.GONE);
					icFlyvr.setVisibility(View.GONE);

					icSensor.setVisibility(View.VISIBLE);
					icTrack.setVisibility(View.VISIBLE);
					icFlynoheader.setVisibility(View.VISIBLE);
				} else {
					icFlyspeed.setVisibility(View.VISIBLE);
					icFlyajust.setVisibility(View.VISIBLE);
					icFlyvr.setVisibility(View.VISIBLE);

					icSensor.setVisibility(View.GONE);
					icTrack.setVisibility(View.GONE);
					icFlynoheader.setVisibility(View.GONE);
					closensorTips();
				}
			}
		});
		glview01.setBackgroundResource(R.drawable.flybg);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// When the track view is open, back only closes it. The activity finishes only from the
		// normal view.
		case R.id.ic_flyback:
			if (isTrackOpen) {
				trackClose();
				return;
			}
			finish();
			break;
		case R.id.ic_flyajust:
			takeRest();// 手动调节电调
			break;
		case R.id.ic_sensor:
			if (!isSensorTps) {
				openSensorTips();
			} else {
				closensorTips();
			}
			break;
		case R.id.ic_flynoheader:
			if (!isNoHeader) {
				openNoHeader();
			} else {
				closeNoHeader();
			}
			break;
		case R.id.ic_takeon:// 油门锁
			icTakeon.setImageResource(R.drawable.ic_takeon_pre);
			// The first press raises 0x40 in turnupDatas[0], which reaches packet byte 7. The next
			// press raises 0x08 in packet byte 8 instead.
			if (!isTakeOn) {
				turnupDatas[0] |= 0x40;
				isTakeOn = true;
			} else {
				isTakeOn = false;
				datas[8] |= 0x08;
			}
			// Each pulse lasts 1000 ms, which is about 25 packets at 40 ms. The clear step drops
			// the bit this press raised, whatever presses come in between.
			final boolean takeOnPulse = isTakeOn;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					icTakeon.setImageResource(R.drawable.ic_takeon_nor);
					if (takeOnPulse) {
						// 0xbf clears bit 0x40, and 0xf7 clears bit 0x08.
						turnupDatas[0] &= 0xbf;
					} else {
						datas[8] &= 0xf7;
					}
				}
			}, 1000);
			break;
		case R.id.ic_stop:
			icStop.setImageResource(R.drawable.ic_stop_pre);
			// Bit 0x10 of byte 8 is held for one second, then cleared with 0xef. Stopping also
			// resets the take-on toggle, so the next take-on press raises 0x40 again.
			datas[8] |= 0x10;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					icStop.setImageResource(R.drawable.ic_stop_nor);
					datas[8] &= 0xef;
					isTakeOn = false;
				}
			}, 1000);

			break;
		case R.id.ic_flyspeed:// 高速低速
			if (!isSpeedH) { // 高速下
				MyApplication.playSound(MyApplication.ID_SPEED_H, 0);
				// (byte)(0x80 - 256) is -128, the byte 0x80. It becomes the high bit of packet
				// byte 5.
				speedDatas = (byte) (0x80 - 256);
				icFlyspeed.setImageResource(R.drawable.ic_speed_h);
			} else {
				MyApplication.playSound(MyApplication.ID_SPEED_L, 0);
				speedDatas = 0x00;
				icFlyspeed.setImageResource(R.drawable.ic_speed_l);
			}
			isSpeedH = !isSpeedH;
			break;
		case R.id.ic_flyfolder:// 回放文件
			Intent fidlerIntent = new Intent(getApplicationContext(), FilesActivity.class);
			startActivity(fidlerIntent);
			break;
		case R.id.ic_contrmode:// 切换电路模式
			changeMode();
			break;
		case R.id.ic_track:// 轨迹
			trackOpen();
			break;
		case R.id.ic_trackeyes:// 视频是否显示
			changeTrackstate();
			break;
		case R.id.ic_takebtn:
			takePic_Video();
			break;
		case R.id.ic_trackspeedsub:// 速度减
			// For example, rate 1 minus one gives 0, so Translate_Time becomes (0+1)*3 = 3.
			rate--;
			if (rate <= 0) {
				rate = 0;
			}
			trackspeedbg.setImageLevel(rate);
			MyTarckView.Translate_Time = (rate + 1) * 3;
			break;
		case R.id.ic_trackspeedadd:// 速度加
			rate++;
			if (rate >= 2) {
				rate = 2;
			}
			trackspeedbg.setImageLevel(rate);
			MyTarckView.Translate_Time = (rate + 1) * 3;
			break;
		case R.id.ic_flyvr:// VR
			Intent VRIntent = new Intent(getApplicationContext(), FlyVRActivity.class);
			startActivity(VRIntent);
			break;
		}
	}

	/**
	 * Puts back the normal rocker images, stops any running wave animation and turns the gravity
	 * sensor off.
	 */
	private void closensorTips() {// 关闭重力感应提示
		rock02.setRockBgImg(R.drawable.rock_bg);
		rock02.setRockBtnImg(R.drawable.rock_btn);
		rock02.setSensorTips(false);
		isSensorTps = false;
		if (waveview.mIsRunning) {
			waveview.stop();
		}
		closeGracitySemsor();
	}

	/**
	 * Only switches rock02 into tip mode at its current position. The gravity sensor itself is
	 * started by openGracitySemsor.
	 */
	private void openSensorTips() {// 开启重力感应提示
		rock02.setWaveXY(rock02.getLeft(), rock02.getTop());
		rock02.setRockBgImg(R.drawable.sensortips);
		rock02.setRockBtnImg(0);
		rock02.setSensorTips(true);
		isSensorTps = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both rocker buttons are set to (0, 0) while the screen is not visible.
		rock01.setRockerBtn_XY(0, 0);
		rock02.setRockerBtn_XY(0, 0);
	}

	private void takeRest() {// 手动调节电调
		MyApplication.playSound(MyApplication.ID_BUTTONMIDDLE, 0);
		// Bit 0x20 of packet byte 8 is held for one second and cleared with 0xdf.
		datas[8] |= 0x20;
		icFlyajust.setImageResource(R.drawable.ic_adjusting_pre);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				datas[8] &= 0xdf;
				icFlyajust.setImageResource(R.drawable.ic_adjusting_nor);
			}
		}, 1000);
	}

	/**
	 * Parameter reports are not used here.
	 */
	@Override
	public void CallbackParameters(LogicWiFi.lgRecvInFo[] info) {

	}

	private void closeNoHeader() {// 关闭无头模式
		// 0x7f clears only the no-header bit 0x80 and keeps the take-on bit.
		turnupDatas[0] &= 0x7f;
		icFlynoheader.setImageResource(R.drawable.ic_noheader_nor);
		isNoHeader = false;
	}

	private void openNoHeader() {// 打开无头模式
		turnupDatas[0] |= 0x80;
		icFlynoheader.setImageResource(R.drawable.ic_noheader_pre);
		isNoHeader = true;
	}

	private void toolsMoreClose() {// 小按钮关闭
		// INVISIBLE keeps the layout space of these buttons, so the toolbar keeps its shape.
		icFlyvr.setVisibility(View.INVISIBLE);
		icTrack.setVisibility(View.INVISIBLE);

		icFlynoheader.setVisibility(View.INVISIBLE);
		isToolsMore = false;
	}

	private void toolsMoreOpen() {// 小按钮打开
		icFlyvr.setVisibility(View.VISIBLE);
		icTrack.setVisibility(View.VISIBLE);
		icFlynoheader.setVisibility(View.VISIBLE);
		isToolsMore = true;
	}

	public void closeGracitySemsor() {// 关闭重力传感器
		gravitySensor.endGravity();
		icSensor.setImageResource(R.drawable.ic_gravity_nor);
		isSensorOpen = false;
	}

	public void openGracitySemsor() {// 打开重力传感器
		// The sensor is started with a null argument. isSensorOpen makes the packet timer read it
		// in place of rock02.
		gravitySensor.startGravity(null);
		icSensor.setImageResource(R.drawable.ic_gravity_pre);
		isSensorOpen = true;
	}

	private void changeTrackstate() {// 视频显示打开关闭
		// Hiding the video also clears wifiCtrl.Interface, so no LogicWiFi callbacks reach this
		// activity until it is set again.
		if (isTrackEyesOpen) {
			closeeyebg.setVisibility(View.VISIBLE);
			wifiCtrl.Interface = null;
			icTrackeyes.setImageResource(R.drawable.ic_closeeyes);
			isTrackEyesOpen = false;
		} else {
			closeeyebg.setVisibility(View.GONE);
			wifiCtrl.Interface = this;
			icTrackeyes.setImageResource(R.drawable.ic_openeyes);
			isTrackEyesOpen = true;
		}

	}

	/**
	 * Restores the flying controls and clears the drawn track. If the video was hidden, it is
	 * shown again and the callback target is re-attached.
	 */
	private void trackClose() { // 轨迹关闭后
		mytrackview.setVisibility(View.GONE);
		layoutTrackspeed.setVisibility(View.GONE);
		icTrackeyes.setVisibility(View.GONE);
		rock02.setVisibility(View.VISIBLE);
		seekbar01.setVisibility(View.VISIBLE);
		seekbar02.setVisibility(View.VISIBLE);
		seekbar03.setVisibility(View.VISIBLE);
		icTakeon.setVisibility(View.VISIBLE);

		icFlyfolder.setVisibility(View.VISIBLE);
		touchTools.setVisibility(View.VISIBLE);
		icContrmode.setVisibility(View.VISIBLE);
		mytrackview.cleanTrack();
		if (!isTrackEyesOpen) {
			glview01.setVisibility(View.VISIBLE);
			closeeyebg.setVisibility(View.GONE);
			wifiCtrl.Interface = this;
			icTrackeyes.setImageResource(R.drawable.ic_openeyes);
			isTrackEyesOpen = true;
		}
		isTrackOpen = false;
	}

	/**
	 * Hides the right rocker and seekbars, because the track view supplies packet bytes 1 and 3
	 * while isTrackOpen is set. Any open toolbar or sensor tip is closed first.
	 */
	private void trackOpen() {// 轨迹打开后
		mytrackview.setVisibility(View.VISIBLE);
		layoutTrackspeed.setVisibility(View.VISIBLE);
		icTrackeyes.setVisibility(View.VISIBLE);
		rock02.setVisibility(View.GONE);
		seekbar01.setVisibility(View.GONE);
		seekbar02.setVisibility(View.GONE);
		seekbar03.setVisibility(View.GONE);
		icTakeon.setVisibility(View.GONE);
		icFlyfolder.setVisibility(View.GONE);
		touchTools.setVisibility(View.GONE);
		icContrmode.setVisibility(View.INVISIBLE);
		if (isToolsMore) {
			toolsMoreClose();
		}
		if (istoolsOpen) {
			closeTools();
		}
		if (isSensorTps) {
			closensorTips();
		}
		isTrackOpen = true;
	}

	/**
	 * Keeps the bits of BoardID from bit 16 up. For example, 0x20000 >> 10 is 128, and 128 >> 6 is
	 * 2, which selects 1920x1080. Each call re-reads BoardID and overwrites both fields.
	 */
	private int setImageChange() { // 读取分辨率类型
		mBoardId = wifiCtrl.BoardID() >> 10;
		mImageId = mBoardId >> 6;
		Log.e("setImageChange ", "setImageChange "+mImageId);
		return mImageId;
	}

	private void takePic_Video() {// 拍照录像
		if (!isTakeVideo) {// 拍照
			takePhoto();
		} else {// 录像
			// Video needs a live link. In photo mode takePhoto makes the same check itself.
			if (wifiCtrl.IsConnect() != 1) {
				return;
			}
			if (wifiCtrl.RecordState() == 0) {
				startVideo();
			} else {
				stopVideo();
			}
		}
	}

	/**
	 * Synchronized, because it is reached from the button, the disconnect message, onPause and the
	 * mode switch.
	 */
	private synchronized void stopVideo() {
		// The stop sound plays only when StopRecord returns 1.
		if (wifiCtrl.StopRecord() == 1) {
			MyApplication.playSound(MyApplication.ID_TAKEVIDEO_OFF, 0);
		}
		glview01.stopHwEncoder();
		// 停止录像sd卡
		wifiCtrl.StopSdCarRecord();
		icTakebtn.setSelected(false);
		tvRectime.setVisibility(View.GONE);
		tvRectime.setText("00:00");
		StopTimerTask();

		// The file is saved to the album 500 ms later, and only if a video name was ever set.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (videoName != null) {
					MediaUtils.saveVideoToAlbumIfNeed(FlyContryActivity.this, videoName);
				}
			}
		}, 500);

	}

	private void startVideo() {// 开始录制视频
		Date date = new Date();
		String currentTime = FileManager.y_sformat.format(date);

		// Up to API 28 the FileManager record path is used, and above that the app's own Movies
		// directory. The name is the formatted current time plus ".mp4".
		videoName = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P? FileManager.get_record_path() : getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/") + currentTime + ".mp4";
		Log.e("setImageChange", "setImageChange " + setImageChange()+" videoName " + videoName);
		// Image id 0 gives 720p, 2 gives 1080p and 3 gives 1440p. Any other id gives 720p for
		// board version "18.11.7" and 4096x2160 otherwise. The recorder itself is opened later, in
		// lgHwEncoderSpsPps.
		if (setImageChange() == 0) {
			glview01.startHwEncoder(1280, 720, this);
		} else if(setImageChange()==2){
			glview01.startHwEncoder(1920, 1080, this);
		}else if(setImageChange()==3){
			glview01.startHwEncoder(2560, 1440, this);
		}else if(boardVersionStr.equals("18.11.7")){
			glview01.startHwEncoder(1280, 720, this);
		}else {
			glview01.startHwEncoder(4096, 2160, this);
		}
		icTakebtn.setSelected(true);
		tvRectime.setVisibility(View.VISIBLE);

		MyApplication.playSound(MyApplication.ID_TAKEVIDEO_ON, 0);
		StartTimerTask();

		// 开始录像sd卡
		if (!wifiCtrl.SdIsFull() && wifiCtrl.SdOnLine()) {
			wifiCtrl.StartSdCarRecord();
		}
	}

	private void StartTimerTask() {
		// The guard keeps a second timer from starting while one runs.
		if (recTimer != null)
			return;
		recTimer = new Timer();
		recTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread, so the text goes through mHandler to reach tvRectime.
				String timestamp = TimeUtils.formatTime(wifiCtrl.RecordTimes());
				mHandler.obtainMessage(TIME_UPDATE, timestamp).sendToTarget();
			}

		}, 0, 500);
	}

	public void StopTimerTask() {
		if (recTimer != null) {
			recTimer.cancel();
			recTimer = null;
		}
	}

	private void takePhoto() {// /拍照片
		if (wifiCtrl.IsConnect() != 1) {
			return;
		}

		Date date = new Date();
		String currentTime = FileManager.y_sformat.format(date);
		File pictures = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		String path = null;
		// The path choice by API level matches startVideo, but uses the snapshot and Pictures
		// folders.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
			path = FileManager.get_snapshot_path();
		} else {
			if (pictures != null) {
				path = pictures.getAbsolutePath() + "/";
			}
		}
		final String photoName = path + currentTime + ".jpg";
		// Image id 2 gives 1080p and 3 gives 1440p. Board "18.11.7" gives 720p, and any other case
		// passes 0, 0 to CapturePhoto.
		if(setImageChange()==2){
			wifiCtrl.CapturePhoto(photoName, 1920, 1080);
		}else if(setImageChange()==3){
			wifiCtrl.CapturePhoto(photoName, 2560, 1440);
		}else if(boardVersionStr.equals("18.11.7")){
			wifiCtrl.CapturePhoto(photoName, 1280, 720);
		}else{
			wifiCtrl.CapturePhoto(photoName, 0, 0);
			}
		if (!wifiCtrl.SdIsFull() && wifiCtrl.SdOnLine()) {
			wifiCtrl.SdCarGeneralPhoto(1);
		}
		MyApplication.playSound(MyApplication.ID_TAKEPHOTO, 0);

		startTakePhotoAnimatot();

		// The album copy waits 500 ms after the capture request.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				MediaUtils.savePictoAlbum(FlyContryActivity.this, photoName);
			}
		}, 500);

	}

	private void startTakePhotoAnimatot() {
		// A 100 ms white-out of ivp stands in for a shutter flash.
		ivp.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ivp.setVisibility(View.GONE);
			}
		}, 100);
	}

	private void changeMode() {// 切换模式
		// isCircuitMode starts false, so the first click stops the packet stream and hides the
		// on-screen controls. The next click restarts the stream.
		if (!isCircuitMode) {
			stopSendDatas();
			icContrmode.setImageResource(R.drawable.ic_circuitstate);
			layoutControseek.setVisibility(View.INVISIBLE);
			icStop.setVisibility(View.GONE);
			icTakeon.setVisibility(View.GONE);
			touchTools.setVisibility(View.GONE);
			if (isToolsMore) {
				toolsMoreClose();
			}
			if (istoolsOpen) {
				closeTools();
			}
			if (isSensorTps) {
				closensorTips();
			}
		} else {// 手机
			sendDatas();
			touchTools.setVisibility(View.VISIBLE);
			layoutControseek.setVisibility(View.VISIBLE);
			icContrmode.setImageResource(R.drawable.ic_contor);
			icStop.setVisibility(View.VISIBLE);
			icTakeon.setVisibility(View.VISIBLE);
		}
		isCircuitMode = !isCircuitMode;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 打开或关闭工具
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Only ACTION_UP acts. The view's tag tells the open strip apart from touchToolsclose,
			// and touching the latter only closes the toolbar. Returning true consumes every
			// event.
			if (v.getTag().equals(touchTools.getTag())) {
				if (!istoolsOpen) {
					openTools();
				} else {
					closeTools();
				}
			} else if (istoolsOpen) {
				closeTools();
				if (isToolsMore) {
					toolsMoreClose();
				}
			}

		}
		return true;
	}

	private void closeTools() {// 关闭下方右工具栏
		// Slides both views back to translationX 0 over 400 ms and shows the more button again.
		ObjectAnimator animator01 = ObjectAnimator.ofFloat(toolsLayout, "translationX",
				new float[] { -(int) (MyApplication.width * 0.0886), 0 });

		ObjectAnimator animator02 = ObjectAnimator.ofFloat(icCheackState, "translationX",
				new float[] { -(int) (MyApplication.width * 0.0928), 0 });

		animator01.setDuration(400);
		animator02.setDuration(400);

		animator01.start();
		animator02.start();
		icFlymore.setVisibility(View.VISIBLE);
		istoolsOpen = false;
	}

	private void openTools() { // 打开下方右工具栏
		// For a width of 1920 the toolbar moves to -(int)(188.16) = -188 px.
		ObjectAnimator animator01 = ObjectAnimator.ofFloat(toolsLayout, "translationX",
				new float[] { 0, -(int) (MyApplication.width * 0.098) });

		ObjectAnimator animator02 = ObjectAnimator.ofFloat(icCheackState, "translationX",
				new float[] { 0, -(int) (MyApplication.width * 0.095) });

		animator01.setDuration(400);
		animator02.setDuration(400);

		animator01.start();
		animator02.start();
		icFlymore.setVisibility(View.GONE);
		istoolsOpen = true;
	}

	@Override
	public void CallbackConnectState(int state) {
		// The state argument is not read. LogicWiFi.IsConnect decides, and values other than 1 or
		// 0 post nothing.
		if (wifiCtrl.IsConnect() == 1) {
			mHandler.obtainMessage(ISCONNECTED).sendToTarget();
		}
		if (wifiCtrl.IsConnect() == 0) {
			mHandler.obtainMessage(DISCONNECT).sendToTarget();
		}
	}

	@Override
	public void CallbackStream(LogicWiFi.lgFrameInFo sfInFo, byte[] frameData) {
		if (sfInFo == null || frameData == null) {
			return;
		}
		// Feeds each frame to glview01 before the UI-thread post below.
		frameW = sfInFo.Width;
		frameH = sfInFo.Height;
		glview01.doFrame(sfInFo, frameData);
		// The placeholder background is cleared on every frame, on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				glview01.setBackgroundResource(R.color.transparent);
			}
		});

		// The low 16 bits are split into fields: bits 9-14, bits 5-8 and bits 0-4. For example,
		// 9575 (0x2567) gives "18.11.7".
		int boardVersion = wifiCtrl.BoardVersion() & 0xffff;
		boardVersionStr = ((boardVersion >> 9) & 0x003f) + "." + ((boardVersion >> 5) & 0x000f) + "."
				+ ((boardVersion >> 0) & 0x001f);
	}

	/**
	 * These stream, broadcast and upgrade callbacks take no action here.
	 */
	@Override
	public void CallbackH264Stream(LogicWiFi.lgH264StreamInFo h264StreamInFo, byte[] h264) {

	}

	@Override
	public void CallbackBroadcastInFo(LogicWiFi.lgBroadcastInFo broadcastInInfo) {

	}

	@Override
	public void CallbackUpgrade(int allSize, int filsSize) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Interface may have been cleared by hiding the video, so it is set again before the views
		// are rebuilt.
		initWiFi();
		initViews();
		if (wifiCtrl.IsConnect() == 1) {
			isConnect = true;
			if (!isRegister) {
				registerReceiver(wifistatereceiver, filter);
				isRegister = true;
			}
			// Packets resume only outside circuit mode, the same rule as the ISCONNECTED case.
			if (!isCircuitMode) {
				sendDatas();
			}
		}

	}

	@Override
	protected void onPause() {
		// Runs before super.onPause, so the sensor and any recording stop while the activity is
		// still in a normal state.
		if (isSensorTps) {
			closensorTips();
		}
		if (wifiCtrl.RecordState() != 0) {
			stopVideo();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Playback stops and the callback target is cleared before the timer and receiver are torn
		// down, so no late frame or state callback reaches this activity.
		wifiCtrl.StopPlay();
		wifiCtrl.Interface = null;
		stopSendDatas();
		if (isRegister) {
			wifistate.setImageLevel(0);
			isRegister = false;
			unregisterReceiver(wifistatereceiver);
		}
		// The layout is swapped for an empty one before the rockers are released.
		setContentView(R.layout.view_null);
		rock01.release();
		rock02.release();
		super.onDestroy();
	}

	/**
	 * 停止发送发送数据
	 */
	private void stopSendDatas() {
		// Cancels the timer when one runs. It always clears EnableSendData, even when no timer was
		// running.
		if (sendDataTimer != null) {
			sendDataTimer.cancel();
			sendDataTimer = null;
		}
		wifiCtrl.EnableSendData = false;
	}

	/**
	 * Control packet. Byte 0 is rock01 Y, and bytes 1 and 3 come from rock02, the sensor or the
	 * track. Byte 2 is rock01 X, byte 4 is fixed, and byte 5 is throttle plus speed. Bytes 6 and 7
	 * are trims, byte 8 holds one-shot button bits, and byte 9 is the checksum. The UI thread sets
	 * bits in it while the timer thread reads it.
	 */
	private byte[] datas = new byte[10]; // 实时发送

	/**
	 * 开始发送数据
	 */
	private void sendDatas() {
		// Nothing is sent before a connection is seen, and a running timer is kept as it is.
		if (!isConnect) {
			return;
		}
		if (sendDataTimer != null) {
			return;
		}
		wifiCtrl.EnableSendData = true;
		sendDataTimer = new Timer();
		// Starts at once with a 40 ms period, which is 25 packets a second.
		sendDataTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (isTrackOpen) {
					datas[0] = (byte) (rock01.getYV());
					// The track Y is doubled first. For example, 100 gives 200 > 128, so 73, and
					// 50 gives 100 < 128, so 155.
					if ((mytrackview.getTrackValueY() * 2) > 128) {
						datas[1] = (byte) (mytrackview.getTrackValueY() * 2 - 127);
					} else if ((mytrackview.getTrackValueY() * 2) < 128) {
						datas[1] = (byte) (255 - mytrackview.getTrackValueY() * 2);
					} else {
						datas[1] = (byte) (128 - 256);
					}

					// 遥杆
					if (rock01.getXV() > 127) {
						datas[2] = (byte) (rock01.getXV());
					} else if (rock01.getXV() < 128) {
						datas[2] = (byte) (Math.abs(rock01.getXV() - 127));
					} else {
						datas[2] = (byte) (128 - 256);
					}

					// The value is cast to a byte before doubling. For example, 100 gives 200, the
					// byte 0xC8, and 30 gives 60, so 127-60 = 67.
					if ((mytrackview.getTrackValueX() * 2) > 127) {
						datas[3] = (byte) ((byte) (mytrackview.getTrackValueX()) * 2);
					} else {
						datas[3] = (byte) ((byte) (127 - (mytrackview.getTrackValueX()) * 2));
					}

				} else {
					// 摇杆
					datas[0] = (byte) (rock01.getYV());
					if (isSensorOpen) {
						// With the gravity sensor on, it replaces rock02 for bytes 1 and 3, mapped
						// the same way: Y 100 gives 155 (255-100), Y 0 gives 255.
						if (gravitySensor.getYV() > 128) {
							datas[1] = (byte) (gravitySensor.getYV() - 128);
						} else if (gravitySensor.getYV() < 128) {
							datas[1] = (byte) (255 - gravitySensor.getYV());
						} else {
							datas[1] = (byte) (128 - 256);
						}
						if (gravitySensor.getXV() > 127) {
							datas[3] = (byte) (gravitySensor.getXV());
						} else {
							datas[3] = (byte) (127 - gravitySensor.getXV());
						}
					} else {
						// For example, a rock02 Y of 200 gives 72. An X of 150 is kept, and 100
						// gives 27.
						if (rock02.getYV() > 128) {
							datas[1] = (byte) (rock02.getYV() - 128);
						} else if (rock02.getYV() < 128) {
							datas[1] = (byte) (255 - rock02.getYV());
						} else {
							datas[1] = (byte) (128 - 256);
						}
						if (rock02.getXV() > 127) {
							datas[3] = (byte) (rock02.getXV());
						} else {
							datas[3] = (byte) (127 - rock02.getXV());
						}
					}
					// 遥杆
					if (rock01.getXV() > 127) {
						datas[2] = (byte) (rock01.getXV());
					} else if (rock01.getXV() < 128) {
						datas[2] = (byte) (Math.abs(rock01.getXV() - 127));
					} else {
						datas[2] = (byte) (128 - 256);
					}
				}

				// Byte 4 is the same constant in every packet.
				datas[4] = (byte) (0x20);

				// 油门推杆
				if (seekbar03.getProgress() > 32) {
					datas[5] = (byte) (seekbar03.getProgress() - 32);
				} else {
					datas[5] = (byte) (64 - seekbar03.getProgress());
				}
				if (datas[5] > 63) {
					datas[5] = (byte) (0x3f);
				}

				// In high-speed mode, for example, 63 + (-128) = -65, the byte 0xBF, which is the
				// clamped value with bit 7 set.
				datas[5] += speedDatas;

				// //////////////////////方向微调SeekBar/////////////////////
				if (seekbar01.getProgress() < 32) {
					// For example, progress 10 gives 22, while 40 is sent unchanged.
					datas[6] = (byte) (32 - seekbar01.getProgress());
				} else {
					datas[6] = (byte) (seekbar01.getProgress());
				}

				// //////////////////////副翼俯仰SeekBar/////////////////////
				if (seekbar02.getProgress() < 32) {
					// The mode flags ride in this byte. With no-header on, for example, progress
					// 40 plus -128 gives the byte 0xA8.
					datas[7] = (byte) (32 - seekbar02.getProgress() + turnupDatas[0]);
				} else {
					datas[7] = (byte) (seekbar02.getProgress() + turnupDatas[0]);
				}

				// Unsigned roll values below 0x24, or from 129 to 0xa6, are forced to 0x80. For
				// example, 27 and 150 both become 0x80, while 200 is kept.
				int roll = datas[2] & 0xff;// 转换
				if ((roll < 0x24) || (roll < 0xa7) && (roll > 128)) {
					datas[2] = (byte) (128 - 256);
				}
				// 校验: 前9字节异或后加0x55
				byte checksum = 0;
				checksum ^= datas[0];
				checksum ^= datas[1];
				checksum ^= datas[2];
				checksum ^= datas[3];
				checksum ^= datas[4];
				checksum ^= datas[5];
				checksum ^= datas[6];
				checksum ^= datas[7];
				checksum ^= datas[8];
				// The sum wraps as a byte. For example, a checksum of 0xC0 plus 0x55 is 0x115,
				// which is sent as 0x15.
				datas[9] = (byte) (0X55 + checksum);
				// All 10 bytes go out in every tick, one-shot bits included.
				wifiCtrl.SendCtrlData(datas, datas.length);

			}
		}, 0, 40);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) { // 拍照录像模式

		// Switching back to photo mode also ends a running recording, so the button cannot be left
		// in a recording state with the photo icon.
		if (isCheck) {// 录像
			icTakebtn.setImageResource(R.drawable.sel_takevideobtn);
		} else {// 拍照
			icTakebtn.setImageResource(R.drawable.sel_takepicbtn);
			if (wifiCtrl.RecordState() != 0) {// 结束录像
				stopVideo();
			}
		}

		isTakeVideo = isCheck;
	}

	@Override
	public void CallbackRecYuv(byte[] rec, int width, int height) {

	}

	@Override
	public void lgHwEncoderSpsPps(byte[] sps, byte[] pps, int w, int h) { // 硬编回调 设置sps
		// The recorder is opened only once the encoder reports a valid size and non-empty SPS/PPS,
		// and only after startVideo has set videoName.
		if (w <= 0 || h <= 0 || sps.length <= 0 || pps.length <= 0 || videoName == null) {
			return;
		}
		startRecord = wifiCtrl.StartAppRecord(w, h, true, videoName);
		wifiCtrl.RecSpsPps(sps, pps);
	}

	@Override
	public void lgHwEncoderH264(byte[] buf, long timeStamp, int keyFrame) {
		// Encoded buffers are forwarded only while GetAVRecModel is 1, with a non-empty buffer and
		// a positive timestamp.
		if (wifiCtrl.GetAVRecModel() != 1) {
			return;
		}
		if (buf.length <= 0 || timeStamp <= 0) {
			return;
		}
		wifiCtrl.RecH26(buf, timeStamp, keyFrame);
	}

	@Override
	public void lgHwEncoderStop() {// 结束硬编
		// When the encoder stops, StopRecord runs only in the same record mode that
		// lgHwEncoderH264 checks.
		if (wifiCtrl.GetAVRecModel() != 1) {
			return;
		}
		wifiCtrl.StopRecord();
	}

	/**
	 * Capture and SD card reports take no action in this activity.
	 */
	@Override
	public void CallbackCapturePhoto(String imgPath) {

	}

	@Override
	public void CallbackSdCarState(LogicWiFi.lgSdCarStatusInFo sdCarStatusInFo) {

	}

	@Override
	public void CallbackSdCarBasicInFo(LogicWiFi.lgSdCarBasicInFo sdCarBasicInFo) {

	}

	@Override
	public void CallbackSdCarFileInFo(LogicWiFi.lgSdCarFileInFo info) {

	}

	@Override
	public void CallbackSdCarDlState(LogicWiFi.lgSdCarDlState sdCarDlState) {

	}
}
