package torbetro.yongsheng.com.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed handle on the views of R.layout.dialog_loading: the hint under the progress circle.
 */
public abstract class DialogLoadingBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvHint;

  protected DialogLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvHint = tvHint;
  }
}
