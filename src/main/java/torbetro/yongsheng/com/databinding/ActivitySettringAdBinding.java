package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.suke.widget.SwitchButton;
import com.talvifen.ui.customviews.CustomCommonTitle;

import torbetro.yongsheng.com.R;

/**
 * Typed handle on the views of R.layout.activity_settring_ad: the title bar and the switch for
 * personalized ads.
 */
public abstract class ActivitySettringAdBinding extends ViewDataBinding {
  @NonNull
  public final SwitchButton switchButton;

  @NonNull
  public final CustomCommonTitle viewTitle;

  protected ActivitySettringAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchButton switchButton, CustomCommonTitle viewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchButton = switchButton;
    this.viewTitle = viewTitle;
  }

  @NonNull
  public static ActivitySettringAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettringAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySettringAdBinding>inflateInternal(inflater, R.layout.activity_settring_ad, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettringAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettringAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivitySettringAdBinding>inflateInternal(inflater, R.layout.activity_settring_ad, null, false, component);
  }

  public static ActivitySettringAdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettringAdBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySettringAdBinding)bind(component, view, R.layout.activity_settring_ad);
  }
}
