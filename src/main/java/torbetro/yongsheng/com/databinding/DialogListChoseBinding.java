/*
 * Base binding for the dialog_list_chose layout. It holds final references to a shape button, a
 * RecyclerView, two relative layouts for the title and close areas, and a title text view. The
 * inflate overloads that take no component pass DataBindingUtil's default component to deprecated
 * overloads, which call inflateInternal with R.layout.dialog_list_chose. The bind overloads do the
 * same for an existing view. A subclass provides all five views through the protected constructor.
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

public abstract class DialogListChoseBinding extends ViewDataBinding {
    @NonNull
    public final ShapeButton btnOk;
    /**
     * Only the reference is held; the binding sets no adapter or layout manager.
     */
    @NonNull
    public final RecyclerView recycler;
    @NonNull
    public final RelativeLayout reyClose;
    @NonNull
    public final RelativeLayout reyTitle;
    @NonNull
    public final TextView tvTitle;
    /**
     * Fields are filled in parameter order. reyClose and reyTitle share a type, so passing them
     * the wrong way round would compile but bind the wrong views.
     */
    protected DialogListChoseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ShapeButton btnOk, RecyclerView recycler, RelativeLayout reyClose, RelativeLayout reyTitle
        , TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnOk = btnOk;
        this.recycler = recycler;
        this.reyClose = reyClose;
        this.reyTitle = reyTitle;
        this.tvTitle = tvTitle;
    }
    @NonNull
    public static DialogListChoseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component on to the overload that takes one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogListChoseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true and root is not null, the inflated view is added to root.
        return ViewDataBinding.<DialogListChoseBinding>inflateInternal(inflater, R.layout.dialog_list_chose, root, attachToRoot, component);
    }
    @NonNull
    public static DialogListChoseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogListChoseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Uses a null parent and attachToRoot false, so the view is returned detached and gets no
        // parent layout params.
        return ViewDataBinding.<DialogListChoseBinding>inflateInternal(inflater, R.layout.dialog_list_chose, null, false, component);
    }
    public static DialogListChoseBinding bind(@NonNull View view) {
        // Binds a view that is already inflated, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogListChoseBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from dialog_list_chose.
        return (DialogListChoseBinding)bind(component, view, R.layout.dialog_list_chose);
    }
}
