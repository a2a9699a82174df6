/*
 * Implements the activity_login_main binding with no variables. The public constructor has
 * mapBindings fill a five-slot array: slot 0 is the root RelativeLayout and slots 1 to 4 come from
 * the ids in sViewsWithIds. The private constructor hands those slots to the base class. A
 * dirty-flag word drives rebinding: invalidateAll sets it and requests a rebind,
 * hasPendingBindings tests it, and executeBindings only clears it.
 */
package torbetro.yongsheng.com.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import torbetro.yongsheng.com.R;

public class ActivityLoginMainBindingImpl extends ActivityLoginMainBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * view_login_phone takes slot 3 and view_login_account slot 4, which is the reverse of the
     * base constructor's parameter order.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.line_all, 1);
        sViewsWithIds.put(R.id.tablayout, 2);
        sViewsWithIds.put(R.id.view_login_phone, 3);
        sViewsWithIds.put(R.id.view_login_account, 4);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ActivityLoginMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 5 means one root slot plus four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityLoginMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Because the slots are reordered here, slot 4 goes into the viewLoginAccount parameter
        // and slot 3 into viewLoginPhone.
        super(bindingComponent, root, 0
            , (com.hjq.shape.layout.ShapeLinearLayout) bindings[1]
            , (com.flyco.tablayout.CommonTabLayout) bindings[2]
            , (com.talvifen.view.ViewLoginAccount) bindings[4]
            , (com.talvifen.view.ViewLoginPhone) bindings[3]
            );
        // The root is kept in a private field, because the base class exposes no field for it.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the root's layout tag, which mapBindings has already consumed, and records this
        // binding on the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets one dirty bit, then requestRebind schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts at all ones, so a pending rebind is reported even before the
            // constructor's invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id without storing the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change notification never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind, because there are no binding expressions to
            // apply.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
