/*
 * Gives typed access to the views of the acitvity_water_result layout through seven final fields,
 * which the protected constructor fills once. The one- and three-argument inflate methods forward
 * to their deprecated overloads with DataBindingUtil's default component. Those overloads inflate
 * R.layout.acitvity_water_result through ViewDataBinding.inflateInternal. bind wraps a view tree
 * that was already inflated. The class is abstract, so the object these factories return is a
 * concrete subclass that supplies the views, such as AcitvityWaterResultBindingImpl.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hjq.shape.view.ShapeButton;

import torbetro.yongsheng.com.R;

public abstract class AcitvityWaterResultBinding extends ViewDataBinding {
  @NonNull
  public final View activityClose;

  @NonNull
  public final View activityComplete;

  @NonNull
  public final ShapeButton btnPower;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RelativeLayout reyLocationPower;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View viewClose;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and
   * AcitvityWaterResultBindingImpl passes 0. Each view argument must already have its declared
   * type, because the final fields are assigned only here and never change afterwards.
   */
  protected AcitvityWaterResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View activityClose, View activityComplete, ShapeButton btnPower, ImageView image,
      RelativeLayout reyLocationPower, TextView tvName, View viewClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityClose = activityClose;
    this.activityComplete = activityComplete;
    this.btnPower = btnPower;
    this.image = image;
    this.reyLocationPower = reyLocationPower;
    this.tvName = tvName;
    this.viewClose = viewClose;
  }

  @NonNull
  public static AcitvityWaterResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's root and attachToRoot. When attachToRoot is true the new tree is added to
    // root. Otherwise root only supplies layout params for the top-level view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AcitvityWaterResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here, so the layout id appears in one place for inflating.
    return ViewDataBinding.<AcitvityWaterResultBinding>inflateInternal(inflater, R.layout.acitvity_water_result, root, attachToRoot, component);
  }

  @NonNull
  public static AcitvityWaterResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AcitvityWaterResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated tree comes back detached and its top-level
    // layout params are not resolved against any parent.
    return ViewDataBinding.<AcitvityWaterResultBinding>inflateInternal(inflater, R.layout.acitvity_water_result, null, false, component);
  }

  public static AcitvityWaterResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AcitvityWaterResultBinding bind(@NonNull View view, @Nullable Object component) {
    // Asks the library for the binding registered for this layout id and casts the result. This
    // suits only a view whose tree came from acitvity_water_result.
    return (AcitvityWaterResultBinding)bind(component, view, R.layout.acitvity_water_result);
  }
}
