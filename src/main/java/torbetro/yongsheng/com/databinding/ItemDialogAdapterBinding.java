/*
 * Typed holder for the item_dialog_adapter layout, exposing a RelativeLayout container, a content
 * TextView and a plain View named viewClose. The three fields are set once in the protected
 * constructor. The static inflate and bind overloads route to ViewDataBinding.inflateInternal or
 * the protected bind with this layout id. The overloads without a component pass DataBindingUtil's
 * default component to the deprecated forms.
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

public abstract class ItemDialogAdapterBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout reyAll;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final View viewClose;

  /**
   * Argument order must match the order the concrete subclass passes: container, text, then close
   * view.
   */
  protected ItemDialogAdapterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout reyAll, TextView tvContent, View viewClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.reyAll = reyAll;
    this.tvContent = tvContent;
    // viewClose is typed as plain View, so callers can only use View methods on it without a cast.
    this.viewClose = viewClose;
  }

  @NonNull
  public static ItemDialogAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDialogAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters and the caller adds the
    // view later.
    return ViewDataBinding.<ItemDialogAdapterBinding>inflateInternal(inflater, R.layout.item_dialog_adapter, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDialogAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDialogAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the inflated root carries default layout parameters.
    return ViewDataBinding.<ItemDialogAdapterBinding>inflateInternal(inflater, R.layout.item_dialog_adapter, null, false, component);
  }

  @NonNull
  public static ItemDialogAdapterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDialogAdapterBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches typed access to a view already inflated from item_dialog_adapter, and casts the
    // result to this type.
    return (ItemDialogAdapterBinding)bind(component, view, R.layout.item_dialog_adapter);
  }
}
