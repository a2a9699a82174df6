/*
 * Lets a signed-in user change their password. The title-bar submit button checks three password
 * fields, then posts the old and new passwords on a background task. finishTask reads the response
 * that runTask left in the task's changeResult field. When the result is "0", the new password is
 * written to two preference keys and to the users provider row for the stored userId, and the
 * activity closes. An XMPP account-change path and MyAsyncTaskInterface callbacks that report a
 * logout state and stop XMPP work are also here.
 */
package com.selnedor.ui.mine;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.CommonDetailListView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.openfire.XMPPHelper;
import com.selnedor.openfire.util.ConnectManager;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;
import com.selnedor.utility.MyAsyncTaskInterface;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PublicFunction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class ChangePasswordActivity extends PNBaseActivity implements View.OnClickListener, MyAsyncTaskInterface {

	/**
	 * Text button in the title bar that acts as submit; onClick matches the clicked view against
	 * this reference.
	 */
	private TextView mTVRight = null;
	private CommonDetailItemView txtPassword = null;
	private CommonDetailItemView txtNewPasword = null;
	private CommonDetailItemView txtConfirmPassword = null;

	private ProgressDialog progressDialog = null;

	private String password = null;
	private String currentUser = null;

	private String response = "";
	/**
	 * Stored user id that selects which row of the users provider gets the new password.
	 */
	private String mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		initViews();
	}

	private void initViews() {
		// Preference values are read once, when the views are set up.
		password = MySPUtilsName.getSP("password", "");
		currentUser = MySPUtilsName.getSP("account_pn", "");
		mUserId = MySPUtilsName.getSP("userId", "");
		TextView mTVTitle = findViewById(R.id.tvTitle);
		if (null != mTVTitle) {
			mTVTitle.setText(getString(R.string.modify_password));
		}
		// The icon button is hidden and the text button is shown in its place, labelled as submit.
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		mTVRight = findViewById(R.id.btnTextRight);
		mTVRight.setVisibility(View.VISIBLE);
		mTVRight.setOnClickListener(this);
		mTVRight.setText(R.string.submit);
		txtPassword = findViewById(R.id.cdtvPassword);
		txtNewPasword = findViewById(R.id.cdtvNewPassword);
		txtConfirmPassword = findViewById(R.id.cdtvConfirmPassword);
		txtPassword.setEditForPassword();
		txtNewPasword.setEditForPassword();
		txtConfirmPassword.setEditForPassword();
		CommonDetailListView cdlv = findViewById(R.id.detailListView);
		cdlv.updateView();
	}

	@Override
	public void onBtnBackClicked(View view) {
		PublicFunction.closeKeyBoard(getApplicationContext(), this);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the submit button runs validation; any other view just reaches the tracking call at
		// the end.
		if (v == mTVRight) {
			PublicFunctions.resignKeyboard(ChangePasswordActivity.this, v);
			// Without a network the click returns with no toast.
			if (!PublicFunction.isNetworkAvailable(ChangePasswordActivity.this)) {
				// Each early return makes its own tracking call because the one at the end is
				// skipped, so every path reports the click once.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			String password_old = txtPassword.getValue();
			if (PublicFunction.isStringNullOrEmpty(password_old)) {
				ToastUtils.showToast(getString(R.string.old_password_not_null));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			String password_new = txtNewPasword.getValue();
			if (PublicFunction.isStringNullOrEmpty(password_new)) {
				ToastUtils.showToast(getString(R.string.new_password_not_null));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// The new password needs at least 6 characters and must not be all digits as
			// isNumberStr decides: "abc12" fails on length, "123456" fails as numeric, "abc123"
			// passes.
			if (password_new.length() < 6 || PublicFunctions.isNumberStr(password_new)) {
				ToastUtils.showToast(getString(R.string.password_not_valid));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// The confirmation field must equal the new password exactly; otherwise a mismatch
			// toast is shown.
			if (!password_new.equals(txtConfirmPassword.getValue())) {
				ToastUtils.showToast(getString(R.string.password_inconsitent));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			changePasswordByWeb(password_old, password_new);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void changePasswordByWeb(final String passwordOld, final String passwordNew) {
		// The dialog is kept in a field so finishTask can dismiss it later.
		progressDialog = PublicFunctions.showProgressDialog(this, getString(R.string.please_wait_for_a_sec),
				getString(R.string.please_wait_for_a_sec), true, false, null);
		new RxJavaCall<Object>() {
			// Set by runTask and read by finishTask. It stays null if the request threw, which
			// finishTask reports as a failure.
			private String changeResult;
			@Override
			public Object runTask() {
				Map<String, String> params = new HashMap<String, String>();
				// The account is read from the "userAccount" key at request time, not from the
				// account_pn value read in initViews.
				params.put("userAccount", MySPUtilsName.getSP("userAccount", ""));
				params.put("originalPassword", passwordOld);
				params.put("newPassword", passwordNew);
				ParseTool parseTool = new ParseTool();
				try {
					changeResult = parseTool.getUrlDataOfPost(
							"https://crm-api.example/mkf/sync_SyncBasicData_updateUserPasswordTI.do", params, -1);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				// no response: nothing to parse, finishTask reports the failure
				if (changeResult == null) {
					return null;
				}
				try {
					JSONObject json = new JSONObject(changeResult);
					String result = json.getString("result");
					// Local copies change only on result "0", and the update runs on the
					// background thread before finishTask.
					if ("0".equals(result)) {
						String password = passwordNew;
						MySPUtilsName.saveSP("password_pn", password);
						MySPUtilsName.saveSP("password", password);
						ContentValues values = new ContentValues();
						values.put("password", password);
						// Updates the users provider row whose userId equals the stored id.
						getContentResolver().update(QPIPhoneProvider.USERS_URI, values, "userId='" + mUserId + "'",
								null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void finishTask(Object data) {
				// The dialog is dismissed only while the activity is not finishing.
				if (!isFinishing()) {
					PublicFunctions.dismissDialog(progressDialog);
				}
				if (PublicFunctions.isStringNullOrEmpty(changeResult)) {
					ToastUtils.showToast(ChangePasswordActivity.this.getString(R.string.modify_password_fail));
				} else {
					try {
						JSONObject json = new JSONObject(changeResult);
						// getString throws if "msg" is absent, which also skips the result check,
						// so the activity stays open.
						String msg = json.getString("msg");
						if (!PublicFunctions.isStringNullOrEmpty(msg)) {
							ToastUtils.showToast(msg);
						}
						String result = json.getString("result");
						// The activity closes only on success; on any other result the server
						// message stays on screen.
						if ("0".equals(result)) {
							ChangePasswordActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Does nothing, not even a toast, unless the shared connection exists and is connected. The
	 * account change runs on the calling thread, and success applies the same local updates as the
	 * web path.
	 */
	private void changePasswordByXmpp(String passwordNew) {
		if (ConnectManager.mXMPPConnection != null && ConnectManager.mXMPPConnection.isConnected()) {
			progressDialog = ProgressDialog.show(this, null, getString(R.string.modifying_password_success), true,
					false);
			// The dialog is made cancelable after it is shown.
			progressDialog.setCancelable(true);
			boolean isSuceess = changePassword(ConnectManager.mXMPPConnection, passwordNew);
			Log.i("suceessfully:" + isSuceess);
			if (isSuceess) {
				String password = passwordNew;
				MySPUtilsName.saveSP("password_pn", password);
				MySPUtilsName.saveSP("password", password);
				ContentValues values = new ContentValues();
				values.put("password", password);
				getContentResolver().update(QPIPhoneProvider.USERS_URI, values, "userId='" + mUserId + "'", null);
				ToastUtils.showToast(getString(R.string.modify_password_success));
				finish();
			} else {
				ToastUtils.showToast(getString(R.string.modify_password_fail));
			}
		}
	}

	/**
	 * Returns true only when the Smack account-manager call completes; each of the three caught
	 * exceptions is printed and gives false.
	 */
	public boolean changePassword(XMPPConnection connection, String pwd) {
		try {
			AccountManager.getInstance(connection).changePassword(pwd);
			return true;
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (SmackException.NoResponseException e) {
			e.printStackTrace();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void doTaskInBackground(Integer taskId) {
		// report the logout state to the server
		ConnectManager.sendMyStateUrl("1");
	}

	@Override
	public void doTaskInMainThread(Integer taskId) {
		// After the state report, the dialog is closed, XMPP work stops, and the caller receives
		// RESULT_OK before the activity finishes.
		if (!isFinishing()) {
			PublicFunctions.dismissDialog(progressDialog);
		}
		Log.i("发送登出状态结果:" + response);
		XMPPHelper.stopWork(this);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("ChangePasswordActivity onDestroy");
	}
}
