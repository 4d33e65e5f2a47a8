/*
 * Shows a list of paths as thumbnails loaded by Glide, with a per-row check mark driven by a list
 * of selected positions. Callers pass the path list with setDatas, then add or remove selected
 * positions with addNumber and delNumber, each of which redraws the list. setSelect toggles a
 * second flag image on every row. deleteVideo removes paths from the list it was given and drops
 * the whole selection, since positions shift once rows go.
 */
package com.renvavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvavo.R;
import com.renvavo.activity.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so deleteVideo's removals change the caller's list as well. setDatas does
     * not redraw, so a caller must call notifyDataSetChanged itself after it.
     */
    private ArrayList<String> datas;
    /**
     * Selected rows are stored as decimal position strings, matching the position + "" lookup in
     * getView; adding "3" marks the fourth row.
     */
    private List<String> picNumber = new ArrayList<>();
    private boolean isSelect;
    public boolean isSelectAll;

    public VideoAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(ArrayList<String> datas) {
        this.datas = datas;
    }

    public void addNumber(String number) {
        picNumber.add(number);
        this.notifyDataSetChanged();
    }

    public void delNumber(String number) {
        picNumber.remove(number);
        this.notifyDataSetChanged();
    }

    public void deleteVideo(ArrayList<String> deletePaths) {
        for (String str : deletePaths) {
            if (datas.contains(str)) {
                datas.remove(str);
            }
        }
        // Empties the selection, because stored positions would point at other rows after
        // removals: deleting row 0 makes an old "2" mark what was row 3.
        picNumber.removeAll(picNumber);
        this.notifyDataSetChanged();
    }

    public void clearSelect() {
        picNumber.clear();
        this.notifyDataSetChanged();
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.imagelayout, null);
            holder.snapshotImage = (ImageView) convertView.findViewById(R.id.snapshot_image);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
            holder.flagImage = (ImageView) convertView.findViewById(R.id.flag_image);
            holder.checkFlag = (ImageView) convertView.findViewById(R.id.check_flag);
            holder.flagImage.setVisibility(View.VISIBLE);
            // Thumbnail height is fixed once per inflated row at 12% of MyApplication.width,
            // truncated; 1080 gives 129.
            holder.snapshotImage.getLayoutParams().height =(int)(MyApplication.width*0.12);

            holder.checkImage.setImageResource(R.drawable.selecticon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Glide.with(parent.getContext()).load(datas.get(position)).into(holder.snapshotImage);

        if (isSelect) {
            holder.checkFlag.setVisibility(View.VISIBLE);
        } else {
            holder.checkFlag.setVisibility(View.GONE);
        }

        if (isSelectAll) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }

        // This check runs last, so the selection list decides the final visibility of the check
        // mark.
        if (picNumber.contains(position + "")) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class ViewHolder {
        public ImageView snapshotImage;
        public ImageView checkImage;
        public ImageView flagImage;
        public ImageView checkFlag;
    }
}
