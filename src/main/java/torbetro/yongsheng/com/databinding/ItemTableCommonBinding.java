/*
 * Typed holder for the item_table_common layout, exposing a RelativeLayout container, a title
 * TextView and a plain View called viewSelect. The fields are assigned once in the protected
 * constructor. Every inflate and bind overload reaches ViewDataBinding.inflateInternal or the
 * protected bind with this layout id. The component-free overloads supply DataBindingUtil's
 * default component to the deprecated overloads.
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

public abstract class ItemTableCommonBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout reyAll;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewSelect;

  /**
   * The argument order is container, title, then the select view; a subclass must pass them in
   * that order.
   */
  protected ItemTableCommonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout reyAll, TextView tvTitle, View viewSelect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.reyAll = reyAll;
    this.tvTitle = tvTitle;
    // viewSelect is held as plain View, so only View methods are available on it without a cast.
    this.viewSelect = viewSelect;
  }

  @NonNull
  public static ItemTableCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTableCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root gives layout parameters, and the view is added to it only when attachToRoot is true.
    return ViewDataBinding.<ItemTableCommonBinding>inflateInternal(inflater, R.layout.item_table_common, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTableCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTableCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached root that the caller must place.
    return ViewDataBinding.<ItemTableCommonBinding>inflateInternal(inflater, R.layout.item_table_common, null, false, component);
  }

  @NonNull
  public static ItemTableCommonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTableCommonBinding bind(@NonNull View view, @Nullable Object component) {
    // Gives typed access to an already inflated item_table_common view.
    return (ItemTableCommonBinding)bind(component, view, R.layout.item_table_common);
  }
}
