package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import torbetro.yongsheng.com.R;

/**
 * Typed handle on the views of R.layout.activity_rtc_main, the call screen of the caller: who is
 * called, the call time, and the microphone, hang-up and speaker buttons.
 */
public abstract class ActivityRtcMainBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout lineBack;

  @NonNull
  public final RelativeLayout reyAll;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final View viewClose;

  @NonNull
  public final View viewMik;

  @NonNull
  public final View viewVoice;

  protected ActivityRtcMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout lineBack, RelativeLayout reyAll, TextView tvAddress, TextView tvName,
      TextView tvTime, View viewClose, View viewMik, View viewVoice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineBack = lineBack;
    this.reyAll = reyAll;
    this.tvAddress = tvAddress;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.viewClose = viewClose;
    this.viewMik = viewMik;
    this.viewVoice = viewVoice;
  }

  @NonNull
  public static ActivityRtcMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRtcMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRtcMainBinding>inflateInternal(inflater, R.layout.activity_rtc_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRtcMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRtcMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityRtcMainBinding>inflateInternal(inflater, R.layout.activity_rtc_main, null, false, component);
  }

  public static ActivityRtcMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRtcMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRtcMainBinding)bind(component, view, R.layout.activity_rtc_main);
  }
}
