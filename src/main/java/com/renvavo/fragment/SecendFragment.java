/*
 * Shows a two-column grid of image tiles and opens the web address that matches a tapped tile.
 * ButterKnife binds recycrview in onCreateView. onViewCreated then builds the adapter from pics
 * and registers this fragment as its click listener. onItemClick gets a grid position and passes
 * the entry with the same index in webPath to openWeb, which fires an ACTION_VIEW intent. The
 * binding has to exist before initViews runs, and it is released in onDestroyView.
 */
package com.renvavo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renvavo.R;
import com.renvavo.adapter.WebSiteRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class SecendFragment extends Fragment implements WebSiteRecyclerViewAdapter.OnItemClickListener {


    @BindView(R.id.recycrview)
    RecyclerView recycrview;
    Unbinder unbinder;
    private ArrayList<View> views;
    /**
     * One drawable per grid tile; tile i opens webPath[i], so these two six-entry arrays must keep
     * the same order and length.
     */
    private static final int pics[]={
            R.drawable.iv_x5uw_d, R.drawable.iv_z1, R.drawable.iv_x25pro,
            R.drawable.iv_x8pro, R.drawable.iv_z3,R.drawable.iv_k7
    };
    private static final String webPath[]={
            "http://www.dronemaker.example/goodshow/x5uw-d-subvert-your-visual-enjoy-the-fly.html",
            "http://www.dronemaker.example/goodshow/z1-enjoy-the-convenience-and-intelligence.html",
            "http://www.dronemaker.example/goodshow/x25-pro-subvert-your-visual-enjoy-the-fly.html",
            "http://www.dronemaker.example/goodshow/x8-pro-subvert-your-visual-enjoy-the-f.html",
            "http://www.dronemaker.example/goodshow/z3-enjoy-the-convenience-and-intelligence.html",
            "https://youtu.be/D1Rgw-oQ10Y"
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_fragment02, container, false);
        // Binds recycrview here so it is already set when onViewCreated calls initViews.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets recycrview back to null; calling unbind a second time throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        WebSiteRecyclerViewAdapter webSiteRecyclerViewAdapter = new WebSiteRecyclerViewAdapter(getActivity(), pics);
        // Two columns, so the six tiles form three rows.
        recycrview.setLayoutManager(new GridLayoutManager(getActivity(),2));
        recycrview.setAdapter(webSiteRecyclerViewAdapter);
        webSiteRecyclerViewAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(int pos) {
        // Each position from 0 to 5 opens the webPath entry with the same index; any other
        // position does nothing.
        switch (pos){
            case 0:
                openWeb(webPath[0]);
                break;
            case 1:
                openWeb(webPath[1]);
                break;
            case 2:
                openWeb(webPath[2]);
                break;
            case 3:
                openWeb(webPath[3]);
                break;
            case 4:
                openWeb(webPath[4]);
                break;
            case 5:
                openWeb(webPath[5]);
                break;
        }
    }


    /**跳转官网*/
    private void openWeb(String webPath) {
        // An implicit intent: the system chooses which installed app shows the address.
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri=Uri.parse(webPath);
        intent.setData(uri);
        startActivity(intent);
    }

}
