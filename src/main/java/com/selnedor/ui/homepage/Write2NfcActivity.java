/*
 * Lets the user scan a code, edit it, and write it to an NFC tag as a text/plain MIME record, or
 * read a tag's first record back into a test field. While the activity is resumed, foreground
 * dispatch sends tag intents back to this single-top activity through onNewIntent. A click arms
 * one of two flags, shows a progress dialog and posts progressRunnable with a 10000 ms delay. The
 * next tag intent consumes the armed flag, or on timeout the runnable clears it. The scan result
 * comes back through onActivityResult as banCode and prefills the edit field.
 */
package com.selnedor.ui.homepage;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import torbetro.yongsheng.com.R;

public class Write2NfcActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private NfcAdapter nfcAdapter;
    private LinearLayout scanLayout, writeLayout, testLayout;
    private EditText etContent;
    private TextView tvTestContent;
    /**
     * Last scanned code, compared with the typed text before a write to warn that the two differ.
     */
    private String banCode = null;
    /**
     * Text captured when the write button is clicked; onNewIntent writes this value, not the live
     * field content.
     */
    private String data = null;
    private IntentFilter[] mWriteTagFilters;
    /**
     * onNewIntent checks ifWrite before ifRead, so if both are set a tag is handled as a write.
     */
    private Boolean ifWrite, ifRead;
    private ProgressDialog progressDialog = null;
    Handler handler = new Handler();
    String[][] mTechLists;
    PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_2_nfc);
        context = this;
        init();
    }

    /**
     * Returns true only when an adapter exists and is enabled; otherwise it shows a toast naming
     * the reason.
     */
    private Boolean ifNFCUse() {
        boolean ret = false;
        if (nfcAdapter == null) {
            ToastUtils.showToast("设备不支持NFC！");
        } else if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            ToastUtils.showToast("请在系统设置中先启用NFC功能！");
        } else {
            ret = true;
        }
        return ret;
    }

    private void init() {
        findViewById(R.id.btnRight).setVisibility(View.GONE);
        scanLayout = this.findViewById(R.id.scanLayout);
        scanLayout.setOnClickListener(this);
        writeLayout = this.findViewById(R.id.writeLayout);
        writeLayout.setOnClickListener(this);
        etContent = this.findViewById(R.id.etContent);
        testLayout = findViewById(R.id.testLayout);
        testLayout.setOnClickListener(this);
        tvTestContent = findViewById(R.id.tvTestContent);
        // The Boolean fields start as null and are unboxed in onNewIntent and progressRunnable, so
        // they are set here first.
        ifRead = ifWrite = false;
        // 获取NFC Adapter
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        ifNFCUse();
        // 初始化PendingIntent，当有NFC设备连接上的时候，就交给当前Activity处理
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PushAutoTrackHelper.hookIntentGetActivity(this, 0, intent, 0);
        // The single-top flag on this intent makes tag delivery reach onNewIntent on this instance
        // instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0,
                intent, 0);

        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, this, 0, intent, 0);
        // 创建一个IntentFilter，过滤NFC标签
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        ndef.addCategory("*/*");
        try {
            ndef.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
        mWriteTagFilters = new IntentFilter[]{ndef};
        // Each tech is in its own one-element array, and Android matches any of the arrays, so a
        // tag exposing any one of NfcA, NfcF, NfcB or NfcV is dispatched here.
        mTechLists = new String[][]{new String[]{NfcA.class.getName()}, new String[]{NfcF.class.getName()},
                new String[]{NfcB.class.getName()}, new String[]{NfcV.class.getName()}};
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("", "1111");
        // Dispatch is enabled only while in the foreground and is undone in onPause, as the NFC
        // adapter requires.
        if (nfcAdapter != null && pendingIntent != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent,
                    mWriteTagFilters, mTechLists);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("", "2222");
        // Dismissing the dialog and removing the pending runnable first stops a later timeout
        // toast; clearing the flag means one armed click handles only one tag.
        if (ifWrite) {
            if (progressDialog != null)
                progressDialog.dismiss();
            handler.removeCallbacks(progressRunnable);
            ifWrite = false;
            if (PublicFunctions.isStringNullOrEmpty(data)) {
                ToastUtils.showToast("数据不能为空!");
                return;
            }
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())
                    || NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                // Ndef.get yields null for a tag that does not support NDEF, which is reported as
                // a failed write.
                Ndef ndef = Ndef.get(tag);
                if (ndef == null) {
                    ToastUtils.showToast("数据写入失败!");
                    return;
                }
                try {
                    ndef.connect();

                    // One MIME record with type text/plain, an empty id and the text's bytes in
                    // the platform default charset; for example "a@b" gives a 3-byte payload.
                    NdefRecord[] records = {
                            new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/plain".getBytes(), new byte[]{},
                                    data.getBytes())
                    };
                    NdefMessage message = new NdefMessage(records);

                    ndef.writeNdefMessage(message);

                    ToastUtils.showToast("数据写入成功!");
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("数据写入失败!");
                } catch (FormatException e) {
                    ToastUtils.showToast("数据写入失败!");
                }
            }
        } else if (ifRead) {
            if (progressDialog != null)
                progressDialog.dismiss();
            handler.removeCallbacks(progressRunnable);
            ifRead = false;
            String result = "";
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())
                    || NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                // 如果Tag中包含有NDEF消息，这个消息一般会放在extra中，这里读取NDEF文本消息（如果是文本消息的话）
                Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                if (rawMsgs != null) {
                    NdefRecord[] records = ((NdefMessage) rawMsgs[0]).getRecords();
                    NdefRecord record = records[0];
                    if (null != record) {
                        try {
                            result = new String(record.getPayload(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.i("onNewIntent", "nfc code:" + result);
                tvTestContent.setText(result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanLayout:
                // Request code 18 is matched in onActivityResult to pick up the scanned code.
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 18);
                break;
            case R.id.writeLayout:
                data = etContent.getText().toString();
                // The text must be non-empty and contain '@'; "abc" is rejected, while "a@b"
                // passes.
                if (PublicFunctions.isStringNullOrEmpty(data) || !data.contains("@")) {
                    ToastUtils.showToast("数据格式有误，请确认！");
                    break;
                }
                // Text that differs from banCode, including any text when nothing was scanned and
                // banCode is null, needs confirmation. Only the positive button arms the write,
                // and the break skips the direct arming below.
                if (!data.equals(banCode)) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setMessage("二维码内容被修改,写入NFC标签后内容将与二维码不一致,是否继续写入");
                    alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            progressDialog = ProgressDialog.show(Write2NfcActivity.this, "请将NFC标签置于手机背面", "检测中...");
                            ifWrite = true;
                            handler.postDelayed(progressRunnable, 10000);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    alertDialog.setNegativeButton(com.chinaums.pppay.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    AlertDialog dialog = alertDialog.create();
                    // Not cancelable, so the user must pick continue or cancel before the write is
                    // armed or dropped.
                    dialog.setCancelable(false);
                    dialog.show();
                    break;
                }
                progressDialog = ProgressDialog.show(this, "请将NFC标签置于手机背面", "检测中...");
                ifWrite = true;
                handler.postDelayed(progressRunnable, 10000);
                break;
            case R.id.testLayout:
                // Arms a read so the next tag's content is shown in tvTestContent.
                ifRead = true;
                progressDialog = ProgressDialog.show(this, "请将NFC标签置于手机背面", "检测中...");
                handler.postDelayed(progressRunnable, 10000);
                break;
        }
        // Tracking runs after every click, including rejected writes.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Fires 10000 ms after a write or read is armed; it acts only once a dialog exists and clears
     * whichever flag is still set.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null) {
                if (ifWrite) {
                    ToastUtils.showToast("检测超时，请重新写入！");
                    ifWrite = false;
                }
                if (ifRead) {
                    ToastUtils.showToast("检测超时，请重新检测！");
                    ifRead = false;
                }
                progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 18 is used; the scanned code fills the field, so an
        // unedited write matches banCode and skips the confirmation.
        if (resultCode == RESULT_OK && requestCode == 18) {
            banCode = data.getExtras().getString(QPIConstants.BAN_CODE_RESULT);
            etContent.setText(banCode);
        }
    }

    @Override
    public void onBtnBackClicked(View v) {
        // The back button just closes the activity.
        finish();
    }
}
