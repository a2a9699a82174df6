/*
 * Binds the ad test layout. mapBindings gathers the root LinearLayout and nine views (seven
 * buttons, a ShapeTextView and a RelativeLayout) into a ten-slot array. The private constructor
 * casts each slot to a base class field and then marks the binding dirty. The dirty state is a
 * single flag, because there are no variables or observed fields, and executeBindings only clears
 * it.
 */
package torbetro.yongsheng.com.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import torbetro.yongsheng.com.R;

/**
 * Binding with no variables and no observed fields, so a rebind has nothing to apply beyond
 * clearing the dirty flag.
 */
public class ActivityAdTestBindingImpl extends ActivityAdTestBinding  {

    /**
     * There are no included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The value is the slot in the bindings array. Slot 0 is the root, so ids start at 1.
        sViewsWithIds.put(R.id.btn_load, 1);
        sViewsWithIds.put(R.id.btn_show, 2);
        sViewsWithIds.put(R.id.btn_loadAndShow, 3);
        sViewsWithIds.put(R.id.btn_banner, 4);
        sViewsWithIds.put(R.id.btn_banner_cancel, 5);
        sViewsWithIds.put(R.id.btn_top_banner, 6);
        sViewsWithIds.put(R.id.btn_top_banner_cancel, 7);
        sViewsWithIds.put(R.id.shape_rey, 8);
        sViewsWithIds.put(R.id.rey_all, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityAdTestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the root slot plus the nine ids above; the count must grow with sViewsWithIds, or
        // the array is too short for the highest slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityAdTestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the base constructor's parameters, not the slot numbers: slot
        // 4 is passed first and slot 1 third. The 0 says there are no observable local fields.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.hjq.shape.view.ShapeTextView) bindings[8]
            );
        // The root has no entry in sViewsWithIds and always lands in slot 0.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the layout puts on the root; setRootTag then stores this binding on the
        // root view, so the binding can be looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, once every field is set, so hasPendingBindings is true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag in the mapping below; it replaces the all-ones start value.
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
        // Returns true for any id and stores nothing, since the layout declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared under the same lock that invalidateAll uses, so an invalidate that runs
            // afterwards leaves the flag set.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
