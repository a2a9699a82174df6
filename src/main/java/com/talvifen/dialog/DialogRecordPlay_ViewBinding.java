/*
 * Binds DialogRecordPlay's view fields to views found by id in the dialog and forwards
 * state-button clicks to its onClick. ButterKnife.bind creates it for the target, and unbind
 * clears every reference it set.
 */
package com.talvifen.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import torbetro.yongsheng.com.R;

public class DialogRecordPlay_ViewBinding implements Unbinder {
  private DialogRecordPlay target;

  private View btnRecordStateView;

  public DialogRecordPlay_ViewBinding(final DialogRecordPlay target, View source) {
    this.target = target;

    // Each findRequired call throws if the id is missing or the view has the wrong type, and uses
    // the quoted field description in its message.
    target.tvRecordStartTime = Utils.findRequiredViewAsType(source, R.id.tv_record_start_time, "field 'tvRecordStartTime'", TextView.class);
    target.tvRecordEndTime = Utils.findRequiredViewAsType(source, R.id.tv_record_end_time, "field 'tvRecordEndTime'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_record_state, "field 'btnRecordState' and method 'onClick'");
    target.btnRecordState = Utils.castView(view, R.id.btn_record_state, "field 'btnRecordState'", Button.class);
    btnRecordStateView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onClick, which then
    // applies its own AntiShake check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, com.beizi.ad.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.previewSeekBar = Utils.findRequiredViewAsType(source, R.id.previewSeekBar, "field 'previewSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    DialogRecordPlay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRecordStartTime = null;
    target.tvRecordEndTime = null;
    target.btnRecordState = null;
    target.tvTitle = null;
    target.previewSeekBar = null;

    btnRecordStateView.setOnClickListener(null);
    btnRecordStateView = null;
  }
}
