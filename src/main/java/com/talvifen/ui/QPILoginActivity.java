/*
 * Runs the app's sign-in screen: a welcome view and version check first, then a form for SMS-code
 * login, with entries for account/password login and for login in a second activity. Version-check
 * results arrive as broadcasts in NotifyUIVersionUpdateInfoReciver, which updates the progress bar
 * and decides when showLoginFrame runs. showLoginFrame can log in on its own when the typed
 * account's stored row has loginStatus "1". Network logins run through RxJava-style call helpers
 * and report back through mHandler messages. Every successful path ends in doLogin, which copies
 * the mUser* fields into shared preferences, opens the main screen and finishes.
 */
package com.talvifen.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.baidu.BaiduClient;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.client.H5VersionDialogClient;
import com.talvifen.data.cache.DeleteCacheTask;
import com.talvifen.data.net.DownloadFileThread;
import com.talvifen.model.QpiUser;
import com.talvifen.model.device.VersionInfo;
import com.talvifen.mqtt.MessageHelper;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.HttpUtil;
import com.talvifen.net.URLUtils;
import com.talvifen.net.http.LoginNet;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.service.MessageService;
import com.talvifen.service.QPIAutoSyncService;
import com.talvifen.service.QPITimeChangeListenService;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.LoginSpinnerPopup;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.ui.util.StartAppUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.LoadLoginUsersTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.StringUtils;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.ViewUtil;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.permission.PermissionUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.sundry.QpiSyncSundryTool;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.talvifen.util.threadmanage.RxJavaPreMCall;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.model.MessageListItem;
import com.selnedor.ui.homepage.HomePageLandActivity;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;
import com.selnedor.utility.SQLiteManage;
import com.selnedor.utility.TimeRender;
import com.zennevo.PopLoading;
import com.melvirex.xiaomi.PushUtils;
import com.sensorsdata.analytics.android.sdk.SensorsUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import io.reactivex.ObservableEmitter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * LoadLoginUsersTask hands the saved accounts back through loadLoginUsers. onClick handles the
 * more-users button and the account-application link.
 */
public class QPILoginActivity extends BaseActivity implements LoadLoginUsersTask.OnLoadLoginUsers, View.OnClickListener {

    private static final String TAG = "QPILogin";
    /**
     * LOGIN_FAILED and LOGIN_SUCCESS are Message.what values for mHandler. submitForm also posts
     * server error codes parsed to int as what, so these constants share that number space with
     * server codes.
     */
    private static final int LOGIN_FAILED = 0;
    public static final int LOGIN_SUCCESS = 1;
    /**
     * Request code for the GPS settings panel. onActivityResult reopens the panel under this code
     * until GPS is on.
     */
    private static final int REQUEST_GPS_PANEL = 2456;
    /**
     * mHandler turns this server error code into the authorization-error toast.
     */
    private static final int AUTHORIZED_ERROR = 278;
    /**
     * mUserAccount, mUserName, mUserId and mPermission are filled by checkUser, submitForm,
     * doLoginPhone or onActivityResult, then written to preferences by doLogin.
     */
    private String mUserAccount = null;
    private String mUserName = null;
    private String mPassword = null;
    /**
     * Password kept in the per-user preference "password_" + userId. It is put back into the
     * password field when an account is prefilled or picked.
     */
    private String mPasswordOriginal = null;
    /**
     * Saved under the "password_pn" preference by doLogin.
     */
    private String mOpenfirePassword = null;
    private String mPermission = null;
    private String mUserId = null;
    private QpiUser mUser = new QpiUser();
    /**
     * showLoginFrame sets this from the account row's loginStatus. When true, login() takes the
     * stored passwords instead of the typed ones. mHandler also turns any non-success message into
     * showing the form instead of an error toast.
     */
    boolean mAutoLoginStatus = false;
    private CommonTitleBar titleBar = null;
    private EditText userAccountEdit = null;
    private EditText userPasswordEdit = null;
    PopLoading mProgressDialog = null;
    private CheckBox cbAutoLoginStatus = null;
    private Button btnLogin = null;
    Map<String, String> authorizeStatusMap = null;
    /**
     * Result of the last checkUser call, meaning a stored row with loginStatus "1" exists for the
     * account.
     */
    private boolean isExist = false;
    QpiSyncSundryTool qpiSyncSundryTool;
    /**
     * Registered in setRegisterReceiver and unregistered in onDestroy.
     */
    private NotifyUIVersionUpdateInfoReciver updateVersionReciver = new NotifyUIVersionUpdateInfoReciver();
    private TextView tvProgress;
    private View welcomeView;
    private ImageView ivProgress;
    LinearLayout llVersionCheckUpdate;
    private LinearLayout mLoginFrame;
    /**
     * Full pixel width of the update progress bar: screen width minus 100dp. For example, on a
     * 1080px screen at density 3, 1080 - 300 = 780px, so 45% progress draws 351px.
     */
    private int mTotalWidth;
    /**
     * Bundle from the launching intent. doLogin passes it on to the main screen's intent.
     */
    private Bundle pushMsg;
    /**
     * Stays null until LoadLoginUsersTask returns, which is why SpinnerAdapter checks for null.
     */
    private ArrayList<QpiUser> loginUsersList = null;
    private ImageButton ibtnMoreUser;
    /**
     * Non-null only while the 60-second code countdown runs. Its presence makes the send-code
     * button ignore further taps.
     */
    private CountDownTimer timer;
    private LoginSpinnerPopup loginSpinnerPopup = null;
    private SpinnerAdapter loginSpinnerAdapter = null;
    private Context mContext;
    private View viewPolicyTip;
    private TextView tvPolicyTip;
    private CheckBox cbPolicyTip;
    private EditText etUserPhone,etSecurity;
    private TextView btnGetSecurityCode,tvSecurityCodeDesc;
    /**
     * Set to 3 by the version broadcast when a permission is missing. onResume then either retries
     * the version check or shows the form.
     */
    private int statusPermi;
    /**
     * isNeedCheckH5 is set once the form has been shown. isDoCheckH5 stays true while an H5 check
     * is running so a second one is not started.
     */
    private boolean isNeedCheckH5;

    private boolean isDoCheckH5 = false;
    private ProblemTaskUtil mProblemTaskUtil;
    private QPIApplication mAPP = QPIApplication.getQPIApplication();
    /**
     * Read from the launching intent. When true, doLogin saves the user and finishes without
     * starting the main screen.
     */
    private boolean isTokenInvalid;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        // savedInstanceState is null on a first launch, so a Bundle is made to carry the status
        // bar options. They are put before super.onCreate so that call sees them.
        if (savedInstanceState == null){
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putInt("STATUS_BAR_COLOR", client.R.color.transparent);
        savedInstanceState.putBoolean("IS_FIT_STATUS_BAR", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_2);
        mContext = this;
        mProblemTaskUtil = new ProblemTaskUtil(this);

        boolean isContainService = false;
        boolean isContainService2 = false;
        // Scans the running services so each of the two background services is started only when
        // it is not already running. The loop stops as soon as both have been found.
        List<ActivityManager.RunningServiceInfo> servicelist = ((ActivityManager) getSystemService("activity"))
                .getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : servicelist) {
            if (QPITimeChangeListenService.class.getName()
                    .equals(info.service.getClassName())) {
                isContainService = true;
            } else if (QPIAutoSyncService.class.getName()
                    .equals(info.service.getClassName())) {
                isContainService2 = true;
            }
            if (isContainService && isContainService2) {
                break;
            }
        }
        if (!isContainService) {
            Intent mIntent = new Intent(this,
                    QPITimeChangeListenService.class);
            PublicFunctions.startService(this, mIntent);
        }
        if (!isContainService2) {
            Intent mIntent = new Intent(this, QPIAutoSyncService.class);
            PublicFunctions.startService(this, mIntent);
        }

