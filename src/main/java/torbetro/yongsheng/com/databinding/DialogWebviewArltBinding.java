/*
 * Typed holder for the dialog_webview_arlt layout, exposing its one X5WebView. Every inflate and
 * bind overload ends in ViewDataBinding.inflateInternal or the protected bind, always with the
 * same layout id. The overloads without a component fill in DataBindingUtil's default component
 * and forward to the deprecated forms, which do the work.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.jeremyup.cordova.x5engine.X5WebView;

import torbetro.yongsheng.com.R;

public abstract class DialogWebviewArltBinding extends ViewDataBinding {
  @NonNull
  public final X5WebView webView;

  /**
   * Called by a concrete subclass once it has located the views; _localFieldCount is how many
   * observable fields that subclass tracks.
   */
  protected DialogWebviewArltBinding(Object _bindingComponent, View _root, int _localFieldCount,
      X5WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    // Kept as a final field so callers reach the web view without a findViewById lookup.
    this.webView = webView;
  }

  @NonNull
  public static DialogWebviewArltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogWebviewArltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters; the inflated view is only added to root when attachToRoot
    // is true.
    return ViewDataBinding.<DialogWebviewArltBinding>inflateInternal(inflater, R.layout.dialog_webview_arlt, root, attachToRoot, component);
  }

  @NonNull
  public static DialogWebviewArltBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogWebviewArltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the returned root view has no parent, and the caller must
    // attach it.
    return ViewDataBinding.<DialogWebviewArltBinding>inflateInternal(inflater, R.layout.dialog_webview_arlt, null, false, component);
  }

  @NonNull
  public static DialogWebviewArltBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogWebviewArltBinding bind(@NonNull View view, @Nullable Object component) {
    // Applies the binder for this layout id to a view that is already inflated, and casts the
    // result to this type.
    return (DialogWebviewArltBinding)bind(component, view, R.layout.dialog_webview_arlt);
  }
}
