/*
 * Typed holder for the item_musice_play_score layout, exposing a LinearLayout, two score TextViews
 * and a title TextView. The protected constructor stores each view once. The static inflate and
 * bind overloads pass through ViewDataBinding.inflateInternal or the protected bind with this
 * layout id. The overloads without a component use DataBindingUtil's default component and forward
 * to the deprecated forms.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import torbetro.yongsheng.com.R;

public abstract class ItemMusicePlayScoreBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout lineTag;

  @NonNull
  public final TextView tvScore1;

  @NonNull
  public final TextView tvScore2;

  @NonNull
  public final TextView tvTitle;

  /**
   * A concrete subclass calls this with the views it located; the parameter order here fixes which
   * view lands in which field.
   */
  protected ItemMusicePlayScoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout lineTag, TextView tvScore1, TextView tvScore2, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineTag = lineTag;
    this.tvScore1 = tvScore1;
    this.tvScore2 = tvScore2;
    // All four fields are final, so a binding always refers to the same views for its whole life.
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemMusicePlayScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMusicePlayScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new view to root; false only borrows root's layout parameters.
    return ViewDataBinding.<ItemMusicePlayScoreBinding>inflateInternal(inflater, R.layout.item_musice_play_score, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMusicePlayScoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMusicePlayScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the returned root is detached and has default layout parameters.
    return ViewDataBinding.<ItemMusicePlayScoreBinding>inflateInternal(inflater, R.layout.item_musice_play_score, null, false, component);
  }

  @NonNull
  public static ItemMusicePlayScoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMusicePlayScoreBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view inflated elsewhere from item_musice_play_score; casts the binder's result to this
    // type.
    return (ItemMusicePlayScoreBinding)bind(component, view, R.layout.item_musice_play_score);
  }
}
