/*
 * Holds typed references to the views of the view_login_phone layout, so callers reach the phone
 * and code fields, the login buttons, the policy checkbox and the other widgets without lookups.
 * The static inflate overloads create the layout and its binding together, and bind attaches a
 * binding to a view tree that already exists. The overloads without a component pass
 * DataBindingUtil's default component on to the ones that take one. Each view field is final and
 * is set once in the constructor.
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

public abstract class ViewLoginPhoneBinding extends ViewDataBinding {
  @NonNull
  public final ShapeButton btnLogin;

  @NonNull
  public final TextView btnLoginNB;

  @NonNull
  public final CheckBox cbPolicyTip;

  @NonNull
  public final EditTextClear editCode;

  @NonNull
  public final EditTextClear editPhone;

  @NonNull
  public final RelativeLayout llAppVersion;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvPolicyTip;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final LinearLayout viewPolicyTip;

  /**
   * Receives views that a subclass has already located, and passes the count of observable local
   * fields up to ViewDataBinding.
   */
  protected ViewLoginPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeButton btnLogin, TextView btnLoginNB, CheckBox cbPolicyTip, EditTextClear editCode,
      EditTextClear editPhone, RelativeLayout llAppVersion, TextView tvCode, TextView tvPolicyTip,
      TextView tvRegister, LinearLayout viewPolicyTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.btnLoginNB = btnLoginNB;
    this.cbPolicyTip = cbPolicyTip;
    this.editCode = editCode;
    this.editPhone = editPhone;
    this.llAppVersion = llAppVersion;
    this.tvCode = tvCode;
    this.tvPolicyTip = tvPolicyTip;
    this.tvRegister = tvRegister;
    this.viewPolicyTip = viewPolicyTip;
  }

  @NonNull
  public static ViewLoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root; with false, root only supplies
    // layout parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.view_login_phone, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ViewLoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.view_login_phone and returns the binding for its root,
    // narrowed to this type through the type argument.
    return ViewDataBinding.<ViewLoginPhoneBinding>inflateInternal(inflater, R.layout.view_login_phone, root, attachToRoot, component);
  }

  @NonNull
  public static ViewLoginPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.view_login_phone, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ViewLoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false means the returned root view is detached, and the caller must add
    // it to a hierarchy.
    return ViewDataBinding.<ViewLoginPhoneBinding>inflateInternal(inflater, R.layout.view_login_phone, null, false, component);
  }

  public static ViewLoginPhoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ViewLoginPhoneBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding through ViewDataBinding's lookup keyed on R.layout.view_login_phone,
    // then narrows it to this type.
    return (ViewLoginPhoneBinding)bind(component, view, R.layout.view_login_phone);
  }
}
