/*
 * Typed holder for the item_commlist layout, whose one exposed view is the ShapeButton btnOk. Each
 * static factory either inflates the layout through ViewDataBinding.inflateInternal or binds an
 * existing view through the protected bind. The layout id passed is always item_commlist. The
 * overloads that take no component supply DataBindingUtil's default component and delegate to the
 * deprecated overloads.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hjq.shape.view.ShapeButton;

import torbetro.yongsheng.com.R;

public abstract class ItemCommlistBinding extends ViewDataBinding {
  @NonNull
  public final ShapeButton btnOk;

  /**
   * The subclass passes the button it found in the inflated tree; the field never changes after
   * this.
   */
  protected ItemCommlistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeButton btnOk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOk = btnOk;
  }

  @NonNull
  public static ItemCommlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCommlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new view is added to root or only takes root's layout
    // parameters.
    return ViewDataBinding.<ItemCommlistBinding>inflateInternal(inflater, R.layout.item_commlist, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCommlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCommlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false: the caller gets a detached root and must add it to a container
    // itself.
    return ViewDataBinding.<ItemCommlistBinding>inflateInternal(inflater, R.layout.item_commlist, null, false, component);
  }

  @NonNull
  public static ItemCommlistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCommlistBinding bind(@NonNull View view, @Nullable Object component) {
    // Used when the item view was inflated elsewhere, for example by an adapter, and only needs
    // its typed fields.
    return (ItemCommlistBinding)bind(component, view, R.layout.item_commlist);
  }
}
