/*
 * Drives a home screen: a pager of 13 model pictures with a row of dot indicators, a drop-down
 * list of the matching names that jumps the pager, and a start button that steps an image through
 * levels before opening a flight screen. onViewCreated looks up every view first, since
 * initViewPager and initViews both use them, and it hooks this fragment as click listener onto
 * static views of MainActivity. The arrays pics and datas run in parallel with point1 to point13,
 * so index i names picture i and lights dot i+1. The screen goTo opens depends on isJH_wifi, which
 * is read again before each start, and on MainActivity.isGps.
 */
package com.renvavo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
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

public class FirstFragment extends Fragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Index 5 is not drawn from this array; initViewPager builds that page from its own layout
     * with a link button instead.
     */
    private static final int[] pics = {R.drawable.x400, R.drawable.x300, R.drawable.x5uw_d, R.drawable.x25pro, R.drawable.x8pro
            , R.drawable.k7, R.drawable.z1, R.drawable.x22sw, R.drawable.z3, R.drawable.x60w, R.drawable.x50w, R.drawable.x40w, R.drawable.x110w};
    private ArrayList<View> views;
    /**
     * Set by openMenu and cleared by closeMenu; the menu tap and the start button read it to
     * decide which to call.
     */
    private boolean isMenuOpen;
    public ImageView point1, point2, point3, point4, point5, point6, point7, point8, point9, point10, point11, point12, point13;
    public LinearLayout pointsLayout, teachLayout;
    public ViewPager viewpager;
    public TextView cuntentTv;
    public ImageView cuntentIc;
    public ImageView mainStart;
    public ImageView ic_start;
    public LinearLayout menuLayout;
    public ListView flyList;
    /**
     * Titles for the same indices as pics. The drop-down list is fed this array too, so list row i
     * maps to page i.
     */
    private String[] datas = {"X400", "X300", "X5UW-D", "X25PRO/X25W", "X8PRO", "D1650WH", "Z1", "X22SW", "Z3", "X60W/X700W", "X50W/X600W", "X40W/X800W", "X110W"};
    private MainActivity activity;
    private int currentPage;
    /**
     * initViews scales horizontal sizes by sceenWidth, which holds MyApplication.height, and
     * vertical sizes by sceenHeight, which holds MyApplication.width.
     */
    private int sceenWidth = MyApplication.height;
    private int sceenHeight = MyApplication.width;
    /**
     * Reference sizes for initViewPager: a size v becomes MyApplication.width * v / dWidth or
     * MyApplication.height * v / dHeight, so with values of 1080 and 1920 the sizes stay as
     * written.
     */
    int dWidth = 1080;
    int dHeight = 1920;
    private boolean isJH_wifi;
    /**
     * Kept in a field so onDestroyView can stop a start animation that is still running.
     */
    private Timer startTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment01, container, false);
        return view;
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
        point8 = view.findViewById(R.id.point8);
        point9 = view.findViewById(R.id.point9);
        point10 = view.findViewById(R.id.point10);
        point11 = view.findViewById(R.id.point11);
        point12 = view.findViewById(R.id.point12);
        point13 = view.findViewById(R.id.point13);

        pointsLayout = view.findViewById(R.id.points_layout);
        teachLayout = view.findViewById(R.id.teach_layout);
        viewpager = view.findViewById(R.id.viewpager);
        cuntentTv = view.findViewById(R.id.cuntent_tv);
        cuntentIc = view.findViewById(R.id.cuntent_ic);
        menuLayout = view.findViewById(R.id.menuLayout);
        flyList = view.findViewById(R.id.fly_list);
        // Assigned before initViewPager, which inflates its pages through this activity.
        activity = (MainActivity) getActivity();
        MainActivity.main_download.setVisibility(View.GONE);
        // Read here so goTo has a value on the popup path too; the start button reads it again
        // before each run.
        isJH_wifi = WifiStateReceiver.isJhWifi(getActivity());
        // Runs before initViews; both rely on the lookups above.
        initViewPager();
        initViews();
        menuLayout.setOnClickListener(this);
        ic_start.setOnClickListener(this);
        JH_App.init(activity, null, null, null, null);
    }

    private void initViews() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each block sizes one view as fractions of the screen values. With sceenWidth 1920 and
        // sceenHeight 1080, the dot row is 497 wide and 13 high and sits 276 above the bottom.
        layoutParams.width = (int) (sceenWidth * 0.259);
        layoutParams.height = (int) (sceenHeight * 0.0127);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = (int) (sceenHeight * 0.256);
        pointsLayout.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = (int) (sceenWidth * 0.85);
        layoutParams.height = (int) (sceenHeight * 0.0402);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = (int) (sceenHeight * 0.0608);
        mainStart.setLayoutParams(layoutParams);

        // The start image and the start button share height and bottom margin, so the button
        // covers the centre 0.3 of the 0.85-wide image.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = (int) (sceenWidth * 0.3);
        layoutParams.height = (int) (sceenHeight * 0.0402);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = (int) (sceenHeight * 0.0608);
        ic_start.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = (int) (sceenWidth * 0.1);
        layoutParams.height = (int) (sceenHeight * 0.0529);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = (int) (sceenHeight * 0.0508);
        layoutParams.leftMargin = (int) (sceenWidth * 0.1);
        teachLayout.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) (sceenHeight * 0.0375);
        layoutParams.topMargin = (int) (sceenHeight * 0.043);
        layoutParams.leftMargin = (int) (sceenWidth * 0.0507);
        menuLayout.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = (int) (sceenWidth * 0.35);
        layoutParams.height = (int) (sceenHeight * 0.28);
        layoutParams.topMargin = (int) (sceenHeight * 0.085);
        layoutParams.leftMargin = (int) (sceenWidth * 0.05);
        flyList.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Multiplication comes before the integer division: sceenWidth 1920 gives a pager 1500
        // high and 600 from the top, and 1280 gives 1000 and 400.
        layoutParams.height = 1500 * sceenWidth / 1920;
        layoutParams.topMargin = 600 * sceenWidth / 1920;
        viewpager.setLayoutParams(layoutParams);

        FlyListAdapter adapter = new FlyListAdapter();
        adapter.setDatas(datas);
        flyList.setAdapter(adapter);
        flyList.setOnItemClickListener(this);
        // These static views belong to MainActivity. Routing their clicks here lets the popup
        // buttons reach the Wi-Fi picker and goTo.
        MainActivity.iv_connect.setOnClickListener(this);
        MainActivity.iv_connectdelect.setOnClickListener(this);
    }

    private void initViewPager() {
        views = new ArrayList<>();
        View view;
        // One page for each entry of pics, so the page count matches the 13 dots.
        for (int i = 0; i < pics.length; i++) {

            // Page 5 gets the link button layout, and its pics entry is never put into an
            // ImageView.
            if (i == 5) {
                view = activity.getLayoutInflater().inflate(R.layout.viewpage_k7view, null);
                ImageView k7Button = (ImageView) view.findViewById(R.id.k7_btn);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // With MyApplication.width 1080 and height 1920, the page is 100 high and the
                // button is 80 by 80, 120 from the left and 140 from the bottom.
                lp.height = MyApplication.width * 100 / dWidth;
                view.setLayoutParams(lp);
                RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                l2.width = MyApplication.height * 80 / dHeight;
                l2.height = MyApplication.width * 80 / dWidth;
                l2.leftMargin = MyApplication.height * 120 / dHeight;
                l2.bottomMargin = MyApplication.width * 140 / dWidth;
                l2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                k7Button.setLayoutParams(l2);
                // Handled by the k7_btn case in onClick.
                k7Button.setOnClickListener(this);
            } else {
                view = activity.getLayoutInflater().inflate(R.layout.viewpage_view, null);
                ImageView image = (ImageView) view.findViewById(R.id.pager);
                image.setImageResource(pics[i]);
            }
            views.add(view);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(this);
        viewpager.setCurrentItem(0);
        // Dot 1 is marked here directly, so the indicator matches page 0 from the start.
        point1.setImageResource(R.drawable.ic_yuan_pre);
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // All dots are reset first and then only the dot for position is lit; position 5 lights
        // point6 and shows "D1650WH".
        point1.setImageResource(R.drawable.ic_yuan_nor);
        point2.setImageResource(R.drawable.ic_yuan_nor);
        point3.setImageResource(R.drawable.ic_yuan_nor);
        point4.setImageResource(R.drawable.ic_yuan_nor);
        point5.setImageResource(R.drawable.ic_yuan_nor);
        point6.setImageResource(R.drawable.ic_yuan_nor);
        point7.setImageResource(R.drawable.ic_yuan_nor);
        point8.setImageResource(R.drawable.ic_yuan_nor);
        point9.setImageResource(R.drawable.ic_yuan_nor);
        point10.setImageResource(R.drawable.ic_yuan_nor);
        point11.setImageResource(R.drawable.ic_yuan_nor);
        point12.setImageResource(R.drawable.ic_yuan_nor);
        point13.setImageResource(R.drawable.ic_yuan_nor);
        cuntentTv.setText(datas[position]);
        switch (position) {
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
            case 7:
                point8.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 8:
                point9.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 9:
                point10.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 10:
                point11.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 11:
                point12.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 12:
                point13.setImageResource(R.drawable.ic_yuan_pre);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same index goes into datas and into the pager, so row 3 shows "X25PRO/X25W" and page
        // 3. When the page changes, the pager calls onPageSelected, which updates the dots.
        cuntentTv.setText(datas[position]);
        viewpager.setCurrentItem(position);
        // Closes the menu, so the list stops covering the pager and the menu icon is reset.
        closeMenu();
    }

    /**
     * Step counter for the start animation, shared by the Timer thread and the UI callbacks. It is
     * reset to 0 before each start, so every run shows levels 1 to 11 again.
     */
    int startLevel = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuLayout:
                // Visible before the first animation. Closing hides it again.
                flyList.setVisibility(View.VISIBLE);
                // isMenuOpen decides the direction. The icon is swapped here on open, and
                // closeMenu resets it on close.
                if (!isMenuOpen) {
                    cuntentIc.setImageResource(R.drawable.ic_mainmore_open);
                    openMenu();
                } else {
                    cuntentIc.setImageResource(R.drawable.ic_mainmore);
                    closeMenu();
                }
                break;
            case R.id.ic_start:
                // The menu is closed first so the list stays hidden while the start animation
                // runs.
                if (isMenuOpen) {
                    closeMenu();
                }
                startLevel = 0;
                // Read again so goTo picks its screen from the Wi-Fi network connected when the
                // button is tapped.
                isJH_wifi = WifiStateReceiver.isJhWifi(getActivity());
                WifiStateReceiver.getWifiName(getActivity()).startsWith("FPV_WIFI_");
                startGoto();
                break;
            case R.id.iv_connect:
                Intent intent = new Intent();
                // Opens the system Wi-Fi picker and hides the popup; goTo is not called on this
                // path.
                intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivity(intent);
                MainActivity.popuplayout.setVisibility(View.GONE);
                break;
            case R.id.iv_connectdelect:
                MainActivity.popuplayout.setVisibility(View.GONE);
                // Skips connecting: hides the popup and goes straight to goTo with the current
                // isJH_wifi.
                goTo();
                break;
            case R.id.k7_btn:
                Intent webIntent = new Intent();
                // Opens the link in whichever app handles ACTION_VIEW for it.
                webIntent.setAction(Intent.ACTION_VIEW);
                String url = "https://youtu.be/D1Rgw-oQ10Y";
                webIntent.setData(Uri.parse(url));
                startActivity(webIntent);
                break;
        }
    }

    private void showPopupWindow() {
        MainActivity.popuplayout.setVisibility(View.VISIBLE);
    }


    // Steps the start button image through its levels, then opens the fly screen.
    private void startGoto() {
        // The button stays unclickable until the final tick posts the re-enable, so a second tap
        // cannot start a second timer.
        ic_start.setClickable(false);
        startTimer = new Timer();
        // The first tick comes after 20 ms, then one every 60 ms. Ticks run on the Timer's thread,
        // so all view work is posted with runOnUiThread.
        startTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks 1 to 11 raise startLevel from 0 to 11 and show levels 1 to 11. Tick 12
                // sees 11, cancels the timer and posts goTo, about 680 ms after the start.
                if (startLevel == 11) {
                    // Timer.cancel does not stop the task that is already running, so the rest of
                    // this run still executes.
                    startTimer.cancel();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ic_start.setClickable(true);
                            goTo();
                        }
                    });
                }
                startLevel++;
                final int level = startLevel;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The last tick pushes startLevel to 12, so its queued update is dropped
                        // and level 11 stays.
                        if (level > 11) {
                            return;
                        }
                        mainStart.setImageLevel(level);
                    }
                });
            }
        }, 20, 60);
    }


    public void goTo() {
        // Checked first: when isJH_wifi is true the play screen opens, whatever isGps says.
        if (isJH_wifi) {
            Intent intent = new Intent(getActivity(), Fly_PlayActivity.class);
            startActivity(intent);
            return;
        }
        // Otherwise MainActivity.isGps picks between FlyGPSActivity and FlyContryActivity.
        if (MainActivity.isGps) {
            Intent gps_intent = new Intent(getActivity(), FlyGPSActivity.class);
            startActivity(gps_intent);
        } else {
            Intent intent = new Intent(getActivity(), FlyContryActivity.class);
            startActivity(intent);
        }
    }


    public void openMenu() {
        // Both animations run 300 ms in one set that shares its interpolator; the list grows and
        // fades in from its top-left corner.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        scale.setDuration(300);
        alpha.setDuration(300);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        // Keeps the list at full size and full opacity after the animation ends.
        set.setFillAfter(true);
        flyList.startAnimation(set);
        // The caller has already made the list visible; this method only animates it and records
        // the state.
        isMenuOpen = true;
    }

    /**
     * Shrinks toward the top-left corner, then the list is invisible (the animation is drawn to
     * its end), so it no longer takes the touches on the carousel below it.
     */
    public void closeMenu() {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        scale.setDuration(300);
        alpha.setDuration(300);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        flyList.startAnimation(set);
        flyList.setVisibility(View.INVISIBLE);
        // The icon is reset here too, so closing from a list tap or from the start button also
        // restores it.
        cuntentIc.setImageResource(R.drawable.ic_mainmore);
        isMenuOpen = false;
    }
}
