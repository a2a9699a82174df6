/*
 * Exposes each view of R.layout.dialog_musice_play as a public, non-null final field, together
 * with static factories that produce the binding. The protected constructor only stores the views
 * a subclass passes in. The inflate overloads inflate the layout through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap a view already inflated from it.
 * The short overloads delegate to the long ones with DataBindingUtil's default component, and
 * callers then read the fields directly.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import torbetro.yongsheng.com.R;

public abstract class DialogMusicePlayBinding extends ViewDataBinding {
  /**
   * btnList, btnNext, btnPre and btnSpeed are typed as plain View, so only View methods such as
   * click listeners are available without a cast; btnPlay alone is a Button.
   */
  @NonNull
  public final View btnList;

  @NonNull
  public final View btnNext;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final View btnPre;

  @NonNull
  public final View btnSpeed;

  @NonNull
  public final SeekBar previewSeekBar;

  @NonNull
  public final RelativeLayout reyBack;

  @NonNull
  public final RelativeLayout reyClose;

  @NonNull
  public final RelativeLayout reyList;

  @NonNull
  public final RelativeLayout reyNext;

  @NonNull
  public final RelativeLayout reyPre;

  @NonNull
  public final RelativeLayout reySpeed;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeCurrent;

  @NonNull
  public final TextView tvTimeEnd;

  /**
   * _localFieldCount tells the base class how many observable fields a subclass tracks; each view
   * argument is stored unchanged under the field of the same name.
   */
  protected DialogMusicePlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View btnList, View btnNext, Button btnPlay, View btnPre, View btnSpeed, SeekBar previewSeekBar,
      RelativeLayout reyBack, RelativeLayout reyClose, RelativeLayout reyList,
      RelativeLayout reyNext, RelativeLayout reyPre, RelativeLayout reySpeed, TextView tvName,
      TextView tvTime, TextView tvTimeCurrent, TextView tvTimeEnd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnList = btnList;
    this.btnNext = btnNext;
    this.btnPlay = btnPlay;
    this.btnPre = btnPre;
    this.btnSpeed = btnSpeed;
    this.previewSeekBar = previewSeekBar;
    this.reyBack = reyBack;
    this.reyClose = reyClose;
    this.reyList = reyList;
    this.reyNext = reyNext;
    this.reyPre = reyPre;
    this.reySpeed = reySpeed;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvTimeCurrent = tvTimeCurrent;
    this.tvTimeEnd = tvTimeEnd;
  }

  @NonNull
  public static DialogMusicePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root, and the binding is returned
    // either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogMusicePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogMusicePlayBinding>inflateInternal(inflater, R.layout.dialog_musice_play, root, attachToRoot, component);
  }

  @NonNull
  public static DialogMusicePlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogMusicePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the root gets no layout params from a parent
    // until it is added somewhere.
    return ViewDataBinding.<DialogMusicePlayBinding>inflateInternal(inflater, R.layout.dialog_musice_play, null, false, component);
  }

  public static DialogMusicePlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogMusicePlayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding built for this layout id is a DialogMusicePlayBinding.
    return (DialogMusicePlayBinding)bind(component, view, R.layout.dialog_musice_play);
  }
}
