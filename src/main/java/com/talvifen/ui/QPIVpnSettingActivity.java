/*
 * Lets the user edit VPN credentials kept in shared preferences. setupViews fills both fields from
 * the saved values, which are empty if none are stored. On confirm, onBtnRightClicked checks the
 * input, saves both values, starts QPIVPNService and closes the screen.
 */
package com.talvifen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.service.QPIVPNService;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;

import torbetro.yongsheng.com.R;

public class QPIVpnSettingActivity extends BaseFlingActivity {
	public static int REQUEST_VPN_AUTH = 2354;
	private EditText etVpnUserName = null;
	private EditText etVpnPassword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vpn_setting);
		setupViews();
	}

	private void setupViews() {
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.vpn_setting);
		Button btnSave = findViewById(R.id.btnRight);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText(R.string.sure);

		etVpnUserName = findViewById(R.id.etVpnUserName);
		String vpnUserName = MySPUtilsName.getSP("VPN_USER_NAME", "");
		etVpnUserName.setText(vpnUserName);

		etVpnPassword = findViewById(R.id.etVpnPassword);
		String vpnPassword = MySPUtilsName.getSP("VPN_USER_PASSWORD", "");
		etVpnPassword.setText(vpnPassword);
		
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	/**
	 * If either field is empty, a toast is shown and the method returns before anything is saved.
	 * The service therefore starts only when both values are present.
	 */
	@Override
	public void onBtnRightClicked(View v) {
		String vpnUserName = etVpnUserName.getText().toString();
		String vpnUserPassword = etVpnPassword.getText().toString();
		if (PublicFunctions.isStringNullOrEmpty(vpnUserName)) {
			ToastUtils.showToast(R.string.username_required);
			return;
		}

		if (PublicFunctions.isStringNullOrEmpty(vpnUserPassword)) {
			ToastUtils.showToast(R.string.passord_required);
			return;
		}
		// Stored under the same keys that setupViews reads, and before the service is started.
		MySPUtilsName.saveSP("VPN_USER_NAME", vpnUserName);
		MySPUtilsName.saveSP("VPN_USER_PASSWORD", vpnUserPassword);
		Intent vpnIntent = new Intent(QPIVpnSettingActivity.this, QPIVPNService.class);
		PublicFunctions.startService(QPIVpnSettingActivity.this, vpnIntent);
		finish();
	}
}
