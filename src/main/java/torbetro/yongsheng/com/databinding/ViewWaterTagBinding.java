/*
 * Holds typed references to the views of the view_water_tag layout: text views for the address,
 * the name and three time fields, plus a plain View field named viewTag. The inflate overloads
 * create the layout and its binding in one call, and bind attaches to a view that is already
 * inflated. The overloads without a component supply DataBindingUtil's default component. Fields
 * are final and are assigned once in the constructor.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import torbetro.yongsheng.com.R;

public abstract class ViewWaterTagBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTime1;

  @NonNull
  public final TextView tvTime2;

  /**
   * Typed only as View, so callers that need a specific widget type must cast it themselves.
   */
  @NonNull
  public final View viewTag;

  protected ViewWaterTagBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvAddress, TextView tvName, TextView tvTime, TextView tvTime1, TextView tvTime2,
      View viewTag) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAddress = tvAddress;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvTime1 = tvTime1;
    this.tvTime2 = tvTime2;
    this.viewTag = viewTag;
  }

  @NonNull
  public static ViewWaterTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null root with attachToRoot false yields a detached view; a non-null root with true adds
    // the inflated layout to that root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.view_water_tag, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ViewWaterTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.view_water_tag and returns the root's binding, narrowed to
    // this type.
    return ViewDataBinding.<ViewWaterTagBinding>inflateInternal(inflater, R.layout.view_water_tag, root, attachToRoot, component);
  }

  @NonNull
  public static ViewWaterTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.view_water_tag, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ViewWaterTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewWaterTagBinding>inflateInternal(inflater, R.layout.view_water_tag, null, false, component);
  }

  public static ViewWaterTagBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ViewWaterTagBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding keyed on R.layout.view_water_tag and narrows it to this type.
    return (ViewWaterTagBinding)bind(component, view, R.layout.view_water_tag);
  }
}
