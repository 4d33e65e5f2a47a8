/*
 * Connects FlyContryActivity's view fields to its layout and disconnects them again. The
 * constructor writes each view it finds straight into the activity's fields. unbind later sets the
 * same fields back to null and drops its own reference to the activity. The fields are therefore
 * usable only between those two calls.
 */
package com.renvavo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logic.newsurfacelib.lgXxhView;
import com.renvavo.R;
import com.renvavo.widget.MyTarckView;
import com.renvavo.widget.RockerView;
import com.renvavo.widget.Seekbar_H;
import com.renvavo.widget.Seekbar_V;
import com.renvavo.widget.WaveView;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * Binds the 37 views FlyContryActivity uses. Kept by hand like the other two bindings (there is no
 * annotation processor): every view is required, so a missing id or a view of another class fails
 * ButterKnife.bind in onCreate. ic_trackball is not bound here; initViews looks it up itself.
 */
public class FlyContryActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind treats its null as the mark that the bindings
   * were already cleared.
   */
  private FlyContryActivity target;

  /**
   * Looks views up under the activity's decor view, so setContentView must come first.
   */
  public FlyContryActivity_ViewBinding(FlyContryActivity target) {
    // The decor view is the root of the whole window, so any id in the content layout can be found
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in order and each one throws on failure. If an id is missing, the fields assigned
   * before it stay set, the rest keep their old values, and no binding object is returned.
   */
  public FlyContryActivity_ViewBinding(FlyContryActivity target, View source) {
    this.target = target;

    // Plain lookup with no class check: the activity keeps the touch area as a View and only
    // reads its tag.
    target.touchTools = Utils.findRequiredView(source, R.id.touch_tools, "field 'touchTools'");
    // The quoted text names the field only for the exception message. The class argument makes the
    // lookup check that the view really is a Switch before it is assigned.
    target.icTakepvState = Utils.findRequiredViewAsType(source, R.id.ic_takepv_state, "field 'icTakepvState'", Switch.class);
    target.icFlyback = Utils.findRequiredViewAsType(source, R.id.ic_flyback, "field 'icFlyback'", ImageView.class);
    target.icFlyfolder = Utils.findRequiredViewAsType(source, R.id.ic_flyfolder, "field 'icFlyfolder'", ImageView.class);
    target.icContrmode = Utils.findRequiredViewAsType(source, R.id.ic_contrmode, "field 'icContrmode'", ImageView.class);
    target.icTakebtn = Utils.findRequiredViewAsType(source, R.id.ic_takebtn, "field 'icTakebtn'", ImageView.class);
    // The type check here is against lgXxhView rather than plain View, so the layout must inflate
    // that exact class under this id.
    target.glview01 = Utils.findRequiredViewAsType(source, R.id.glview01, "field 'glview01'", lgXxhView.class);
    target.tvRectime = Utils.findRequiredViewAsType(source, R.id.tv_rectime, "field 'tvRectime'", TextView.class);
    target.closeeyebg = Utils.findRequiredViewAsType(source, R.id.iv_closeeyebg, "field 'closeeyebg'", ImageView.class);
    target.icTrackeyes = Utils.findRequiredViewAsType(source, R.id.ic_trackeyes, "field 'icTrackeyes'", ImageView.class);
    target.ivp = Utils.findRequiredViewAsType(source, R.id.iv_p, "field 'ivp'", ImageView.class);
    target.icTrackspeedsub = Utils.findRequiredViewAsType(source, R.id.ic_trackspeedsub, "field 'icTrackspeedsub'", ImageView.class);
    target.icTrackspeedadd = Utils.findRequiredViewAsType(source, R.id.ic_trackspeedadd, "field 'icTrackspeedadd'", ImageView.class);
    target.trackspeedbg = Utils.findRequiredViewAsType(source, R.id.trackspeedbg, "field 'trackspeedbg'", ImageView.class);
    // Both layouts are checked against AutoLinearLayout, so a plain LinearLayout under either id
    // in the XML would fail this lookup.
    target.layoutTrackspeed = Utils.findRequiredViewAsType(source, R.id.layout_trackspeed, "field 'layoutTrackspeed'", AutoLinearLayout.class);
    target.layoutControseek = Utils.findRequiredViewAsType(source, R.id.layout_controseek, "field 'layoutControseek'", AutoLinearLayout.class);
    target.waveview = Utils.findRequiredViewAsType(source, R.id.waveview, "field 'waveview'", WaveView.class);
    target.icFlyspeed = Utils.findRequiredViewAsType(source, R.id.ic_flyspeed, "field 'icFlyspeed'", ImageView.class);
    target.icFlyajust = Utils.findRequiredViewAsType(source, R.id.ic_flyajust, "field 'icFlyajust'", ImageView.class);
    target.icTakeon = Utils.findRequiredViewAsType(source, R.id.ic_takeon, "field 'icTakeon'", ImageView.class);
    target.icCheackState = Utils.findRequiredViewAsType(source, R.id.ic_cheacktools_state, "field 'icCheackState'", Switch.class);
    target.icFlymore = Utils.findRequiredViewAsType(source, R.id.ic_flymore, "field 'icFlymore'", ImageView.class);
    target.icTrack = Utils.findRequiredViewAsType(source, R.id.ic_track, "field 'icTrack'", ImageView.class);
    target.icSensor = Utils.findRequiredViewAsType(source, R.id.ic_sensor, "field 'icSensor'", ImageView.class);
    target.icFlynoheader = Utils.findRequiredViewAsType(source, R.id.ic_flynoheader, "field 'icFlynoheader'", ImageView.class);
    target.icStop = Utils.findRequiredViewAsType(source, R.id.ic_stop, "field 'icStop'", ImageView.class);
    // MyTarckView is matched by class as spelled here, and the layout has to inflate that same
    // class.
    target.mytrackview = Utils.findRequiredViewAsType(source, R.id.mytrackview, "field 'mytrackview'", MyTarckView.class);
    target.icFlyvr = Utils.findRequiredViewAsType(source, R.id.ic_flyvr, "field 'icFlyvr'", ImageView.class);
    // Plain lookup, like touch_tools.
    target.touchToolsclose = Utils.findRequiredView(source, R.id.touch_toolsclose, "field 'touchToolsclose'");
    target.toolsLayout = Utils.findRequiredViewAsType(source, R.id.tools_layout, "field 'toolsLayout'", AutoLinearLayout.class);
    target.wifistate = Utils.findRequiredViewAsType(source, R.id.wifistate, "field 'wifistate'", ImageView.class);
    target.ivView = Utils.findRequiredViewAsType(source, R.id.iv_view, "field 'ivView'", ImageView.class);
    // Both bars have the same class. Swapping their ids in the layout would still pass the check
    // and would only swap which field gets which view.
    target.seekbar01 = Utils.findRequiredViewAsType(source, R.id.seekbar01, "field 'seekbar01'", Seekbar_H.class);
    target.seekbar02 = Utils.findRequiredViewAsType(source, R.id.seekbar02, "field 'seekbar02'", Seekbar_H.class);
    // The two RockerViews likewise pass the check whichever way their ids are assigned.
    target.rock01 = Utils.findRequiredViewAsType(source, R.id.rock01, "field 'rock01'", RockerView.class);
    target.rock02 = Utils.findRequiredViewAsType(source, R.id.rock02, "field 'rock02'", RockerView.class);
    // The only vertical bar, checked against Seekbar_V.
    target.seekbar03 = Utils.findRequiredViewAsType(source, R.id.seekbar03, "field 'seekbar03'", Seekbar_V.class);
  }

  @Override
  public void unbind() {
    // Copied to a local first, so the fields can still be cleared after this.target is set to
    // null.
    FlyContryActivity target = this.target;
    // Works once only. this.target is cleared next, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields; from here on this binding holds no reference to the activity.
    this.target = null;

    // Each of the 37 fields the constructor set is cleared. Activity code that runs after unbind
    // finds null in them, and the activity no longer holds the views.
    target.touchTools = null;
    target.icTakepvState = null;
    target.icFlyback = null;
    target.icFlyfolder = null;
    target.icContrmode = null;
    target.icTakebtn = null;
    target.glview01 = null;
    target.tvRectime = null;
    target.closeeyebg = null;
    target.icTrackeyes = null;
    target.ivp = null;
    target.icTrackspeedsub = null;
    target.icTrackspeedadd = null;
    target.trackspeedbg = null;
    target.layoutTrackspeed = null;
    target.layoutControseek = null;
    target.waveview = null;
    target.icFlyspeed = null;
    target.icFlyajust = null;
    target.icTakeon = null;
    target.icCheackState = null;
    target.icFlymore = null;
    target.icTrack = null;
    target.icSensor = null;
    target.icFlynoheader = null;
    target.icStop = null;
    target.mytrackview = null;
    target.icFlyvr = null;
    target.touchToolsclose = null;
    target.toolsLayout = null;
    target.wifistate = null;
    target.ivView = null;
    target.seekbar01 = null;
    target.seekbar02 = null;
    target.rock01 = null;
    target.rock02 = null;
    // This list mirrors the constructor's. A field added to one has to be added to the other, or
    // it either outlives unbind or is never bound.
    target.seekbar03 = null;
  }
}
