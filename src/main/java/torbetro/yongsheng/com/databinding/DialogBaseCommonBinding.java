/*
 * Base binding for the dialog_base_common layout. It holds final references to a shape button, the
 * root relative layout and two text views, and it offers static ways to create a binding. The
 * inflate overloads that take no component pass DataBindingUtil's default component to the
 * deprecated overloads, and those call inflateInternal with this layout's id. The bind overloads
 * do the same for a view that is already inflated. Subclasses such as DialogBaseCommonBindingImpl
 * supply the views through the protected constructor.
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

import com.hjq.shape.view.ShapeButton;

import torbetro.yongsheng.com.R;

public abstract class DialogBaseCommonBinding extends ViewDataBinding {
    @NonNull
    public final ShapeButton btnOk;
    @NonNull
    public final RelativeLayout reyAll;
    @NonNull
    public final TextView tvHint;
    @NonNull
    public final TextView tvTitle;
    /**
     * The view arguments arrive already cast by the subclass from its bindings array.
     * _localFieldCount goes to ViewDataBinding for tracking observable fields.
     */
    protected DialogBaseCommonBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ShapeButton btnOk, RelativeLayout reyAll, TextView tvHint, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnOk = btnOk;
        this.reyAll = reyAll;
        this.tvHint = tvHint;
        this.tvTitle = tvTitle;
    }
    @NonNull
    public static DialogBaseCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogBaseCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // If attachToRoot is true and root is not null, the inflated view is added to root. The
        // binding is returned in either case.
        return ViewDataBinding.<DialogBaseCommonBinding>inflateInternal(inflater, R.layout.dialog_base_common, root, attachToRoot, component);
    }
    @NonNull
    public static DialogBaseCommonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogBaseCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with a null parent and attachToRoot false, so the view is left detached and
        // gets no layout params from a parent.
        return ViewDataBinding.<DialogBaseCommonBinding>inflateInternal(inflater, R.layout.dialog_base_common, null, false, component);
    }
    public static DialogBaseCommonBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogBaseCommonBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from dialog_base_common, because the result is cast to this type.
        return (DialogBaseCommonBinding)bind(component, view, R.layout.dialog_base_common);
    }
}
