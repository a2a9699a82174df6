/*
 * Holds the views of the activity_open_door_call layout: three TextViews, two TextureViews, the
 * reyAll RelativeLayout and a plain viewClose View. The protected constructor assigns them once to
 * final fields. The static inflate and bind methods create instances for
 * R.layout.activity_open_door_call through ViewDataBinding. Overloads without a component
 * parameter supply DataBindingUtil's default component and forward to the deprecated overloads
 * that take one. In ActivityOpenDoorCallBindingImpl, reyAll is the layout's root view, not a
 * child.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import torbetro.yongsheng.com.R;

public abstract class ActivityOpenDoorCallBinding extends ViewDataBinding {
  @NonNull
  public final TextView marqueeView;

  @NonNull
  public final RelativeLayout reyAll;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvWait;

  @NonNull
  public final TextureView videoCaptureSurface;

  @NonNull
  public final TextureView videoSurface;

  @NonNull
  public final View viewClose;

  /**
   * The two TextureView parameters are adjacent and share a type, so swapping videoCaptureSurface
   * and videoSurface in a subclass call would compile but bind the wrong surfaces.
   */
  protected ActivityOpenDoorCallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView marqueeView, RelativeLayout reyAll, TextView tvName, TextView tvWait,
      TextureView videoCaptureSurface, TextureView videoSurface, View viewClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.marqueeView = marqueeView;
    this.reyAll = reyAll;
    this.tvName = tvName;
    this.tvWait = tvWait;
    this.videoCaptureSurface = videoCaptureSurface;
    this.videoSurface = videoSurface;
    this.viewClose = viewClose;
  }

  @NonNull
  public static ActivityOpenDoorCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds only the default component, so the caller's choice of parent and attachment is kept.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOpenDoorCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload reaches this call or the parentless one below, and both use the same
    // layout id.
    return ViewDataBinding.<ActivityOpenDoorCallBinding>inflateInternal(inflater, R.layout.activity_open_door_call, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOpenDoorCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOpenDoorCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller is responsible for attaching the returned root.
    return ViewDataBinding.<ActivityOpenDoorCallBinding>inflateInternal(inflater, R.layout.activity_open_door_call, null, false, component);
  }

  public static ActivityOpenDoorCallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOpenDoorCallBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding by layout id and casts it, so the view must come from
    // activity_open_door_call.
    return (ActivityOpenDoorCallBinding)bind(component, view, R.layout.activity_open_door_call);
  }
}
