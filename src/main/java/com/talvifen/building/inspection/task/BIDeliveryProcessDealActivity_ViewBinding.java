/*
 * Connects BIDeliveryProcessDealActivity's view fields to views in its layout and clears them
 * again. The two-argument constructor looks up each id under the given source view and assigns it
 * to the matching field, throwing if a view is absent or of the wrong type, with the quoted field
 * name in the message. unbind sets every field back to null and may only be called once.
 */
package com.talvifen.building.inspection.task;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.CommonDetailListView;
import com.talvifen.ui.customviews.CommonTitleBar;

import torbetro.yongsheng.com.R;

public class BIDeliveryProcessDealActivity_ViewBinding implements Unbinder {
  private BIDeliveryProcessDealActivity target;

  public BIDeliveryProcessDealActivity_ViewBinding(BIDeliveryProcessDealActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source view must contain every id below, since each lookup is required and throws if the
   * view is absent.
   */
  public BIDeliveryProcessDealActivity_ViewBinding(BIDeliveryProcessDealActivity target,
      View source) {
    this.target = target;

    target.viewTitle = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'viewTitle'", CommonTitleBar.class);
    target.mOwnerInfoView = Utils.findRequiredViewAsType(source, R.id.view_ownerInfo, "field 'mOwnerInfoView'", OwnerInfoView.class);
    target.viewAppointmentTime = Utils.findRequiredViewAsType(source, R.id.view_appointment_time, "field 'viewAppointmentTime'", CommonDetailItemView.class);
    // Assigned as a plain View with no type check, unlike the other fields.
    target.mViewPagerP = Utils.findRequiredView(source, R.id.view_viewpager_p, "field 'mViewPagerP'");
    // This id comes from com.galtevik.scan.R, not the app's R, so the activity's layout must contain
    // a view with that id.
    target.mViewPager = Utils.findRequiredViewAsType(source, com.galtevik.scan.R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.viewDots = Utils.findRequiredViewAsType(source, R.id.view_dots, "field 'viewDots'", LinearLayout.class);
    target.etTaskDesc = Utils.findRequiredViewAsType(source, R.id.etTaskDesc, "field 'etTaskDesc'", EditText.class);
    target.viewContent = Utils.findRequiredViewAsType(source, R.id.view_content_ll, "field 'viewContent'", LinearLayout.class);
    target.viewContentMid = Utils.findRequiredViewAsType(source, R.id.view_content_mid, "field 'viewContentMid'", CommonDetailListView.class);
    target.viewNext = Utils.findRequiredViewAsType(source, R.id.view_next, "field 'viewNext'", CommonDetailItemView.class);
    target.viewFollowUser = Utils.findRequiredViewAsType(source, R.id.view_follow_user, "field 'viewFollowUser'", CommonDetailItemView.class);
    target.viewItems = Utils.findRequiredViewAsType(source, R.id.view_items, "field 'viewItems'", CommonDetailListView.class);
    target.btnRefuse = Utils.findRequiredViewAsType(source, R.id.btn_refuse, "field 'btnRefuse'", TextView.class);
    target.btnAgree = Utils.findRequiredViewAsType(source, R.id.btn_agree, "field 'btnAgree'", TextView.class);
  }

  @Override
  public void unbind() {
    BIDeliveryProcessDealActivity target = this.target;
    // Once bindings are cleared, target is null, so a second unbind call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTitle = null;
    target.mOwnerInfoView = null;
    target.viewAppointmentTime = null;
    target.mViewPagerP = null;
    target.mViewPager = null;
    target.viewDots = null;
    target.etTaskDesc = null;
    target.viewContent = null;
    target.viewContentMid = null;
    target.viewNext = null;
    target.viewFollowUser = null;
    target.viewItems = null;
    target.btnRefuse = null;
    target.btnAgree = null;
  }
}
