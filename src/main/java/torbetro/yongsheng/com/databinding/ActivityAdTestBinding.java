/*
 * Exposes the views of the activity_ad_test layout as nine public final fields: seven Buttons, the
 * reyAll RelativeLayout and the shapeRey ShapeTextView. The fields are assigned once in the
 * protected constructor, which a concrete subclass calls with views it has already located. The
 * non-deprecated inflate methods add DataBindingUtil's default component and delegate to the
 * overloads that call ViewDataBinding.inflateInternal with R.layout.activity_ad_test. The bind
 * methods attach a binding to an existing tree of that layout. Callers reach each button directly
 * through these fields instead of looking views up by id.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hjq.shape.view.ShapeTextView;

import torbetro.yongsheng.com.R;

public abstract class ActivityAdTestBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBanner;

  @NonNull
  public final Button btnBannerCancel;

  @NonNull
  public final Button btnLoad;

  @NonNull
  public final Button btnLoadAndShow;

  @NonNull
  public final Button btnShow;

  @NonNull
  public final Button btnTopBanner;

  @NonNull
  public final Button btnTopBannerCancel;

  @NonNull
  public final RelativeLayout reyAll;

  @NonNull
  public final ShapeTextView shapeRey;

  /**
   * The view arguments arrive in alphabetical field order, from btnBanner to shapeRey. A subclass
   * must pass them in exactly this order, because adjacent parameters share the Button type and a
   * swap would still compile.
   */
  protected ActivityAdTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBanner, Button btnBannerCancel, Button btnLoad, Button btnLoadAndShow,
      Button btnShow, Button btnTopBanner, Button btnTopBannerCancel, RelativeLayout reyAll,
      ShapeTextView shapeRey) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBanner = btnBanner;
    this.btnBannerCancel = btnBannerCancel;
    this.btnLoad = btnLoad;
    this.btnLoadAndShow = btnLoadAndShow;
    this.btnShow = btnShow;
    this.btnTopBanner = btnTopBanner;
    this.btnTopBannerCancel = btnTopBannerCancel;
    this.reyAll = reyAll;
    this.shapeRey = shapeRey;
  }

  @NonNull
  public static ActivityAdTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root still provides the layout params for the inflated top-level
    // view but does not receive the view as a child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAdTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so every inflate overload produces the same view tree.
    return ViewDataBinding.<ActivityAdTestBinding>inflateInternal(inflater, R.layout.activity_ad_test, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAdTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAdTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached tree whose caller must add it to a
    // container.
    return ViewDataBinding.<ActivityAdTestBinding>inflateInternal(inflater, R.layout.activity_ad_test, null, false, component);
  }

  public static ActivityAdTestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAdTestBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding through the library using this layout id and casts it. The view must be
    // the root of an activity_ad_test tree.
    return (ActivityAdTestBinding)bind(component, view, R.layout.activity_ad_test);
  }
}
