/*
 * Builds the concrete DialogMusicePlayBinding from an inflated tree. The static table assigns
 * sixteen view ids to slots 1–16, mapBindings fills a 17-slot array, and slot 0 is the root
 * LinearLayout. The private constructor hands the cast slots to the base class. A single
 * dirty-flag long, guarded by the instance lock, is the only state: invalidateAll sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reports whether it is
 * non-zero.
 */
package torbetro.yongsheng.com.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import torbetro.yongsheng.com.R;

public class DialogMusicePlayBindingImpl extends DialogMusicePlayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each value is an index into the bindings array; the size 17 passed below must be one
        // more than the largest index, 16.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rey_back, 1);
        sViewsWithIds.put(R.id.rey_close, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.tv_time, 4);
        sViewsWithIds.put(R.id.previewSeekBar, 5);
        sViewsWithIds.put(R.id.tv_time_current, 6);
        sViewsWithIds.put(R.id.tv_time_end, 7);
        sViewsWithIds.put(R.id.rey_list, 8);
        sViewsWithIds.put(R.id.btn_list, 9);
        sViewsWithIds.put(R.id.rey_speed, 10);
        sViewsWithIds.put(R.id.btn_speed, 11);
        sViewsWithIds.put(R.id.rey_pre, 12);
        sViewsWithIds.put(R.id.btn_pre, 13);
        sViewsWithIds.put(R.id.btn_play, 14);
        sViewsWithIds.put(R.id.rey_next, 15);
        sViewsWithIds.put(R.id.btn_next, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogMusicePlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private DialogMusicePlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are listed in the base constructor's parameter order, not slot order: btnList is
        // slot 9, btnNext 16, btnPlay 14. A mismatch assigns a view to the wrong field or throws
        // ClassCastException. The 0 means no observable fields.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[16]
            , (android.widget.Button) bindings[14]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[11]
            , (android.widget.SeekBar) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit here; it stays set until executeBindings runs.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields nothing can mark the binding dirty, so false is returned for
        // every change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass; no view property is set from data.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
