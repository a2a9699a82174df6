/*
 * Builds the concrete DialogMusicePlayMarkBinding from an inflated tree that contains one included
 * layout. The static tables give 31 view ids slots 3–33 and place the include at slot 2, inside
 * the view at slot 1. mapBindings fills a 34-slot array, and the private constructor casts the
 * slots into the base fields. The included ItemMusicePlayScoreBinding is observed as local field
 * 0, and a two-bit dirty flag guarded by the instance lock tracks both bindings. Invalidation,
 * pending checks, lifecycle owner and execution are all forwarded to the included binding.
 */
package torbetro.yongsheng.com.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import torbetro.yongsheng.com.BR;
import torbetro.yongsheng.com.R;

public class DialogMusicePlayMarkBindingImpl extends DialogMusicePlayMarkBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 34 is the slot count, so indexes run 0–33. setIncludes records that the view at slot 1
        // contains an include of item_musice_play_score, whose binding goes to slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(34);
        sIncludes.setIncludes(1, 
            new String[] {"item_musice_play_score"},
            new int[] {2},
            new int[] {R.layout.item_musice_play_score});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.line_top, 3);
        sViewsWithIds.put(R.id.rey_back, 4);
        sViewsWithIds.put(R.id.tablayout, 5);
        sViewsWithIds.put(R.id.rey_close, 6);
        sViewsWithIds.put(R.id.line_content, 7);
        sViewsWithIds.put(R.id.tv_name, 8);
        sViewsWithIds.put(R.id.tv_time, 9);
        sViewsWithIds.put(R.id.tv_score, 10);
        sViewsWithIds.put(R.id.rey_empty, 11);
        sViewsWithIds.put(R.id.line_score_txt, 12);
        sViewsWithIds.put(R.id.nestedScrollView, 13);
        sViewsWithIds.put(R.id.tv_score_txt, 14);
        sViewsWithIds.put(R.id.view_v_bg, 15);
        sViewsWithIds.put(R.id.line_error, 16);
        sViewsWithIds.put(R.id.recyclerView, 17);
        sViewsWithIds.put(R.id.line_btm, 18);
        sViewsWithIds.put(R.id.rey_score, 19);
        sViewsWithIds.put(R.id.view_pre_on, 20);
        sViewsWithIds.put(R.id.view_pre_off, 21);
        sViewsWithIds.put(R.id.previewSeekBar, 22);
        sViewsWithIds.put(R.id.tv_time_current, 23);
        sViewsWithIds.put(R.id.tv_time_end, 24);
        sViewsWithIds.put(R.id.rey_list, 25);
        sViewsWithIds.put(R.id.btn_list, 26);
        sViewsWithIds.put(R.id.rey_speed, 27);
        sViewsWithIds.put(R.id.btn_speed, 28);
        sViewsWithIds.put(R.id.rey_pre, 29);
        sViewsWithIds.put(R.id.btn_pre, 30);
        sViewsWithIds.put(R.id.btn_play, 31);
        sViewsWithIds.put(R.id.rey_next, 32);
        sViewsWithIds.put(R.id.btn_next, 33);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public DialogMusicePlayMarkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private DialogMusicePlayMarkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 registers one observable local field, the included binding. Slot 2 is cast to
        // ItemMusicePlayScoreBinding, and the other casts follow the parameter order, not slot
        // order.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[26]
            , (android.view.View) bindings[33]
            , (android.widget.Button) bindings[31]
            , (android.view.View) bindings[30]
            , (android.view.View) bindings[28]
            , (ItemMusicePlayScoreBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.core.widget.NestedScrollView) bindings[13]
            , (android.widget.SeekBar) bindings[22]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.RelativeLayout) bindings[29]
            , (com.hjq.shape.layout.ShapeRelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[27]
            , (com.flyco.tablayout.CommonTabLayout) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (com.hjq.shape.view.ShapeTextView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.view.View) bindings[21]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[15]
            );
        // Makes this binding the container of layoutScore, so the child's rebind requests are
        // routed here.
        setContainedBinding(this.layoutScore);
        // lineScore, slot 1, is not in sViewsWithIds; its tag is cleared after mapping, like the
        // root's.
        this.lineScore.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is bit 1, the whole-binding bit in the flag mapping below; bit 0 is left for
                // layoutScore changes.
                mDirtyFlags = 0x2L;
        }
        // The included binding keeps its own dirty state, so it must be invalidated separately.
        layoutScore.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A change waiting only in the included binding still counts as pending here.
        if (layoutScore.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so both bindings share one lifecycle owner.
        layoutScore.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included binding, matching the constructor's count of 1;
                // other ids fall through to false.
                return onChangeLayoutScore((ItemMusicePlayScoreBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutScore(ItemMusicePlayScoreBinding LayoutScore, int fieldId) {
        switch (fieldId) {
            // BR._all means the whole child changed: bit 0 (0x1) is set, and true asks for a
            // rebind. Any other field id returns false.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Flags are cleared under the lock first, then layoutScore runs its own pending bindings
        // in the same pass.
        executeBindingsOn(layoutScore);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutScore
        flag 1 (0x2L): null
    flag mapping end*/
}
