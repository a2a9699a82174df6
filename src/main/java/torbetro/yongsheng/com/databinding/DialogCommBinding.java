/*
 * Base binding for the dialog_comm layout. It exposes two buttons, two divider views and three
 * text views as final fields. The inflate overloads that take no component pass DataBindingUtil's
 * default component to deprecated overloads, which call inflateInternal with R.layout.dialog_comm.
 * The bind overloads follow the same path for a view that already exists. A subclass has to supply
 * every view through the protected constructor.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import torbetro.yongsheng.com.R;

public abstract class DialogCommBinding extends ViewDataBinding {
    @NonNull
    public final Button btnCancel;
    @NonNull
    public final Button btnOk;
    /**
     * Typed as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View lineTitle;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvContentHint;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final View viewLine;
    /**
     * Fields are assigned in parameter order, so a subclass must pass the views in exactly this
     * order. Swapping two TextView arguments would compile but bind the wrong views.
     */
    protected DialogCommBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnCancel, Button btnOk, View lineTitle, TextView tvContent, TextView tvContentHint
        , TextView tvTitle, View viewLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.lineTitle = lineTitle;
        this.tvContent = tvContent;
        this.tvContentHint = tvContentHint;
        this.tvTitle = tvTitle;
        this.viewLine = viewLine;
    }
    @NonNull
    public static DialogCommBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the four-argument overload with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogCommBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // If attachToRoot is true and root is not null, the inflated view is added to root.
        return ViewDataBinding.<DialogCommBinding>inflateInternal(inflater, R.layout.dialog_comm, root, attachToRoot, component);
    }
    @NonNull
    public static DialogCommBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogCommBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Uses a null parent and attachToRoot false, so the returned root is detached and gets no
        // parent layout params.
        return ViewDataBinding.<DialogCommBinding>inflateInternal(inflater, R.layout.dialog_comm, null, false, component);
    }
    public static DialogCommBinding bind(@NonNull View view) {
        // Takes a view already inflated from dialog_comm and returns its binding.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogCommBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from dialog_comm. A view from another layout
        // gives a binding of another type.
        return (DialogCommBinding)bind(component, view, R.layout.dialog_comm);
    }
}
