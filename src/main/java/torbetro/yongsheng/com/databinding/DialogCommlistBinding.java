/*
 * Base binding for the dialog_commlist layout. It holds final references to a shape button, a
 * RecyclerView, a relative layout and a title text view. The inflate overloads without a component
 * fall back to DataBindingUtil's default component and then call inflateInternal with
 * R.layout.dialog_commlist. The bind overloads do the same for an inflated view.
 * DialogCommlistBindingImpl fills these fields through the protected constructor.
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
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.shape.view.ShapeButton;

import torbetro.yongsheng.com.R;

public abstract class DialogCommlistBinding extends ViewDataBinding {
    @NonNull
    public final ShapeButton btnOk;
    /**
     * Exposes the RecyclerView as-is; the binding sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView recycler;
    @NonNull
    public final RelativeLayout reyCancel;
    @NonNull
    public final TextView tvTitle;
    /**
     * Parameter order fixes which view lands in which field, so the subclass must keep it when it
     * casts the bindings array.
     */
    protected DialogCommlistBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ShapeButton btnOk, RecyclerView recycler, RelativeLayout reyCancel, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnOk = btnOk;
        this.recycler = recycler;
        this.reyCancel = reyCancel;
        this.tvTitle = tvTitle;
    }
    @NonNull
    public static DialogCommlistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component on to the overload that takes one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogCommlistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // If attachToRoot is true and root is not null, the new view is added to root.
        return ViewDataBinding.<DialogCommlistBinding>inflateInternal(inflater, R.layout.dialog_commlist, root, attachToRoot, component);
    }
    @NonNull
    public static DialogCommlistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogCommlistBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Uses a null parent and false, so the inflated root stays detached and takes no parent
        // layout params.
        return ViewDataBinding.<DialogCommlistBinding>inflateInternal(inflater, R.layout.dialog_commlist, null, false, component);
    }
    public static DialogCommlistBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogCommlistBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be a dialog_commlist root, since the result is cast to this type.
        return (DialogCommlistBinding)bind(component, view, R.layout.dialog_commlist);
    }
}
