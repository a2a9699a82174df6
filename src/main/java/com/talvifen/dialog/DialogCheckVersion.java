/*
 * Shows an app update prompt with the new version and release notes, then moves it between three
 * panels: the ask panel with ok and cancel, a progress panel, and a completion panel with an
 * install button. Callers build it, chain the setters, call initData to subscribe to the download
 * service's progress, completion and error streams, and then call show. An ok click checks the
 * network and prepares storage directories, runs the agree callback and switches to the progress
 * panel. Progress events move the bar, a completion event stores the file path and reveals
 * install, and an error event restores the ask panel. A shared preference flag records whether the
 * prompt is on screen; show sets it and the dismiss listener clears it.
 */
package com.talvifen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppCheckVersionUtils;
import com.talvifen.application.app.AppFileUtil;
import com.talvifen.dialog.utlis.click.AntiShake;
import com.talvifen.service.AppCheckVersionService;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.galtevik.scan.R;

public class DialogCheckVersion {

    /**
     * Must be an Activity that is also a LifecycleOwner, since initData casts it to LifecycleOwner
     * and the ok click casts it to Activity; any other Context throws ClassCastException at those
     * casts.
     */
    private Context mContext;
    private Dialog dialog;
    private IPubBack.iBack backAgree, backCancel;
    private String TAG = "DialogCheckVersion";
    /**
     * When true, back and outside touch cannot close the dialog, cancel is hidden, and ok is
     * disabled once a download starts.
     */
    private boolean isForceUpdate = false;
    /**
     * Path from the completion event; it stays empty until one arrives, and the install click does
     * nothing while it is empty.
     */
    private String downFileUrl = "";

    public DialogCheckVersion(Context mContext) {
        this.mContext = mContext;
        initView(mContext);
    }

    public DialogCheckVersion setAgreeBack(IPubBack.iBack back) {
        this.backAgree = back;
        return this;
    }

    public DialogCheckVersion setCancel(IPubBack.iBack backCancel) {
        this.backCancel = backCancel;
        return this;
    }

