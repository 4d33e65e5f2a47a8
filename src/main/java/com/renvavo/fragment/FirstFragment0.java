/*
 * Shows a swipeable gallery of seven models with a row of page dots, a drop-down list of the same
 * model names and a start button. Page selection, list taps and the dots stay in step through
 * onPageSelected: datas, pics and the seven point views all share indices 0 to 6. Pressing start
 * reads the current Wi-Fi name. A name starting with FPV_WIFI_ runs a stepped button animation on
 * a Timer that ends in goTo; any other name shows MainActivity's popup, whose buttons open the
 * Wi-Fi picker or call goTo directly. goTo picks the next activity from isJH_wifi, read at the
 * last start press, and from MainActivity.isGps.
 */
package com.renvavo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obrerix.jh_fly.Fly_PlayActivity;
import com.obrerix.jh_ui.JH_App;
import com.renvavo.R;
import com.renvavo.activity.FlyContryActivity;
import com.renvavo.activity.FlyGPSActivity;
import com.renvavo.activity.MainActivity;
import com.renvavo.activity.MyApplication;
import com.renvavo.adapter.FlyListAdapter;
import com.renvavo.adapter.ViewPagerAdapter;
import com.renvavo.utils.WifiStateReceiver;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for pager changes, list taps and clicks, so onClick tells the sources
 * apart by view id, including views that belong to MainActivity.
 */
public class FirstFragment0 extends Fragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {
    public TextView cuntentTv;
    public ViewPager viewpager;
    private ArrayList<View> views;
    /**
     * Model names in page order: index i names both page i and list row i, so adding a model means
     * extending datas, pics and the point views together.
     */
    private String[] datas = {"X5UW-D", "X25PRO/X25W","X8PRO","D1650WH","X22SW","Z1","Z3"};
    /**
     * One image per page, but entry 3 is never drawn because initViewPager gives page 3 its own
     * layout with a video button.
     */
    private static final int[] pics = {R.drawable.x5uw_d, R.drawable.x25pro, R.drawable.x8pro, R.drawable.k7w,R.drawable.x22sw,R.drawable.z1,R.drawable.z3};
    public ImageView point1, point2, point3, point4, point5, point6, point7, cuntentIc, ic_start, mainStart;
    public LinearLayout teachLayout, pointsLayout, menuLayout;
    public ListView flyList;
    /**
     * Result of WifiStateReceiver.isJhWifi at the last start press; goTo reads it, also when
     * reached from the popup's button.
     */
    private boolean isJH_wifi;
    /**
     * Records whether the model list was last opened; openMenu sets it and closeMenu clears it.
     */
    private boolean isMenuOpen;
    private int currentPage;
    /**
     * The width scale is read from MyApplication.height and the height scale from
     * MyApplication.width, and every size in initViews is a fraction of these two.
     */
    private int sceenWidth = MyApplication.height;
    private int sceenHeight = MyApplication.width;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment01, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mainStart = view.findViewById(R.id.main_start);
        ic_start = view.findViewById(R.id.ic_start);

        point1 = view.findViewById(R.id.point1);
        point2 = view.findViewById(R.id.point2);
        point3 = view.findViewById(R.id.point3);
        point4 = view.findViewById(R.id.point4);
        point5 = view.findViewById(R.id.point5);
        point6 = view.findViewById(R.id.point6);
        point7 = view.findViewById(R.id.point7);
        pointsLayout = view.findViewById(R.id.points_layout);
        teachLayout = view.findViewById(R.id.teach_layout);
        viewpager = view.findViewById(R.id.viewpager);
        cuntentTv = view.findViewById(R.id.cuntent_tv);
        cuntentIc = view.findViewById(R.id.cuntent_ic);
        menuLayout = view.findViewById(R.id.menuLayout);
        flyList = view.findViewById(R.id.fly_list);

