/*
 * Binds the activity_login_main layout and exposes four views: the lineAll ShapeLinearLayout, the
 * CommonTabLayout, and the two custom login views for account and phone entry. A protected
 * constructor stores them in final fields, and static inflate and bind methods build instances
 * through the data binding library with layout id R.layout.activity_login_main. The overloads
 * without a component argument supply DataBindingUtil.getDefaultComponent() and call the
 * deprecated variants.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvifen.view.ViewLoginAccount;
import com.talvifen.view.ViewLoginPhone;
import com.flyco.tablayout.CommonTabLayout;
import com.hjq.shape.layout.ShapeLinearLayout;

import torbetro.yongsheng.com.R;

public abstract class ActivityLoginMainBinding extends ViewDataBinding {
  @NonNull
  public final ShapeLinearLayout lineAll;

  @NonNull
  public final CommonTabLayout tablayout;

  @NonNull
  public final ViewLoginAccount viewLoginAccount;

  @NonNull
  public final ViewLoginPhone viewLoginPhone;

  /**
   * Parameter order is lineAll, tablayout, viewLoginAccount, viewLoginPhone.
   * ActivityLoginMainBindingImpl maps array slots 1, 2, 4 and 3 onto these positions, so a change
   * here must be matched there.
   */
  protected ActivityLoginMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeLinearLayout lineAll, CommonTabLayout tablayout, ViewLoginAccount viewLoginAccount,
      ViewLoginPhone viewLoginPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineAll = lineAll;
    this.tablayout = tablayout;
    this.viewLoginAccount = viewLoginAccount;
    this.viewLoginPhone = viewLoginPhone;
  }

  @NonNull
  public static ActivityLoginMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards root and attachToRoot unchanged, so attaching to a parent follows LayoutInflater's
    // usual rules.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginMainBinding>inflateInternal(inflater, R.layout.activity_login_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is not attached to anything yet.
    return ViewDataBinding.<ActivityLoginMainBinding>inflateInternal(inflater, R.layout.activity_login_main, null, false, component);
  }

  public static ActivityLoginMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view inflated from activity_login_main, because the lookup is keyed on that
    // layout id.
    return (ActivityLoginMainBinding)bind(component, view, R.layout.activity_login_main);
  }
}
