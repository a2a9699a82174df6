/*
 * Exposes every view of R.layout.dialog_musice_play_mark as a public, non-null final field, plus
 * static factories that produce the binding. Besides plain views and layouts, it holds a
 * CommonTabLayout, a NestedScrollView, a RecyclerView and layoutScore, which is the binding of an
 * included item_musice_play_score layout rather than a view. The protected constructor only stores
 * what a subclass passes. The inflate overloads inflate the layout through
 * ViewDataBinding.inflateInternal and the bind overloads wrap a view already inflated from it; the
 * short overloads delegate with DataBindingUtil's default component.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeTextView;

import torbetro.yongsheng.com.R;

public abstract class DialogMusicePlayMarkBinding extends ViewDataBinding {
  /**
   * As in DialogMusicePlayBinding, btnList, btnNext, btnPre and btnSpeed are typed as plain View,
   * and only btnPlay as Button.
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

  /**
   * A binding object, not a view: reach the included layout's views through its own fields, and
   * its root through getRoot().
   */
  @NonNull
  public final ItemMusicePlayScoreBinding layoutScore;

  @NonNull
  public final LinearLayout lineBtm;

  @NonNull
  public final LinearLayout lineContent;

  @NonNull
  public final LinearLayout lineError;

  /**
   * lineScore is the view that hosts the layoutScore include; lineScoreTxt is declared as a
   * RelativeLayout, not a LinearLayout.
   */
  @NonNull
  public final LinearLayout lineScore;

  @NonNull
  public final RelativeLayout lineScoreTxt;

  @NonNull
  public final LinearLayout lineTop;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final SeekBar previewSeekBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout reyBack;

  @NonNull
  public final RelativeLayout reyClose;

  @NonNull
  public final RelativeLayout reyEmpty;

  @NonNull
  public final RelativeLayout reyList;

  @NonNull
  public final RelativeLayout reyNext;

  @NonNull
  public final RelativeLayout reyPre;

  /**
   * reyScore and tvScore come from the com.hjq.shape library and tablayout from
   * com.flyco.tablayout, so their setup goes through those libraries' APIs rather than the plain
   * Android ones.
   */
  @NonNull
  public final ShapeRelativeLayout reyScore;

  @NonNull
  public final RelativeLayout reySpeed;

  @NonNull
  public final CommonTabLayout tablayout;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ShapeTextView tvScore;

  @NonNull
  public final TextView tvScoreTxt;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeCurrent;

  @NonNull
  public final TextView tvTimeEnd;

  @NonNull
  public final View viewPreOff;

  @NonNull
  public final View viewPreOn;

  @NonNull
  public final View viewVBg;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks. Each
   * argument is stored unchanged under the field of the same name, so argument order must match
   * the parameter list.
   */
  protected DialogMusicePlayMarkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View btnList, View btnNext, Button btnPlay, View btnPre, View btnSpeed,
      ItemMusicePlayScoreBinding layoutScore, LinearLayout lineBtm, LinearLayout lineContent,
      LinearLayout lineError, LinearLayout lineScore, RelativeLayout lineScoreTxt,
      LinearLayout lineTop, NestedScrollView nestedScrollView, SeekBar previewSeekBar,
      RecyclerView recyclerView, RelativeLayout reyBack, RelativeLayout reyClose,
      RelativeLayout reyEmpty, RelativeLayout reyList, RelativeLayout reyNext,
      RelativeLayout reyPre, ShapeRelativeLayout reyScore, RelativeLayout reySpeed,
      CommonTabLayout tablayout, TextView tvName, ShapeTextView tvScore, TextView tvScoreTxt,
      TextView tvTime, TextView tvTimeCurrent, TextView tvTimeEnd, View viewPreOff, View viewPreOn,
      View viewVBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnList = btnList;
    this.btnNext = btnNext;
    this.btnPlay = btnPlay;
    this.btnPre = btnPre;
    this.btnSpeed = btnSpeed;
    this.layoutScore = layoutScore;
    this.lineBtm = lineBtm;
    this.lineContent = lineContent;
    this.lineError = lineError;
    this.lineScore = lineScore;
    this.lineScoreTxt = lineScoreTxt;
    this.lineTop = lineTop;
    this.nestedScrollView = nestedScrollView;
    this.previewSeekBar = previewSeekBar;
    this.recyclerView = recyclerView;
    this.reyBack = reyBack;
    this.reyClose = reyClose;
    this.reyEmpty = reyEmpty;
    this.reyList = reyList;
    this.reyNext = reyNext;
    this.reyPre = reyPre;
    this.reyScore = reyScore;
    this.reySpeed = reySpeed;
    this.tablayout = tablayout;
    this.tvName = tvName;
    this.tvScore = tvScore;
    this.tvScoreTxt = tvScoreTxt;
    this.tvTime = tvTime;
    this.tvTimeCurrent = tvTimeCurrent;
    this.tvTimeEnd = tvTimeEnd;
    this.viewPreOff = viewPreOff;
    this.viewPreOn = viewPreOn;
    this.viewVBg = viewVBg;
  }

  @NonNull
  public static DialogMusicePlayMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogMusicePlayMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogMusicePlayMarkBinding>inflateInternal(inflater, R.layout.dialog_musice_play_mark, root, attachToRoot, component);
  }

  @NonNull
  public static DialogMusicePlayMarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogMusicePlayMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the root detached and without parent layout
    // params.
    return ViewDataBinding.<DialogMusicePlayMarkBinding>inflateInternal(inflater, R.layout.dialog_musice_play_mark, null, false, component);
  }

  public static DialogMusicePlayMarkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogMusicePlayMarkBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding created for this layout id is a DialogMusicePlayMarkBinding.
    return (DialogMusicePlayMarkBinding)bind(component, view, R.layout.dialog_musice_play_mark);
  }
}
