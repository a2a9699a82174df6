/*
 * Binds DialogCheckVersion's view fields to views found under a root view and routes clicks on ok,
 * cancel and complete to its onViewClicked. Every lookup uses the required-view helpers, which
 * throw when an id is missing or the view has another type, so the layout must contain all ten
 * ids. The three clickable views are kept so unbind can detach their listeners. unbind may run
 * only once: it nulls the target's fields and listeners, and a second call throws
 * IllegalStateException.
 */
package com.talvifen.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import torbetro.yongsheng.com.R;

public class DialogCheckVersion_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null is how a repeat unbind is detected.
   */
  private DialogCheckVersion target;

  /**
   * Holds the ok button, and the next two fields hold cancel and complete, so unbind can remove
   * their click listeners.
   */
  private View view7f0901a1;

  private View view7f090183;

  private View view7f090188;

  public DialogCheckVersion_ViewBinding(final DialogCheckVersion target, View source) {
    this.target = target;

    View view;
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.tvContentT = Utils.findRequiredViewAsType(source, R.id.tvContentT, "field 'tvContentT'", TextView.class);
    target.tvContentD = Utils.findRequiredViewAsType(source, R.id.tvContentD, "field 'tvContentD'", TextView.class);
    // Ok and cancel ids come from the com.galtevik.scan R class and the rest from
    // torbetro.yongsheng.com.R; all must resolve to ids inside the dialog's layout.
    view = Utils.findRequiredView(source, com.galtevik.scan.R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, com.galtevik.scan.R.id.btn_ok, "field 'btnOk'", Button.class);
    view7f0901a1 = view;
    // This debouncing listener sits in front of the AntiShake check in onViewClicked, so a click
    // must pass both before a branch runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.galtevik.scan.R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, com.galtevik.scan.R.id.btn_cancel, "field 'btnCancel'", Button.class);
    view7f090183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", RoundCornerProgressBar.class);
    target.lineUpdate = Utils.findRequiredViewAsType(source, R.id.line_update, "field 'lineUpdate'", LinearLayout.class);
    target.view_button = Utils.findRequiredViewAsType(source, R.id.view_button, "field 'view_button'", LinearLayout.class);
    target.lineCheck = Utils.findRequiredViewAsType(source, R.id.line_check, "field 'lineCheck'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'onViewClicked'");
    target.btnComplete = Utils.castView(view, R.id.btn_complete, "field 'btnComplete'", Button.class);
    view7f090188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DialogCheckVersion target = this.target;
    // Reading the target into a local before nulling the field lets the rest of the method clear
    // its views after the guard.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;
    target.tvContentT = null;
    target.tvContentD = null;
    target.btnOk = null;
    target.btnCancel = null;
    target.progressBar = null;
    target.lineUpdate = null;
    target.view_button = null;
    target.lineCheck = null;
    target.btnComplete = null;

    // Detaching listeners stops the views from keeping a reference to the target after unbind.
    view7f0901a1.setOnClickListener(null);
    view7f0901a1 = null;
    view7f090183.setOnClickListener(null);
    view7f090183 = null;
    view7f090188.setOnClickListener(null);
    view7f090188 = null;
  }
}
