/*
 * Exposes the views of R.layout.dialog_txt_size as public, non-null final fields: two Buttons, a
 * RelativeLayout, a CommonTabLayout and two TextViews. The protected constructor only stores what
 * a subclass passes. The inflate overloads inflate the layout through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap a view already inflated from it.
 * The short overloads supply DataBindingUtil's default component.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.flyco.tablayout.CommonTabLayout;

import torbetro.yongsheng.com.R;

public abstract class DialogTxtSizeBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final RelativeLayout reyAll;

  /**
   * A com.flyco.tablayout view, so tabs are set up through that library's API.
   */
  @NonNull
  public final CommonTabLayout tablayout;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvTitle;

  /**
   * Each argument is stored unchanged under the field of the same name; _localFieldCount is how
   * many observable fields a subclass tracks.
   */
  protected DialogTxtSizeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, Button btnOk, RelativeLayout reyAll, CommonTabLayout tablayout,
      TextView tvHint, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.reyAll = reyAll;
    this.tablayout = tablayout;
    this.tvHint = tvHint;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogTxtSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogTxtSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogTxtSizeBinding>inflateInternal(inflater, R.layout.dialog_txt_size, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTxtSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogTxtSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root stays detached and without
    // parent layout params.
    return ViewDataBinding.<DialogTxtSizeBinding>inflateInternal(inflater, R.layout.dialog_txt_size, null, false, component);
  }

  public static DialogTxtSizeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogTxtSizeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding for this layout id is a DialogTxtSizeBinding.
    return (DialogTxtSizeBinding)bind(component, view, R.layout.dialog_txt_size);
  }
}
