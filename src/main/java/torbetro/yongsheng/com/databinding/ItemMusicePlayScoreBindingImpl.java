/*
 * Binds R.layout.item_music_play_score, a title over a tag row and two score texts, to typed
 * fields. The constructor finds the views by id once, hands them to the base class and schedules a
 * first rebind; with nothing bound, that rebind only clears the one dirty flag.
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
public class ItemMusicePlayScoreBindingImpl extends ItemMusicePlayScoreBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The value is the slot in the bindings array. Slot 0 is the root, so ids start at 1.
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.line_tag, 2);
        sViewsWithIds.put(R.id.tv_score1, 3);
        sViewsWithIds.put(R.id.tv_score2, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemMusicePlayScoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 5 is the root plus the four ids above, so bindings has slots 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemMusicePlayScoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not the slot numbers: slot 2
        // comes first and slot 1 last.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root so it no longer holds a value that a later lookup could read
        // back.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after every view field is set, because the rebind it schedules works on this
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag, so any pending rebind is just this value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are held, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so running the binding only means marking it clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
