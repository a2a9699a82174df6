/*
 * Connects a DialogRecord to the views inside a given root view and later releases them. The
 * constructor looks up seven views by id and stores them in the target's fields. It gives the
 * three buttons a debouncing click listener that forwards to the target's onClick. unbind undoes
 * all of this and may be called only once per binding. The view7f0901ab, view7f0901ad and
 * view7f0901ac fields keep the button views so their listeners can be removed at that point.
 */
package com.talvifen.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import torbetro.yongsheng.com.R;

public class DialogRecord_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the binding as already cleared.
   */
  private DialogRecord target;

  private View view7f0901ab;

  private View view7f0901ad;

  private View view7f0901ac;

  public DialogRecord_ViewBinding(final DialogRecord target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view has another type;
    // the quoted text names the field in that error.
    target.imageMic = Utils.findRequiredViewAsType(source, R.id.image_mic, "field 'imageMic'", ImageView.class);
    target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_record_cancel, "field 'btnRecordCancel' and method 'onClick'");
    target.btnRecordCancel = Utils.castView(view, R.id.btn_record_cancel, "field 'btnRecordCancel'", Button.class);
    view7f0901ab = view;
    // The debouncing listener drops a click that comes in right after another, so a quick double
    // tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record_state, "field 'btnRecordState' and method 'onClick'");
    target.btnRecordState = Utils.castView(view, R.id.btn_record_state, "field 'btnRecordState'", Button.class);
    view7f0901ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record_ok, "field 'btnRecordOk' and method 'onClick'");
    target.btnRecordOk = Utils.castView(view, R.id.btn_record_ok, "field 'btnRecordOk'", Button.class);
    view7f0901ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    DialogRecord target = this.target;
    // A second unbind call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageMic = null;
    target.tvRecordTime = null;
    target.btnRecordCancel = null;
    target.btnRecordState = null;
    target.btnRecordOk = null;
    target.tvState = null;
    target.lottieAnimationView = null;

    // Removing the listeners drops the anonymous classes that hold the target, so the dialog is no
    // longer reachable through its buttons.
    view7f0901ab.setOnClickListener(null);
    view7f0901ab = null;
    view7f0901ad.setOnClickListener(null);
    view7f0901ad = null;
    view7f0901ac.setOnClickListener(null);
    view7f0901ac = null;
  }
}
