package com.renvavo.fragment;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.logic.lgwifilib.LogicWiFi;
import com.renvavo.R;
import com.renvavo.activity.MyApplication;
import com.renvavo.utils.SPUtils;

/**
 * 设置界面
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    public ImageView ic_micstata;
    private ImageView ic_mic;
    private TextView tv_record, tv_language, tv_english, tv_copyright, tv_version;
    /**
     * Tracks the toggle state and must agree with the shown icon and the saved preference, since
     * onClick picks the new state only from this field.
     */
    public boolean isAudioOpen;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the views are looked up later in onViewCreated.
        return inflater.inflate(R.layout.fragmentsetting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ic_micstata = (ImageView) view.findViewById(R.id.ic_micstata);
        ic_mic = (ImageView) view.findViewById(R.id.ic_mic);
        tv_record = (TextView) view.findViewById(R.id.tv_record);
        tv_language = (TextView) view.findViewById(R.id.tv1);
        tv_english = (TextView) view.findViewById(R.id.tv2);
        tv_copyright = (TextView) view.findViewById(R.id.tv_copyright);
        tv_version = (TextView) view.findViewById(R.id.tv_version);

        // The saved "AudioCapture" preference is false on first run. Only the icon is set from it
        // here. MainActivity hands the saved flag to LogicWiFi at start, onClick each change.
        isAudioOpen = (Boolean) SPUtils.get(getActivity(), "AudioCapture", false);
        if (isAudioOpen) //打开
        {
            ic_micstata.setImageResource(R.drawable.set_swift_sel);
        } else {
            ic_micstata.setImageResource(R.drawable.set_swift_nor);
        }
        // Only this icon uses the fragment as its click listener, which is why onClick can cast
        // any view it receives to ImageView.
        ic_micstata.setOnClickListener(this);
        initLayout();
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = packageInfo.versionName;
            tv_version.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure only a log line is written, and tv_version keeps its text from the
            // layout.
            Log.e(TAG, "onViewCreated: ");

        }


    }

    /**
     * Sizes come from fixed ratios: widths and left or right margins scale MyApplication.height
     * against 1065, and heights and top or bottom margins scale MyApplication.width against 1590.
     * Integer division truncates the results.
     */
    private void initLayout() {
        //背景麦克风图标设置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Example: if MyApplication.height is 2130, the width is 2130 * 50 / 1065 = 100; if
        // MyApplication.width is 3180, the height below is 3180 * 80 / 1590 = 160.
        params.width = MyApplication.height * 50 / 1065;
        params.height = MyApplication.width * 80 / 1590;
        params.topMargin = MyApplication.width * 100 / 1590;
        params.leftMargin = MyApplication.height * 80 / 1065;
        ic_mic.setLayoutParams(params);

        //"录像声音"
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.topMargin = MyApplication.width * 120 / 1590;
        params1.leftMargin = MyApplication.height * 165 / 1065;
        tv_record.setLayoutParams(params1);

        //录像声音开关
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.width = MyApplication.height * 110 / 1065;
        params2.height = MyApplication.width * 60 / 1590;
        // Anchored to the parent's right edge, so rightMargin is measured from that side.
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.topMargin = MyApplication.width * 110 / 1590;
        params2.rightMargin = MyApplication.height * 80 / 1065;
        ic_micstata.setLayoutParams(params2);

        //“语言”
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.topMargin = MyApplication.width * 230 / 1590;
        params3.leftMargin = MyApplication.height * 165 / 1065;
        tv_language.setLayoutParams(params3);

        //"英语"
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Uses the same top margin as tv_language, which places the two labels on one row.
        params4.topMargin = MyApplication.width * 230 / 1590;
        params4.rightMargin = MyApplication.height * 70 / 1065;
        tv_english.setLayoutParams(params4);

        //版本号
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params5.bottomMargin = MyApplication.width * 110 / 1590;
        tv_version.setLayoutParams(params5);

        //版权
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params6.width = MyApplication.height * 720 / 1065;
        params6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params6.bottomMargin = MyApplication.width * 20 / 1590;
        tv_copyright.setLayoutParams(params6);
    }

    @Override
    public void onClick(View v) {
        ImageView imageView = (ImageView) v;
        Log.e(TAG, "onClick: 有权限");
        // Each branch calls the setter and sets the public AudioCapture field on LogicWiFi, swaps
        // the icon, then flips isAudioOpen.
        if (isAudioOpen) {
            imageView.setImageResource(R.drawable.set_swift_nor);
            LogicWiFi.getInstance().setAudioCapture(false);
            LogicWiFi.getInstance().AudioCapture = false;
            isAudioOpen=false;
        } else {
            LogicWiFi.getInstance().setAudioCapture(true);
            LogicWiFi.getInstance().AudioCapture = true;
            imageView.setImageResource(R.drawable.set_swift_sel);
            isAudioOpen=true;
        }
        // Saved after the flip, so the next onViewCreated reads the new state; this key must match
        // the one read there.
        SPUtils.put(getActivity(), "AudioCapture", isAudioOpen);
    }


    private static final String TAG = "123456";
}