        // The views are looked up first because initViewPager lights point4 and initViews resizes
        // these same views.
        initViewPager();
        initViews();
        menuLayout.setOnClickListener(this);
        ic_start.setOnClickListener(this);
        JH_App.init(getActivity(),null,null,null,null);
    }

    private void initViews() {
        // 页圆点约束
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes are fractions of the stored screen values truncated to int; for example, with
        // sceenWidth 1080 the dot row is (int)(1080*0.259) = 279 px wide.
        params.width = (int) (sceenWidth * 0.259);
        params.height = (int) (sceenHeight * 0.0127);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = (int) (sceenHeight * 0.256);
        pointsLayout.setLayoutParams(params);

        // 按钮
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.width = (int) (sceenWidth * 0.8500);
        params1.height = (int) (sceenHeight * 0.0402);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.bottomMargin = (int) (sceenHeight * 0.0608);
        mainStart.setLayoutParams(params1);
        // 按钮圖標约束
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The start icon shares the button's height and bottom margin, so it sits centred over
        // mainStart at 0.30 of the width instead of 0.85.
        params2.width = (int) (sceenWidth * 0.3000);
        params2.height = (int) (sceenHeight * 0.0402);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.bottomMargin = (int) (sceenHeight * 0.0608);
        ic_start.setLayoutParams(params2);
        // 教程约束
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.width = (int) (sceenWidth * 0.1000);
        params3.height = (int) (sceenHeight * 0.0529);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params3.bottomMargin = (int) (sceenHeight * 0.0508);
        params3.leftMargin = (int) (sceenWidth * 0.1);
        teachLayout.setLayoutParams(params3);
        // 更多菜单约束
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.height = (int) (sceenHeight * 0.0375);
        params4.topMargin = (int) (sceenHeight * 0.0430);
        params4.leftMargin = (int) (sceenWidth * 0.0507);
        menuLayout.setLayoutParams(params4);
        // list布局
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT given to the constructor is replaced at once by this explicit width and
        // the height below.
        params5.width = (int) (sceenWidth * 0.2500);
        params5.height = (int) (sceenHeight * 0.2800);
        params5.topMargin = (int) (sceenHeight * 0.0850);
        params5.leftMargin = (int) (sceenWidth * 0.05);
        flyList.setLayoutParams(params5);

        // viewpage
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Multiplying before dividing keeps integer precision, since 1500/1920 alone would be 0;
        // with sceenWidth 1080 this gives a height of 843 px and a top margin of 337 px.
        params6.height = sceenWidth * 1500 / 1920;
        params6.topMargin = sceenWidth * 600 / 1920;
        viewpager.setLayoutParams(params6);



        FlyListAdapter adapter = new FlyListAdapter();
        adapter.setDatas(datas);
        flyList.setAdapter(adapter);
        flyList.setOnItemClickListener(this);

        // These popup buttons are static fields of MainActivity, so this fragment's onClick
        // handles iv_connect and iv_connectdelect.
        MainActivity.iv_connect.setOnClickListener(this);
        MainActivity.iv_connectdelect.setOnClickListener(this);
    }

    private void initViewPager() {
        views = new ArrayList<View>();
        // Builds one page per pics entry, so the pager holds seven pages.
        for (int i = 0; i < pics.length; i++) {//循环添加到viewpager，
            View view;
            // Page 3 uses a separate layout whose button opens a video through onClick instead of
            // showing pics[3].
            if (i == 3) {
                view = getActivity().getLayoutInflater().inflate(R.layout.viewpage_k7view, null);
                ImageView k7Btn = view.findViewById(R.id.k7_btn);
                // 视频按钮Layout
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Heights are scaled from MyApplication.width against a 1920 base and widths from
                // MyApplication.height against a 1080 base, the same pairing used by sceenWidth
                // and sceenHeight.
                params.height = MyApplication.width*100/1920;
                view.setLayoutParams(params);

                // 视频按钮
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.width = MyApplication.height*80/1080;
                params1.height = MyApplication.width*80/1920;
                params1.leftMargin = MyApplication.height*120/1080;
                params1.topMargin = MyApplication.width*620/1920;
                k7Btn.setLayoutParams(params1);
                k7Btn.setOnClickListener(this);
            } else {
                view = getActivity().getLayoutInflater().inflate(R.layout.viewpage_view, null); //引用的view视图
                ImageView imageView = view.findViewById(R.id.pager);
                imageView.setImageResource(pics[i]);
            }
            views.add(view);
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(this); //添加监听器
        // The pager opens on page 3, and point4 is lit here to match it.
        viewpager.setCurrentItem(3);  // 初始化时，指定加载哪一页
        point4.setImageResource(R.drawable.ic_yuan_pre);  // 点
    }

    @Override
    public void onDestroyView() {
        // The start animation ends with the page; its ticks need the activity.
        if (startTimer != null) {
            startTimer.cancel();
        }
        super.onDestroyView();
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position is 0..6 because the adapter holds seven views, so it also indexes datas safely.
        currentPage = position;
        // All seven dots are reset before the selected one is lit, so exactly one dot shows
        // ic_yuan_pre.
        point1.setImageResource(R.drawable.ic_yuan_nor);
        point2.setImageResource(R.drawable.ic_yuan_nor);
        point3.setImageResource(R.drawable.ic_yuan_nor);
        point4.setImageResource(R.drawable.ic_yuan_nor);
        point5.setImageResource(R.drawable.ic_yuan_nor);
        point6.setImageResource(R.drawable.ic_yuan_nor);
        point7.setImageResource(R.drawable.ic_yuan_nor);
        // datas and the pages share indices, so the label follows each swipe.
        cuntentTv.setText(datas[position]);
        switch (currentPage) {
            case 0:
                point1.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 1:
                point2.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 2:
                point3.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 3:
                point4.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 4:
                point5.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 5:
                point6.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 6:
                point7.setImageResource(R.drawable.ic_yuan_pre);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The label is also set here because setCurrentItem on the page already shown does not
        // fire onPageSelected.
        cuntentTv.setText(datas[position]);
        viewpager.setCurrentItem(position);
        // Choosing a model also hides the list.
        closeMenu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_start:
                // An open list is closed before the screen changes or the popup appears.
                if (isMenuOpen) {
                    closeMenu();
                }
                // The counter is reset on every press, so each animation starts again from image
                // level 1.
                startLevel = 0;
                isJH_wifi = WifiStateReceiver.isJhWifi(getActivity());
                String wifiName = WifiStateReceiver.getWifiName(getActivity());
                // Only a Wi-Fi name with the FPV_WIFI_ prefix leads straight to the animation and
                // goTo; any other name brings up MainActivity's popup instead.
                if(wifiName.startsWith("FPV_WIFI_"))
                {
                    startGoto();
                }
                else
                {
                    showPopupWindow();
                }

                break;
            case R.id.iv_connect:
                // Opens the system Wi-Fi picker and hides the popup; nothing here moves on
                // afterwards, so start must be pressed again.
                startActivity(new Intent().setAction(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK));
                MainActivity.popuplayout.setVisibility(View.GONE);
                break;
            case R.id.iv_connectdelect:
                MainActivity.popuplayout.setVisibility(View.GONE);
                // Skips connecting and continues with isJH_wifi as read at the last start press.
                goTo();
                break;
            case R.id.k7_btn:
                Intent intent = new Intent();
                // Hands the fixed address to whichever app handles ACTION_VIEW.
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://youtu.be/D1Rgw-oQ10Y");   //此处填链接
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.menuLayout:
                // closeMenu hides the list; it is shown again before it opens.
                flyList.setVisibility(View.VISIBLE);
                // isMenuOpen decides the direction, so each tap on menuLayout toggles both the
                // list and the icon.
                if (!isMenuOpen) {
                    cuntentIc.setImageResource(R.drawable.ic_mainmore_open);
                    openMenu();
                } else {
                    cuntentIc.setImageResource(R.drawable.ic_mainmore);
                    closeMenu();
                }
                break;
            default:
                break;
        }
    }

    private void showPopupWindow() {
        // The popup is a view owned by MainActivity rather than a window; the iv_connect and
        // iv_connectdelect branches hide it again.
        MainActivity.popuplayout.setVisibility(View.VISIBLE);
    }

    /**
     * Animation step counter shared by the timer task and reset in onClick; the timer task writes
     * it on the Timer thread.
     */
    int startLevel = 0;
    private Timer startTimer;

    /**
     * The button is disabled so a second press cannot start a second timer sharing the counter
     * startLevel.
     */
    private void startGoto() {
        ic_start.setClickable(false);
        startTimer = new Timer();
        startTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // First run at 20 ms, then every 60 ms; the run at 680 ms sees startLevel == 11,
                // stops the timer, re-enables the button and opens the next screen.
                if (startLevel == 11) {
                    startTimer.cancel();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ic_start.setClickable(true);
                        }
                    });
                    goTo();
                }
                // startLevel still increments on the final run because cancel does not interrupt
                // the current run, which makes startLevel 12 there.
                startLevel++;
                final int level = startLevel;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick shows the level it counted, in order; this guard skips the
                        // value past 11, so image levels 1..11 are shown.
                        if (level > 11) {
                            return;
                        }
                        // Passes the count to mainStart's drawable as its level, which selects the
                        // frame shown.
                        mainStart.setImageLevel(level);
                    }
                });
            }

        }, 20, 60);

    }

    /**
     * The isJhWifi result opens Fly_PlayActivity; otherwise MainActivity.isGps chooses between
     * the GPS and non-GPS screens.
     */
    public void goTo() {
        // Checked first, so an isJhWifi result of true opens Fly_PlayActivity whatever isGps
        // holds.
        if (isJH_wifi) {
            startActivity(new Intent(getActivity(), Fly_PlayActivity.class));
        } else {
            if (MainActivity.isGps) {
                startActivity(new Intent(getActivity(), FlyGPSActivity.class));
            } else {
                startActivity(new Intent(getActivity(), FlyContryActivity.class));
            }
        }
    }


    public void openMenu() {

        // Scale and fade run together for 300 ms and grow from the list's top-left corner, because
        // both pivots are 0 relative to the list itself.
        AnimationSet margeAnimation = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        scaleAnimation.setDuration(300);
        alphaAnimation.setDuration(300);
        margeAnimation.addAnimation(scaleAnimation);
        margeAnimation.addAnimation(alphaAnimation);
        // Fill-after keeps the list at full size and opacity once the animation ends.
        margeAnimation.setFillAfter(true);
        flyList.startAnimation(margeAnimation);

        isMenuOpen = true;
    }

    public void closeMenu() {
        AnimationSet marge = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        scaleAnimation.setDuration(300);
        alphaAnimation.setDuration(300);
        marge.addAnimation(scaleAnimation);
        marge.addAnimation(alphaAnimation);
        marge.setFillAfter(false);
        flyList.startAnimation(marge);
        // Hidden, and once the animation ends (not kept after it) it no longer takes touches.
        flyList.setVisibility(View.INVISIBLE);
        // The icon is reset here, so closing from onItemClick or from the start button also shows
        // the closed state.
        cuntentIc.setImageResource(R.drawable.ic_mainmore);
        isMenuOpen = false;
    }

}
