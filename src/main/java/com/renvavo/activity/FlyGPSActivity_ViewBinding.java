/*
 * Connects each view field of a FlyGPSActivity to the view with the matching id in the activity's
 * layout, and later clears those fields again. The constructor looks up every view under a root
 * view, checks it against the field's type and stores it straight into the activity's fields,
 * which therefore cannot be private. unbind undoes this by setting each field back to null, and it
 * can run only once for each binding. The layout must already be set on the activity when the
 * binding is built, because every lookup runs at once and one missing id stops construction.
 */
package com.renvavo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.logic.newsurfacelib.lgXxhView;
import com.renvavo.R;
import com.renvavo.widget.RadarScanView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * An Unbinder, so a caller can release the views through that interface without knowing which
 * activity it binds.
 */
public class FlyGPSActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Once it is null the binding counts as cleared, and
   * that is why a second unbind throws.
   */
  private FlyGPSActivity target;

  /**
   * Uses the window's decor view as the root, so each id is searched across the whole window. The
   * activity must be attached for getWindow to work, and its content must already be set for the
   * lookups to find anything.
   */
  public FlyGPSActivity_ViewBinding(FlyGPSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fills the fields in the order listed. findRequiredViewAsType throws IllegalStateException when
   * the id is absent under source or the view found is not of the requested class, and its quoted
   * field name goes into that message. If it throws part-way, the fields assigned before the
   * failure stay set on the activity.
   */
  public FlyGPSActivity_ViewBinding(FlyGPSActivity target, View source) {
    this.target = target;

    target.ivGps = Utils.findRequiredViewAsType(source, R.id.iv_gps, "field 'ivGps'", ImageView.class);
    target.tvGpsnum = Utils.findRequiredViewAsType(source, R.id.tv_gpsnum, "field 'tvGpsnum'", TextView.class);
    target.wifistate = Utils.findRequiredViewAsType(source, R.id.wifistate, "field 'wifistate'", ImageView.class);
    target.icBattery = Utils.findRequiredViewAsType(source, R.id.ic_battery, "field 'icBattery'", ImageView.class);
    target.icTakebtn = Utils.findRequiredViewAsType(source, R.id.ic_takebtn, "field 'icTakebtn'", ImageView.class);
    target.tvRectime = Utils.findRequiredViewAsType(source, R.id.tv_rectime, "field 'tvRectime'", TextView.class);
    target.icFlyreturn = Utils.findRequiredViewAsType(source, R.id.ic_flyreturn, "field 'icFlyreturn'", ImageView.class);
    target.icFollow = Utils.findRequiredViewAsType(source, R.id.ic_follow, "field 'icFollow'", ImageView.class);
    target.icSurround = Utils.findRequiredViewAsType(source, R.id.ic_surround, "field 'icSurround'", ImageView.class);
    target.icAssign = Utils.findRequiredViewAsType(source, R.id.ic_assign, "field 'icAssign'", ImageView.class);
    target.zoomUp = Utils.findRequiredViewAsType(source, R.id.zoom_up, "field 'zoomUp'", ImageView.class);
    target.leida = Utils.findRequiredViewAsType(source, R.id.leida, "field 'leida'", ImageView.class);
    target.icCompsensor = Utils.findRequiredViewAsType(source, R.id.ic_compsensor, "field 'icCompsensor'", ImageView.class);
    // The view found must be an instance of the class passed in. If the layout element changes to
    // an unrelated type, the binding fails here at construction and not later at first use.
    target.glview01 = Utils.findRequiredViewAsType(source, R.id.glview01, "field 'glview01'", lgXxhView.class);
    target.radarscanview = Utils.findRequiredViewAsType(source, R.id.radarscanview, "field 'radarscanview'", RadarScanView.class);
    target.icTakepvState = Utils.findRequiredViewAsType(source, R.id.ic_takepv_state, "field 'icTakepvState'", Switch.class);
    target.radarlayout = Utils.findRequiredViewAsType(source, R.id.radarlayout, "field 'radarlayout'", AutoRelativeLayout.class);
    target.mapUplayout = Utils.findRequiredViewAsType(source, R.id.map_uplayout, "field 'mapUplayout'", AutoRelativeLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    // Only the reference to the MapView is stored. Nothing in this binding forwards lifecycle
    // calls such as onCreate or onResume to it, which the Maps SDK expects.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.layout_gps01 = Utils.findRequiredViewAsType(source, R.id.layout_gps01, "field 'layout_gps01'", AutoRelativeLayout.class);
    target.icFlyfolder = Utils.findRequiredViewAsType(source, R.id.ic_flyfolder, "field 'icFlyfolder'", ImageView.class);
    target.icBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'icBack'", ImageView.class);
    target.icGpssetting = Utils.findRequiredViewAsType(source, R.id.ic_gpssetting, "field 'icGpssetting'", ImageView.class);
    target.icFlyjilu = Utils.findRequiredViewAsType(source, R.id.ic_flyjilu, "field 'icFlyjilu'", ImageView.class);
    target.icVr = Utils.findRequiredViewAsType(source, R.id.ic_vr, "field 'icVr'", ImageView.class);
    target.point = Utils.findRequiredViewAsType(source, R.id.point, "field 'point'", ImageView.class);
    target.gpstoolsLayout = Utils.findRequiredViewAsType(source, R.id.gpstools_layout, "field 'gpstoolsLayout'", AutoLinearLayout.class);
    target.icFollowback = Utils.findRequiredViewAsType(source, R.id.ic_followback, "field 'icFollowback'", ImageView.class);
    target.tvFollowlenght = Utils.findRequiredViewAsType(source, R.id.tv_followlenght, "field 'tvFollowlenght'", TextView.class);
    target.tvFollowhight = Utils.findRequiredViewAsType(source, R.id.tv_followhight, "field 'tvFollowhight'", TextView.class);
    target.followlayout = Utils.findRequiredViewAsType(source, R.id.followlayout, "field 'followlayout'", AutoRelativeLayout.class);
    target.icFlyviewhide = Utils.findRequiredViewAsType(source, R.id.ic_flyviewhide, "field 'icFlyviewhide'", ImageView.class);
    target.followTips1 = Utils.findRequiredViewAsType(source, R.id.follow_tips1, "field 'followTips1'", AutoRelativeLayout.class);
    // Here the id and the field name differ (ic_follow_tips2 and followTips2), as they do for
    // surroundlayout, which is bound from ic_surroundlayout. The layout must contain the R.id
    // value, whatever the field is called.
    target.followTips2 = Utils.findRequiredViewAsType(source, R.id.ic_follow_tips2, "field 'followTips2'", ImageView.class);
    // Bound as a TextView even though its id has an ic_ prefix. The class argument decides the
    // expected type, not the id.
    target.icFlystart = Utils.findRequiredViewAsType(source, R.id.ic_flystart, "field 'icFlystart'", TextView.class);
    target.icFlystop = Utils.findRequiredViewAsType(source, R.id.ic_flystop, "field 'icFlystop'", ImageView.class);
    target.icFlyoff = Utils.findRequiredViewAsType(source, R.id.ic_flyoff, "field 'icFlyoff'", ImageView.class);
    target.icFlyicon = Utils.findRequiredViewAsType(source, R.id.ic_flyicon, "field 'icFlyicon'", ImageView.class);
    target.tvSurroundraiod = Utils.findRequiredViewAsType(source, R.id.tv_surroundraiod, "field 'tvSurroundraiod'", TextView.class);
    target.tvSurroundhight = Utils.findRequiredViewAsType(source, R.id.tv_surroundhight, "field 'tvSurroundhight'", TextView.class);
    target.surroundlayout = Utils.findRequiredViewAsType(source, R.id.ic_surroundlayout, "field 'surroundlayout'", AutoRelativeLayout.class);
    target.assigncount = Utils.findRequiredViewAsType(source, R.id.assigncount, "field 'assigncount'", TextView.class);
    target.assignjuli = Utils.findRequiredViewAsType(source, R.id.assignjuli, "field 'assignjuli'", TextView.class);
    target.assignlayout = Utils.findRequiredViewAsType(source, R.id.assignlayout, "field 'assignlayout'", AutoRelativeLayout.class);
    target.assignnumbe1 = Utils.findRequiredViewAsType(source, R.id.assignnumbe1, "field 'assignnumbe1'", TextView.class);
    target.assignnumbe2 = Utils.findRequiredViewAsType(source, R.id.assignnumbe2, "field 'assignnumbe2'", TextView.class);
    target.assigncourentjuli = Utils.findRequiredViewAsType(source, R.id.assigncourentjuli, "field 'assigncourentjuli'", TextView.class);
    target.assignlayoutips = Utils.findRequiredViewAsType(source, R.id.assignlayoutips, "field 'assignlayoutips'", AutoRelativeLayout.class);
    target.swOran = Utils.findRequiredViewAsType(source, R.id.sw_oran, "field 'swOran'", Switch.class);
    target.tvLongitude = Utils.findRequiredViewAsType(source, R.id.tv_longitude, "field 'tvLongitude'", TextView.class);
    target.tvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tvHeight'", TextView.class);
    target.tvSpeedH = Utils.findRequiredViewAsType(source, R.id.tv_speedH, "field 'tvSpeedH'", TextView.class);
    target.tvLatitude = Utils.findRequiredViewAsType(source, R.id.tv_latitude, "field 'tvLatitude'", TextView.class);
    target.tvJulitop = Utils.findRequiredViewAsType(source, R.id.tv_julitop, "field 'tvJulitop'", TextView.class);
    target.tvSpeedV = Utils.findRequiredViewAsType(source, R.id.tv_speedV, "field 'tvSpeedV'", TextView.class);
    target.tvFollow01 = Utils.findRequiredViewAsType(source, R.id.tv_follow01, "field 'tvFollow01'", TextView.class);
    target.tvFollow02 = Utils.findRequiredViewAsType(source, R.id.tv_follow02, "field 'tvFollow02'", TextView.class);
    target.surround01 = Utils.findRequiredViewAsType(source, R.id.surround01, "field 'surround01'", TextView.class);
    target.surround02 = Utils.findRequiredViewAsType(source, R.id.surround02, "field 'surround02'", TextView.class);
    // findRequiredView returns a plain View and does no type check, so any element type with this
    // id will bind to changeView.
    target.changeView = Utils.findRequiredView(source, R.id.changeView, "field 'changeView'");
    target.lowbatterytips = Utils.findRequiredViewAsType(source, R.id.lowbatterytips, "field 'lowbatterytips'", TextView.class);
    target.surroundswlayout = Utils.findRequiredViewAsType(source, R.id.surroundswlayout, "field 'surroundswlayout'", AutoRelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the target into a local and clears the member before touching any field. A repeated
    // call then finds null and throws, instead of clearing the fields a second time.
    FlyGPSActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every reference so the activity no longer holds its views after unbind. The views
    // themselves are left as they are, and code that reads these fields afterwards gets null.
    target.ivGps = null;
    target.tvGpsnum = null;
    target.wifistate = null;
    target.icBattery = null;
    target.icTakebtn = null;
    target.tvRectime = null;
    target.icFlyreturn = null;
    target.icFollow = null;
    target.icSurround = null;
    target.icAssign = null;
    target.zoomUp = null;
    target.leida = null;
    target.icCompsensor = null;
    target.glview01 = null;
    target.radarscanview = null;
    target.icTakepvState = null;
    target.radarlayout = null;
    target.mapUplayout = null;
    target.mainLayout = null;
    // Setting mapView to null does not pause, stop or destroy the map. Only the field is cleared.
    target.mapView = null;
    target.layout_gps01 = null;
    target.icFlyfolder = null;
    target.icBack = null;
    target.icGpssetting = null;
    target.icFlyjilu = null;
    target.icVr = null;
    target.point = null;
    target.gpstoolsLayout = null;
    target.icFollowback = null;
    target.tvFollowlenght = null;
    target.tvFollowhight = null;
    target.followlayout = null;
    target.icFlyviewhide = null;
    target.followTips1 = null;
    target.followTips2 = null;
    target.icFlystart = null;
    target.icFlystop = null;
    target.icFlyoff = null;
    target.icFlyicon = null;
    target.tvSurroundraiod = null;
    target.tvSurroundhight = null;
    target.surroundlayout = null;
    target.assigncount = null;
    target.assignjuli = null;
    target.assignlayout = null;
    target.assignnumbe1 = null;
    target.assignnumbe2 = null;
    target.assigncourentjuli = null;
    target.assignlayoutips = null;
    target.swOran = null;
    target.tvLongitude = null;
    target.tvHeight = null;
    target.tvSpeedH = null;
    target.tvLatitude = null;
    target.tvJulitop = null;
    target.tvSpeedV = null;
    target.tvFollow01 = null;
    target.tvFollow02 = null;
    target.surround01 = null;
    target.surround02 = null;
    target.changeView = null;
    target.lowbatterytips = null;
    target.surroundswlayout = null;
  }
}
