package torbetro.yongsheng.com.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed handle on the views of R.layout.activity_rtc_landscape_main, the call screen of the one
 * called: who calls, the call time, the accept and hang-up buttons, and the microphone and
 * speaker buttons that show once the call is joined.
 */
public abstract class ActivityRtcLandscapeMainBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout lineAccept;

  @NonNull
  public final LinearLayout lineBack;

  @NonNull
  public final LinearLayout lineMik;

  @NonNull
  public final LinearLayout lineVoice;

  @NonNull
  public final RelativeLayout reyAll;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNikeP;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final View viewClose;

  @NonNull
  public final View viewMik;

  @NonNull
  public final View viewTalk;

  @NonNull
  public final View viewVoice;

  protected ActivityRtcLandscapeMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout lineAccept, LinearLayout lineBack, LinearLayout lineMik, LinearLayout lineVoice,
      RelativeLayout reyAll, TextView tvAddress, TextView tvName, TextView tvNikeP,
      TextView tvTime, View viewClose, View viewMik, View viewTalk, View viewVoice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineAccept = lineAccept;
    this.lineBack = lineBack;
    this.lineMik = lineMik;
    this.lineVoice = lineVoice;
    this.reyAll = reyAll;
    this.tvAddress = tvAddress;
    this.tvName = tvName;
    this.tvNikeP = tvNikeP;
    this.tvTime = tvTime;
    this.viewClose = viewClose;
    this.viewMik = viewMik;
    this.viewTalk = viewTalk;
    this.viewVoice = viewVoice;
  }
}
