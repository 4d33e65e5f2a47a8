/*
 * Lists the recorded .mp4 files from two folders, newest first, in a grid, and plays a tapped one
 * in the player above it. In select mode, taps instead toggle positions that are kept twice: in
 * selectNumbers here and in the adapter through addNumber/delNumber/clearSelect, so every change
 * is made on both sides. Select-all and delete arrive from MainActivity's static title views, and
 * the back key arrives through onbackForward while the activity intercepts keys. Deletion removes
 * the files from disk and from the list the adapter shares, then leaves select mode.
 */
package com.renvavo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.logic.utils.FileManager;
import com.renvavo.R;
import com.renvavo.activity.MainActivity;
import com.renvavo.activity.MyApplication;
import com.renvavo.adapter.VideoAdapter;
import com.renvavo.utils.MediaScannerNotifier;
import com.renvavo.widget.MyVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Album page: a player on top and a grid of the recorded .mp4 files below. A long press enters
 * select mode, which uses MainActivity's title views (select all, count, delete) and takes the
 * back key through MainActivity's interception to leave.
 */
public class ThirdFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener, MainActivity.FragmentBackListener {
    private static final String TAG = "123456";
    private MyVideoView myVideoView;
    private GridView gridView;
    private VideoAdapter videoAdapter;
    /**
     * Shared with the adapter by reference, so deleteVideo removes entries from it too.
     */
    private ArrayList<String> videoList = new ArrayList<>();
    /**
     * Chosen positions as decimal strings, the same keys the adapter uses.
     */
    private ArrayList<String> selectNumbers = new ArrayList<>();
    private boolean isSelect;
    private MainActivity activity;
    /**
     * Both are read once, when the fragment object is built, so later changes to MyApplication are
     * not seen. w takes the height and h the width.
     */
    private int w = MyApplication.height;
    private int h = MyApplication.width;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment03, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MainActivity) getActivity();
        myVideoView = (MyVideoView) view.findViewById(R.id.third_videoview);
        gridView = (GridView) view.findViewById(R.id.third_gridview);

        LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Player is w wide and 30% of h tall; with h = 1080 that gives (int) 324.0 = 324 px.
        videoParams.width = w;
        videoParams.height = (int) (h * 0.3);
        myVideoView.setLayoutParams(videoParams);

        // The list is filled before the adapter receives it, so the grid shows the files from its
        // first layout.
        getVideoList();
        videoAdapter = new VideoAdapter(getActivity());
        videoAdapter.setDatas(videoList);
        gridView.setAdapter(videoAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        // These title views are static on MainActivity and shared with other pages. onClick
        // therefore ignores them unless this page is in select mode.
        MainActivity.icSelectall.setOnClickListener(this);
        MainActivity.tvAll.setOnClickListener(this);
        MainActivity.mainDelect.setOnClickListener(this);
    }

    /**
     * The .mp4 files of the record folder (Android 9 and below) and of the app's Movies folder
     * (Android 10 and up), newest first.
     */
    private void getVideoList() {
        // Cleared first so a repeated call does not list the same file twice.
        videoList.clear();
        addVideos(new File(FileManager.get_record_path()));
        // getExternalFilesDir returns null when shared storage is unavailable; that folder is then
        // skipped.
        File movies = getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (movies != null) {
            addVideos(movies);
        }
        Collections.sort(videoList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Comparing o2 before o1 orders by lastModified descending: a file stamped 2000 ms
                // sorts ahead of one stamped 1000 ms. A file that has vanished reads 0 and sorts
                // last.
                return Long.compare(new File(o2).lastModified(), new File(o1).lastModified());
            }
        });
        Log.e(TAG, "getVideoList: " + videoList.size());
    }

    private void addVideos(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir does not exist, is not a directory or cannot be read;
        // nothing is added then.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The suffix test is case-sensitive, so a name ending in ".MP4" is not listed.
            if (file.isFile() && file.getName().endsWith(".mp4")) {
                videoList.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isSelect) {
            // Positions are stored as strings, e.g. 3 becomes "3". remove(Object) therefore
            // removes that value, not the element at an index.
            String number = position + "";
            if (selectNumbers.contains(number)) {
                selectNumbers.remove(number);
                videoAdapter.delNumber(number);
            } else {
                selectNumbers.add(number);
                videoAdapter.addNumber(number);
            }
            // True only when every cell is chosen, e.g. 5 of 5 files; choosing 4 of 5 leaves it
            // false.
            videoAdapter.isSelectAll = selectNumbers.size() == videoList.size();
            MainActivity.tvSelNumber.setText(selectNumbers.size() + "");
            // Returning here keeps a tap in select mode from starting playback.
            return;
        }
        Log.e(TAG, "onItemClick: " + videoList.get(position));
        myVideoView.setVideoList(videoList, position);
        myVideoView.setVideoPath(videoList.get(position));
    }

    /**
     * Enters select mode with the pressed cell chosen. Returns true so no tap follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isSelect) {
            // openSelect runs first so isSelect is already true. The following onItemClick then
            // chooses the pressed cell instead of playing it.
            openSelect();
            onItemClick(parent, view, position, id);
        }
        return true;
    }

    private void openSelect() {
        isSelect = true;
        activity.mianLogo.setVisibility(View.GONE);
        activity.mianSetting.setVisibility(View.GONE);
        MainActivity.icSelectall.setVisibility(View.VISIBLE);
        MainActivity.tvAll.setVisibility(View.VISIBLE);
        MainActivity.tvSelNumber.setVisibility(View.VISIBLE);
        MainActivity.mainDelect.setVisibility(View.VISIBLE);
        // Reset to 0 here; the onItemClick that follows a long press raises it to 1.
        MainActivity.tvSelNumber.setText("0");
        videoAdapter.setSelect(true);
        // With interception on, MainActivity sends its key events to onbackForward instead of
        // handling back itself.
        activity.setInterception(true);
        activity.setBackListener(this);
    }

    private void closeSelect() {
        isSelect = false;
        selectNumbers.clear();
        videoAdapter.isSelectAll = false;
        // The adapter keeps its own chosen keys, so they are cleared there as well as in
        // selectNumbers.
        videoAdapter.clearSelect();
        videoAdapter.setSelect(false);
        MainActivity.icSelectall.setVisibility(View.GONE);
        MainActivity.tvAll.setVisibility(View.GONE);
        MainActivity.tvSelNumber.setVisibility(View.GONE);
        MainActivity.mainDelect.setVisibility(View.GONE);
        activity.mianLogo.setVisibility(View.VISIBLE);
        activity.mianSetting.setVisibility(View.VISIBLE);
        activity.setInterception(false);
        activity.setBackListener(null);
    }

    @Override
    public void onClick(View v) {
        if (!isSelect) {
            return;
        }
        switch (v.getId()) {
            case R.id.ic_selectall:
            case R.id.tv_all:
                // Toggles: with every cell chosen it clears them all, otherwise it chooses all.
                if (selectNumbers.size() == videoList.size()) {
                    selectNumbers.clear();
                    videoAdapter.isSelectAll = false;
                    videoAdapter.clearSelect();
                } else {
                    for (int i = 0; i < videoList.size(); i++) {
                        String number = i + "";
                        // Skipping keys already present keeps the size equal to the count shown.
                        // With 2 of 5 chosen, 3 are added and the size becomes 5.
                        if (!selectNumbers.contains(number)) {
                            selectNumbers.add(number);
                            videoAdapter.addNumber(number);
                        }
                    }
                    videoAdapter.isSelectAll = true;
                }
                MainActivity.tvSelNumber.setText(selectNumbers.size() + "");
                break;
            case R.id.main_delect:
                deleteVideos();
                break;
        }
    }

    /**
     * Deletes the chosen files, has the media store drop them, removes them from the grid and
     * leaves select mode.
     */
    private void deleteVideos() {
        ArrayList<String> deletePaths = new ArrayList<>();
        // Positions are turned into paths before anything is removed. deleteVideo shrinks the
        // shared list, after which these positions would point at other files.
        for (String number : selectNumbers) {
            deletePaths.add(videoList.get(Integer.parseInt(number)));
        }
        for (String path : deletePaths) {
            // The result is only logged; deleteVideo below receives every chosen path whatever it
            // returns.
            boolean delete = new File(path).delete();
            Log.e(TAG, "deleteVideos: " + path + " " + delete);
            new MediaScannerNotifier(getActivity(), path);
        }
        videoAdapter.deleteVideo(deletePaths);
        // Runs after deleteVideo; the stored positions refer to the old list order and are dropped
        // here.
        closeSelect();
    }

    @Override
    public void onbackForward(int keyCode, KeyEvent event) {
        // MainActivity hands over every key while intercepting; only back leaves select mode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeSelect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player has no lifecycle of its own; the fragment forwards resume, pause and destroy
        // to it.
        myVideoView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        myVideoView.onPause();
    }

    /**
     * Leaving the page ends select mode without touching the title: MainActivity has already set
     * the title views for the next page.
     */
    @Override
    public void onDestroyView() {
        myVideoView.onDestroy();
        if (isSelect) {
            isSelect = false;
            selectNumbers.clear();
            activity.setInterception(false);
            activity.setBackListener(null);
        }
        super.onDestroyView();
    }
}
