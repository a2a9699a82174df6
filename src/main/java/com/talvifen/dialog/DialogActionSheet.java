/*
 * Bottom-sheet dialog that lists strings in a RecyclerView above a cancel button, built once in
 * the constructor and configured through chained setters. The constructor inflates the layout,
 * binds views with ButterKnife and installs an adapter over an empty list; setContent,
 * setTitleShow and setClickBack then push data, title visibility and the item callback into that
 * adapter and refresh it. Both the system cancel path (back key or outside tap) and the cancel
 * button reach the same backCancel callback.
 */
package com.talvifen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvifen.dialog.adapter.ActionSheetRAdapter;
import com.talvifen.dialog.utlis.click.AntiShake;
import com.talvifen.util.IPubBack;
import com.talvifen.util.rx.RecyclerViewDivider;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.galtevik.scan.R;

import java.util.ArrayList;
import java.util.List;

public class DialogActionSheet {

    /**
     * Filled by ButterKnife.bind in initView; the two ids come from different R classes, and both
     * views must exist in dialog_action_sheet for binding to succeed.
     */
    @BindView(torbetro.yongsheng.com.R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    //全局
    private Context mContext;
    private Dialog dialog;
    /**
     * Field initializers run before the constructor body calls initView, so the dialog starts
     * cancelable until setForceUpdate(true) is called.
     */
    private boolean isForceUpdate = false;
    private IPubBack.iBack backCancel;
    private List<String> dataList;

    private ActionSheetRAdapter actionSheetRAdapter;

    public DialogActionSheet(@NonNull Context baseContext) {
        this.mContext = baseContext;
        initView(baseContext);
    }

    //取消按钮回调
    public DialogActionSheet setCancel(IPubBack.iBack backCancels) {
        this.backCancel = backCancels;
        return this;
    }

    /**
     * Covers both the outside-tap and back-key paths, so with true neither of them closes the
     * dialog.
     */
    public DialogActionSheet setForceUpdate(boolean forceUpdate) {
        this.isForceUpdate = forceUpdate;
        dialog.setCanceledOnTouchOutside(!forceUpdate);
        dialog.setCancelable(!isForceUpdate);
        return this;
    }

    private void initView(Context baseContext) {
        dialog = new Dialog(baseContext, R.style.dialog_style);
        dialog.setContentView(torbetro.yongsheng.com.R.layout.dialog_action_sheet);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(torbetro.yongsheng.com.R.style.PopupAnimation);  //添加动画
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height sized to the list.
        window.setLayout(-1, -2);
        dialog.setCanceledOnTouchOutside(!isForceUpdate);
        dialog.setCancelable(!isForceUpdate);
        // Fires on cancel (back key or outside tap); the cancel button instead calls dismiss,
        // which does not fire this listener, so backCancel runs once on either path.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                NetWorkLogUtil.logE("取消");
                if (backCancel != null) {
                    backCancel.back();
                }
            }
        });
        // Binding must come after setContentView and before initData, which uses recyclerView.
        ButterKnife.bind(this, dialog);

        initData();
    }

    private void initData() {
        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider(mContext,
                LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(mContext, torbetro.yongsheng.com.R.color.colorLine));
        recyclerViewDivider.setSubSize(1);
        recyclerView.addItemDecoration(recyclerViewDivider);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        dataList = new ArrayList<>();
        // The cast holds because dataList was just created as an ArrayList.
        actionSheetRAdapter = new ActionSheetRAdapter(mContext, (ArrayList<String>) dataList);
        actionSheetRAdapter.setShowTitle(false);
        recyclerView.setAdapter(actionSheetRAdapter);
    }


    /**
     * Replaces the stored reference and hands the same list to the adapter before refreshing.
     */
    public DialogActionSheet setContent(List<String> data) {
        this.dataList = data;
        actionSheetRAdapter.setData(data);
        actionSheetRAdapter.notifyDataSetChanged();
        return this;
    }

    public DialogActionSheet setTitleShow(boolean isShow) {

        actionSheetRAdapter.setShowTitle(isShow);
        actionSheetRAdapter.notifyDataSetChanged();
        return this;
    }

    public DialogActionSheet setClickBack(IPubBack.backParams<String> backItem) {

        actionSheetRAdapter.setBackItem(backItem);
        actionSheetRAdapter.notifyDataSetChanged();
        return this;
    }


    /**
     * Skips show when already visible; any exception is printed and swallowed, and this is
     * returned either way for chaining.
     */
    public DialogActionSheet show() {
        try {
            if (mContext == null) {
                return this;
            }
            if (dialog == null) {
                return this;
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Exceptions from dismiss are printed rather than thrown.
     */
    public DialogActionSheet dismiss() {
        try {
            if (mContext == null) {
                return this;
            }
            dialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @OnClick(R.id.btn_cancel)
    public void onViewClicked(View view) {

        if (AntiShake.check(view.getId())) { //判断是否多次点击
            return;
        }
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Calls backCancel directly because dismiss() does not trigger the
                // OnCancelListener set in initView.
                if (backCancel != null) {
                    backCancel.back();
                }
                dismiss();
                break;
            default:
                break;
        }
    }


}
