/*
 * Typed holder for the view_login_acount layout. It exposes ten views: two EditTextClear inputs, a
 * login ShapeButton, a policy CheckBox, a policy container, a version row and four TextViews. The
 * protected constructor fixes all ten references once. The static inflate and bind overloads end
 * in ViewDataBinding.inflateInternal or the protected bind with this layout id. The overloads
 * without a component use DataBindingUtil's default component and forward to the deprecated forms.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvifen.ui.customviews.EditTextClear;
import com.hjq.shape.view.ShapeButton;

import torbetro.yongsheng.com.R;

public abstract class ViewLoginAcountBinding extends ViewDataBinding {
  @NonNull
  public final ShapeButton btnLogin;

  /**
   * A plain TextView, separate from the btnLogin ShapeButton.
   */
  @NonNull
  public final TextView btnLoginNB;

  /**
   * The policy CheckBox, which sits inside viewPolicyTip.
   */
  @NonNull
  public final CheckBox cbPolicyTip;

  @NonNull
  public final EditTextClear editPassword;

  @NonNull
  public final EditTextClear editPhone;

  @NonNull
  public final RelativeLayout llAppVersion;

  @NonNull
  public final TextView tvPolicyTip;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final LinearLayout viewPolicyTip;

  /**
   * The ten view parameters are in field order, and a subclass must pass them in exactly that
   * order. Two pairs share a type (the EditTextClear pair, and several TextViews), so swapped
   * arguments would still compile.
   */
  protected ViewLoginAcountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeButton btnLogin, TextView btnLoginNB, CheckBox cbPolicyTip, EditTextClear editPassword,
      EditTextClear editPhone, RelativeLayout llAppVersion, TextView tvPolicyTip,
      TextView tvRegister, TextView tvReset, LinearLayout viewPolicyTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.btnLoginNB = btnLoginNB;
    this.cbPolicyTip = cbPolicyTip;
    this.editPassword = editPassword;
    this.editPhone = editPhone;
    this.llAppVersion = llAppVersion;
    this.tvPolicyTip = tvPolicyTip;
    this.tvRegister = tvRegister;
    this.tvReset = tvReset;
    // All ten fields are final and are fixed at construction.
    this.viewPolicyTip = viewPolicyTip;
  }

  @NonNull
  public static ViewLoginAcountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewLoginAcountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters, and the view is attached to it only when attachToRoot is
    // true.
    return ViewDataBinding.<ViewLoginAcountBinding>inflateInternal(inflater, R.layout.view_login_acount, root, attachToRoot, component);
  }

  @NonNull
  public static ViewLoginAcountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewLoginAcountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false: the returned root is detached.
    return ViewDataBinding.<ViewLoginAcountBinding>inflateInternal(inflater, R.layout.view_login_acount, null, false, component);
  }

  @NonNull
  public static ViewLoginAcountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewLoginAcountBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from view_login_acount, and casts the binder result to this
    // type.
    return (ViewLoginAcountBinding)bind(component, view, R.layout.view_login_acount);
  }
}
