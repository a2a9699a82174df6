/*
 * Runs a login screen in one of three modes, chosen by the intent action: phone entry, SMS code
 * check, and account-and-password login. Phone mode checks for an 11-digit number, puts it into
 * mUser and starts this same activity in security mode with request code 1. Security mode requests
 * a code as soon as it opens, runs a 60-second resend countdown, then submits the entered code.
 * Account mode offers saved accounts in a dropdown and logs in with the password. A successful
 * login returns the logged-in QpiUser under "user" with RESULT_OK. onActivityResult passes that
 * result back up, so the phone screen closes together with the security screen it opened.
 */
package com.talvifen.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.data.cache.DeleteCacheTask;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.HttpUtil;
import com.talvifen.net.http.LoginNet;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.LoginSpinnerPopup;
import com.talvifen.util.LoadLoginUsersTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.ViewUtil;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.talvifen.util.threadmanage.RxJavaPreMCall;
import com.leaf.library.StatusBarUtil;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.zennevo.PopLoading;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class QPILoginOtherActivity extends BaseActivity {

    /**
     * Mode actions. onCreate copies the intent action into mAction, and both initView and
     * onBtnLoginClicked branch on it. With any other action, neither method runs a mode branch,
     * and the login button does nothing.
     */
    public final static String ACTION_SECURITY = "ACTION_SECURITY";
    public final static String ACTION_LOGIN_PHONE = "ACTION_LOGIN_PHONE";
    public final static String ACTION_LOGIN_USER = "ACTION_LOGIN_USER";
    private ProblemTaskUtil mProblemTaskUtil;
    private Context mContext;
    private EditText etUserPhone;
    private EditText etSecurity;
    private TextView tvSecurityCodeDesc;
    private Button btnLogin;
    private TextView btnGetSecurityCode;
    /**
     * Non-null only while a countdown runs, so another tap cannot start a second timer or a second
     * SMS request. It is set back to null in onFinish, and also when getSecurityCode reports a
     * failure.
     */
    private CountDownTimer timer;
    private String mAction;
    /**
     * The user being logged in. It is replaced by the "user" extra when one is present. Phone mode
     * stores the entered number in it before handing it to the security screen, where
     * getSecurityCode and doLogin read the phone from it.
     */
    private QpiUser mUser = new QpiUser();
    private ImageButton ibtnMoreUser;
    private EditText userAccountEdit;
    private EditText userPasswordEdit;
    /**
     * Data for SpinnerAdapter and SpinnerListener. It is null until LoadLoginUsersTask first calls
     * back, and after that it is replaced by a fresh list on every reload.
     */
    private ArrayList<QpiUser> loginUsersList = null;
    private LoginSpinnerPopup loginSpinnerPopup = null;
    private SpinnerAdapter loginSpinnerAdapter = null;
    private CommonTitleBar titleBar;
    private CheckBox cbPolicyTip;
    private TextView tvPolicyTip;
    private View viewPolicyTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour and light flag are written into the state bundle before
        // super.onCreate receives it. A new bundle is made when there is no saved state, so the
        // puts always have a target.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putInt("STATUS_BAR_COLOR", getResources().getColor(com.beizi.ad.R.color.white));
        savedInstanceState.putBoolean("IS_LIGHT_STATUS_BAR", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_2);
        mContext = this;
        mProblemTaskUtil = new ProblemTaskUtil(this);
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            // getSerializableExtra returns null when the caller sent no "user" extra; the check
            // below then falls back to an empty QpiUser.
            mUser = (QpiUser) intent.getSerializableExtra("user");
        }
        if (mUser == null) {
            mUser = new QpiUser();
        }
        // Must come after mAction and mUser are set, because initView branches on the action and
        // security mode reads the phone number from mUser.
        initView();

        StatusBarUtil.setColor(this, ContextCompat.getColor(this, com.beizi.ad.R.color.white));
        StatusBarUtil.setDarkMode(this);
    }

    private void initView() {
        // Every mode panel is hidden first; the mode branch below shows only the panels it needs.
        findViewById(R.id.view_welcome).setVisibility(View.GONE);
        findViewById(R.id.loginFrame).setVisibility(View.VISIBLE);
        findViewById(R.id.tvRegisterDevice).setVisibility(View.GONE);
        findViewById(R.id.view_login).setVisibility(View.GONE);
        findViewById(R.id.view_login_other).setVisibility(View.GONE);

        titleBar = findViewById(R.id.view_title);
        titleBar.setTitleNull();
        titleBar.setWhiteTheme(false);

        etUserPhone = findViewById(R.id.etUserPhone);
        etSecurity = findViewById(R.id.etSecurity);
        // The 11-character limit matches the exact-length check in the phone branch of
        // onBtnLoginClicked.
        ViewUtil.setEditTextMaxLength(etUserPhone, 11);
        btnLogin = findViewById(R.id.btnLogin);

        btnGetSecurityCode = findViewById(R.id.btnGetSecurityCode);
        tvSecurityCodeDesc = findViewById(R.id.tvSecurityCodeDesc);
        tvSecurityCodeDesc.setVisibility(View.INVISIBLE);

        userAccountEdit = findViewById(R.id.etUserName);
        userPasswordEdit = findViewById(R.id.etPassword);
        // Combining the text class with the password variation makes the field show masked
        // characters.
        userPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        btnLogin.setEnabled(true);

        btnGetSecurityCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap starts a countdown and a request only when no countdown is running.
                // Otherwise the tap is only tracked.
                if (timer == null) {
                    btnGetSecurityCode.setText("60(s)");
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division of the remaining milliseconds. For example, 59,400
                            // ms left shows "59(s)".
                            btnGetSecurityCode.setText(millisUntilFinished / 1000 + "(s)");
                        }

                        @Override
                        public void onFinish() {
                            btnGetSecurityCode.setText("重新获取");
                            timer = null;
                            // When a countdown ends, the hint under the code field appears and the
                            // button shows its resend label.
                            if (tvSecurityCodeDesc.getVisibility() != View.VISIBLE) {
                                tvSecurityCodeDesc.setVisibility(View.VISIBLE);
                            }
                        }
                    }.start();
                    // The request is sent after the timer starts, so a failure reported in
                    // getSecurityCode finds the timer non-null and can cancel it.
                    getSecurityCode();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvPolicyTip = findViewById(R.id.tvPolicyTip);
        cbPolicyTip = findViewById(R.id.cbPolicyTip);
        viewPolicyTip = findViewById(R.id.viewPolicyTip);

        // The two link spans are placed by bracket positions in the layout text, so that text must
        // contain 《 and 》. For "agree to 《A》 and 《B》": the first span runs from the first 《 at 9
        // up to the first 》 at 11 plus one (end-exclusive), giving 9..12. The second runs from the
        // last 《 at 17 to the length 20.
        String content = tvPolicyTip.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        int i = content.indexOf("《");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the link text and turns off the underline that ClickableSpan draws by
                // default.
                ds.setColor(Color.parseColor("#2761FF"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                // Opens the agreement page in the web view with a title and isClearCache set. The
                // second span opens the privacy page the same way.
                bundle.putString("titleName", getString(R.string.agreement_protocol));
                bundle.putBoolean("isClearCache", true);
                mProblemTaskUtil.skipToCordovaView(null, "https://crm.service.example/torbetroH5/static/agreement.html", bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        style.setSpan(clickableSpan, i, content.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        i = content.lastIndexOf("《");
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#2761FF"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("titleName", getString(R.string.privacy_and_protocol));
                bundle.putBoolean("isClearCache", true);
                mProblemTaskUtil.skipToCordovaView(null, "https://crm.service.example/torbetroH5/static/protocol.html", bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        style.setSpan(clickableSpan2, i, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan
        // onClick handlers.
        tvPolicyTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvPolicyTip.setText(style);

        // Changing the checkbox only calls updateLoginBtn. The check that actually blocks login is
        // cbPolicyTip.isChecked() in the account branch of onBtnLoginClicked.
        cbPolicyTip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateLoginBtn();
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        viewPolicyTip.setVisibility(View.GONE);
        // Phone mode hides the title and labels the login button as a get-code button. Pressing it
        // checks the number and opens the security screen.
        if (ACTION_LOGIN_PHONE.equals(mAction)) {
            titleBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.view_login_code_phone).setVisibility(View.VISIBLE);
            findViewById(R.id.view_login_other2).setVisibility(View.VISIBLE);
            btnLogin.setText("获取验证码");
            etUserPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else if (ACTION_SECURITY.equals(mAction)) {
            titleBar.setVisibility(View.VISIBLE);
            findViewById(R.id.view_login_code).setVisibility(View.VISIBLE);
            // 加粗
            TextView textView = findViewById(R.id.tv_login_code_title);
            // Thickens the title text through its paint instead of through a bold typeface.
            TextPaint paint = textView.getPaint();
            paint.setFakeBoldText(true);
            textView = findViewById(R.id.tv_login_code_desc);
            // Adds the masked form of mUser's phone, produced by PublicFunctions.getPhoneSafe, to
            // the end of the description text.
            textView.setText(textView.getText() + PublicFunctions.getPhoneSafe(mUser.getConPhone()));

            // A fresh screen has a null timer, so this click starts the countdown and sends the
            // first SMS request as soon as the screen opens.
            btnGetSecurityCode.performClick();
        } else if (ACTION_LOGIN_USER.equals(mAction)) {
            // The policy checkbox is shown only in account mode, which is the only branch of
            // onBtnLoginClicked that checks it.
            viewPolicyTip.setVisibility(View.VISIBLE);
            findViewById(R.id.view_login_code_phone).setVisibility(View.GONE);
            findViewById(R.id.view_login_other2).setVisibility(View.GONE);
            findViewById(R.id.view_login_other).setVisibility(View.VISIBLE);
            findViewById(R.id.view_login).setVisibility(View.VISIBLE);
            TextView textView = findViewById(R.id.tvRegisterDevice);
            textView.setText("供方账号权限申请");
            textView.setTextColor(getResources().getColor(R.color.common_blue));
            {
                // Wraps the whole label in an UnderlineSpan, from 0 to its length.
                String registerText = textView.getText().toString();
                SpannableString spannableString = new SpannableString(registerText);
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spannableString.setSpan(underlineSpan, 0, registerText.length(), 0);
                textView.setText(spannableString);
            }
            textView.setOnClickListener(v -> {
                mProblemTaskUtil.skipToCordovaView("outAccountApplication");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            textView.setVisibility(View.VISIBLE);
            // Fills in the last saved account and moves focus to the password field.
            String userAccount = MySPUtilsName.getSP("userAccount",
                    "");
            if (!PublicFunctions.isStringNullOrEmpty(userAccount)) {
                userAccountEdit.setText(userAccount);
                userPasswordEdit.requestFocus();
            }
            // The dropdown button stays hidden until LoadLoginUsersTask reports a non-null list.
            ibtnMoreUser = findViewById(R.id.ibtnMoreUser);
            ibtnMoreUser.setOnClickListener(v -> {
                View topLocatView = findViewById(R.id.ll_round_top_edit);
                loginSpinnerPopup.showAsDropDown(topLocatView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            ibtnMoreUser.setVisibility(View.GONE);

            loginSpinnerAdapter = new SpinnerAdapter(this);
            // Popup width is the screen width minus 30dp on each side minus the activity's left
            // padding twice. For example, if 30dp is 90px and the padding is 45px, a 1080px screen
            // gives 1080 - 180 - 90 = 810px.
            int popwindowWidth = PublicFunctions.getScreenSize(this).width - PublicFunctions.dp2px(this, 30) * 2
                    - (int) getResources().getDimension(
                    R.dimen.every_activity_padding_left) * 2;
            loginSpinnerPopup = new LoginSpinnerPopup(this, loginSpinnerAdapter, SpinnerListener, popwindowWidth);


            // Each load replaces the list. A null result closes the popup and hides the button. A
            // non-null list, even an empty one, shows the button. notifyDataSetChanged makes the
            // adapter re-read the field.
            LoadLoginUsersTask task = new LoadLoginUsersTask(this, list -> {
                loginUsersList = new ArrayList<>();
                if (list != null) {
                    loginUsersList.addAll(list);
                    ibtnMoreUser.setVisibility(View.VISIBLE);
                } else {
                    loginSpinnerPopup.dismiss();
                    ibtnMoreUser.setVisibility(View.GONE);
                }
                loginSpinnerAdapter.notifyDataSetChanged();
            });
            // THREAD_POOL_EXECUTOR lets the load run in parallel instead of waiting behind other
            // AsyncTasks on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        updateLoginBtn();

        // Both this view and tvLoginByCode just finish without setting a result, so the caller
        // gets RESULT_CANCELED.
        findViewById(R.id.view_login_other2).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.tvLoginByCode).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        findViewById(R.id.tvForgetPassword).setOnClickListener(v -> {
            mProblemTaskUtil.skipToCordovaView("https://sis.portal.example/sis/retrieve/main.do");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void updateLoginBtn() {

    }

    public void onBtnLoginClicked(View view) {
        // Each mode checks its own inputs: an empty field shows its hint or a message as a toast
        // and stops there.
        if (ACTION_LOGIN_PHONE.equals(mAction)) {
            if (PublicFunctions.isStringNullOrEmpty(etUserPhone.getText().toString())) {
                ToastUtils.showToast(etUserPhone.getHint().toString());
            } else {
                // The number must be all digits and exactly 11 characters long. For example,
                // "12345678901" passes, while a 10-digit number or one containing a dash shows the
                // invalid-phone toast.
                if (!PublicFunctions.isNumberStr(etUserPhone.getText().toString())
                        || etUserPhone.getText().toString().length() != 11) {
                    ToastUtils.showToast(R.string.telephont_not_correct);
                    return;
                }
                Intent intent = new Intent(mContext, QPILoginOtherActivity.class);
                intent.setAction(ACTION_SECURITY);
                mUser.setConPhone(etUserPhone.getText().toString());
                intent.putExtra("user", mUser);
                // Request code 1 is the only code onActivityResult forwards.
                startActivityForResult(intent, 1);
            }
        } else if (ACTION_SECURITY.equals(mAction)) {
            if (PublicFunctions.isStringNullOrEmpty(etSecurity.getText().toString())) {
                ToastUtils.showToast(etSecurity.getHint().toString());
            } else {
                doLogin();
            }
        } else if (ACTION_LOGIN_USER.equals(mAction)) {
            if (PublicFunctions.isStringNullOrEmpty(userAccountEdit.getText().toString())) {
                ToastUtils.showToast("请填写用户名");
            } else if (PublicFunctions.isStringNullOrEmpty(userPasswordEdit.getText().toString())) {
                ToastUtils.showToast("请填写密码");
            } else if (!cbPolicyTip.isChecked()) {
                ToastUtils.showToast("请勾选用户协议和隐私政策");
            } else {
                String password = userPasswordEdit.getText().toString();
                // Password login clears loginMode, while the SMS path in doLogin stores "code"
                // there.
                MySPUtilsName.saveSP("loginMode", "");
                QpiUser qpiUser = new QpiUser();
                qpiUser.setUserAccount(userAccountEdit.getText().toString());
                qpiUser.setPassword(password);
                doLoginUser(qpiUser);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset to false every time the screen comes back to the foreground.
        MySPUtilsName.saveSP("isAppFirstGetNotice", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the security screen is passed on, and this screen then closes. If
        // the security screen is backed out of, this screen stays open for another try.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(resultCode, data);
            finish();
        }
    }


    private void getSecurityCode() {
        new RxJavaPreCall<Object>() {

            private PopLoading mProgressDialog;
            // Hand-off between runTask and finishTask: finishTask decides success or failure only
            // from the resultCode left here.
            private BaseHttpResult httpResult = new BaseHttpResult();

            @Override
            public void preTask() {
                // No loading popup is shown while the activity is finishing. The null popup kept
                // in that case is what finishTask later hands to dismissDialog.
                if (!isFinishing()) {
                    mProgressDialog = PublicFunctions.showLoadingPop(mContext);
                } else {
                    mProgressDialog = null;
                }
            }

            @Override
            public Object runTask() {
                try {
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    // The stored phone number is sent under the "mobiles" key.
                    paramsMap.put("mobiles", mUser.getConPhone());
                    String url = "https://crmapi.service.example/community/ownerAuthInfo/getSmsCode";
                    String resultStr = HttpUtil.submitToServerByJsonResult(url, paramsMap);
                    // An empty response, or an exception, which is only printed, leaves httpResult
                    // as it was created, so finishTask judges from that unchanged state.
                    if (!PublicFunctions.isStringNullOrEmpty(resultStr)) {
                        httpResult.initWithJson(resultStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // Only the result code "200" counts as sent. Any other result shows the server's
                // message or a default one, cancels the countdown so a new code can be requested
                // at once, resets the button label and shows the hint.
                if ("200".equals(httpResult.getResultCode())) {
                    ToastUtils.showToast("发送成功");
                } else {
                    String msg = httpResult.getResultDesc();
                    ToastUtils.showToast(PublicFunctions.isStringNullOrEmpty(msg) ? "发送失败" : msg);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        btnGetSecurityCode.setText("重新获取");
                    }
                    if (tvSecurityCodeDesc.getVisibility() != View.VISIBLE) {
                        tvSecurityCodeDesc.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.start();
    }

    private void doLogin() {
        NetWorkLogUtil.logE("账户登录", "doLogin");
        new RxJavaPreCall<Object>() {

            private PopLoading mProgressDialog;
            private String smsCode;
            private BaseHttpResult httpResult = new BaseHttpResult();
            private QpiUser user = new QpiUser();

            @Override
            public void preTask() {
                if (!isFinishing()) {
                    mProgressDialog = PublicFunctions.showLoadingPop(mContext);
                } else {
                    mProgressDialog = null;
                }
                // The code is read once, before the request, so runTask works with a fixed value
                // instead of reading the EditText.
                smsCode = etSecurity.getText().toString();
            }

            @Override
            public Object runTask() {
                try {
                    // loginMode is saved as "code" before the call, whether or not the login
                    // succeeds.
                    MySPUtilsName.saveSP("loginMode", "code");
                    // user is passed in as an output object and is later returned in the result
                    // intent. An empty error code counts as success and is recorded as "200". Any
                    // other code is copied into httpResult together with its message.
                    EbeiErrorCode ebeiErrorCode = PublicFunctions.doLogin(mContext, mUser, smsCode, user);
                    String errorCode = ebeiErrorCode.getErrorCode();
                    if (!PublicFunctions.isStringNullOrEmpty(errorCode)) {
                        httpResult.setResultCode(errorCode);
                        httpResult.setResultDesc(ebeiErrorCode.getErrorMsg());
                        return null;
                    } else {
                        httpResult.setResultCode("200");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // Success returns the filled user to the caller and closes the screen. Failure
                // keeps the screen open and shows a toast.
                if ("200".equals(httpResult.getResultCode())) {
                    Intent intent = new Intent();
                    intent.putExtra("user", user);
                    QPILoginOtherActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String msg = httpResult.getResultDesc();
                    ToastUtils.showToast(PublicFunctions.isStringNullOrEmpty(msg) ? "登陆失败" : msg);
                }
            }

        }.start();
    }

    /**
     * The parameter hides the field of the same name, so this method works with the account built
     * in onBtnLoginClicked, not with the activity's mUser.
     */
    private void doLoginUser(QpiUser mUser) {
        NetWorkLogUtil.logE("账户登录", "doLoginUser");
        // 1.调用登录接口
        new RxJavaPreMCall<Boolean>() {

            private PopLoading mProgressDialog;
            private BaseHttpResult httpResult = new BaseHttpResult();
            private QpiUser user = new QpiUser();

            @Override
            public void preTask() {
                if (!isFinishing()) {
                    mProgressDialog = PublicFunctions.showLoadingPop(mContext);
                } else {
                    mProgressDialog = null;
                }
            }

            @Override
            public void runTask(ObservableEmitter<Boolean> emitter) {
                // An empty password picks loginForNeibu, which takes only the account. Otherwise
                // loginForPw sends both. Either way the result comes back through doResult.
                if (PublicFunctions.isStringNullOrEmpty(mUser.getPassword())) {
                    LoginNet.loginForNeibu(mContext, mUser.getUserAccount(), user, ebeiErrorCode -> doResult(ebeiErrorCode, emitter));
                } else {
                    LoginNet.loginForPw(mContext, mUser.getUserAccount(), mUser.getPassword(), user, ebeiErrorCode -> doResult(ebeiErrorCode, emitter));
                }
            }

            @Override
            public void finishTask(Boolean result) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                if ("200".equals(httpResult.getResultCode())) {
                    Intent intent = new Intent();
                    intent.putExtra("user", user);
                    QPILoginOtherActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String msg = httpResult.getResultDesc();
                    ToastUtils.showToast(PublicFunctions.isStringNullOrEmpty(msg) ? "登陆失败" : msg);
                }

                // After every attempt, whether it worked or not, the soft keyboard is hidden and
                // the window switches to pan mode.
                QPILoginOtherActivity.this.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            }

            // Unlike doLogin, success here means a null error object rather than an empty code. On
            // success the password is saved under "password" and also under "password_" plus the
            // user id, which is the key SpinnerListener reads back.
            private void doResult(EbeiErrorCode ebeiErrorCode, ObservableEmitter<Boolean> emitter) {
                if (ebeiErrorCode != null) {
                    httpResult.setResultCode(ebeiErrorCode.getErrorCode());
                    httpResult.setResultDesc(ebeiErrorCode.getErrorMsg());
                    NetWorkLogUtil.logE("登录失败", "MSG：" + ebeiErrorCode.getErrorMsg());
                    emitter.onNext(false);
                } else {
                    httpResult.setResultCode("200");
                    MySPUtilsName.saveSP("password", user.getPassword());
                    // 保存密码
                    MySPUtilsName.saveSP("password_" + user.getUserid(), user.getPassword());
                    NetWorkLogUtil.logE("登录成功");
                    emitter.onNext(true);
                }
            }

        }.start();
    }

    // spinner列表显示
    private AdapterView.OnItemClickListener SpinnerListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking a saved account fills in its name and the password stored under its user id
            // by doResult (empty if none was stored), then closes the popup.
            userAccountEdit.setText(loginUsersList.get(position).getUserAccount());
            String password = MySPUtilsName
                    .getSP("password_" + loginUsersList.get(position).getUserid(), "");
            userPasswordEdit.setText(password);
            loginSpinnerPopup.dismiss();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * Reads the outer loginUsersList field directly. That is why replacing the list and then
     * calling notifyDataSetChanged is enough to refresh the rows.
     */
    private class SpinnerAdapter extends BaseAdapter {

        private Context context;

        public SpinnerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns zero rows for a null or empty list, so the popup can be built before the
            // first load finishes.
            if (loginUsersList == null || loginUsersList.size() == 0) {
                return 0;
            }
            return loginUsersList.size();
        }

        @Override
        public Object getItem(int position) {
            if (loginUsersList == null || loginUsersList.size() == 0) {
                return null;
            }
            return loginUsersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (loginUsersList == null || loginUsersList.size() == 0) {
                return 0;
            }
            // The row id is simply the row's position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a row layout is inflated only when no recycled view is given, and
            // its child views are cached in the tag.
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewHoder hoder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.login_users_list_item, null);
                hoder = new ViewHoder();
                hoder.tvUserAccount = convertView.findViewById(R.id.tvName);
                hoder.btnDelete = convertView.findViewById(R.id.btnDelete);
                convertView.setTag(hoder);
            } else {
                hoder = (ViewHoder) convertView.getTag();
            }
            hoder.tvUserAccount.setText(loginUsersList.get(position).getUserAccount());
            hoder.tvUserAccount.setTag(loginUsersList.get(position).getUserid());
            // The whole QpiUser is put in the delete button's tag, so the click handler finds the
            // right account even after the row view is reused for a different account.
            hoder.btnDelete.setTag(loginUsersList.get(position));
            hoder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the provider rows whose userId matches and reloads the list before
                    // the dialog appears. The account therefore leaves the dropdown whatever the
                    // dialog answer is; the dialog only decides whether the cache is cleared.
                    final QpiUser user = (QpiUser) v.getTag();
                    // 删除数据库表中保存的用户名
                    context.getContentResolver().delete(QPIPhoneProvider.USERS_URI, "userId='" + user.getUserid() + "'",
                            null);
                    // 更新表中的数据
                    LoadLoginUsersTask task = new LoadLoginUsersTask(mContext, list -> {
                        // Same reload handling as in initView: a null result closes the popup and
                        // hides the dropdown button.
                        loginUsersList = new ArrayList<>();
                        if (list != null) {
                            loginUsersList.addAll(list);
                            ibtnMoreUser.setVisibility(View.VISIBLE);
                        } else {
                            loginSpinnerPopup.dismiss();
                            ibtnMoreUser.setVisibility(View.GONE);
                        }
                        loginSpinnerAdapter.notifyDataSetChanged();
                    });
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.delete_login_users_data);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK runs DeleteCacheTask for this user. Cancel only closes the
                            // dialog.
                            new DeleteCacheTask(context, user).execute();
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    builder.setNegativeButton(com.chinaums.pppay.R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        /**
         * Views cached for one list row: the account label and the delete button.
         */
        private class ViewHoder {
            public TextView tvUserAccount;
            public ImageButton btnDelete;
        }

    }

}
