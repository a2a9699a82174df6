/*
 * Concrete binding for view_login_phone that finds each view with an id once and hands them to
 * ViewLoginPhoneBinding. The layout declares no binding variables or observed fields, so the dirty
 * flag only tracks whether a pass is pending: invalidateAll raises it, executeBindings clears it,
 * and no pass writes to any view.
 */
package torbetro.yongsheng.com.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import torbetro.yongsheng.com.R;

public class ViewLoginPhoneBindingImpl extends ViewLoginPhoneBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is the root, so the ten ids
        // fill slots 1 to 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.edit_phone, 1);
        sViewsWithIds.put(R.id.edit_code, 2);
        sViewsWithIds.put(R.id.tv_code, 3);
        sViewsWithIds.put(R.id.btn_login, 4);
        sViewsWithIds.put(R.id.tv_register, 5);
        sViewsWithIds.put(R.id.ll_app_version, 6);
        sViewsWithIds.put(R.id.viewPolicyTip, 7);
        sViewsWithIds.put(R.id.cbPolicyTip, 8);
        sViewsWithIds.put(R.id.tvPolicyTip, 9);
        sViewsWithIds.put(R.id.btnLoginNB, 10);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ViewLoginPhoneBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root into an array of 11 entries, one for each id in
        // sViewsWithIds plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ViewLoginPhoneBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type of the matching constructor parameter; for example,
        // bindings[4], found by R.id.btn_login, becomes btnLogin as a ShapeButton. The 0 means
        // there are no observable local fields.
        super(bindingComponent, root, 0
            , (com.hjq.shape.view.ShapeButton) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.CheckBox) bindings[8]
            , (com.talvifen.ui.customviews.EditTextClear) bindings[2]
            , (com.talvifen.ui.customviews.EditTextClear) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which here only clears the dirty flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses. Writing it under the lock keeps it
                // consistent with hasPendingBindings and executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // No variables are declared, so every id and value is reported as accepted and then
            // ignored.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
