/*
 * Provides the account and password login form. init wires the buttons, the policy checkbox and
 * text watchers on both fields, and all of them funnel into notifyChange. notifyChange recolours
 * the login button for "both fields filled and policy ticked". The button stays clickable in
 * either colour, so checkLogin repeats the same three checks on click before doLogin shows the
 * shared loading pop and calls LoginNet.loginForPw. The login callback dismisses that pop and
 * hands the result code and user to LoginUtils.doResult. The policy tip text is turned into two
 * clickable links that open agreement pages through the lazily created ProblemTaskUtil.
 */
package com.talvifen.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talvifen.base.view.BaseView;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.dialog.utlis.click.AntiShake;
import com.talvifen.model.QpiUser;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.http.LoginNet;
import com.talvifen.ui.LoginUtils;
import com.talvifen.ui.customviews.EditTextClear;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.zennevo.PopLoading;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.ViewLoginAcountBinding;

/**
 * 账号密码登录
 */
public class ViewLoginAccount extends BaseView<ViewLoginAcountBinding> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Created on first use by getProblemTaskUtil, and used for the register, reset and policy link
     * navigation.
     */
    private ProblemTaskUtil mProblemTaskUtil;
    /**
     * Shown by getLoadingDialog for each login and dismissed when its result comes.
     */
    private PopLoading mProgressDialog;

    /**
     * Both constructors store the context, because mContext is later used for colours, strings,
     * toasts and navigation.
     */
    public ViewLoginAccount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public ViewLoginAccount(Context context) {
        super(context);
        setContext(context);
    }


    @Override
    protected void initAttrs(AttributeSet attrs) {

    }

    @Override
    protected void init() {
        // Any exception thrown during setup is only printed, so the view can be left partly wired.
        try {
            viewDataBinding.btnLogin.setOnClickListener(this);
            viewDataBinding.btnLoginNB.setOnClickListener(this);
            viewDataBinding.tvRegister.setOnClickListener(this);
            viewDataBinding.tvReset.setOnClickListener(this);
            viewDataBinding.cbPolicyTip.setOnCheckedChangeListener(this);

            // Typing in either field re-evaluates the login button colour.
            checkEditResult(viewDataBinding.editPassword);
            checkEditResult(viewDataBinding.editPhone);

            // Starts in the inactive colour; the saved account below may change that once text is
            // set.
            setLoginBtnState(false);
            String account = MySPUtilsName.getSP("userAccount", "");
            if (!PublicFunctions.isStringNullOrEmpty(account)) {
                // Prefilling the phone field fires its watcher, and focus moves to the password as
                // the only field still to type.
                viewDataBinding.editPhone.setText(account);
                viewDataBinding.editPassword.requestFocus();
            }
            setPolicyTip();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // When AntiShake.check reports true for this id, the click is still tracked but not acted
        // on.
        if (AntiShake.check(v.getId())){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.btnLoginNB://免密码登录按钮
                doLoginNb();
                break;
            case R.id.btn_login:
                checkLogin();
                break;
            case R.id.tv_register:
                getProblemTaskUtil().skipToCordovaView("outAccountApplication");
                break;
            case R.id.tv_reset:
                getProblemTaskUtil().skipToCordovaView("https://sis.account-portal.example/sis/retrieve/main.do");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking or unticking the policy box recolours the login button through the same rule as
        // text edits.
        notifyChange();
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }


    private void checkEditResult(EditTextClear editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyChange();
            }
        });
    }

    /**
     * Turns the tip text into two links, so the text must contain a 《 and a 》 for the index
     * arithmetic to give a valid range.
     */
    private void setPolicyTip() {
        String rawText = viewDataBinding.tvPolicyTip.getText().toString();
        SpannableStringBuilder span = new SpannableStringBuilder(rawText);
        // For "agree 《A》 and 《B》", the first span covers the first 《 through the first 》
        // inclusive, which is "《A》".
        int startIndex = rawText.indexOf("《");
        // 设置点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#2761FF"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("titleName", mContext.getString(R.string.agreement_protocol));
                bundle.putBoolean("isClearCache", true);
                getProblemTaskUtil().skipToCordovaView(null,
                        "https://crm2.member-portal.example/appH5/static/agreement.html",
                        bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        span.setSpan(clickableSpan1, startIndex, rawText.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span starts at the last 《 and runs to the end of the text, which is "《B》" in
        // the same example. If the text has only one pair, both spans start at the same 《.
        startIndex = rawText.lastIndexOf("《");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#2761FF"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("titleName", mContext.getString(R.string.privacy_and_protocol));
                bundle.putBoolean("isClearCache", true);
                getProblemTaskUtil().skipToCordovaView(null,
                        "https://crm2.member-portal.example/appH5/static/protocol.html",
                        bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        span.setSpan(clickableSpan, startIndex, rawText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        viewDataBinding.tvPolicyTip.setMovementMethod(LinkMovementMethod.getInstance());
        viewDataBinding.tvPolicyTip.setText(span);
    }

    /**
     * Clearing the fields fires both watchers, which returns the login button to the inactive
     * colour.
     */
    public void reset() {
        viewDataBinding.editPhone.setText("");
        viewDataBinding.editPassword.setText("");
    }

    /**
     * Both getters return trimmed text, matching what checkLogin sends.
     */
    public String getPhone() {
        return viewDataBinding.editPhone.getText().toString().trim();
    }

    public String getPassword() {
        return viewDataBinding.editPassword.getText().toString().trim();
    }

    /**
     * Returns early at the first failing check, so the checkbox state only matters once both
     * trimmed fields are non-empty.
     */
    private void notifyChange() {
        String phoneNumber = viewDataBinding.editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            setLoginBtnState(false);
            return;
        }
        String passWord = viewDataBinding.editPassword.getText().toString().trim();
        if (TextUtils.isEmpty(passWord)) {
            setLoginBtnState(false);
            return;
        }
        setLoginBtnState(viewDataBinding.cbPolicyTip.isChecked());
    }

    /**
     * Only the background gradient changes: color_41 to color_40 when active and color_38 to
     * color_39 when not, both with a 4dp radius and no stroke. The button's enabled state is not
     * touched.
     */
    private void setLoginBtnState(boolean enAble) {
        if (enAble) {
            viewDataBinding.btnLogin
                    .getShapeDrawableBuilder().setSolidGradientColors(new int[]{ContextCompat.getColor(mContext, R.color.color_41), ContextCompat.getColor(mContext, R.color.color_40)})
                    .setRadius(PublicFunctions.dp2px(mContext, 4.0F))
                    .setStrokeWidth(PublicFunctions.dp2px(mContext, 0.0F))
                    .intoBackground();
        } else {
            viewDataBinding.btnLogin
                    .getShapeDrawableBuilder().setSolidGradientColors(new int[]{ContextCompat.getColor(mContext, R.color.color_38), ContextCompat.getColor(mContext, R.color.color_39)})
                    .setRadius(PublicFunctions.dp2px(mContext, 4.0F))
                    .setStrokeWidth(PublicFunctions.dp2px(mContext, 0.0F))
                    .intoBackground();
        }
    }

    /**
     * Checks the phone, then the password, then the policy box, and each failure shakes the
     * offending view and shows a toast before stopping.
     */
    private void checkLogin() {
        String phoneNumber = viewDataBinding.editPhone.getText().toString().trim();
        String passWord = viewDataBinding.editPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(mContext.getString(R.string.str_login_8));
            viewDataBinding.editPhone.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
            return;
        }
        if (TextUtils.isEmpty(passWord)) {
            ToastUtils.showToast(mContext.getString(R.string.str_login_9));
            viewDataBinding.editPassword.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
            return;
        }
        if (!viewDataBinding.cbPolicyTip.isChecked()) {
            viewDataBinding.cbPolicyTip.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
            ToastUtils.showToast(mContext.getString(R.string.txt_hint2));
            return;
        }
        doLogin(phoneNumber, passWord);
    }

    /**
     * Parameters are the trimmed values from checkLogin, and the same values are stored on the
     * QpiUser passed on to LoginUtils.doResult.
     */
    private void doLogin(String Account, String passWord) {
        // Overwrites the stored loginMode entry before each password login.
        MySPUtilsName.saveSP("loginMode", "");
        QpiUser user = new QpiUser();
        user.setUserAccount(Account);
        user.setPassword(passWord);
        // The returned pop is not kept here; the callback dismisses whatever mProgressDialog holds
        // when it runs.
        getLoadingDialog();
        // The callback receives only a result code, and the user built above is what gets passed
        // on with it.
        LoginNet.loginForPw(mContext, Account, passWord, user, code -> {
            PublicFunctions.dismissDialog(mProgressDialog);
            LoginUtils.doResult(code, user, mContext);
        });
    }

    private void doLoginNb() {
    }

    private void onLoginNbResult(QpiUser qpiUser, EbeiErrorCode ebeiErrorCode) {
        PublicFunctions.dismissDialog(mProgressDialog);
        LoginUtils.doResult(ebeiErrorCode, qpiUser, mContext);
    }

    /**
     * Shows a new pop unless the one before is still showing, which is then returned as it is.
     */
    private PopLoading getLoadingDialog() {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = PublicFunctions.showLoadingPop(mContext);
        }
        return mProgressDialog;
    }

    /**
     * Creates the helper lazily from mContext and reuses it for every navigation.
     */
    private ProblemTaskUtil getProblemTaskUtil() {
        if (mProblemTaskUtil == null) {
            mProblemTaskUtil = new ProblemTaskUtil(mContext);
        }
        return mProblemTaskUtil;
    }


    /**
     * Supplies the layout that the base class inflates to produce viewDataBinding.
     */
    @Override
    protected int getViewLayoutID() {
        return R.layout.view_login_acount;
    }
}