    /**
     * Needs the dialog and bound views from the constructor. It swaps ok's background drawable to
     * match whether cancel is shown beside it.
     */
    public DialogCheckVersion setForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
        dialog.setCanceledOnTouchOutside(!isForceUpdate);
        dialog.setCancelable(!isForceUpdate);
        if (isForceUpdate) {
            btnCancel.setVisibility(View.GONE);
            btnOk.setBackground(ContextCompat.getDrawable(mContext, torbetro.yongsheng.com.R.drawable.ebei_dialog_btn_bg_left_and_right_selector));
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            // Force mode disables ok once a download starts; it is enabled again here or when the
            // prompt is reset after a failed download.
            btnOk.setEnabled(true);
            btnOk.setBackground(ContextCompat.getDrawable(mContext, torbetro.yongsheng.com.R.drawable.ebei_dialog_btn_bg_right_selector));
        }
        return this;
    }

    @BindView(torbetro.yongsheng.com.R.id.tvVersion)
    TextView tvVersion;
    @BindView(torbetro.yongsheng.com.R.id.tvContentT)
    TextView tvContentT;
    @BindView(torbetro.yongsheng.com.R.id.tvContentD)
    TextView tvContentD;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(torbetro.yongsheng.com.R.id.progressBar)
    RoundCornerProgressBar progressBar;
    @BindView(torbetro.yongsheng.com.R.id.line_update)
    LinearLayout lineUpdate;
    @BindView(torbetro.yongsheng.com.R.id.view_button)
    LinearLayout view_button;
    @BindView(torbetro.yongsheng.com.R.id.line_check)
    LinearLayout lineCheck;
    @BindView(torbetro.yongsheng.com.R.id.btn_complete)
    Button btnComplete;

    /**
     * setContentView must run before ButterKnife.bind, because the binder looks up required views
     * inside the dialog and throws if they are absent.
     */
    private void initView(Context mContext) {
        dialog = new Dialog(mContext, R.style.dialog_style);
        dialog.setContentView(torbetro.yongsheng.com.R.layout.dialog_check_version);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setWindowAnimations(R.style.DialogAnimationFade);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setLayout(lp.width, lp.height);
        // The constructor calls this before any setter, so isForceUpdate is still false and the
        // dialog starts out cancelable until setForceUpdate(true).
        dialog.setCanceledOnTouchOutside(!isForceUpdate);
        dialog.setCancelable(!isForceUpdate);

        ButterKnife.bind(this, dialog);

        // Runs on every dismissal: cancel button, back key, outside touch or dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MySPUtilsName.saveSP("app_update_dialog_isshow", false);
            }
        });

    }

    /**
     * Observers are tied to mContext's lifecycle. Each call adds another set, so calling this
     * twice would handle every event twice.
     */
    public DialogCheckVersion initData() {

        AppCheckVersionService.downProgress.observe((LifecycleOwner) mContext, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                NetWorkLogUtil.logE(TAG, "downProgress:" + integer);
                DialogCheckVersion.this.setProgress(integer);
            }
        });
        AppCheckVersionService.downComplete.observe((LifecycleOwner) mContext, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                NetWorkLogUtil.logE(TAG, "downComplete:" + s);
                downFileUrl = s;
                DialogCheckVersion.this.showComplete();
            }
        });
        AppCheckVersionService.downError.observe((LifecycleOwner) mContext, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                NetWorkLogUtil.logE(TAG, "downError:" + aBoolean);
                // The Boolean is not inspected, so any emission on the error stream, including
                // false, resets the prompt.
                DialogCheckVersion.this.showResetUpdate();
            }
        });
        return this;
    }

    public DialogCheckVersion setContent(String content) {
        tvContentD.setText(content);
        // Lets long release notes scroll inside the text view instead of growing the dialog.
        tvContentD.setMovementMethod(ScrollingMovementMethod.getInstance());
        return this;
    }

    public DialogCheckVersion setVersion(String viersion) {
        tvVersion.setText("最新版本:" + viersion);
        return this;
    }

    /**
     * Returns without showing when the context or dialog is null or the dialog is already up. The
     * flag is saved only after dialog.show() returns; if show throws, the exception is printed and
     * the flag stays unchanged.
     */
    public DialogCheckVersion show() {
        try {
            if (mContext == null) {
                return this;
            }
            if (dialog == null) {
                return this;
            }
            if (dialog.isShowing()) {
                return this;
            }
            dialog.show();
            MySPUtilsName.saveSP("app_update_dialog_isshow", true);
        } catch (Exception er) {
            er.printStackTrace();
        }
        return this;
    }

    public DialogCheckVersion dismiss() {
        try {
            if (mContext == null) {
                return this;
            }
            dialog.dismiss();
        } catch (Exception er) {
            er.printStackTrace();
        }
        return this;
    }

    /**
     * 重置界面
     */
    public void showResetUpdate() {
        // Returns to the ask panel and re-enables ok so the user can retry, including in force
        // mode where ok was disabled.
        lineUpdate.setVisibility(View.GONE);
        view_button.setVisibility(View.VISIBLE);
        lineCheck.setVisibility(View.VISIBLE);
        btnComplete.setVisibility(View.GONE);
        btnOk.setEnabled(true);
    }

    public void showUpdate() {
        // The bar is reset to 0 first so a retry does not begin from the last run's value; hiding
        // the button row keeps ok and cancel out of reach during the download.
        setProgress(0);
        lineUpdate.setVisibility(View.VISIBLE);
        view_button.setVisibility(View.GONE);
    }

    public void showComplete() {
        // The button row comes back with the check area hidden and the install button shown in its
        // place.
        lineUpdate.setVisibility(View.GONE);
        view_button.setVisibility(View.VISIBLE);
        lineCheck.setVisibility(View.GONE);
        btnComplete.setVisibility(View.VISIBLE);
    }

    public void setProgress(int progressValue) {
        progressBar.setProgress(progressValue);
    }

    @OnClick({R.id.btn_ok, R.id.btn_cancel, torbetro.yongsheng.com.R.id.btn_complete})
    public void onViewClicked(View view) {
        // A repeated tap on the same id is dropped before any branch runs.
        if (AntiShake.check(view.getId())) {//判断是否多次点击
            return;
        }
        switch (view.getId()) {
            case R.id.btn_ok:
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast("网络异常，请检查当前网络状态！");
                    return;
                }
                // Directory setup reports through the callback: true continues to the download,
                // and false only shows a toast while the dialog stays on the ask panel.
                AppFileUtil.initFileDirMain((Activity) mContext, new IPubBack.backParams<Boolean>() {
                    @Override
                    public void back(Boolean aBoolean) {
                        if (aBoolean) {
                            if (backAgree != null) {
                                backAgree.back();
                            }
                            // In force mode there is no cancel and no outside dismissal, so ok
                            // stays disabled until showResetUpdate or setForceUpdate(false)
                            // enables it.
                            if (isForceUpdate) {
                                btnOk.setEnabled(false);
                            }
                            DialogCheckVersion.this.showUpdate();
                        } else {
                            ToastUtils.showToast(QPIApplication.getApplication().getString(torbetro.yongsheng.com.R.string.activity_cannot_start1));
                        }
                    }
                });
                break;
            case R.id.btn_cancel:
                if (backCancel != null) {
                    backCancel.back();
                }
                DialogCheckVersion.this.dismiss();
                break;
            case torbetro.yongsheng.com.R.id.btn_complete:
                if (!TextUtils.isEmpty(downFileUrl)) {
                    // Installs through the application context; taps before a completion event has
                    // supplied a path are ignored.
                    AppCheckVersionUtils.installApp(QPIApplication.getContext(), downFileUrl);
                }
                break;
        }
    }
}
