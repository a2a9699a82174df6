/*
 * Binds the activity_open_door_wait layout and exposes five views as final fields: reyAll, tvName,
 * tvWait, viewClose and viewTalk. They are set once by the protected constructor, which a concrete
 * subclass calls with views it has already found. The static inflate methods call
 * ViewDataBinding.inflateInternal with R.layout.activity_open_door_wait, and the overloads without
 * a component argument fill in DataBindingUtil.getDefaultComponent(). bind attaches a binding to
 * an existing tree of this layout.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import torbetro.yongsheng.com.R;

public abstract class ActivityOpenDoorWaitBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout reyAll;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvWait;

  @NonNull
  public final View viewClose;

  @NonNull
  public final View viewTalk;

  /**
   * The two TextViews and the two Views are each passed as adjacent same-typed pairs, so argument
   * order in a subclass cannot be checked by the compiler.
   */
  protected ActivityOpenDoorWaitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout reyAll, TextView tvName, TextView tvWait, View viewClose, View viewTalk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.reyAll = reyAll;
    this.tvName = tvName;
    this.tvWait = tvWait;
    this.viewClose = viewClose;
    this.viewTalk = viewTalk;
  }

  @NonNull
  public static ActivityOpenDoorWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards root and attachToRoot unchanged, so the caller decides whether the tree joins root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOpenDoorWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOpenDoorWaitBinding>inflateInternal(inflater, R.layout.activity_open_door_wait, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOpenDoorWaitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOpenDoorWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the inflated tree is returned detached.
    return ViewDataBinding.<ActivityOpenDoorWaitBinding>inflateInternal(inflater, R.layout.activity_open_door_wait, null, false, component);
  }

  public static ActivityOpenDoorWaitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOpenDoorWaitBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed on activity_open_door_wait, so the view must come from that layout.
    return (ActivityOpenDoorWaitBinding)bind(component, view, R.layout.activity_open_door_wait);
  }
}
