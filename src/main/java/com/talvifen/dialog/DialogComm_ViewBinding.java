/*
 * Finds a DialogComm's views inside a source view, stores them in its fields, and sends clicks on
 * the OK and cancel buttons to its onViewClicked method. The constructor does all of this wiring
 * at once. unbind undoes it and may run only once, because it clears target and throws on any
 * later call.
 */
package com.talvifen.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beizi.ad.R;

public class DialogComm_ViewBinding implements Unbinder {
  private DialogComm target;

  /**
   * These are kept so unbind can remove the click listeners. The target's button fields are
   * cleared on their own.
   */
  private View btnOkView, btnCancelView;

  public DialogComm_ViewBinding(final DialogComm target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, com.bytedance.tools.R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvContentHint = Utils.findRequiredViewAsType(source, torbetro.yongsheng.com.R.id.tv_content_hint, "field 'tvContentHint'", TextView.class);
    // findRequiredView fails when the id is absent from source, so every id listed here must exist
    // in the layout. The message string names the field in that failure.
    View btnOkViews = Utils.findRequiredView(source, com.galtevik.scan.R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(btnOkViews, com.galtevik.scan.R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkView = btnOkViews;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    btnOkViews.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons share this handler, so onViewClicked must tell them apart by the view it
        // receives.
        target.onViewClicked(p0);
      }
    });
    View btnCancelViews = Utils.findRequiredView(source, com.galtevik.scan.R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(btnCancelViews, com.galtevik.scan.R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = btnCancelViews;
    btnCancelViews.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewLine = Utils.findRequiredView(source, torbetro.yongsheng.com.R.id.view_line, "field 'viewLine'");
    target.lineTitle = Utils.findRequiredView(source, torbetro.yongsheng.com.R.id.line_title, "field 'lineTitle'");
  }

  @Override
  public void unbind() {
    DialogComm target = this.target;
    // Because target is cleared first, a second unbind fails here instead of writing to fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.tvContentHint = null;
    target.btnOk = null;
    target.btnCancel = null;
    target.viewLine = null;
    target.lineTitle = null;

    // Removing the listeners drops the anonymous classes, which hold the final target parameter.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
