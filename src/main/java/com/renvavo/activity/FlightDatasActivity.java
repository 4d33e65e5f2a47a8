/*
 * Shows stored flight records in a ListView. onCreate sizes the back button from the display size,
 * reads every record once through DBUtils into the datas field, and gives the list an inner
 * adapter that reads that same field. Rows are inflated from item_flight_data and recycled through
 * a ViewHolder kept in each row's tag. Each row text is a localized label followed by the record's
 * value, with distances and speed formatted to one decimal.
 */
package com.renvavo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavo.R;
import com.renvavo.mode.UserDataBean;
import com.renvavo.utils.DBUtils;

import java.util.List;

/**
 * FlyGPSActivity's record button: the stored flights, newest first as DBUtils returns them. An
 * empty store shows the "no records" text instead of the list.
 */
public class FlightDatasActivity extends BaseActivity {
    private ImageView datasBack;
    private ListView listView;
    private TextView tvEmpty;
    /**
     * Filled once in onCreate and never reloaded here, so records saved while this screen is open
     * appear only after it is opened again.
     */
    private List<UserDataBean> datas;
    /**
     * Landscape screen: width is the longer side.
     */
    private int w = MyApplication.width;
    private int h = MyApplication.height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_datas);
        datasBack = (ImageView) findViewById(R.id.datas_back);
        listView = (ListView) findViewById(R.id.datas_list);
        tvEmpty = (TextView) findViewById(R.id.datas_empty);

        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backParams.width = (int) (h * 0.1);
        backParams.height = (int) (h * 0.1);
        backParams.leftMargin = (int) (w * 0.03);
        backParams.topMargin = (int) (h * 0.04);
        datasBack.setLayoutParams(backParams);
        datasBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The query runs on the UI thread before the adapter exists. A null result is treated as
        // zero rows by getCount.
        datas = DBUtils.newInstances().queryAll();
        // The list shows the empty text by itself while the adapter has no rows.
        listView.setEmptyView(tvEmpty);
        listView.setAdapter(new FlightDatasAdapter(this));
    }

    private class FlightDatasAdapter extends BaseAdapter {
        private Context context;

        FlightDatasAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Null and an empty list both give 0 rows, which makes the list show tvEmpty.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because the rows carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when the list has none to recycle. Its seven TextViews are
            // found once and kept in the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_flight_data, parent, false);
                holder = new ViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.item_date);
                holder.time = (TextView) convertView.findViewById(R.id.item_time);
                holder.location = (TextView) convertView.findViewById(R.id.item_location);
                holder.duration = (TextView) convertView.findViewById(R.id.item_duration);
                holder.mileage = (TextView) convertView.findViewById(R.id.item_mileage);
                holder.altitude = (TextView) convertView.findViewById(R.id.item_altitude);
                holder.speed = (TextView) convertView.findViewById(R.id.item_speed);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every text is set on each call, so a recycled row never keeps values from its
            // previous record.
            UserDataBean bean = datas.get(position);
            holder.date.setText(bean.getDate());
            holder.time.setText(bean.getTime());
            holder.location.setText(getString(R.string.act_location) + bean.getLocation());
            holder.duration.setText(getString(R.string.act_duration) + bean.getDuration());
            // %f requires a float or double getter and rounds half up in the default locale: a
            // mileage of 12.34 shows as 12.3m, and some locales print a comma instead of the dot.
            holder.mileage.setText(getString(R.string.act_max_mileage) + String.format("%.1f", bean.getMileage()) + "m");
            holder.altitude.setText(getString(R.string.act_max_altitude) + String.format("%.1f", bean.getAltitude()) + "m");
            holder.speed.setText(getString(R.string.act_max_speed) + String.format("%.1f", bean.getSpeed()) + "m/s");
            return convertView;
        }
    }

    /**
     * Static, so holders keep no reference to the activity.
     */
    private static class ViewHolder {
        TextView date, time, location, duration, mileage, altitude, speed;
    }
}
