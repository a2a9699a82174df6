package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import torbetro.yongsheng.com.R;

/**
 * Typed handle on the views of R.layout.item_main_tab, one tab of the home tab bar: an icon
 * with its name, an unread count and a red dot, or a larger middle icon.
 */
public abstract class ItemMainTabBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageMid;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final RelativeLayout lineAll;

  @NonNull
  public final LinearLayout lineComm;

  @NonNull
  public final RelativeLayout reyMid;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final ImageView tvLogo;

  @NonNull
  public final View viewRedHint;

  protected ItemMainTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageMid, TextView itemText, RelativeLayout lineAll, LinearLayout lineComm,
      RelativeLayout reyMid, TextView tvCount, ImageView tvLogo, View viewRedHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageMid = imageMid;
    this.itemText = itemText;
    this.lineAll = lineAll;
    this.lineComm = lineComm;
    this.reyMid = reyMid;
    this.tvCount = tvCount;
    this.tvLogo = tvLogo;
    this.viewRedHint = viewRedHint;
  }

  @NonNull
  public static ItemMainTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMainTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMainTabBinding>inflateInternal(inflater, R.layout.item_main_tab, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMainTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMainTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemMainTabBinding>inflateInternal(inflater, R.layout.item_main_tab, null, false, component);
  }

  public static ItemMainTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMainTabBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemMainTabBinding)bind(component, view, R.layout.item_main_tab);
  }
}
