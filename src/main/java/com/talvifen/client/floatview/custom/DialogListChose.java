/*
 * Shows a single-choice list of strings in a full-width, 350dp-tall dialog anchored at the bottom
 * of the window. Callers chain the setters: setDate builds the list adapter on first use and fills
 * it, setSelect and notifyData push a selected index into it, and setBackOk registers the receiver
 * of the chosen index. mSelect is shared by the adapter's item callback, the confirm button and
 * notifyData, with -1 meaning nothing is picked. Because init hides the confirm button, tapping an
 * item reports it and dismisses at once unless the button is visible.
 */
package com.talvifen.client.floatview.custom;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvifen.base.BaseDialogView;
import com.talvifen.dialog.utlis.click.AntiShake;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.DialogListChoseBinding;

public class DialogListChose extends BaseDialogView<DialogListChoseBinding> implements View.OnClickListener{
    private IPubBack.backParams<Integer> backOk;
    private DialogListAdapter adapter;
    /**
     * Index of the chosen row; -1 means no choice, and that is what backOk receives if confirm is
     * pressed before any item is tapped.
     */
    private int mSelect = -1;
    @Override
    protected int getLayoutID() {
        return R.layout.dialog_list_chose;
    }

    @Override
    protected void init() {
        setWinGravity(Gravity.BOTTOM)
                .setAnimation(R.style.PopupAnimation)
                .setWinLayoutParams(WindowManager.LayoutParams.MATCH_PARENT, PublicFunctions.dp2px(context,350));
        viewDataBinding.reyClose.setOnClickListener(this);
        viewDataBinding.btnOk.setOnClickListener(this);
        hintBtnOk();
        // Resets the selection so each init starts with no row marked as chosen.
        mSelect = -1;
    }

    @Override
    protected void showFun() {

    }

    @Override
    protected void dismissFun() {

    }

    @Override
    public void onClick(View v) {
        // A repeated tap on the same view id, as judged by AntiShake, is ignored but is still
        // reported to the click tracker before returning.
        if(AntiShake.check(v.getId())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_ok:
                if (backOk != null) {
                    backOk.back(mSelect);
                }
                dismiss();
                break;
            case R.id.rey_close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    public DialogListChose setTitle(String title) {
        viewDataBinding.tvTitle.setText(title);
        return this;
    }
    public DialogListChose hintBtnOk() {
        viewDataBinding.btnOk.setVisibility(View.GONE);
        return this;
    }

    public DialogListChose setBackOk(IPubBack.backParams<Integer> backOk) {
        this.backOk = backOk;
        return this;
    }

    /**
     * Writes the same title view as setTitle.
     */
    public DialogListChose setHint(String title) {
        viewDataBinding.tvTitle.setText(title);
        return this;
    }

    public DialogListChose setSelect(int mSelect) {
        this.mSelect = mSelect;
        return this;
    }
    /**
     * Does nothing until setDate has created the adapter, so call it after setDate.
     */
    public DialogListChose notifyData() {
        if(adapter != null) {
            NetWorkLogUtil.logE("选项为:" + mSelect);
            adapter.setSelect(mSelect);
            viewDataBinding.recycler.scrollToPosition(mSelect);
            adapter.notifyDataSetChanged();
        }
        return this;
    }
    public boolean isShow() {
        return dialog.isShowing();
    }

    public List<String> getData() {
        // Returns a fresh empty list if setDate has not been called yet.
        return adapter != null ? adapter.getDataList() : new ArrayList<>();
    }

    public DialogListChose setDate(List<String> houseList) {
        if(adapter == null) {
            adapter = new DialogListAdapter(context);
            adapter.setBack(new IPubBack.backParams<Integer>() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void back(Integer integer) {
                    mSelect = integer;
                    adapter.setSelect(integer);
                    adapter.notifyDataSetChanged();
                    // Without a confirm button, picking an item commits the choice right away
                    if(viewDataBinding.btnOk.getVisibility() == View.GONE) {
                        if (backOk != null) {
                            backOk.back(mSelect);
                        }
                        dismiss();
                    }
                }
            });
            viewDataBinding.recycler.setLayoutManager(new LinearLayoutManager(context));
            viewDataBinding.recycler.setAdapter(adapter);
        }
        adapter.setDataList(houseList);
        // Applies any index passed to setSelect earlier, so setSelect may be called before
        // setDate.
        adapter.setSelect(mSelect);
        adapter.notifyDataSetChanged();
        return this;
    }

}
