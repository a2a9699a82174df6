/*
 * Shows a single-choice list dialog built on BaseDialogView with data binding. setDate fills a
 * recycler with strings, a row tap records its index, and ok passes that index to backOk. When ok
 * is hidden with hintBtnOk, a row tap reports the index and dismisses at once. setDate resets the
 * choice to -1, so ok pressed before any tap reports -1.
 */
package com.talvifen.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvifen.base.BaseDialogView;
import com.talvifen.dialog.adapter.CommonListAdapter;
import com.talvifen.dialog.utlis.click.AntiShake;
import com.talvifen.util.IPubBack;
import com.galtevik.scan.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

import torbetro.yongsheng.com.databinding.DialogCommlistBinding;

public class DialogCommList extends BaseDialogView<DialogCommlistBinding> implements View.OnClickListener {
    /**
     * Created on the first setDate and reused for later calls.
     */
    private CommonListAdapter adapter;


    @Override
    protected int getLayoutID() {
        return torbetro.yongsheng.com.R.layout.dialog_commlist;
    }

    @Override
    protected void init() {
        setWinGravity(Gravity.CENTER).setAnimation(R.style.DialogAnimationFade)
                .setWinLayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        viewDataBinding.reyCancel.setOnClickListener(this);
        viewDataBinding.btnOk.setOnClickListener(this);
    }

    private IPubBack.backParams<Integer> backOk;
    /**
     * -1 means no row chosen.
     */
    private int mSelect = -1;

    @Override
    protected void showFun() {

    }

    @Override
    protected void dismissFun() {
    }

    @Override
    public void onClick(View view) {
        // Throttled taps still reach the analytics helper before returning, just as handled taps
        // do at the end.
        if (AntiShake.check(view.getId())) {//判断是否多次点击
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        switch (view.getId()) {
            case torbetro.yongsheng.com.R.id.rey_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                if (backOk != null) {
                    backOk.back(mSelect);
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    public DialogCommList hintBtnOk() {
        viewDataBinding.btnOk.setVisibility(View.GONE);
        return this;
    }

    public DialogCommList setBackOk(IPubBack.backParams<Integer> backOk) {
        this.backOk = backOk;
        return this;
    }

    public DialogCommList setHint(String title) {
        viewDataBinding.tvTitle.setText(title);
        return this;
    }

    /**
     * The first call creates the adapter, its row callback and the layout manager; later calls
     * only replace the list. Row visibility of ok is read at tap time, so hintBtnOk may be called
     * before or after this method.
     */
    public DialogCommList setDate(List<String> houseList) {
        mSelect = -1;
        if (adapter == null) {
            adapter = new CommonListAdapter(context);
            adapter.setBack(new IPubBack.backParams<Integer>() {
                @Override
                public void back(Integer integer) {
                    mSelect = integer;
                    adapter.setSelect(integer);
                    adapter.notifyDataSetChanged();
                    // With ok hidden, a row tap acts as confirm: backOk gets the index, then the
                    // dialog closes.
                    if (viewDataBinding.btnOk.getVisibility() == View.GONE) {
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
        adapter.notifyDataSetChanged();
        return this;

    }

}