        // Stores the first-seen time under the time-tick key only when no value exists, so later
        // launches keep the earlier value.
        if (!MySPUtilsName.isContain(Intent.ACTION_TIME_TICK)) {
            MySPUtilsName.saveSP(Intent.ACTION_TIME_TICK, new Date().getTime());
        }
        qpiSyncSundryTool = new QpiSyncSundryTool(this, null);

        Intent intent = getIntent();
        if (intent != null) {
            isTokenInvalid = intent.getBooleanExtra("isTokenInvalid", false);
            pushMsg = intent.getBundleExtra("pushMsg");
        }

        // Views are bound before the duplicate check because both branches below use welcomeView,
        // mLoginFrame and the version views.
        setupViews();
        // When QPIApplication reports this login activity as its only instance while more than one
        // activity is alive, the screen closes at once. The rest of setup, including receiver
        // registration, is skipped.
        if (QPIApplication.isActivityOnly(QPILoginActivity.class.getName()) && QPIApplication.getActivityCount() > 1) {
            finish();
            return;
        } else {
            // A launcher start keeps the welcome view for 2 seconds, then DelayRunnable starts the
            // version check; its broadcast later brings up the form. Any other start hides the
            // welcome view, fades the form in over one second and calls showLoginFrame, which may
            // log in straight away.
            if(intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)){
                mHandler.postDelayed(new DelayRunnable(), 2000);
            }else{
                welcomeView.setVisibility(View.GONE);
                llVersionCheckUpdate.setVisibility(View.INVISIBLE);
                Animation mAnimation = new AlphaAnimation(0, 1);
                mAnimation.setDuration(1000);
                mLoginFrame.setAnimation(mAnimation);
                mLoginFrame.setVisibility(View.VISIBLE);
                showAppVersion(mAnimation);
                showLoginFrame();
            }
            // The conflict flag is shown once and then cleared, so the dialog does not come back
            // on the next start.
            boolean is_conflict = MySPUtilsName.getSP("is_conflict", false);
            if (is_conflict) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                mBuilder.setTitle(getString(R.string.tips));
                mBuilder.setMessage(getString(R.string.login_conflictly));
                mBuilder.setNegativeButton(getString(R.string.certain),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                mBuilder.create().show();
                MySPUtilsName.saveSP("is_conflict", false);
            }
        }
        // Clears any leftover sync flag, because the download started from mHandler's new-version
        // dialog returns early while this flag is true.
        MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", false);
        MySPUtilsName.saveSP("isForeground", true);
        // Location updates start here and are stopped in onDestroy.
        BaiduClient.getClient().startLocate();
        setRegisterReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the duplicate check when the activity comes back to the foreground.
        if (QPIApplication.isActivityOnly(QPILoginActivity.class.getName()) && QPIApplication.getActivityCount() > 1) {
            finish();
        }
    }

    private void setupViews() {
        titleBar = findViewById(R.id.view_title);
        // The title bar is themed and given a scan item but stays invisible.
        titleBar.setWhiteTheme(getResources().getColor(client.R.color.transparent));
        titleBar.setWhiteTheme(false);
        titleBar.setVisibility(View.INVISIBLE);
        TextView tvAppName = findViewById(R.id.tvAppName);
        tvAppName.getPaint().setFakeBoldText(true);
        TitleItem leftItem = new TitleItem();
        leftItem.setTitleType(TitleItem.TitleType.IMAGE);
        leftItem.setDrawable(getResources().getDrawable(R.drawable.icon_topbar_scan_blue));
        leftItem.setDescOri(2);
        leftItem.setDesc(getString(R.string.scan_register_account));
        // The scan item opens CaptureActivity under request code 12. onActivityResult checks the
        // scanned text and may open device registration.
        leftItem.setClickListener(v -> {
            Intent intent1 = new Intent(QPILoginActivity.this, CaptureActivity.class);
            startActivityForResult(intent1, 12);
        });
        titleBar.initLeftView(Arrays.asList(leftItem));

        welcomeView = findViewById(R.id.view_welcome);
        mLoginFrame = findViewById(R.id.loginFrame);
        // Computed once here and used by case 1 of the version receiver to size the bar.
        mTotalWidth = PublicFunctions.getScreenSize(this).width - PublicFunctions.dp2px(this, 100);
        llVersionCheckUpdate = findViewById(R.id.llVersionCheckUpdate);
        tvProgress = findViewById(R.id.tvProgress);
        ivProgress = findViewById(R.id.ivProgress);
        QPIApplication.isFirstLogin = true;
        userAccountEdit = findViewById(R.id.etUserName);
        userPasswordEdit = findViewById(R.id.etPassword);
        userPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        tvPolicyTip = findViewById(R.id.tvPolicyTip);
        cbPolicyTip = findViewById(R.id.cbPolicyTip);
        viewPolicyTip = findViewById(R.id.viewPolicyTip);

        // The auto-login row is hidden, but showLoginFrame still ticks cbAutoLoginStatus in code.
        findViewById(R.id.ll_autologin).setVisibility(View.GONE);
        btnLogin = findViewById(R.id.btnLogin);
        cbAutoLoginStatus = findViewById(R.id.cb_autologin);


        ll_app_version = findViewById(R.id.ll_app_version);
        tv_app_version = findViewById(R.id.tv_app_version);
        ll_app_version.setVisibility(View.GONE);
        findViewById(R.id.tvVpnSetting).setVisibility(View.GONE);
        findViewById(R.id.tvRegisterDeviceTips).setVisibility(View.VISIBLE);
        TextView tvRegisterDevice = findViewById(R.id.tvRegisterDevice);
        tvRegisterDevice.setText("供方账号权限申请");
        tvRegisterDevice.setTextColor(getResources().getColor(R.color.common_blue));
        String contentOne = tvRegisterDevice.getText().toString();
        SpannableString spannableStringOne = new SpannableString(contentOne);
        UnderlineSpan underlineSpanOne = new UnderlineSpan();
        // The underline spans the whole label, from index 0 to its length.
        spannableStringOne.setSpan(underlineSpanOne, 0, contentOne.length(), 0);
        tvRegisterDevice.setText(spannableStringOne);
        tvRegisterDevice.setOnClickListener(this);
        tvRegisterDevice.setVisibility(View.VISIBLE);

        // The stored account name (held in a variable called sessionId) prefills the form. The
        // password comes from the per-user key of the stored userId.
        String sessionId = MySPUtilsName.getSP("userAccount", "");
        if (!PublicFunctions.isStringNullOrEmpty(sessionId)) {
            userAccountEdit.setText(sessionId);
            userPasswordEdit.requestFocus();
            mUserId = MySPUtilsName.getSP("userId", "");
            mPasswordOriginal = MySPUtilsName.getSP("password_" + mUserId, "");
            userPasswordEdit.setText(mPasswordOriginal);
        }

        ibtnMoreUser = findViewById(R.id.ibtnMoreUser);
        ibtnMoreUser.setOnClickListener(this);
        ibtnMoreUser.setVisibility(View.GONE);

        loginSpinnerAdapter = new SpinnerAdapter(this);
        // Popup width is the screen minus 30dp on each side and minus the activity's left padding
        // twice. For example, 1080px - 180px - 2 × 45px = 810px.
        int width = PublicFunctions.getScreenSize(this).width - PublicFunctions.dp2px(this,30) * 2 - (int) getResources().getDimension(R.dimen.every_activity_padding_left) * 2;
        loginSpinnerPopup = new LoginSpinnerPopup(this, loginSpinnerAdapter, SpinnerListener, width);

        // Opens QPILoginOtherActivity in phone mode under request code 1. A returned "user" extra
        // is logged in directly by onActivityResult.
        findViewById(R.id.tvLoginByCode).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, QPILoginOtherActivity.class);
            intent.setAction("ACTION_LOGIN_PHONE");
            startActivityForResult(intent, 1);
        });
        findViewById(R.id.tvForgetPassword).setOnClickListener(v -> {
            mProblemTaskUtil.skipToCordovaView("https://sso.example/retrieve/main.do");
        });

        // Of the three login-mode entries, only view_login_other2 stays visible.
        findViewById(R.id.view_login).setVisibility(View.GONE);
        findViewById(R.id.view_login_other).setVisibility(View.GONE);
        findViewById(R.id.view_login_other2).setVisibility(View.VISIBLE);


        etUserPhone = findViewById(R.id.etUserPhone);
        etSecurity = findViewById(R.id.etSecurity);
        // Caps the phone field at 11 characters, matching the 11-digit checks in login() and
        // below.
        ViewUtil.setEditTextMaxLength(etUserPhone, 11);

        btnGetSecurityCode = findViewById(R.id.btnGetSecurityCode);
        tvSecurityCodeDesc = findViewById(R.id.tvSecurityCodeDesc);
        btnGetSecurityCode.setText("获取验证码");

        findViewById(R.id.view_login_other2).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, QPILoginOtherActivity.class);
            intent.setAction("ACTION_LOGIN_USER");
            startActivityForResult(intent, 1);
        });

        // Taps are ignored while a countdown runs. The phone must be non-empty and exactly 11
        // characters. The countdown starts before the request so the button is blocked at once,
        // and getSecurityCode cancels it if sending fails.
        btnGetSecurityCode.setOnClickListener(v -> {
            if (timer != null){
                return;
            }
            if(TextUtils.isEmpty(etUserPhone.getText().toString())){
                ToastUtils.showToast("请输入手机号");
                return;
            }
            if(etUserPhone.getText().toString().length() != 11){
                ToastUtils.showToast("手机号输入11位手机号");
                return;
            }

            btnGetSecurityCode.setText("60(s)");
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The label shows whole seconds left; for example, 59500 ms remaining shows
                    // 59.
                    btnGetSecurityCode.setText(millisUntilFinished / 1000+"(s)");
                }

                @Override
                public void onFinish() {
                    btnGetSecurityCode.setText("重新获取");
                    // Clearing timer lets the next tap request a new code.
                    timer = null;
                }
            }.start();
            getSecurityCode();

        });

        btnLogin.setEnabled(true);
        etUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginBtn();
            }
        });

        // Prefills the phone number that doLogin saved as "conPhone". The literal text "null"
        // counts as empty here, like a missing value.
        String cachePhone = MySPUtilsName.getSP("conPhone", "");
        if (!PublicFunctions.isStringNullOrEmpty(cachePhone) && !cachePhone.equals("null")) {
            etUserPhone.setText(cachePhone);
            etSecurity.requestFocus();
        }

        {
            // The policy text must contain 《 and 》. Without them indexOf returns -1 and setSpan
            // throws. The first span runs from the first 《 through the first 》.
            String strPolicyTip = tvPolicyTip.getText().toString();
            SpannableStringBuilder stringBuilderPolicyTip = new SpannableStringBuilder(strPolicyTip);
            int startIndex = strPolicyTip.indexOf("《");
            stringBuilderPolicyTip.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#2761FF"));
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("titleName", getString(R.string.agreement_protocol));
                    bundle.putBoolean("isClearCache", true);
                    mProblemTaskUtil.skipToCordovaView(null, "https://h5.example/static/agreement.html", bundle);
                }
            }, startIndex, strPolicyTip.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second span runs from the last 《 to the end of the text. With text such as "read
            // 《A》 and 《B》", the spans cover 《A》 and 《B》.
            int lastIndexOf = strPolicyTip.lastIndexOf("《");
            stringBuilderPolicyTip.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#2761FF"));
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("titleName", getString(R.string.privacy_and_protocol));
                    bundle.putBoolean("isClearCache", true);
                    mProblemTaskUtil.skipToCordovaView(null, "https://h5.example/static/protocol.html", bundle);
                }
            }, lastIndexOf, strPolicyTip.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpans get no taps.
            tvPolicyTip.setMovementMethod(LinkMovementMethod.getInstance());
            tvPolicyTip.setText(stringBuilderPolicyTip);
        }

        cbPolicyTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateLoginBtn();
            }
        });

        // Loads the saved accounts on the thread pool. The list arrives in loadLoginUsers, which
        // fills the more-users popup.
        new LoadLoginUsersTask(this, this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        QPIConfiguration.initConfiguration(this);
    }

    /**
     * Chooses its path by whether view_login_code_phone is visible. If it is, the phone path
     * either reuses a logged-in local row (auto-login) or checks phone and code and calls
     * doLoginPhone. Otherwise it runs account/password login: a local row with loginStatus "1"
     * logs in without the network, and any other case goes through submitForm.
     */
    private void login(){
        if (findViewById(R.id.view_login_code_phone).getVisibility() == View.VISIBLE){
            // Closes the shared database manager and stops messaging before a user is set, so
            // nothing stays bound to the previous account.
            SQLiteManage.closeSQLiteManage();
            MessageHelper.stopMessage();
            if (mAutoLoginStatus) {
                isExist = checkUser();
                // With no logged-in row, the auto-login preference is cleared and the stored
                // userId's row is marked logged out ("0"), so the next start shows the form.
                if (!isExist) {
                    MySPUtilsName.saveSP("autoLoginStatus", false);
                    String selection = "userId=?";
                    ContentValues cv = new ContentValues();
                    cv.put("loginStatus", "0");
                    getContentResolver().update(
                            QPIPhoneProvider.USERS_URI, cv, selection,
                            new String[]{MySPUtilsName.getSP("userId", "")});
                }
                if (isExist) {
                    QPIApplication
                            .initTaskButtonPermission(MySPUtilsName.getSP("permission_crm", ""));
                    QPIApplication.initTaskButtonPermissionMap();
                    doLogin();
                }
            } else {
                 // The phone must be non-empty, all digits and exactly 11 long. An empty field
                 // shows the field's hint as the toast.
                 if (PublicFunctions.isStringNullOrEmpty(etUserPhone.getText().toString())) {
                    ToastUtils.showToast(etUserPhone.getHint().toString());
                    return;
                } else if (PublicFunctions.isNumberStr(etUserPhone.getText().toString())&&etUserPhone.getText().toString().length()==11) {
                }else{
                    ToastUtils.showToast(R.string.telephont_not_correct);
                    return;
                }
                if (PublicFunctions.isStringNullOrEmpty(etSecurity.getText().toString())) {
                    ToastUtils.showToast(etSecurity.getHint().toString());
                    return;
                }

                doLoginPhone();

            }
            return;
        }
        mUserAccount = userAccountEdit.getText().toString();
        if (PublicFunctions.isStringNullOrEmpty(mUserAccount)) {
            ToastUtils.showToast("请填写用户名");
            return;
        }

        // Auto-login takes the stored passwords. Otherwise both password fields take the typed
        // value, and mPasswordOriginal records it.
        if (mAutoLoginStatus) {
            mPassword = MySPUtilsName.getSP("password", "");
            mOpenfirePassword = MySPUtilsName.getSP("password_pn", "");
        } else {
            mPassword = userPasswordEdit.getText().toString();
            mOpenfirePassword = userPasswordEdit.getText().toString();
            mPasswordOriginal = mPassword;
        }
        // The empty-password check only runs while the form is visible.
        if (mLoginFrame.getVisibility() == View.VISIBLE){
            if (PublicFunctions.isStringNullOrEmpty(mPassword)) {
                ToastUtils.showToast("请填写密码");
                mAutoLoginStatus = false;
                mLoginFrame.setVisibility(View.VISIBLE);
                return;
            }
        }

        SQLiteManage.closeSQLiteManage();
        MessageHelper.stopMessage();
        isExist = checkUser();
        if (!isExist) {
            MySPUtilsName.saveSP("autoLoginStatus", false);
            String selection = "userId=?";
            ContentValues cv = new ContentValues();
            cv.put("loginStatus", "0");
            getContentResolver().update(
                    QPIPhoneProvider.USERS_URI, cv, selection,
                    new String[]{MySPUtilsName.getSP("userId", "")});
        }
        // A stored logged-in row skips the network: permissions come from the "permission_crm"
        // preference and doLogin runs at once.
        if (isExist) {
            QPIApplication
                    .initTaskButtonPermission(MySPUtilsName.getSP("permission_crm", ""));
            QPIApplication.initTaskButtonPermissionMap();
            doLogin();
        } else {
            // The cached CRM permission is cleared before a network login.
            MySPUtilsName.saveSP("permission_crm", "");
            // preTask shows the activity's mProgressDialog, which mHandler dismisses when
            // submitForm posts its result. That is why finishTask does nothing.
            new RxJavaPreCall<Object>() {

                @Override
                public void preTask() {
                    mProgressDialog = PublicFunctions.showLoadingPop(mContext);
                }

                @Override
                public Object runTask() {
                    submitForm();
                    return null;
                }

                @Override
                public void finishTask(Object o) {
                }
            }.start();
        }
    }

    /**
     * Looks for a row with this account and loginStatus "1". On a match, the first row fills
     * mUserName, mUserId, mPermission and mUser. The cursor is closed on both paths.
     */
    private boolean checkUser() {
        StringBuffer selection = new StringBuffer();
        selection.append("userAccount").append("=? AND ")
                .append("loginStatus").append("=?");
        String[] args = {mUserAccount, "1"};
        Cursor mUserCursor = getContentResolver().query(
                QPIPhoneProvider.USERS_URI, null, selection.toString(), args,
                null);
        if (mUserCursor.getCount() > 0) {
            mUserCursor.moveToFirst();
            mUserName = mUserCursor.getString(mUserCursor
                    .getColumnIndex("userName"));
            mUserId = mUserCursor.getString(mUserCursor
                    .getColumnIndex("userId"));
            mPermission = mUserCursor.getString(mUserCursor
                    .getColumnIndex("userPermission"));
            mUser.initWithCursor(mUserCursor);
            mUserCursor.close();
            return true;
        }

        mUserCursor.close();
        return false;
    }

    /**
     * Writes the logged-in user's fields into preferences. It sets QPIApplication's user and
     * starts the push service before opening the main screen. It also records the login as a
     * BISync operation and finishes the activity.
     */
    final void doLogin() {
        mAutoLoginStatus = cbAutoLoginStatus.isChecked();
        mAutoLoginStatus = true;
        String syncDate = MySPUtilsName.getSP("syncDate", "");
        MySPUtilsName.saveSP("userAccount", mUserAccount);
        MySPUtilsName.saveSP("userName", mUserName);
        MySPUtilsName.saveSP("userId", mUserId);
        MySPUtilsName.saveSP("userRole", mUser.getUserRole());
        MySPUtilsName.saveSP("taskReceiveTypes", mUser.getReceiveTypes());
        MySPUtilsName.saveSP("isMaintainMan", mUser.getIsMaintainMan());
        MySPUtilsName.saveSP("projectId", mUser.getProjectId());
        MySPUtilsName.saveSP("projectIds", mUser.getProjectId());
        MySPUtilsName.saveSP("permission", mPermission);
        MySPUtilsName.saveSP("conPhone", mUser.getConPhone());
        MySPUtilsName.saveSP("mobileWorking", mUser.getMobileWorking());
        MySPUtilsName.saveSP("employeeType", mUser.getEmployeeType());
        // syncPermission is written only on a userId's first login. For example, the first login
        // of user 42 saves it and clears the flag, and later logins keep that first value.
        if (MySPUtilsName.getSP("is_first_sync_by_userid_" + mUserId, true)) {
            MySPUtilsName.saveSP("syncPermission", mPermission);
            MySPUtilsName.saveSP("is_first_sync_by_userid_" + mUserId, false);
        }
        MySPUtilsName.saveSP("area", mUser.getArea());
        MySPUtilsName.saveSP("autoLoginStatus", mAutoLoginStatus);


        // syncDate is set to the current milliseconds only when it is still empty.
        if (PublicFunctions.isStringNullOrEmpty(syncDate)) {
            MySPUtilsName.saveSP("syncDate", String.valueOf(System.currentTimeMillis()));
        }
        if (!(MySPUtilsName.getSP("userAccount", ""))
                .equals(mUserAccount)) {
            MySPUtilsName.saveSP("LAST_SYNC_REMIND_TIME", 0);
        }
        // These two keys go through PublicFunction's preference helper. login() reads
        // "password_pn" through MySPUtilsName for auto-login.
        PublicFunction.setPrefString(this, "account_pn", mUserAccount);
        PublicFunction.setPrefString(this, "password_pn", mOpenfirePassword);
        MySPUtilsName.saveSP("isLoginOffline", false);

        // Passes the account to the analytics helper's login call.
        SensorsUtil.doLogin(mUserAccount);

        ToastUtils.showToast(mContext.getString(R.string.login_successfully));
        QPIApplication.setUser(mUser);
        PushUtils.startPushService(this);
        // The main-screen intent carries pushMsg so a pending push can be opened after login.
        if (!isTokenInvalid) {
            if ("APP_STYLE_TAB".equals(MySPUtilsName.getSP("APP_STYLE", "APP_STYLE_OLD"))) {
                Intent intent = StartAppUtils.getStartMainIntent(mContext);
                intent.putExtra("pushMsg", pushMsg);
                startActivity(intent);
            } else {
                Intent intent = StartAppUtils.getStartMainIntent(mContext);
                intent.putExtra("pushMsg", pushMsg);
                startActivity(intent);
            }
        }
        BISync biSync = new BISync(mContext, null);
        biSync.uploadOperate("基础信息", "登陆");
        finish();

    }

    private boolean checkBanCode() {
        if (!PublicFunctions.isStringNullOrEmpty(MySPUtilsName.getSP("banCode", ""))) {
            return true;
        }
        return false;
    }


    /**
     * Runs in the RxJavaPreCall's runTask. It calls PublicFunctions.doLogin, and a non-empty error
     * code goes to mHandler as an int what with the EbeiErrorCode as obj. On success it copies the
     * returned user into the fields, seeds version rows and posts LOGIN_SUCCESS. Any exception
     * posts LOGIN_FAILED.
     */
    private void submitForm() {
        NetWorkLogUtil.logE("登录页废弃的登录","账户密码登录");
        new XMLParseTool();
        try {
            QpiUser tempUser = new QpiUser();
            EbeiErrorCode errorCode = PublicFunctions.doLogin(this, mUserAccount, mPassword, tempUser);
            String errorCodeStr = errorCode.getErrorCode();
            if (!PublicFunctions.isStringNullOrEmpty(errorCodeStr)) {
                // For example, code "278" reaches mHandler as AUTHORIZED_ERROR, "75" opens the
                // time settings panel, "6" shows the new-version dialog, and any other code shows
                // its message.
                int code = StringUtils.parseInt(errorCodeStr);
                Message msg = Message.obtain();
                msg.what = code;
                msg.obj = errorCode;
                mHandler.sendMessage(msg);
                return;
            }
            mUser = tempUser;
            mUserId = mUser.getUserid();
            mUserAccount = mUser.getUserAccount();
            mUserName = mUser.getUserName();
            // Inserts are gathered here and applied in one applyBatch call at the end.
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            ContentProviderOperation op;
            StringBuffer selectionBuffer = new StringBuffer();
            selectionBuffer.append("userAccount");
            selectionBuffer.append("=?");
            ContentResolver resolver = getContentResolver();
            Cursor mCursor = resolver.query(QPIPhoneProvider.QPI_VERSION_URI,
                    null, selectionBuffer.toString(), new String[]{mUserAccount}, null);
            // A user without version rows gets every sync type seeded with the initial version
            if (mCursor.getCount() == 0) {
                ContentValues mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "1");
                // Every seeded row uses this same version string. This block inserts 20 types: 1
                // to 12, 15 to 19 and 21 to 23.
                String date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "2");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "3");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "5");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "4");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "6");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "7");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "8");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "9");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "10");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "11");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "12");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "15");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "16");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "17");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "18");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "19");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "21");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "22");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

                mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "23");
                date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);

            }
            mCursor.close();
            // Types 13 and 14 are checked one by one, so older accounts that already have rows
            // still get them. The batch is not applied yet, so a brand-new account gets them too,
            // 22 rows in all.
            mCursor = resolver.query(QPIPhoneProvider.QPI_VERSION_URI, null,
                    selectionBuffer.toString() + " AND type='13'", new String[]{mUserAccount}, null);
            if (mCursor.getCount() <= 0) {
                ContentValues mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "13");
                String date = "20120408000000000";
                mValues.put("version", date);
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);
            }
            mCursor.close();
            // Unlike the type 13 query, type 14 is passed as a bound argument.
            final Cursor mVersionCursor2 = resolver.query(QPIPhoneProvider.QPI_VERSION_URI, null, selectionBuffer.toString() + " AND type=?", new String[]{mUserAccount, "14"}, null);
            if (mVersionCursor2.getCount() <= 0) {
                ContentValues mValues = new ContentValues();
                mValues.put("userAccount", mUserAccount);
                mValues.put("type", "14");
                mValues.put("version", "20120408000000000");
                op = ContentProviderOperation
                        .newInsert(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(mValues).build();
                operations.add(op);
            }

            // Applies every queued insert to the phone provider's authority in one call. If it
            // throws, the catch posts LOGIN_FAILED.
            resolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);

            mVersionCursor2.close();
            // mHandler was built on the main thread, so posting here hands the success to the UI
            // thread, where doLogin runs.
            mHandler.sendEmptyMessage(LOGIN_SUCCESS);

        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(LOGIN_FAILED);
        }
    }

    private void insertMsg() {
        if (!PublicFunction.isStringNullOrEmpty(mPermission) && mPermission.contains("weixiu")) {
            SQLiteManage sqLiteManage = new SQLiteManage(this, mUserAccount);
            // Add the maintenance welcome message only once per account
            if (sqLiteManage.getCount("ebweixiu", mUserAccount) < 1) {
                MessageListItem item = new MessageListItem();
                item.setContact_name("ebweixiu");
                item.setDate(TimeRender.getCompleteDate());
                item.setUser_from("ebweixiu");
                item.setUser_to(mUserAccount);
                item.setMsg(getString(R.string.welcome_to_maintain_system));
                item.setFlag("flag_read");
                item.setMsgType("normal_message");
                sqLiteManage.insertChatRecord(item);
            }
        }
    }

    /**
     * Handles login results on the main thread and first dismisses the activity's loading dialog.
     * In auto-login mode any non-success clears the auto-login preference and calls
     * showLoginFrame. showLoginFrame reloads loginStatus from the account row, so it can call
     * login() again if that row is still "1".
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage( Message msg) {
            if (!isFinishing()) {
                NetWorkLogUtil.logE("QPILogin mProgressDialog", "mProgressDialog 消失");
                PublicFunctions.dismissDialog(mProgressDialog);
            }
            if ((msg.what != LOGIN_SUCCESS) && mAutoLoginStatus) {
                MySPUtilsName
                        .saveSP("autoLoginStatus", false);
                showLoginFrame();
            } else {
                if (msg.what == LOGIN_SUCCESS) {
                    doLogin();
                } else if (msg.what == 75) {
                    if (!isFinishing()) {
                        PublicFunctions.showTimeConfigurationPannel(QPILoginActivity.this);
                    }
                } else if (msg.what == AUTHORIZED_ERROR) {
                    ToastUtils.showToast(R.string.authorized_error);
                } else if (msg.what == 6) {
                    AlertDialog.Builder localBuilder = new AlertDialog.Builder(
                            QPILoginActivity.this);
                    localBuilder.setMessage(R.string.have_new_version);
                    localBuilder.setPositiveButton(
                            R.string.download_right_now,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    llVersionCheckUpdate.setVisibility(View.VISIBLE);
                                    // The download runs on the thread pool. The
                                    // IS_SYNC_IN_PROGRESS preference makes a second run return
                                    // while one is active, and the flag is cleared after
                                    // checkSystemVersion returns.
                                    ThreadPoolManager.getInstance().enqueue(new TPCall() {
                                        @Override
                                        public void runTask() {
                                            if (MySPUtilsName.getSP("IS_SYNC_IN_PROGRESS", false)) {
                                                return;
                                            }
                                            MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", true);
                                            qpiSyncSundryTool.checkSystemVersion(true);
                                            MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", false);
                                        }
                                    });
                                }
                            });
                    localBuilder.setNegativeButton(
                            R.string.download_later,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog localAlertDialog = localBuilder.create();
                    // Not cancelable, so the user has to choose download now or later.
                    localAlertDialog.setCancelable(false);
                    if (!isFinishing()) {
                        localAlertDialog.show();
                    }
                } else {
                    // Server errors show their own message. Otherwise the toast says there is no
                    // network when none is available, or gives a generic login failure.
                    if (msg.obj instanceof EbeiErrorCode) {
                        ToastUtils.showToast(((EbeiErrorCode)msg.obj).getErrorMsg());
                    } else {
                        String error = getString(R.string.login_failed);
                        if (!PublicFunctions.isNetworkAvailable(QPILoginActivity.this)) {
                            error = getString(R.string.no_network);
                        }
                        ToastUtils.showToast(error);
                    }
                }
            }
            // Returning false lets Handler call its own handleMessage, which does nothing here.
            return false;
        }
    });

    /**
     * Registered for the app-foreground action. It only passes each broadcast to the tracking
     * helper.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (intent != null) {
                String action = intent.getAction();
                if ("torbetro.yongsheng.com.APP_FOREGROUND_ACTION".equals(action)) {

                }
            }
        }

    };

    /**
     * Posted by the version receiver when an update is waiting for Wi-Fi. It polls every 2 seconds
     * until Wi-Fi is connected, then starts DelayRunnable and removes any queued copies of itself.
     */
    Runnable checkWifiConnectRunnable = new Runnable() {

        @Override
        public void run() {
            if (PublicFunctions.isWiFiConnected(QPILoginActivity.this)) {
                mHandler.postDelayed(new DelayRunnable(), 0);
                mHandler.removeCallbacks(checkWifiConnectRunnable);
            } else {
                mHandler.postDelayed(checkWifiConnectRunnable, 2000);
            }
        }

    };


    /**
     * Picking a saved account fills the account field and that user's stored password, then closes
     * the popup.
     */
    private AdapterView.OnItemClickListener SpinnerListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            userAccountEdit.setText(loginUsersList.get(position).getUserAccount());
            mUserId = loginUsersList.get(position).getUserid();
            mPasswordOriginal = MySPUtilsName.getSP("password_" + mUserId, "");
            userPasswordEdit.setText(mPasswordOriginal);
            loginSpinnerPopup.dismiss();
        }
    };


    /**
     * Checks in order a valid mobile number, a non-empty code and the ticked policy box, and stops
     * at the first failure. loginMode is cleared here; doLoginPhone sets it to "code".
     */
    public void onBtnLoginClicked(View v) {

        if (!PublicFunctions.isMobileNO(etUserPhone.getText().toString().trim())) {
            ToastUtils.showToast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(etSecurity.getText().toString().trim())) {
            ToastUtils.showToast("请输入验证码");
        } else if (!cbPolicyTip.isChecked()) {
            ToastUtils.showToast("请勾选用户协议和隐私政策");
        }else {
            MySPUtilsName.saveSP("loginMode", "");
            login();
        }


    }

    /**
     * Toggles the hidden auto-login checkbox. doLogin reads its state.
     */
    public void onAutoLoginClick(View v) {
        cbAutoLoginStatus.toggle();
    }

    public void onVpnSettingClicked(View v) {
        Intent intent = new Intent(this, QPIVpnSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the landing page and closes the login screen.
     */
    private void goToMainPage(){
        Intent intent = new Intent(this, HomePageLandActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the version area and runs checkSystemVersion(false) on the thread pool. The outcome
     * comes back as a broadcast to NotifyUIVersionUpdateInfoReciver.
     */
    private class DelayRunnable implements Runnable {

        @Override
        public void run() {
            llVersionCheckUpdate.setVisibility(View.VISIBLE);
            tvProgress.setText(R.string.check_new_version);
            ThreadPoolManager.getInstance().enqueue(new TPCall() {
                @Override
                public void runTask() {
                    qpiSyncSundryTool.checkSystemVersion(false);
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MySPUtilsName.saveSP("isAppFirstGetNotice", false);
        // Only after case 3 of the version receiver: once storage permission is granted, the
        // version check runs again; otherwise the form is shown.
        if (statusPermi == 3) {
            com.selnedor.utility.Log.i("PermissionUtils.request", "onResume :" + PermissionUtils.isGranted(Manifest.permission_group.STORAGE));
            if (PermissionUtils.isGranted(Manifest.permission_group.STORAGE)) {
                mHandler.postDelayed(new DelayRunnable(), 0);
            } else {
                showLoginFrame();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running update download so it does not outlive the screen.
        DownloadFileThread downloadFileThread = qpiSyncSundryTool.getDownloadFileThread();
        if (downloadFileThread != null) {
            downloadFileThread.setStop();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when onCreate returned early on a duplicate. Each call is
        // wrapped for that reason.
        try {
            unregisterReceiver(updateVersionReciver);
            BaiduClient.getClient().stopLocate();
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from QPILoginOtherActivity, whose "user" extra goes straight to doLogin
        // without checkUser or version seeding. Request 12 is the scan result from the title bar.
        if (REQUEST_GPS_PANEL == requestCode) {
            if (!PublicFunctions.isGPSAvailable(this)) {
                PublicFunctions.openGPSSettingPanel(this, requestCode);
            }
        } else if (requestCode == 1) {
            if (data != null) {
                mUser = (QpiUser) data.getSerializableExtra("user");
                mUserId = mUser.getUserid();
                mUserAccount = mUser.getUserAccount();
                mUserName = mUser.getUserName();
                SQLiteManage.closeSQLiteManage();
                MessageHelper.stopMessage();
                doLogin();
            }
        } else if (requestCode == 12) {
            if (data != null) {
                String banCodeResult = data.getExtras().getString(QPIConstants.BAN_CODE_RESULT);
                boolean isEbeiQRCode = !PublicFunctions.isStringNullOrEmpty(banCodeResult);
                // The scan counts only if it starts with the register prefix and carries a
                // non-empty taskId parameter. A result with the right prefix but no taskId is
                // rejected with the invalid-QR toast.
                isEbeiQRCode = isEbeiQRCode && banCodeResult.startsWith("ebeiqr://register?");
                String checkTaskId = null;
                if (isEbeiQRCode) {
                    Map<String, String> params = URLUtils.urlSplit(banCodeResult);
                    checkTaskId = params.get("taskId");
                    if (!PublicFunctions.isStringNullOrEmpty(checkTaskId)) {
                        isEbeiQRCode = true;
                    } else {
                        isEbeiQRCode = false;
                    }
                }
                if (!isEbeiQRCode) {
                    ToastUtils.showToast(R.string.scQRCode_invalid);
                    return;
                }

                String finalCheckTaskId = checkTaskId;
                new RxJavaPreCall<Object>() {

                    // This field hides the activity's mProgressDialog. mHandler never dismisses
                    // it, so finishTask does.
                    private PopLoading mProgressDialog;
                    private BaseHttpResult httpResult = new BaseHttpResult();
                    private QpiUser directorUser = new QpiUser();

                    @Override
                    public void preTask() {
                        mProgressDialog = PublicFunctions.showLoadingPop(mContext);
                    }

                    @Override
                    public Object runTask() {
                        String url = "https://api.example/mkf/rest/checkTaskInfo/getDirectorByCheckTaskId";
                        Map<String, String> params = new HashMap<>();
                        params.put("checkTaskId", finalCheckTaskId);

                        InputStream stream = null;
                        try {
                            // Reads the whole response. Only a result code "200" with a data
                            // object fills the director user.
                            stream = HttpUtil.submitToServer(url, params);
                            String responseStr = null;
                            if (stream != null) {
                                responseStr = new String(JsonUtils
                                        .readInputStream(stream));
                                stream.close();
                            }
                            if (!PublicFunctions.isStringNullOrEmpty(responseStr)) {
                                httpResult.initWithJson(responseStr);
                                if ("200".equals(httpResult.getResultCode())) {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data != null) {
                                        directorUser.setUserid(data.optString("userId"));
                                        directorUser.setUserName(data.optString("userName"));
                                        directorUser.setUserAccount(data.optString("userAccount"));
                                    }

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void finishTask( Object o) {
                        if (!isFinishing()) {
                            PublicFunctions.dismissDialog(mProgressDialog);
                        }
                        // A non-200 result shows the server's description, or a generic load
                        // failure when it is empty. A 200 result without a userId also counts as a
                        // failure.
                        if (!"200".equals(httpResult.getResultCode())) {
                            String errorMsg = httpResult.getResultDesc();
                            if (PublicFunctions.isStringNullOrEmpty(errorMsg)) {
                                errorMsg = getString(R.string.ebei_network_load_failure);
                            }
                            ToastUtils.showToast(errorMsg);
                            return;
                        }
                        if (PublicFunction.isStringNullOrEmpty(directorUser.getUserid())) {
                            ToastUtils.showToast(R.string.ebei_network_load_failure);
                            return;
                        }
                        // Opens device registration with the task id and the director returned by
                        // the server.
                        Intent intent = new Intent(QPILoginActivity.this, RegisterDeviceActivity.class);
                        intent.putExtra("taskId", finalCheckTaskId);
                        intent.putExtra("directorUser", directorUser);
                        startActivity(intent);
                    }
                }.start();
            }
        }
    }


    /**
     * Called at the end of onCreate. Both receivers are removed in onDestroy.
     */
    public void setRegisterReceiver() {
        IntentFilter uiMsgFilter = new IntentFilter();
        uiMsgFilter
                .addAction("torbetro.yongsheng.com.com.notice.ui.has.new.version");
        registerReceiver(updateVersionReciver, uiMsgFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("torbetro.yongsheng.com.APP_FOREGROUND_ACTION");
        registerReceiver(receiver, filter);
    }

    /**
     * Turns the version-check status in the "VERSION_UPATAE_STATUS_KEY" Message extra into screen
     * changes. The what value chooses the case, and arg1 carries progress or a sub-status.
     */
    public class NotifyUIVersionUpdateInfoReciver extends BroadcastReceiver {
        /**
         * Highest percentage shown so far, so late or out-of-order updates cannot move the bar
         * backwards.
         */
        private int currentProgress;

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            Message msg = (Message) intent
                    .getParcelableExtra("VERSION_UPATAE_STATUS_KEY");
            if ("torbetro.yongsheng.com.com.notice.ui.has.new.version".equals(action)) {
                int progress = 0;
                switch (msg.what) {
                    case 0:
                        tvProgress
                                .setText(R.string.current_version_is_latest);
                        // Passes false so the welcome view is not hidden up front. The
                        // non-auto-login branch of showLoginFrame still hides it.
                        showLoginFrame(false);
                        break;
                    case 5:
                        showLoginFrame();
                        tvProgress.setText(getResources().getString(
                                R.string.chect_version_fail)
                                + "\n"
                                + getResources().getString(
                                R.string.check_wifi_connect));
                        break;
                    case 6:
                        PublicFunction.setPrefBoolean(QPILoginActivity.this, "has_new_version", false);
                        showLoginFrame();
                        break;
                    case 2:
                    case 4:
                        // Statuses 2 and 4 close the login screen.
                        finish();
                        break;
                    case 1:
                        progress = msg.arg1;
                        // Clamps to 0..100, so 130 becomes 100 and -5 becomes 0. If 60 was already
                        // shown, a later 40 is ignored. The bar width is then mTotalWidth *
                        // progress / 100.
                        if (progress < 0) {
                            progress = 0;
                        } else if (progress > 100) {
                            progress = 100;
                        }
                        if (currentProgress > progress) {
                            return;
                        }
                        currentProgress = progress;
                        int width = mTotalWidth * progress / 100;
                        tvProgress.setText(getResources().getString(
                                R.string.updating_progress)
                                + " "
                                + String.valueOf(progress) + "%");
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivProgress.getLayoutParams();
                        params.width = width;
                        ivProgress.setLayoutParams(params);
                        break;
                    // An update is available. arg1 1 means no network and starts Wi-Fi polling. 2
                    // asks whether to update over the current connection and also polls. 3 means a
                    // permission is missing and records it for onResume.
                    case 3:
                        welcomeFinish();
                        tvProgress
                                .setText(R.string.have_new_version);
                        progress = msg.arg1;
                        if (progress == 1) {
                            tvProgress.setText(getResources().getString(
                                    R.string.have_new_version)
                                    + "\n"
                                    + getResources().getString(
                                    R.string.has_not_connect_to_network));
                            mHandler.postDelayed(
                                    checkWifiConnectRunnable, 2000);
                        } else if (progress == 2) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(QPILoginActivity.this);
                            builder.setMessage(R.string.net_connect_update_version);
                            builder.setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            ThreadPoolManager.getInstance().enqueue(new TPCall() {
                                                @Override
                                                public void runTask() {
                                                    qpiSyncSundryTool.checkSystemVersion(true);
                                                }
                                            });
                                        }
                                    });
                            builder.setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.setCancelable(false);
                            dialog.show();
                            mHandler.postDelayed(
                                    checkWifiConnectRunnable, 2000);
                            tvProgress.setText(getResources().getString(
                                    R.string.have_new_version)
                                    + "\n"
                                    + getResources().getString(
                                    R.string.wifi_unconnect_cant_update_version));
                        } else if (progress == 3) {
                            statusPermi = progress;
                            tvProgress.setText(getResources().getString(
                                    R.string.ebei_operate_with_permission)
                                    + "\n"
                                    + getResources().getString(
                                    R.string.has_not_connect_to_network));
                        }
                        break;
                    case -1:
                        showLoginFrame();
                        tvProgress.setText(getResources().getString(
                                R.string.chect_version_fail)
                                + "\n"
                                + getResources().getString(R.string.wifi_unconnect_cant_update_version));
                        break;
                    default:
                        break;
                }
            }
        }
    }


    private void welcomeFinish() {
        welcomeView.setVisibility(View.GONE);
    }

    public void showLoginFrame() {
        showLoginFrame(true);
    }
    /**
     * Decides between auto-login and showing the form. Without auto-login, the form and version
     * fade in, MessageService is stopped and isNeedCheckH5 is set. The version area is hidden
     * either way.
     */
    public void showLoginFrame(boolean isNeedWelcomeFinish) {
        if (isNeedWelcomeFinish){
            welcomeFinish();
        }
        // This preference value is replaced below; only the account row's loginStatus decides.
        mAutoLoginStatus = MySPUtilsName.getSP("autoLoginStatus", false);
        mUserAccount = userAccountEdit.getText().toString();
        String where = "userAccount =?";
        // The first row for the typed account gives loginStatus. With no row or a null cursor it
        // stays "0", which means no auto-login.
        Cursor cursor = getContentResolver().query(QPIPhoneProvider.USERS_URI, null, where, new String[]{mUserAccount}, null);
        String autoLoginStatus = "0";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                autoLoginStatus = cursor.getString(cursor.getColumnIndex("loginStatus"));
            }
            cursor.close();
        }
        mAutoLoginStatus = false;
        if ("1".equals(autoLoginStatus)) {
            mAutoLoginStatus = true;
        }
        if (mAutoLoginStatus) {
            cbAutoLoginStatus.setChecked(true);
        }
        if (mAutoLoginStatus){
            login();
        }else{
            welcomeFinish();
            Animation mAnimation = new AlphaAnimation(0, 1);
            mAnimation.setDuration(1000);
            mLoginFrame.setAnimation(mAnimation);
            mLoginFrame.setVisibility(View.VISIBLE);
            showAppVersion(mAnimation);
            Intent mIntent = new Intent(this, MessageService.class);
            stopService(mIntent);

            if (!isNeedCheckH5) {
                isNeedCheckH5 = true;
            }
        }


        llVersionCheckUpdate.setVisibility(View.INVISIBLE);

    }

    private View ll_app_version;
    private TextView tv_app_version;
    /**
     * Shows the installed version name with the same fade-in as the form. If reading package info
     * fails, the version row stays hidden.
     */
    private void showAppVersion(Animation animation){
        try {
            String versionName = SystemUtils.getPackageInfo(this).getVersionName();
            tv_app_version.setText(versionName);
            ll_app_version.setAnimation(animation);
            ll_app_version.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces the list with a fresh copy so the adapter never sees a half-filled list. A null
     * result closes the popup and hides the more-users button.
     */
    @Override
    public void loadLoginUsers(ArrayList<QpiUser> userList) {
        loginUsersList = new ArrayList<QpiUser>();
        if (userList != null) {
            loginUsersList.addAll(userList);
            ibtnMoreUser.setVisibility(View.VISIBLE);
        } else {
            loginSpinnerPopup.dismiss();
            ibtnMoreUser.setVisibility(View.GONE);
        }
        loginSpinnerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The popup drops down from the rounded account field. The register link opens the
        // account-application page in the web view.
        if (v.getId() == R.id.ibtnMoreUser) {
            View view = findViewById(R.id.ll_round_top_edit);
            loginSpinnerPopup.showAsDropDown(view);
        } else if (v.getId() == R.id.tvRegisterDevice) {
            mProblemTaskUtil.skipToCordovaView("outAccountApplication");
        }
    }

    /**
     * Reads the outer loginUsersList directly and reports an empty list while it is null, before
     * the first load finishes.
     */
    private class SpinnerAdapter extends BaseAdapter {
        private Context context;

        public SpinnerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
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
            return position;
        }

        @Override
        public View getView( final int position, View convertView,
                             ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final ViewHoder hoder;
            // Reuses the recycled row's holder so lookups happen once per inflated view. The row's
            // user is stored as the delete button's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.login_users_list_item,
                        null);
                hoder = new ViewHoder();
                hoder.tvUserAccount = convertView
                        .findViewById(R.id.tvName);
                hoder.btnDelete = convertView
                        .findViewById(R.id.btnDelete);
                convertView.setTag(hoder);
            } else {
                hoder = (ViewHoder) convertView.getTag();
            }
            hoder.tvUserAccount.setText(loginUsersList.get(position)
                    .getUserAccount());
            hoder.tvUserAccount.setTag(loginUsersList.get(position)
                    .getUserid());
            hoder.btnDelete.setTag(loginUsersList.get(position));
            hoder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The account row is deleted and the list reloaded right away. The dialog then
                    // only decides whether DeleteCacheTask also removes that user's cached data;
                    // Cancel keeps the cache, but the row is already gone.
                    final QpiUser qpiUser = (QpiUser) v.getTag();
                    Log.i(TAG, qpiUser.getUserid());
                    Log.i(TAG, qpiUser.getUserAccount());
                    context.getContentResolver().delete(QPIPhoneProvider.USERS_URI, "userId=?", new String[]{qpiUser.getUserid()});
                    new LoadLoginUsersTask(QPILoginActivity.this, QPILoginActivity.this)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.delete_login_users_data);
                    builder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new DeleteCacheTask(context, qpiUser).execute();
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            });
            return convertView;
        }

        private class ViewHoder {
            public TextView tvUserAccount;
            public ImageButton btnDelete;
        }

    }

    private void checkH5VersionNew() {
        H5VersionDialogClient client = new H5VersionDialogClient(mContext);
        client.setShowLoading(true).setFinishBack(new IPubBack.iBack() {

            @Override
            public void back() {
                NetWorkLogUtil.logE("h5更新结束");
            }

        }).doH5Update();
    }

    private void checkH5Version() {
        if (!isNeedCheckH5) {
            return;
        }
        if (isDoCheckH5) {
            return;
        }
        NetWorkLogUtil.logE("checkH5Version");
        isDoCheckH5 = true;
        new RxJavaCall<Object>() {
            private int size;
            private VersionInfo versionInfo;
            private List<VersionInfo> list = new ArrayList<>();

            @Override
            public Object runTask() {
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    return null;
                }
                List<String> h5AppList = mProblemTaskUtil.getH5AppList();
                for (String name : h5AppList) {
                    VersionInfo info = mProblemTaskUtil.checkH5Version(name);
                    if (info.isHasNewVersion()) {
                        list.add(info);
                    }
                }

                size = list.size();
                if (size > 0) {
                    loadH5(list.get(0));
                }
                return null;
            }

            private void loadH5(VersionInfo versionInfo) {
                mProblemTaskUtil.loadH5Version(versionInfo, new DownloadFileThread.LoadListener() {
                    @Override
                    public void onLoadProgress(float progress) {
                        if (progress == 0) {
                            if (list.size() == size) {
                                mVersionHandler
                                        .sendEmptyMessage(0);
                            } else {
                                mVersionHandler
                                        .sendEmptyMessage(((size - list.size()) * 100)
                                                / size);
                            }
                        } else if (progress == 200) {
                            if (list.size() == 1) {
                                mVersionHandler.sendEmptyMessage(2);
                            } else {
                                if (list.size() > 0) {
                                    list.remove(0);
                                }
                                VersionInfo versionInfo2 = list.get(0);
                                loadH5(versionInfo2);
                            }
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = ((size - list.size()) * 100 / size + progress
                                    / size);
                            mVersionHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onLoad(String entry) {

                    }

                });
                this.versionInfo = versionInfo;
            }

            @Override
            public void finishTask(Object o) {
                isDoCheckH5 = false;
                if (null != versionInfo) {
                    if (versionInfo.isHasNewVersion()) {

                    } else {

                    }
                }
            }
        }.start();
    }

    private Handler mVersionHandler = new Handler(new Handler.Callback() {

        private CommonAlertDialog dialog;

        @Override
        public boolean handleMessage( Message msg) {
            if (msg.what == 0) {
                dialog = PublicFunctions.getLoadProgressDialog(mContext);
                PublicFunctions.showAlertDialog(dialog);
            } else if (msg.what == 1) {
                String progress = "" + (int) ((Float) msg.obj).floatValue();
                if (null != dialog) {
                    dialog.setLoadProgress(progress);
                }
            } else if (msg.what == 2) {
                if (null != dialog) {
                    PublicFunctions.dismissDialog(dialog);
                    PublicFunctions.showCenterToast(mContext,
                            getString(R.string.update_succeeded));
                }
            }
            return false;
        }

    });

    /**
     * Requests an SMS code for the phone number. preTask reads the number before runTask so the
     * request uses the value shown when the button was tapped. The callback's boolean goes through
     * the emitter to finishTask.
     */
    private void getSecurityCode(){
        new RxJavaPreMCall<Boolean>(){

            private PopLoading mProgressDialog;
            private String mobiles;
            @Override
            public void preTask() {
                if (!isFinishing()) {
                    mProgressDialog = PublicFunctions.showLoadingPop(mContext);
                }else{
                    mProgressDialog = null;
                }
                mobiles = etUserPhone.getText().toString();
            }

            @Override
            public void runTask(ObservableEmitter<Boolean> e) {
                LoginNet.getSMS(mobiles, new IPubBack.backParams<Boolean>() {
                    @Override
                    public void back(Boolean aBoolean) {
                        NetWorkLogUtil.logE("getSMS",aBoolean.toString());
                        e.onNext(aBoolean);
                    }
                });
            }


            @Override
            public void finishTask(Boolean aBoolean) {
                PublicFunctions.dismissDialog(mProgressDialog);
                // Success only shows a toast. Failure cancels the countdown and resets the label
                // so the user can ask again at once.
                if (aBoolean){
                    ToastUtils.showToast("发送成功");
                }else{
                    if (timer != null){
                        timer.cancel();
                        timer = null;
                        btnGetSecurityCode.setText("重新获取");
                    }
                }
            }
        }.start();

    }

    /**
     * Code login: loginForCode fills qpiUser and calls back with null on success or with an
     * EbeiErrorCode on failure. doResult records that in httpResult and emits a boolean.
     * finishTask copies the user into the fields and posts LOGIN_SUCCESS, so mHandler runs
     * doLogin.
     */
    private void doLoginPhone() {
        NetWorkLogUtil.logE("首页登录", "验证码登录");
        new RxJavaPreMCall<Boolean>(){

            private PopLoading mProgressDialog;
            private String smsCode;
            private BaseHttpResult httpResult = new BaseHttpResult();
            private QpiUser qpiUser = new QpiUser();
            @Override
            public void preTask() {
                if (!isFinishing()) {
                    mProgressDialog = PublicFunctions.showLoadingPop(mContext);
                }else{
                    mProgressDialog = null;
                }
                smsCode = etSecurity.getText().toString();
            }

            @Override
            public void runTask(ObservableEmitter<Boolean> e) {
                // Marks the session as a code login. onBtnLoginClicked clears this key before each
                // attempt.
                MySPUtilsName.saveSP("loginMode", "code");
                LoginNet.loginForCode(mContext, etUserPhone.getText().toString(), smsCode, qpiUser, code -> {
                    doResult(code, e);
                });
            }

            private void doResult(EbeiErrorCode ebeiErrorCode, ObservableEmitter<Boolean> e) {
                if (ebeiErrorCode == null) {
                    httpResult.setResultCode("200");
                    NetWorkLogUtil.logE("登录成功");
                    e.onNext(true);
                } else {
                    httpResult.setResultCode(ebeiErrorCode.getErrorCode());
                    httpResult.setResultDesc(ebeiErrorCode.getErrorMsg());
                    NetWorkLogUtil.logE("登录失败", "MSG：" + ebeiErrorCode.getErrorMsg());
                    e.onNext(false);
                }
            }

            @Override
            public void finishTask(Boolean aBoolean) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                if ("200".equals(httpResult.getResultCode())) {
                    mUser = qpiUser;
                    mUserId = mUser.getUserid();
                    mUserAccount = mUser.getUserAccount();
                    mUserName = mUser.getUserName();
                    mHandler.sendEmptyMessage(LOGIN_SUCCESS);
                } else {
                    String resultDesc = httpResult.getResultDesc();
                    // Shows the server's description, or a default failure text when it is empty.
                    ToastUtils.showToast(PublicFunctions.isStringNullOrEmpty(resultDesc) ? "登陆失败" : resultDesc);
                }
            }
        }.start();
    }

    private void updateLoginBtn(){
    }
}
