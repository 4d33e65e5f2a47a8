package com.renvavo.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvavo.activity.MyApplication;

/**
 * Rows of the home page's drop-down model list: one TextView per model name, made in code.
 * The row index is the pager page index.
 */
public class FlyListAdapter extends BaseAdapter {
    private String[] datas;

    public void setDatas(String[] datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(parent.getContext());
            // Row height and text size are fractions of the shorter screen side.
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (MyApplication.height * 0.07)));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.height * 0.035f);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding((int) (MyApplication.height * 0.03), 0, 0, 0);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(0xCC333333);
            textView.setSingleLine(true);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(datas[position]);
        return textView;
    }
}
