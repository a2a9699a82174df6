/*
 * Holds final references to the fifteen views of the title bar layout. A subclass constructor
 * fills them once, and the base ViewDataBinding keeps the root view and the count of observed
 * fields. The @NonNull marks are annotations only and perform no check at run time.
 */
package torbetro.yongsheng.com.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed handle on the views of R.layout.custom_common_title: the back button on the left, the
 * title (text, image and progress) in the middle, the buttons on the right and the divider.
 */
public abstract class CustomCommonTitleBinding extends ViewDataBinding {
  /**
   * Set once by the constructor and never reassigned; the same holds for every field below.
   */
  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnMid;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final Button btnTextMid;

  @NonNull
  public final Button btnTextRight;

  @NonNull
  public final ProgressBar ivTitleProgress;

  @NonNull
  public final LinearLayout rightDefaultLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final ImageView titleImage;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final LinearLayout titleLayoutItem;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final RelativeLayout viewLeft;

  @NonNull
  public final LinearLayout viewTitleRoot;

  /**
   * The parameters follow the field order, and several share a type (five Buttons, five
   * LinearLayouts), so swapping two of the same type still compiles but binds the wrong view.
   */
  protected CustomCommonTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBack, Button btnMid, Button btnRight, Button btnTextMid, Button btnTextRight,
      ProgressBar ivTitleProgress, LinearLayout rightDefaultLayout, LinearLayout rightLayout,
      ImageView titleImage, LinearLayout titleLayout, LinearLayout titleLayoutItem,
      TextView tvTitle, View viewDivider, RelativeLayout viewLeft, LinearLayout viewTitleRoot) {
    // _localFieldCount tells the base class how many observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnMid = btnMid;
    this.btnRight = btnRight;
    this.btnTextMid = btnTextMid;
    this.btnTextRight = btnTextRight;
    this.ivTitleProgress = ivTitleProgress;
    this.rightDefaultLayout = rightDefaultLayout;
    this.rightLayout = rightLayout;
    this.titleImage = titleImage;
    this.titleLayout = titleLayout;
    this.titleLayoutItem = titleLayoutItem;
    this.tvTitle = tvTitle;
    this.viewDivider = viewDivider;
    this.viewLeft = viewLeft;
    this.viewTitleRoot = viewTitleRoot;
  }
}
