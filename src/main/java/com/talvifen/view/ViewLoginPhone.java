/*
 * Phone-number and SMS-code login form: two watched text fields and a policy checkbox feed one
 * check that restyles the login button. Tapping the code button starts a 60-second countdown and
 * requests an SMS for the typed number. The shared timer field both drives the countdown label and
 * blocks repeat requests until it is cleared. Login runs the same checks again, shows a loading
 * popup and hands the server result to LoginUtils. Owners should call destroy when the view goes
 * away so the countdown stops writing to the label.
 */
package com.talvifen.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.talvifen.base.view.BaseView;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.dialog.utlis.click.AntiShake;
import com.talvifen.model.QpiUser;
import com.talvifen.net.http.LoginNet;
import com.talvifen.ui.LoginUtils;
import com.talvifen.ui.customviews.EditTextClear;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.zennevo.PopLoading;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.ViewLoginPhoneBinding;

public class ViewLoginPhone extends BaseView<ViewLoginPhoneBinding> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private PopLoading mProgressDialog;
    /**
     * Non-null only while a countdown runs; it is cleared on finish, on a failed SMS request and
     * in destroy, and getVCode uses it as a busy flag.
     */
    private CountDownTimer timer;
    private ProblemTaskUtil mProblemTaskUtil;

    public ViewLoginPhone(Context context) {
        super(context);
        setContext(context);
    }

    public ViewLoginPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    @Override
    protected int getViewLayoutID() {
        return R.layout.view_login_phone;
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {

    }

    @Override
    protected void init() {
        try {
            // The watchers are attached before the saved phone is filled in below, so that setText
            // already passes through notifyChange.
            viewDataBinding.tvCode.setOnClickListener(this);
            viewDataBinding.btnLogin.setOnClickListener(this);
            viewDataBinding.tvRegister.setOnClickListener(this);
            viewDataBinding.cbPolicyTip.setOnCheckedChangeListener(this);
            checkEditResult(viewDataBinding.editPhone);
            checkEditResult(viewDataBinding.editCode);
            // Sets the inactive look first; a form that stays empty never fires a watcher to do
            // it.
            setLoginBtnState(false);
            String conPhone = MySPUtilsName.getSP("conPhone", "");
            // A stored literal "null" is skipped as well as an empty value, so that text never
            // lands in the phone field.
            if (!PublicFunctions.isStringNullOrEmpty(conPhone) && !conPhone.equals("null")) {
                viewDataBinding.editPhone.setText(conPhone);
                viewDataBinding.editCode.requestFocus();
            }
            setPolicyTip();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // When AntiShake reports this id as a repeat click, the action is dropped but the click is
        // still tracked.
        if (AntiShake.check(view.getId())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        switch (view.getId()) {
            case R.id.tv_register:
                //注册
                getProblemTaskUtil().skipToCordovaView("outAccountApplication");
                break;
            case R.id.btn_login:
                //登录
                checkLogin();
                break;
            case R.id.tv_code:
                //验证码
                viewDataBinding.editCode.setText("");
                getVCode();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Checking or unchecking the policy box re-evaluates the button just as text edits do.
        notifyChange();
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    private void checkEditResult(EditTextClear editTextClear) {
        editTextClear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged is used, so the check sees the final text of each edit.
                notifyChange();
            }
        });
    }

    public void destroy() {
        try {
            // Stopping the timer keeps onTick and onFinish from writing to tvCode once the view is
            // gone.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPolicyTip() {
        // The tip text holds two 《》 titles: the agreement first, the privacy policy last
        String originText = viewDataBinding.tvPolicyTip.getText().toString();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(originText);
        // Worked example: for "a《b》c《d》" the first span covers indices 1 to 4 (up to and including
        // the first 》), and the second covers 5 to 8.
        int index = originText.indexOf("《");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#2761FF"));
                textPaint.setUnderlineText(false);

            }

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("titleName", mContext.getString(R.string.agreement_protocol));
                bundle.putBoolean("isClearCache", true);
                getProblemTaskUtil().skipToCordovaView(null, "https://portal.example/app/static/agreement.html", bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }, index, originText.indexOf("》") + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        index = originText.lastIndexOf("《");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#2761FF"));
                textPaint.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("titleName", mContext.getString(R.string.privacy_and_protocol));
                bundle.putBoolean("isClearCache", true);
                getProblemTaskUtil().skipToCordovaView(null, "https://portal.example/app/static/protocol.html", bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }, index, originText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would draw but would not receive taps.
        viewDataBinding.tvPolicyTip.setMovementMethod(LinkMovementMethod.getInstance());
        viewDataBinding.tvPolicyTip.setText(spannableString);
    }

    public void reset() {
        // Clearing both fields fires the watchers, which puts the button back to its inactive
        // look.
        viewDataBinding.editPhone.setText("");
        viewDataBinding.editCode.setText("");
    }

    public String getPhone() {
        return viewDataBinding.editPhone.getText().toString().trim();
    }

    public String getCode() {
        return viewDataBinding.editCode.getText().toString().trim();
    }

    private void notifyChange() {
        // The raw, untrimmed length must be exactly 11. For example, ten digits plus a space
        // passes here but fails the trimmed checks in checkLogin.
        if (viewDataBinding.editPhone.getText().length() != 11) {
            setLoginBtnState(false);
            return;
        }
        if (viewDataBinding.editCode.getText().length() < 6) {
            setLoginBtnState(false);
            return;
        }
        // With both lengths valid, the checkbox alone decides the look. Only the background
        // changes and the button stays clickable, so checkLogin repeats every check.
        setLoginBtnState(viewDataBinding.cbPolicyTip.isChecked());
    }

    private void setLoginBtnState(boolean enAble) {
        if (enAble) {
            NetWorkLogUtil.logE("7");
            viewDataBinding.btnLogin.getShapeDrawableBuilder()
                    .setSolidGradientColors(new int[]{
                            ContextCompat.getColor(mContext, R.color.color_41),
                            ContextCompat.getColor(mContext, R.color.color_40)})
                    .setRadius(PublicFunctions.dp2px(mContext, 4.0F))
                    .setStrokeWidth(PublicFunctions.dp2px(mContext, 0.0F))
                    .intoBackground();
        } else {
            NetWorkLogUtil.logE("8");
            viewDataBinding.btnLogin.getShapeDrawableBuilder()
                    .setSolidGradientColors(new int[]{
                            ContextCompat.getColor(mContext, R.color.color_38),
                            ContextCompat.getColor(mContext, R.color.color_39)})
                    .setRadius(PublicFunctions.dp2px(mContext, 4.0F))
                    .setStrokeWidth(PublicFunctions.dp2px(mContext, 0.0F))
                    .intoBackground();
        }
    }

    private void getVCode() {
        // A running countdown means a request was made within the last 60 seconds, so a second tap
        // does nothing.
        if (timer != null) {
            return;
        }
        String phone = viewDataBinding.editPhone.getText().toString().trim();
        // This check is length only. The stricter mobile-number check happens only in checkLogin.
        if (phone.length() != 11) {
            ToastUtils.showToast(mContext.getString(R.string.please_input_the_right_no));
            return;
        }
        getLoadingDialog();
        // The countdown starts before the request is sent, so the button is blocked at once and
        // the failure branch below must undo it.
        timer = new CountDownTimer(60 * 1000, 1000) {
            public void onFinish() {
                viewDataBinding.tvCode.setText("重新获取");
                timer = null;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows whole seconds left, rounded down. For example, 45500 ms
                // remaining shows "45s".
                viewDataBinding.tvCode.setText(millisUntilFinished / 1000 + "s");
            }
        };
        timer.start();

        LoginNet.getSMS(phone, new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean aBoolean) {
                NetWorkLogUtil.logE("getSMS", aBoolean.toString());
                // The loading popup is dismissed on both outcomes. On success the countdown keeps
                // running until onFinish.
                PublicFunctions.dismissDialog(mProgressDialog);
                if (aBoolean) {
                    ToastUtils.showToast("发送成功,请注意查收");
                } else {
                    // On failure the countdown is stopped and the label reset, so the user can ask
                    // again right away.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        viewDataBinding.tvCode.setText("重新获取");
                    }
                }
            }
        });
    }

    private void checkLogin() {
        String phone = viewDataBinding.editPhone.getText().toString().trim();
        String code = viewDataBinding.editCode.getText().toString().trim();
        // The phone number is checked first, then the code length, then the policy box; the first
        // failure shakes its field and shows a toast.
        if (!LoginUtils.isMobileNO(phone)) {
            ToastUtils.showToast(mContext.getString(R.string.txt_hint1));
            viewDataBinding.editPhone.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
            return;
        }
        if (code.length() < 6) {
            ToastUtils.showToast(mContext.getString(R.string.txt_hint3));
            viewDataBinding.editCode.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
            return;
        }
        if (!viewDataBinding.cbPolicyTip.isChecked()) {
            viewDataBinding.cbPolicyTip.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
            ToastUtils.showToast(mContext.getString(R.string.txt_hint2));
            return;
        }
        doLogin(phone, code);
    }

    private void doLogin(String phone, String code) {
        QpiUser user = new QpiUser();
        getLoadingDialog();
        // The same user object goes into the request and into doResult, so doResult sees whatever
        // the request wrote into it.
        LoginNet.loginForCode(mContext, phone, code, user, result -> {
            // The popup is dismissed before the result is handled, whatever the result is.
            PublicFunctions.dismissDialog(mProgressDialog);
            LoginUtils.doResult(result, user, mContext);
        });
    }

    /**
     * Shows a new loading popup unless the one before is still showing, which is then returned as
     * it is. Callers invoke it to show loading and dismiss it in their callbacks.
     */
    private PopLoading getLoadingDialog() {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = PublicFunctions.showLoadingPop(mContext);
        }
        return mProgressDialog;
    }

    private ProblemTaskUtil getProblemTaskUtil() {
        // Created on first use, then shared by the register link and both policy links.
        if (mProblemTaskUtil == null) {
            mProblemTaskUtil = new ProblemTaskUtil(mContext);
        }
        return mProblemTaskUtil;
    }
}
