/*
 * Looks up the two eye views and the left and right status views of a FlyVRActivity by id, stores
 * them in its fields, and clears them on unbind. Construction needs the layout to be in place and
 * fails at the first missing or mistyped view. unbind may run only once.
 */
package com.renvavo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logic.lgwifilib.lgEyeView;
import com.renvavo.R;

public class FlyVRActivity_ViewBinding implements Unbinder {
  private FlyVRActivity target;

  /**
   * Searches from the window's decor view, so the activity's content must be set first.
   */
  public FlyVRActivity_ViewBinding(FlyVRActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each field is checked against its type. The _right views mirror the left ones and must all be
   * in the same layout, or construction throws IllegalStateException naming the field.
   */
  public FlyVRActivity_ViewBinding(FlyVRActivity target, View source) {
    this.target = target;

    target.lgviewLeft = Utils.findRequiredViewAsType(source, R.id.lgview_left, "field 'lgviewLeft'", lgEyeView.class);
    target.lgviewRight = Utils.findRequiredViewAsType(source, R.id.lgview_right, "field 'lgviewRight'", lgEyeView.class);
    target.wifistate = Utils.findRequiredViewAsType(source, R.id.wifistate, "field 'wifistate'", ImageView.class);
    target.ivGps = Utils.findRequiredViewAsType(source, R.id.iv_gps, "field 'ivGps'", ImageView.class);
    target.tvGpsnum = Utils.findRequiredViewAsType(source, R.id.tv_gpsnum, "field 'tvGpsnum'", TextView.class);
    target.icBattery = Utils.findRequiredViewAsType(source, R.id.ic_battery, "field 'icBattery'", ImageView.class);
    target.icBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'icBack'", ImageView.class);
    target.wifistateRight = Utils.findRequiredViewAsType(source, R.id.wifistate_right, "field 'wifistateRight'", ImageView.class);
    target.ivGpsRight = Utils.findRequiredViewAsType(source, R.id.iv_gps_right, "field 'ivGpsRight'", ImageView.class);
    target.tvGpsnumRight = Utils.findRequiredViewAsType(source, R.id.tv_gpsnum_right, "field 'tvGpsnumRight'", TextView.class);
    target.icBatteryRight = Utils.findRequiredViewAsType(source, R.id.ic_battery_right, "field 'icBatteryRight'", ImageView.class);
    target.icBackRight = Utils.findRequiredViewAsType(source, R.id.ic_back_right, "field 'icBackRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Clears the member before the fields, so a second call throws instead of quietly running
    // again.
    FlyVRActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields are cleared here. The views themselves stay in the layout.
    target.lgviewLeft = null;
    target.lgviewRight = null;
    target.wifistate = null;
    target.ivGps = null;
    target.tvGpsnum = null;
    target.icBattery = null;
    target.icBack = null;
    target.wifistateRight = null;
    target.ivGpsRight = null;
    target.tvGpsnumRight = null;
    target.icBatteryRight = null;
    target.icBackRight = null;
  }
}
