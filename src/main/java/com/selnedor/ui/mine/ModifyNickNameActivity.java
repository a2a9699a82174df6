/*
 * Lets the user edit their chat nickname and send it back to the caller. The field is prefilled
 * from the "nickname" intent extra, and the save button checks for network access and non-empty
 * text. It then starts a MyAsyncTask with this activity as its callback. doTaskInBackground
 * fetches the current account's VCard, sets its nickname and saves it over the shared XMPP
 * connection, recording the outcome in isSuccess. doTaskInMainThread reads that flag and either
 * returns the nickname with RESULT_OK or shows a failure toast.
 */
package com.selnedor.ui.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvifen.util.ToastUtils;
import com.selnedor.model.Contact;
import com.selnedor.model.User;
import com.selnedor.openfire.util.ConnectManager;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.MyAsyncTask;
import com.selnedor.utility.MyAsyncTaskInterface;
import com.selnedor.utility.PublicFunction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

import torbetro.yongsheng.com.R;

/**
 * 修改昵称
 */
public class ModifyNickNameActivity extends PNBaseActivity implements View.OnClickListener, MyAsyncTaskInterface {
    private Button btLeft = null;//返回按钮
    private TextView mTVRight;//右上角按钮
    private EditText et_search = null;
    private InputMethodManager imm = null;
    private ProgressDialog progressDialog = null;
    private String account = null;
    private MyAsyncTask asyncTask = null;
    private Contact contact = null;
    private String currentUser = null;
    private ArrayList<User> users = null;
    private TextView text = null;
    /**
     * Starts as the caller's nickname, then is replaced by the edited text on save; both the VCard
     * update and the result intent read this field.
     */
    private String nickname = null;
    /**
     * Written by doTaskInBackground and read by doTaskInMainThread. When a VCard is found but the
     * connection is null, no branch assigns it, so it keeps the value from the previous run, which
     * is false before any save.
     */
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_user);
        initViews();
    }

    /**
     * 初始化界面组件和事件监听器
     */
    private void initViews() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(getString(R.string.modify_nickname));
        }
        // Account of the signed-in user, with an empty default when unset; doTaskInBackground uses
        // it to look up the VCard being edited.
        currentUser = PublicFunction.getPrefString(this, "account_pn", "");
        et_search = findViewById(R.id.et_search);
        text = findViewById(client.R.id.text);
        text.setVisibility(View.INVISIBLE);
        // Prefills the field only when the caller passed a nickname; otherwise the layout's
        // default text stays.
        nickname = getIntent().getStringExtra("nickname");
        if (nickname != null) {
            et_search.setText(nickname);
        }
        // After a 100 ms delay on a Timer thread, toggleSoftInput flips the keyboard's visibility,
        // which opens it when it is hidden.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                imm = (InputMethodManager) et_search.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
        btLeft = findViewById(R.id.btnLeft);
        btLeft.setVisibility(View.VISIBLE);
        btLeft.setOnClickListener(this);

        mTVRight = findViewById(R.id.tvRight);
        mTVRight.setVisibility(View.VISIBLE);
        mTVRight.setText(getString(R.string.save));
        mTVRight.setOnClickListener(this);
    }

    /**
     * 监听单击事件
     *
     * @param v 触屏View
     */
    @Override
    public void onClick(View v) {
        // Every path through this method, early returns included, calls trackViewOnClick exactly
        // once, so analytics sees each click a single time.
        if (v == btLeft) {  // 返回
            PublicFunction.hideKeyBoard(this, v);
            this.finish();
        } else if (v == mTVRight) {//右上角确定按钮
            // Without network the save is dropped silently, with no toast and no task.
            if (!PublicFunction.isNetworkAvailable(this)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (et_search.getText() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            nickname = et_search.getText().toString();
            // Empty text shows a toast and keeps the screen open; otherwise the save runs through
            // MyAsyncTask, and neither callback here reads the -1 position it is given.
            if (PublicFunction.isStringNullOrEmpty(nickname)) {
                ToastUtils.showToast(getString(R.string.input_not_null));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            } else {
                asyncTask = new MyAsyncTask(this);
                asyncTask.execute(new Integer[]{Integer.valueOf(-1)});
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void doTaskInBackground(Integer position) {
        // Only the nickname on the fetched card is changed before the whole card is saved back;
        // each of the three caught exceptions is printed and marks the save as failed.
        VCard vCard = PublicFunction.getVCard(currentUser);
        if (vCard != null) {
            vCard.setNickName(nickname);
            if (ConnectManager.mXMPPConnection != null) {
                try {
                    vCard.save(ConnectManager.mXMPPConnection);
                    isSuccess = true;
                } catch (XMPPException e) {
                    e.printStackTrace();
                    isSuccess = false;
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                    isSuccess = false;
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    isSuccess = false;
                }
            }
        } else {
            isSuccess = false;
        }
    }

    @Override
    public void doTaskInMainThread(Integer position) {
        // On success the nickname goes back under the same "nickname" key the caller used for
        // input, and the screen closes; on failure it stays open so the user can retry.
        if (isSuccess) {
            Intent intent = new Intent();
            intent.putExtra("nickname", nickname);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.showToast(R.string.modify_fail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
