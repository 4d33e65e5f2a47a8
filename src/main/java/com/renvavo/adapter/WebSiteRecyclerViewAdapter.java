/*
 * Shows an array of drawable ids as clickable images in a RecyclerView and reports the tapped
 * position to one listener. Every item view gets the same LayoutParams object, sized once in the
 * constructor from the screen values in MyApplication.
 */
package com.renvavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvavo.R;
import com.renvavo.activity.MyApplication;

public class WebSiteRecyclerViewAdapter extends RecyclerView.Adapter {
    private Context context;
    private int[] pics;
    /**
     * One instance is shared by all item views, so changing it changes the size and margins of
     * every item.
     */
    private RelativeLayout.LayoutParams params;
    private OnItemClickListener mClickListener;

    public WebSiteRecyclerViewAdapter(Context context, int[] pics) {
        this.context = context;
        this.pics = pics;
        createLayoutParams();
    }

    private void createLayoutParams() {
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Multiplication comes before the integer division so the ratios are not lost to rounding:
        // width 1080 gives height 180 and top margin 52, and height 800 gives side margins of 20.
        params.height = 240 * MyApplication.width / 1440;
        params.rightMargin = 20 * MyApplication.height / 800;
        params.leftMargin = 20 * MyApplication.height / 800;
        params.topMargin = 70 * MyApplication.width / 1440;
    }

    @Override
    public WebSiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_website, parent, false);
        // Replaces the params that inflate built from the parent, so the item layout's own size is
        // overridden.
        v.setLayoutParams(params);
        WebSiteViewHolder webSiteViewHolder = new WebSiteViewHolder(v);
        return webSiteViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WebSiteViewHolder vh = (WebSiteViewHolder) holder;
        Glide.with(context).load(pics[position]).into(vh.image);
        // The listener is set on every bind and captures that bind's position. mClickListener is
        // read at click time, so a listener set after binding still receives clicks.
        vh.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pics.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    private class WebSiteViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public WebSiteViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
