/*
 * Runs a notification settings screen with three pieces of state. The system notification
 * permission is read from the push SDK on every resume. The online-message switch is decided by
 * the server and cached under "user_online_notice_state". The separate-sound switch is only stored
 * locally under "Message_and_sound_separated". Both switches consume their own touches and send
 * changes through a server call or a confirmation dialog, so their checked state moves only in
 * callbacks. On Huawei, MIUI, OPPO and vivo ROMs, a help row opens a bundled PDF manual.
 */
package com.talvifen.ui.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.dialog.DialogComm;
import com.talvifen.net.http.SettingNet;
import com.talvifen.ui.PDFActivity;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.util.IPubBack;
import com.talvifen.util.RomUtils;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.rx.RxBind;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.melvirex.PushBaseUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.suke.widget.SwitchButton;
import com.umeng.message.PushAgent;

import torbetro.yongsheng.com.R;

public class SettingNoticeActivity extends BaseFlingActivity {

    @BindView(R.id.view_title)
    CommonTitleBar mTitleBar;

    @BindView(R.id.rey_system_notice)
    RelativeLayout reySystemNotice;
    @BindView(R.id.tv_system_status)
    TextView tvSystemStatus;
    @BindView(R.id.arrow1)
    ImageView arrow1;

    @BindView(R.id.rey_online_notice)
    RelativeLayout reyOnlineNotice;
    @BindView(R.id.switch_button)
    SwitchButton switchButton;

    @BindView(R.id.rey_online_notice_sound)
    RelativeLayout reyOnlineNoticeSound;
    @BindView(R.id.switch_button_sound)
    SwitchButton switchButtonSound;

    @BindView(R.id.line_system_set_help_all)
    LinearLayout lineSystemSetHelpAll;
    @BindView(R.id.rey_system_set_help)
    RelativeLayout reySystemSetHelp;

    /**
     * Assigned in onCreate. The anonymous callbacks use it as their context.
     */
    private Activity mActivity;

    /**
     * Refreshed by setSystemNotice on each onResume. onClick reads it to decide whether the row
     * should open the system settings.
     */
    private boolean isSystemNotice = true;
    /**
     * Seeded from storage in onCreate and overwritten by server replies. setOnLineNotice copies it
     * onto the switch.
     */
    private boolean isOnLineNotice = true;

