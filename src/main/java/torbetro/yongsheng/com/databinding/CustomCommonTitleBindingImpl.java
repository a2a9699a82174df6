/*
 * Concrete binding for the custom title bar layout. The constructor gathers the title bar's views
 * from the inflated hierarchy through mapBindings and hands them to the CustomCommonTitleBinding
 * constructor. After that, a single dirty flag is the only state it tracks. setVariable,
 * onFieldChange and executeBindings store, observe and apply nothing, so rebinding only clears
 * that flag. invalidateAll sets the flag and asks for a rebind, and hasPendingBindings reports
 * whether that rebind has not yet run.
 */
package torbetro.yongsheng.com.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import torbetro.yongsheng.com.R;

public class CustomCommonTitleBindingImpl extends CustomCommonTitleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each entry gives a view id its slot in the array built by mapBindings. Slot 0 is kept
        // for the root, so the ids fill slots 1 to 14.
        sViewsWithIds.put(R.id.view_left, 1);
        sViewsWithIds.put(R.id.btnBack, 2);
        sViewsWithIds.put(R.id.title_layout, 3);
        sViewsWithIds.put(R.id.title_layout_item, 4);
        sViewsWithIds.put(R.id.ivTitleProgress, 5);
        sViewsWithIds.put(R.id.tvTitle, 6);
        sViewsWithIds.put(R.id.titleImage, 7);
        sViewsWithIds.put(R.id.right_layout, 8);
        sViewsWithIds.put(R.id.right_default_layout, 9);
        sViewsWithIds.put(R.id.btnMid, 10);
        sViewsWithIds.put(R.id.btnRight, 11);
        sViewsWithIds.put(R.id.btnTextMid, 12);
        sViewsWithIds.put(R.id.btnTextRight, 13);
        sViewsWithIds.put(R.id.view_divider, 14);
    }

    public CustomCommonTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 15 is the array size: the root plus the 14 mapped views. Adding an id to the map
        // without raising this number would put a slot past the end of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private CustomCommonTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields are tracked. Each cast must match the view's real
        // class in the layout, or construction fails with ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[13]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[14]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Clears the tag the root view carried from inflation before setRootTag ties this binding
        // to it.
        this.viewTitleRoot.setTag(null);

        setRootTag(root);
        // Runs last, once the view fields are set, so the first rebind request sees a fully built
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is ever used, because nothing finer than the whole layout can go
                // stale. requestRebind is called after the lock is released.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending until executeBindings resets it to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable id as accepted even though nothing is stored.
        boolean variableSet = true;
        return variableSet;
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
