/*
 * Base binding for the dialog_common_js_list layout. It holds final references to a title bar with
 * a close area, a search box with a clear control inside a shape layout, a RecyclerView and a
 * confirm area with a shape button. Static inflate and bind methods create it. The overloads that
 * take no component use DataBindingUtil's default component and call inflateInternal with
 * R.layout.dialog_common_js_list. DialogCommonJsListBindingImpl supplies every view, taking reyAll
 * from the root slot.
 */
package torbetro.yongsheng.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talvifen.ui.customviews.EditTextClear;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeButton;

import torbetro.yongsheng.com.R;

public abstract class DialogCommonJsListBinding extends ViewDataBinding {
    @NonNull
    public final ShapeButton btnOk;
    /**
     * EditTextClear is declared by the com.talvifen.ui.customviews package; the binding only holds
     * the reference.
     */
    @NonNull
    public final EditTextClear editSearch;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * Holds the layout's root view, which is the LinearLayout passed in from slot 0 of the
     * subclass's bindings array.
     */
    @NonNull
    public final LinearLayout reyAll;
    @NonNull
    public final RelativeLayout reyClose;
    @NonNull
    public final RelativeLayout reyOk;
    /**
     * This shape layout contains editSearch, since the Impl maps rey_search before edit_search.
     */
    @NonNull
    public final ShapeLinearLayout reySearch;
    @NonNull
    public final RelativeLayout reyTitle;
    @NonNull
    public final TextView tvTitle;
    /**
     * Nine views are assigned in parameter order. Because several arguments share the
     * RelativeLayout type, swapping two of them would still compile but bind the wrong views.
     */
    protected DialogCommonJsListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ShapeButton btnOk, EditTextClear editSearch, RecyclerView recyclerView
        , LinearLayout reyAll, RelativeLayout reyClose, RelativeLayout reyOk, ShapeLinearLayout reySearch
        , RelativeLayout reyTitle, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnOk = btnOk;
        this.editSearch = editSearch;
        this.recyclerView = recyclerView;
        this.reyAll = reyAll;
        this.reyClose = reyClose;
        this.reyOk = reyOk;
        this.reySearch = reySearch;
        this.reyTitle = reyTitle;
        this.tvTitle = tvTitle;
    }
    @NonNull
    public static DialogCommonJsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogCommonJsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true and root is not null, the inflated view is also added to root.
        return ViewDataBinding.<DialogCommonJsListBinding>inflateInternal(inflater, R.layout.dialog_common_js_list, root, attachToRoot, component);
    }
    @NonNull
    public static DialogCommonJsListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogCommonJsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Uses a null parent and false, so the result is detached and gets no parent layout
        // params.
        return ViewDataBinding.<DialogCommonJsListBinding>inflateInternal(inflater, R.layout.dialog_common_js_list, null, false, component);
    }
    public static DialogCommonJsListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogCommonJsListBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from dialog_common_js_list for the cast to this type to be right.
        return (DialogCommonJsListBinding)bind(component, view, R.layout.dialog_common_js_list);
    }
}
