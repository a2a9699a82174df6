/*
 * Collects a phone number and a device type, then posts a device authorization request with the
 * user's id and many device identification fields to a sync server. Submitting checks both inputs
 * and network availability, shows a blocking progress dialog and starts a background thread. That
 * thread builds the form, posts it, parses the XML reply and sends a success or failure code to
 * the main-thread Handler. On success the Handler opens BIAuthorizeCommonActivity and closes this
 * screen; on failure it shows a toast and leaves the form open.
 */
package com.talvifen.building.inspection.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.client.NetWorkClient;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import torbetro.yongsheng.com.R;

public class BIAuthorizeApplyActivity extends BaseFlingActivity {
	// 授权申请结果回馈码
	private final static int AUTHORIZE_COMMIT_SUCCESS = 0;
	/**
	 * Sent to the Handler for any reply other than "0", and for IllegalStateException or
	 * IOException raised during the post.
	 */
	private final static int AUTHORIZE_COMMIT_FAIL = -1;

	private EditText etAuthorizeApplyPeople = null;
	private EditText etAuthorizeApplyPhone = null;
	private Button btnDevicePersonal = null;
	private Button btnDeviceCommon = null;

	// 终端类型
	private String deviceType = null;
	/**
	 * Created only after the network check passes, and dismissed by the Handler on both outcomes.
	 */
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorize_apply_inspect);
		initViews();
	}

	private void initViews() {
		// btnFourth is the visible submit button; btnFirst gets the same label but is INVISIBLE,
		// so it still takes up its layout space.
		Button btnFourth = findViewById(R.id.btnFourth);
		btnFourth.setText(R.string.submit);
		btnFourth.setBackgroundResource(R.drawable.btn_empty_bg);
		btnFourth.setVisibility(View.VISIBLE);

		Button btnFirst = findViewById(R.id.btnFirst);
		btnFirst.setText(R.string.submit);
		btnFirst.setBackgroundResource(R.drawable.btn_empty_bg);
		btnFirst.setVisibility(View.INVISIBLE);

		TextView tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.authorize_apply);
		
		etAuthorizeApplyPeople = findViewById(R.id.etApplyPeople);
		// The applicant name comes from stored preferences and cannot be edited; the phone is the
		// only typed input.
		etAuthorizeApplyPeople.setText(MySPUtilsName.getSP("userName", ""));
		etAuthorizeApplyPeople.setEnabled(false);
		etAuthorizeApplyPhone = findViewById(R.id.etApplyPhone);
		
		btnDevicePersonal = findViewById(R.id.btnDevicePersonal);
		btnDeviceCommon = findViewById(R.id.btnDeviceCommon);
	}

	/**
	 * The phone is checked first, then the device type, and each failed check shows a toast and
	 * stops. When the network check reports false, the callback does nothing, so no message
	 * appears.
	 */
	public void onBtnFourthClicked(View view) {
		if (null == etAuthorizeApplyPhone.getText()
				|| PublicFunctions.isStringNullOrEmpty(etAuthorizeApplyPhone
						.getText().toString().trim())) {
			ToastUtils.showToast(R.string.telphone_not_null);
			return;
		} else {
			// deviceType stays null until one of the device buttons is clicked, so this check
			// catches a submit with no selection.
			if (PublicFunctions.isStringNullOrEmpty(deviceType)) {
				ToastUtils.showToast(R.string.deviceType_not_null);
			} else {
				NetWorkClient.getNetWorkEnable(new IPubBack.backParams<Boolean>() {
					@Override
					public void back(Boolean isEnable) {
						if(isEnable) {
							PublicFunctions.resignKeyboard(BIAuthorizeApplyActivity.this, etAuthorizeApplyPhone);
							// Indeterminate and not cancelable, so the user waits until the
							// Handler dismisses it.
							mProgressDialog = ProgressDialog.show(
									BIAuthorizeApplyActivity.this,
									PublicFunctions.getResourceString(BIAuthorizeApplyActivity.this, R.string.please_wait_for_a_sec),
									PublicFunctions.getResourceString(BIAuthorizeApplyActivity.this, R.string.authorize_applying),
									true, false);
							new SubmitToServerThread().start();
						}
					}
				});
			}
		}
	}

	/**
	 * Created during construction on the main thread with the default constructor, so messages
	 * from SubmitToServerThread are handled on the main looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == AUTHORIZE_COMMIT_FAIL) {
				mProgressDialog.dismiss();
				ToastUtils.showToast(R.string.authorize_commit_fail);
			} else if (msg.what == AUTHORIZE_COMMIT_SUCCESS) {
				mProgressDialog.dismiss();
				// Passes fromApply as true to the next screen, then finishes this one.
				Intent authorizeCommonIntent = new Intent(BIAuthorizeApplyActivity.this,BIAuthorizeCommonActivity.class);
				authorizeCommonIntent.putExtra("fromApply", true);
				BIAuthorizeApplyActivity.this.startActivity(authorizeCommonIntent);
				ToastUtils.showToast(R.string.authorize_already_commit);
				BIAuthorizeApplyActivity.this.finish();
			}
		}
	};

	/**
	 * Runs the post off the main thread and reports back only through mHandler codes.
	 */
	class SubmitToServerThread extends Thread {
		@Override
		public void run() {
			handlePost();
		}

		private void handlePost() {
			XmlParseTool xmlParseTool = new XmlParseTool();
			// Built on this thread, reading the phone field and deviceType directly.
			Map<String, String> valuePair = getValuePairOfPost();
			String result;
			try {
				InputStream inputStream = submitToServer("https://sync.example/mkf/sync_SyncDevice_uploadDeviceTI.do", valuePair);
				// The stream from submitToServer goes straight to the XML parser, which returns
				// the result code.
				result = xmlParseTool.getAuthorizeBind(inputStream);
				PublicFunctions.writeLogFile2Sdcard("result: " + result + "\n\n");
				// Only the exact string "0" counts as success; any other value, including null,
				// sends the failure code.
				if ("0".equals(result)) {
					mHandler.sendEmptyMessage(AUTHORIZE_COMMIT_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(AUTHORIZE_COMMIT_FAIL);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(AUTHORIZE_COMMIT_FAIL);
				PublicFunctions.writeLogFile2Sdcard("exception: " + e.getMessage() + "\n\n");
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(AUTHORIZE_COMMIT_FAIL);
				PublicFunctions.writeLogFile2Sdcard("exception: " + e.getMessage() + "\n\n");
			}
		}
	}

	// 提交数据
	private InputStream submitToServer(String url, Map<String, String> valuePair) throws IllegalStateException, IOException {
		// Only the parameter names are logged, not their values.
		PublicFunctions.writeLogFile2Sdcard("submit params: " + valuePair.keySet().toString() + "\n\n");
		HttpPost httpPost = new HttpPost(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Limits of 30000 ms for making the connection and for waiting on socket data.
		httpClient.getParams().setParameter("http.connection.timeout", 30000);
		httpClient.getParams().setParameter("http.socket.timeout", 30000);
		List<BasicNameValuePair> valueList = new ArrayList<>();
		for (Map.Entry<String, String> entry : valuePair.entrySet()) {
			BasicNameValuePair pair = new BasicNameValuePair(entry.getKey(),entry.getValue());
			valueList.add(pair);
		}
		// Form-encoded as UTF-8, so localized values such as the device type label are sent
		// intact.
		httpPost.setEntity(new UrlEncodedFormEntity(valueList, "UTF-8"));
		HttpResponse response = httpClient.execute(httpPost);
		int statusCode = response.getStatusLine().getStatusCode();
		// Any status other than 200 returns null instead of a stream.
		if (statusCode == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			return inputStream;
		} else {
			Log.v("wrong", "server exception");
			return null;
		}
	}

	// 移动设备识别信息采集
	@SuppressWarnings("deprecation")
	private Map<String, String> getValuePairOfPost() {
		// banCode is a new random UUID on every call, so each submission carries a different one.
		Map<String, String> valuePair = new HashMap<>();
		String macAddr = PublicFunctions.getLocalMacAddress(this);
		String banCode = PublicFunctions.getRandomUUID();
		System.out.println("banCode=" + banCode);
		String applyUserid = MySPUtilsName.getSP("userId", "");
		// applyDesc takes the form label:value,label:value, joining the localized device-type
		// label with deviceType and the localized phone label with the trimmed phone.
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(PublicFunctions.getResourceString(this,
				R.string.authorize_device_type)); // 设备类型
		sBuilder.append(":");
		sBuilder.append(deviceType);

		sBuilder.append(",");

		sBuilder.append(PublicFunctions.getResourceString(this,
				R.string.authorize_apply_phone)); // 设备联系电话
		sBuilder.append(":");
		sBuilder.append(etAuthorizeApplyPhone.getText().toString().trim());
		String applyDesc = sBuilder.toString();// 申请说明

		String model = Build.MODEL; // 手机型号
		String serial = Build.SERIAL; // 手机序列号
		String release = Build.VERSION.RELEASE; // android系统版本号
		String manufacturer = Build.MANUFACTURER; // 手机厂家
		String machTags = Build.TAGS; // 描述build的标签
		String incremental = Build.VERSION.INCREMENTAL; // 更新版本
		// Build.TIME is in epoch milliseconds and is formatted here as yyyy-MM-dd HH:mm:ss.
		String machUptime = PublicFunctions.milMillis2String(Build.TIME, "yyyy-MM-dd HH:mm:ss");
		String machHost = Build.HOST; // 编译主机
		String cpuInfo = PublicFunctions.getCpuInfo();
		// A null or empty cpuInfo passes through unchanged; a value longer than 500 characters is
		// cut to its first 499, so a 600-character string becomes 499 characters.
		if (!(cpuInfo == null || "".equals(cpuInfo))
				&& cpuInfo.length() > 500) {
			cpuInfo = cpuInfo.substring(0, 499);
		}
		valuePair.put("macAddr", macAddr);
		valuePair.put("banCode", banCode);
		valuePair.put("applyUserid", applyUserid);
		valuePair.put("applyDesc", applyDesc);
		valuePair.put("model", model);
		valuePair.put("serial", serial);
		valuePair.put("release", release);
		valuePair.put("cpuInfo", cpuInfo);
		PublicFunctions.writeLogFile2Sdcard("cpu Info: " + cpuInfo + "\n\n");
		valuePair.put("manufacturer", manufacturer);
		valuePair.put("machTags", machTags);
		valuePair.put("incremental", incremental);
		valuePair.put("machUptime", machUptime);
		valuePair.put("machHost", machHost);
		valuePair.put("applyUserPhone", etAuthorizeApplyPhone.getText()
				.toString().trim());
		valuePair.put("deviceType", deviceType);
		return valuePair;
	}

	public void onBtnDevicePersonalClicked(View view) {
		// Returns early only when personal is already selected and common is not; otherwise it
		// selects personal, clears common and sets deviceType to the personal label.
		if (!(btnDeviceCommon.isSelected() || !(btnDevicePersonal.isSelected()))) {
			return;
		} else {
			btnDevicePersonal.setSelected(true);
			btnDeviceCommon.setSelected(false);
			deviceType = PublicFunctions.getResourceString(this,
					R.string.authorize_device_personal);
		}
	}

	public void onBtnDeviceCommonClicked(View view) {
		// Mirrors the personal handler: it does nothing only when common is already selected and
		// personal is not.
		if (btnDevicePersonal.isSelected() || !(btnDeviceCommon.isSelected())) {
			btnDevicePersonal.setSelected(false);
			btnDeviceCommon.setSelected(true);
			deviceType = PublicFunctions.getResourceString(this,
					R.string.authorize_device_common);
		}
	}

	@Override
	public void onBtnBackClicked(View view) {
		// Reports RESULT_CANCELED to a caller that started this screen for a result.
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	public void onExitAppClicked(View view) {
		// Asks for confirmation first; OK calls finishAffinity, which closes this Activity and the
		// ones below it in the same task that share its affinity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ok_to_exit);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
						// Each button reports the click to the analytics helper after dismissing
						// the dialog.
						SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
						BIAuthorizeApplyActivity.this.finishAffinity();
					}
				});
		builder.setNegativeButton(com.chinaums.pppay.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
