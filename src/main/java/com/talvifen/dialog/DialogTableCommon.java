/*
 * Shows a bottom-anchored list dialog whose rows come from TableCommonBean items and lets the user
 * pick one or several of them. Callers chain the setters after construction, since they write
 * straight into viewDataBinding, and read the picks with getResult. All list state lives in one
 * lazily created DialogTableCommonAdapter. setData fills it, the search box feeds it text and
 * getResult reads its selection. Clicks on the close and OK controls go through onClick, which
 * dismisses the dialog before running the matching callback.
 */
package com.talvifen.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvifen.dialog.utlis.click.AntiShake;

import com.talvifen.base.BaseDialogView;
import com.talvifen.base.CommonUtil;
import com.talvifen.dialog.adapter.DialogTableCommonAdapter;
import com.talvifen.dialog.bean.TableCommonBean;
import com.talvifen.util.IPubBack;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.DialogCommonJsListBinding;

public class DialogTableCommon extends BaseDialogView<DialogCommonJsListBinding> implements View.OnClickListener {
    /**
     * Created on first use by getDialogTableCommonAdapter; reach it through that getter so it is
     * never null when used.
     */
    private DialogTableCommonAdapter dialogTableCommonAdapter;
    /**
     * Run after the dialog is dismissed by the close control; may be null.
     */
    private IPubBack.iBack backCancel;

    public DialogTableCommon(Context mContext) {
        context = mContext;
        initView(mContext);
    }

    public DialogTableCommon setCancel(IPubBack.iBack backCancels) {
        backCancel = backCancels;
        return this;
    }

    /**
     * Run after the dialog is dismissed by the OK control; may be null.
     */
    private IPubBack.iBack backOk;

    public DialogTableCommon setBackOk(IPubBack.iBack back) {
        backOk = back;
        return this;
    }

    /**
     * Unlike setCancel, this fires on the dialog's cancel event, for example the back key when
     * cancelling is allowed, not on the close control.
     */
    public DialogTableCommon setDialogCancel(IPubBack.iBack back) {
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (back != null) {
                    back.back();
                }
            }
        });
        return this;
    }

    @Override
    protected void dismissFun() {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_common_js_list;
    }

    @Override
    protected void init() {
        // Anchors the window at the bottom, full width and as tall as its content, with the
        // BottomAnimStyle animation.
        setWinGravity(Gravity.BOTTOM)
                .setAnimation(R.style.BottomAnimStyle)
                .setWinLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void showFun() {
        // Click handlers are attached here rather than in init, and both route to onClick.
        viewDataBinding.reyClose.setOnClickListener(this);
        viewDataBinding.reyOk.setOnClickListener(this);
    }

    /**
     * Items flagged isSelect are copied into a separate list before the adapter gets the full
     * list, then handed over as its initial selection. Example: three items with only the second
     * flagged give a one-item selection; with none flagged setSelectList is skipped.
     */
    public DialogTableCommon setData(List<TableCommonBean> tableCommonBeanList, boolean isMulit) {
        try {
            List<TableCommonBean> list = new ArrayList<>();
            if (!CommonUtil.listIsEmpty(tableCommonBeanList)) {
                for (int i = 0; i < tableCommonBeanList.size(); i++) {
                    if (tableCommonBeanList.get(i).isSelect()) {
                        list.add(tableCommonBeanList.get(i));
                    }
                }
            }

            // isMulit overrides the single-select default set in the getter.
            getDialogTableCommonAdapter().setMultiSelect(isMulit).setDataList(tableCommonBeanList);
            viewDataBinding.recyclerView.setLayoutManager(new LinearLayoutManager(context));

            ViewGroup.LayoutParams layoutParams = viewDataBinding.recyclerView.getLayoutParams();
            // More than five rows caps the list at the task_list_popup_height dimension so it
            // scrolls; for example 7 items get that fixed height while 5 keep the layout's own
            // height.
            if (tableCommonBeanList.size() > 5) {
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.task_list_popup_height);
                viewDataBinding.recyclerView.setLayoutParams(layoutParams);
            }
            if (!CommonUtil.listIsEmpty(list)) {
                getDialogTableCommonAdapter().setSelectList(list);
            }

            viewDataBinding.recyclerView.setAdapter(getDialogTableCommonAdapter());
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught here; the builder is returned either way so
            // chaining continues.
            e.printStackTrace();
        }
        return this;
    }

    public DialogTableCommon setTitle(String title) {
        // A null or empty title leaves tvTitle as the layout defines it; only a non-empty title
        // makes it visible.
        if (TextUtils.isEmpty(title)) return this;
        viewDataBinding.tvTitle.setVisibility(View.VISIBLE);
        viewDataBinding.tvTitle.setText(title);
        return this;
    }

    public DialogTableCommon setShowSearch(boolean isShow, String... hint) {
        try {
            viewDataBinding.reySearch.setVisibility(isShow ? View.VISIBLE : View.GONE);
            // Only the first hint value is used, and only when it is non-empty.
            if (hint != null && hint.length > 0) {
                try {
                    if (!TextUtils.isEmpty(hint[0])) {
                        viewDataBinding.editSearch.setHint(hint[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            viewDataBinding.editSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change passes the whole current text, not just the typed characters, to
                    // the adapter's search.
                    getDialogTableCommonAdapter().search(String.valueOf(s));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Returns whatever the adapter holds as selected, including items preselected by setData.
     */
    public List<TableCommonBean> getResult() {
        return getDialogTableCommonAdapter().getSelectList();
    }

    public DialogTableCommon setBtnOKText(String title) {
        if (TextUtils.isEmpty(title)) return this;
        viewDataBinding.btnOk.setText(title);
        return this;
    }

    @Override
    public void onClick(View v) {
        // A repeated click on the same id is ignored, though it is still reported to analytics.
        if (AntiShake.check(v.getId())) {    //判断是否多次点击
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        // In both button branches the dialog is dismissed before the callback runs, and each
        // branch reports the click to analytics itself.
        if (id == R.id.rey_close) {
            dismiss();
            if (null != backCancel) {
                backCancel.back();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (id == R.id.rey_ok) {
            dismiss();
            if (backOk != null) {
                backOk.back();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Creates the adapter with the context and single selection on first call. Calls such as
     * setShowSearch or getResult made before setData therefore still find an adapter.
     */
    private DialogTableCommonAdapter getDialogTableCommonAdapter() {
        if (null == dialogTableCommonAdapter) {
            dialogTableCommonAdapter = new DialogTableCommonAdapter();
            dialogTableCommonAdapter.setContext(context);
            dialogTableCommonAdapter.setMultiSelect(false);

        }
        return dialogTableCommonAdapter;
    }
}
