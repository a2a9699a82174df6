package torbetro.yongsheng.com.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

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
}
