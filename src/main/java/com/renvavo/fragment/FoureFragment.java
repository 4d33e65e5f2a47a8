/*
 * Runs a help screen with four topic entries and three video buttons. Tapping a topic hides the
 * menu, the remark and the video row and shows one help image: in scroll_iv for the second topic
 * and in iv_help for the others. Tapping a video button starts VideoPlayerActivity with a raw
 * resource id. initview also takes over MainActivity's shared back button, which returns from a
 * topic to the menu and otherwise finishes the activity.
 */
package com.renvavo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavo.R;
import com.renvavo.activity.MainActivity;
import com.renvavo.activity.MyApplication;
import com.renvavo.activity.VideoPlayerActivity;
import com.renvavo.widget.ZoomImageView;

public class FoureFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "123456";
    private ZoomImageView iv_help, scroll_iv;
    private TextView help_item01, help_item02, help_item03, help_item04;
    private ImageView tvremark;
    private LinearLayout help_main;
    private LinearLayout help_video;
    private ImageView help_iv01;
    private ImageView help_iv02;
    private ImageView help_iv03;

    private MainActivity activity;
    /**
     * The width scale comes from MyApplication.height and the height scale from
     * MyApplication.width, the same pairing FirstFragment0 uses.
     */
    private int w = MyApplication.height;
    private int h = MyApplication.width;


    /**
     * Maps each video button to its raw video; any other id does nothing.
     */
    private View.OnClickListener onStartVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.help_iv01:
                    startVideo(R.raw.app_control);
                    break;
                case R.id.help_iv02:
                    startVideo(R.raw.fly_control);
                    break;
                case R.id.help_iv03:
                    startVideo(R.raw.gps_teach);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment04, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        help_item01 = view.findViewById(R.id.help_item01);
        help_item02 = view.findViewById(R.id.help_item02);
        help_item03 = view.findViewById(R.id.help_item03);
        help_item04 = view.findViewById(R.id.help_item04);

        help_main = view.findViewById(R.id.help_main);
        help_video = view.findViewById(R.id.help_video);

        iv_help = view.findViewById(R.id.iv_help);
        scroll_iv = view.findViewById(R.id.scroll_iv);

        tvremark = view.findViewById(R.id.tvremark);
        help_iv01 = view.findViewById(R.id.help_iv01);
        help_iv02 = view.findViewById(R.id.help_iv02);
        help_iv03 = view.findViewById(R.id.help_iv03);


        help_iv01.setOnClickListener(onStartVideoListener);
        help_iv02.setOnClickListener(onStartVideoListener);
        help_iv03.setOnClickListener(onStartVideoListener);

        help_item01.setOnClickListener(this);
        help_item02.setOnClickListener(this);
        help_item03.setOnClickListener(this);
        help_item04.setOnClickListener(this);

        // initview runs after every view has been looked up, because it sizes them and hooks the
        // back button that toggles them.
        initview();
        iv_help.setPicZoomHeightWidth(2f, 1f);
        scroll_iv.setPicZoomHeightWidth(2f, 1f);
    }

    private void initview() {
        // 菜单选项
        LinearLayout.LayoutParams item01Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by all four entries, so changing it later resizes them
        // all; with w 1080 each entry is (int)(1080*0.68) = 734 px wide.
        item01Params.width = (int) (w * 0.68);
        item01Params.height = (int) (h * 0.053125);
        item01Params.topMargin = (int) (h * 0.0260);
        item01Params.leftMargin = (int) (w * 0.085);
        help_item01.setLayoutParams(item01Params);
        help_item02.setLayoutParams(item01Params);
        help_item03.setLayoutParams(item01Params);
        help_item04.setLayoutParams(item01Params);
        // 视频
        LinearLayout.LayoutParams item02Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The three video buttons likewise share one LayoutParams object.
        item02Params.width = (int) (w * 0.074);
        item02Params.height = (int) (h * 0.0531);
        item02Params.topMargin = (int) (h * 0.026);
        item02Params.rightMargin = (int) (w * 0.0982);
        help_iv01.setLayoutParams(item02Params);
        help_iv02.setLayoutParams(item02Params);
        help_iv03.setLayoutParams(item02Params);

        RelativeLayout.LayoutParams remarkParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The integer math multiplies first; with w 1080 the remark is 900 px wide, and with h
        // 1920 it is 225 px high and sits 500 px above the bottom.
        remarkParams.width = w*900/1080;
        remarkParams.height = h*225/1920;
        remarkParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        remarkParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        remarkParams.bottomMargin = h*500/1920;
        tvremark.setLayoutParams(remarkParams);

        // The cast throws ClassCastException if the host activity is not a MainActivity.
        activity = (MainActivity) getActivity();
        // Replaces the listener on MainActivity's static back button, which then refers to this
        // fragment's views.
        MainActivity.mainBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is true only when help_main and all its ancestors are visible, so a
                // hidden menu means a topic is open and back restores the menu; otherwise back
                // closes the activity.
                if(!help_main.isShown()) {
                    tvremark.setVisibility(View.VISIBLE);
                    help_main.setVisibility(View.VISIBLE);
                    iv_help.setVisibility(View.GONE);
                    scroll_iv.setVisibility(View.GONE);
                    help_video.setVisibility(View.VISIBLE);
                }
                else {
                    activity.finish();
                }
            }
        });
    }

    private void startVideo(int id) {
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        // The raw resource id is passed under the extra key videoId.
        intent.putExtra("videoId", id);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Everything is hidden first, so exactly one help image ends up visible for a known id and
        // none for any other id.
        tvremark.setVisibility(View.GONE);
        help_main.setVisibility(View.GONE);
        iv_help.setVisibility(View.GONE);
        help_video.setVisibility(View.GONE);
        scroll_iv.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.help_item01:
                iv_help.setVisibility(View.VISIBLE);
                iv_help.setImageResource(R.drawable.help_connect_en);
                break;
            case R.id.help_item02:
                // Only the second topic uses scroll_iv; the other three share iv_help and just
                // swap its image.
                scroll_iv.setVisibility(View.VISIBLE);
                scroll_iv.setImageResource(R.drawable.help_contory_en);
                break;
            case R.id.help_item03:
                iv_help.setVisibility(View.VISIBLE);
                iv_help.setImageResource(R.drawable.help_gpscontory_en);
                break;
            case R.id.help_item04:
                iv_help.setVisibility(View.VISIBLE);
                iv_help.setImageResource(R.drawable.help_gpsshuoming_en);
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