    /**
     * Both dialogs are built lazily on first use and reused afterwards.
     */
    private DialogComm dialogComm;
    private DialogComm dialogCommNoticeSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_notice);
        // Binding must follow setContentView and precede initView, because the annotated fields
        // stay null until it runs.
        ButterKnife.bind(this);

        mActivity = this;
        // The cached value is not put on the switch here. It becomes visible when
        // getOnLineNoticeHttp's callback calls setOnLineNotice, and that includes a null reply.
        isOnLineNotice = MySPUtilsName.getSP("user_online_notice_state", true);
        initTitle();
        initView();

        // The request is issued after initView, so the reply finds the switch already set up.
        getOnLineNoticeHttp();
    }

    private void initTitle() {
        mTitleBar.setTitle(getString(R.string.setting));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on every resume makes the row reflect a change the user made in system
        // settings before coming back.
        setSystemNotice();
    }

    /**
     * The first row navigates only while notifications are off. The second row always opens the
     * push SDK's notification settings. Every click is reported to the analytics helper
     * afterwards.
     */
    @OnClick({R.id.rey_system_notice, R.id.rey_system_set})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rey_system_notice:
                if (!isSystemNotice) {
                    SystemUtils.goNoticeSetting(mActivity);
                }
                break;
            case R.id.rey_system_set:
                PushAgent.getInstance(mActivity).openNotificationSettings();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initView() {
        // Consuming every event stops the switch from toggling on its own. Its checked state
        // changes only when the server reply reaches setOnLineNoticeHttp's callback.
        switchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    NetWorkLogUtil.logE("状态：" + switchButton.isChecked());
                    /*已开启则先确认再关闭，未开启则直接开启*/
                    if (switchButton.isChecked()) {
                        showNoticeDialogHint();
                    } else {
                        setOnLineNoticeHttp(true);
                    }
                }
                return true;
            }
        });

        // The sound switch starts from local storage, defaulting to off.
        switchButtonSound.setChecked(MySPUtilsName.getSP("Message_and_sound_separated",false));
        switchButtonSound.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    NetWorkLogUtil.logE("状态：" + switchButton.isChecked());
                    // Every release opens the confirmation, whichever way the switch shows. The
                    // state is flipped only if the user agrees.
                    showNoticeSoundDialogHint();
                }
                return true;
            }
        });

        setSettingHelp();
    }

    /*设置帮助*/
    private void setSettingHelp() {
        // Each of the four ROM families shows the help row and attaches the click handler. Any
        // other ROM hides the row and attaches no handler.
        if (RomUtils.isHuaweiRom()) {
            lineSystemSetHelpAll.setVisibility(View.VISIBLE);
            setHelpOnclick();
        } else if (RomUtils.isMiuiRom()) {
            lineSystemSetHelpAll.setVisibility(View.VISIBLE);
            setHelpOnclick();
        } else if (RomUtils.isOppoRom()) {
            lineSystemSetHelpAll.setVisibility(View.VISIBLE);
            setHelpOnclick();
        } else if (RomUtils.isVivoRom()) {
            lineSystemSetHelpAll.setVisibility(View.VISIBLE);
            setHelpOnclick();
        } else {
            lineSystemSetHelpAll.setVisibility(View.GONE);
        }
    }

    private void setHelpOnclick() {
        /*显示提示*/
        RxBind.rxViewBindSingClick(reySystemSetHelp, new IPubBack.iBack() {
            @Override
            public void back() {
                if (RomUtils.isHuaweiRom()) {
                    Intent intent = new Intent(mActivity, PDFActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("PDF_URL", "file:///" + "android_asset/" + "push/永小乐消息设置操作手册-华为.pdf");
                    bundle.putBoolean("PDF_IS_WATER", MySPUtilsName.getSP("PDF_WATER", false));
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else if (RomUtils.isMiuiRom()) {
                    Intent intent = new Intent(mActivity, PDFActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("PDF_URL", "file:///" + "android_asset/" + "push/永小乐消息设置操作手册-小米.pdf");
                    bundle.putBoolean("PDF_IS_WATER", MySPUtilsName.getSP("PDF_WATER", false));
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else if (RomUtils.isOppoRom()) {
                    Intent intent = new Intent(mActivity, PDFActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("PDF_URL", "file:///" + "android_asset/" + "push/永小乐消息设置操作手册-oppo.pdf");
                    bundle.putBoolean("PDF_IS_WATER", MySPUtilsName.getSP("PDF_WATER", false));
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else if (RomUtils.isVivoRom()) {
                    Intent intent = new Intent(mActivity, PDFActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("PDF_URL", "file:///" + "android_asset/" + "push/永小乐消息设置操作手册-vivo.pdf");
                    bundle.putBoolean("PDF_IS_WATER", MySPUtilsName.getSP("PDF_WATER", false));
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    private void goSettingHelp() {
        ProblemTaskUtil mPblUtil = new ProblemTaskUtil(this);
        Bundle bundle = new Bundle();
        bundle.putString("titleName", "消息通知设置");
        String url = "file:///" + "android_asset/www/push/huawei.html";
        if (RomUtils.isHuaweiRom()) {
            url = "file:///" + "android_asset/www/push/huawei.html";
            mPblUtil.skipToCordovaView(null, url, bundle);
        } else if (RomUtils.isMiuiRom()) {
            url = "file:///" + "android_asset/www/push/xiaomi.html";
            mPblUtil.skipToCordovaView(null, url, bundle);
        } else if (RomUtils.isOppoRom()) {
            url = "file:///" + "android_asset/www/push/oppo.html";
            mPblUtil.skipToCordovaView(null, url, bundle);
        } else if (RomUtils.isVivoRom()) {
            url = "file:///" + "android_asset/www/push/vivo.html";
            mPblUtil.skipToCordovaView(null, url, bundle);
        } else if (RomUtils.isMeizuRom()) {
            url = "file:///" + "android_asset/www/push/meizu.html";
            mPblUtil.skipToCordovaView(null, url, bundle);
        } else {
            url = "file:///" + "android_asset/www/push/huawei.html";
            mPblUtil.skipToCordovaView(null, url, bundle);
        }
    }

    /**
     * When notifications are off, the row shows str_notice_btn3 in color_11 with the arrow
     * visible, inviting a tap. When they are on, it shows str_notice_btn4 in the light text color
     * with the arrow hidden.
     */
    private void setSystemNotice() {
        isSystemNotice = PushAgent.getInstance(mActivity).isNotificationEnabled();
        if (!isSystemNotice) {
            tvSystemStatus.setText(getString(R.string.str_notice_btn3));
            tvSystemStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.color_11));
            arrow1.setVisibility(View.VISIBLE);
        } else {
            tvSystemStatus.setText(getString(R.string.str_notice_btn4));
            tvSystemStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.ebei_text_common_light));
            arrow1.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors isOnLineNotice onto the switch. Every server callback ends up here.
     */
    private void setOnLineNotice() {
        if (isOnLineNotice) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
    }

    /**
     * Cancel does nothing, so the switch stays on. Agreeing asks the server to turn online notices
     * off, and the switch changes only once that reply arrives.
     */
    private void showNoticeDialogHint() {
        if (dialogComm == null) {
            dialogComm = new DialogComm(mActivity);
            dialogComm.setTitle("亲爱的家人")
                    .setContent("关闭消息通知后将无法收到任何小乐消息哦")
                    .setCancel(new IPubBack.iBack() {
                        @Override
                        public void back() {

                        }
                    })
                    .setAgreeBack(new IPubBack.iBack() {
                        @Override
                        public void back() {
                            setOnLineNoticeHttp(false);
                        }
                    });
        }
        dialogComm.show();
    }

    /**
     * Cancel leaves both the stored flag and the switch untouched.
     */
    private void showNoticeSoundDialogHint() {
        if (dialogCommNoticeSound == null) {
            dialogCommNoticeSound = new DialogComm(mActivity);
            dialogCommNoticeSound.setTitle("亲爱的家人")
                    .setContent("该功能开启后，使用全新消息提醒，需重新配置各权限允许通知及多媒体音量，请慎重")
                    .setCancel(new IPubBack.iBack() {
                        @Override
                        public void back() {

                        }
                    })
                    .setAgreeBack(new IPubBack.iBack() {
                        @Override
                        public void back() {
                            // Inverts the stored flag, for example false becomes true. The next
                            // line reads the flag back, so the switch shows exactly what was
                            // saved.
                            MySPUtilsName.saveSP("Message_and_sound_separated",!MySPUtilsName.getSP("Message_and_sound_separated",false));
                            switchButtonSound.setChecked(MySPUtilsName.getSP("Message_and_sound_separated",false));
                            // Called with the application object after each change of the sound
                            // setting.
                            PushBaseUtils.createPushChannel(QPIApplication.getApplication());
                        }
                    });
        }
        dialogCommNoticeSound.show();
    }

    /*设置是否接收在线消息*/
    public void setOnLineNoticeHttp(final boolean isAccept) {
        // isAccept is the requested state, not the confirmed one. The switch keeps showing the old
        // state until the reply arrives.
        SettingNet.setOnLineNoticeHttp(isAccept, new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean object) {
                // Only nullness is checked; a null result leaves the switch, isOnLineNotice and
                // the stored state unchanged. The stored state is what later binds send.
                if (object != null) {
                    MySPUtilsName.saveSP("user_online_notice_state", isAccept);
                    isOnLineNotice = isAccept;
                    setOnLineNotice();
                }
            }
        });
    }

    /*获取在线消息的接收状态*/
    public void getOnLineNoticeHttp() {
        // A non-null reply replaces both the cached and the in-memory state. setOnLineNotice runs
        // either way, so after a null reply the switch shows the value read in onCreate, which is
        // true if nothing was stored.
        SettingNet.getOnLineNoticeHttp(new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean object) {
                if (object != null) {
                    MySPUtilsName.saveSP("user_online_notice_state", object);
                    isOnLineNotice = object;
                }
                setOnLineNotice();
            }
        });
    }

}
