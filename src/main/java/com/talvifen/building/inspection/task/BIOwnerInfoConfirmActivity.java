/*
 * Asks the owner to confirm their identity by typing the last four significant characters of their
 * ID card, then binds the owner to an apartment using a scanned code. onCreate calls initView,
 * which reads the code, apartment and owner from the intent. initView also wires four
 * single-character boxes that pass focus between themselves, shows the address with a masked phone
 * and ID, and stores the hidden last four ID characters in idCardValid. The submit click checks
 * the boxes against idCardValid, ignoring case, and only on a match calls doAuthenticate.
 * doAuthenticate sends the binding request and ends the activity with RESULT_OK when the server
 * reports result "1".
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BlOwenInfo;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.EbeiEditText;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * 业主信息确认
 *
 */
public class BIOwnerInfoConfirmActivity extends BaseActivity {

    private Context mContext;

    private TextView apartmentItemView;
    private TextView nameItemView;
    private TextView phoneItemView;
    private TextView certificateItemView;

    private EbeiEditText cardId1Edit;
    private EbeiEditText cardId2Edit;
    private EbeiEditText cardId3Edit;
    private EbeiEditText cardId4Edit;
    /**
     * Last four ID characters, not counting -, ( and ) in ASCII or full-width form. initView sets
     * it only when the ID has at least five such characters, so it stays empty for shorter IDs and
     * the submit click then rejects the entry.
     */
    private String idCardValid = "";
    private BIApartment apartment;
    private BlOwenInfo owenInfo;
    /**
     * Scanned code taken from the intent and sent as the "code" parameter of the binding request.
     */
    private String banCode;

    /**
     * Kept as a field so doAuthenticate can hand the previous dialog to showProgressDialog and
     * onPostExecute can dismiss it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_info_confirm);
        mContext = this;
        initView();

    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            banCode = intent.getStringExtra(QPIConstants.BAN_CODE_RESULT);
            apartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
            owenInfo = (BlOwenInfo) intent.getSerializableExtra("owenInfo");
        }

        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.comfirm_owner_info);
        findViewById(R.id.btnRight).setVisibility(View.GONE);

        cardId1Edit = findViewById(R.id.et_cardId_1);
        cardId2Edit = findViewById(R.id.et_cardId_2);
        cardId3Edit = findViewById(R.id.et_cardId_3);
        cardId4Edit = findViewById(R.id.et_cardId_4);

        // Each of the four boxes holds exactly one character. The key listener limits typing to
        // the characters in its string and reports a caps-characters input type.
        cardId1Edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        cardId1Edit.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            }

            @Override
            protected char[] getAcceptedChars() {
                String number = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                return number.toCharArray();
            }
        });
        cardId2Edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        cardId2Edit.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            }

            @Override
            protected char[] getAcceptedChars() {
                String number = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                return number.toCharArray();
            }
        });
        cardId3Edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        cardId3Edit.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            }

            @Override
            protected char[] getAcceptedChars() {
                String number = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                return number.toCharArray();
            }
        });
        cardId4Edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        cardId4Edit.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            }

            @Override
            protected char[] getAcceptedChars() {
                String number = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                return number.toCharArray();
            }
        });

        // Typing into a box moves focus to the next one, so the four boxes act like one
        // four-character field; box 4 has no watcher because it is the last.
        cardId1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    cardId2Edit.requestFocus();
                }
            }
        });

        cardId2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    cardId3Edit.requestFocus();
                }
            }
        });

        // Pressing delete on an already empty box clears the previous box and moves focus there,
        // returning true; otherwise it returns false. Box 1 has no such listener because nothing
        // comes before it.
        cardId2Edit.setDelKeyEventListener(new EbeiEditText.OnDelKeyEventListener() {
            @Override
            public boolean onDeleteClick() {
                if (PublicFunctions.isStringNullOrEmpty(cardId2Edit.getText().toString())) {
                    cardId1Edit.setText("");
                    cardId1Edit.requestFocus();
                    return true;
                }
                return false;
            }
        });
        cardId3Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    cardId4Edit.requestFocus();
                }
            }
        });

        cardId3Edit.setDelKeyEventListener(new EbeiEditText.OnDelKeyEventListener() {
            @Override
            public boolean onDeleteClick() {
                if (PublicFunctions.isStringNullOrEmpty(cardId3Edit.getText().toString())) {
                    cardId2Edit.setText("");
                    cardId2Edit.requestFocus();
                    return true;
                }
                return false;
            }
        });

        cardId4Edit.setDelKeyEventListener(new EbeiEditText.OnDelKeyEventListener() {
            @Override
            public boolean onDeleteClick() {
                if (PublicFunctions.isStringNullOrEmpty(cardId4Edit.getText().toString())) {
                    cardId3Edit.setText("");
                    cardId3Edit.requestFocus();
                    return true;
                }
                return false;
            }
        });

        apartmentItemView = findViewById(R.id.tvAddress);
        nameItemView = findViewById(R.id.tvName);
        phoneItemView = findViewById(R.id.tvPhone);
        certificateItemView = findViewById(R.id.tvCardId);

        if (apartment != null) {
            apartmentItemView.setText(PublicFunctions.getAddress(apartment));
        }
        if (owenInfo != null) {
            nameItemView.setText(owenInfo.getOwnerName());
            String phone = owenInfo.getOwnerPhone();
            // A phone longer than seven characters has the four characters before its last four
            // replaced by stars. For example, 13812345678 gives index 7 and displays as
            // 138****5678.
            if (phone.length() > 7) {
                int index = phone.length() - 4;
                phone = phone.substring(0, index - 4) + "****" + phone.substring(index);
            }
            phoneItemView.setText(phone);
            String cardId = owenInfo.getOwnerIDCard();

            // Walks the ID from its end: sb builds the displayed text and sb2 collects the
            // significant characters. Separators are copied into sb as they are, the last four
            // significant characters show as stars, the next four are shown in clear, and the loop
            // stops after eight significant characters. For 110101199001011234 the display is
            // 0101**** and idCardValid becomes 1234.
            StringBuilder sb = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            for (int i = cardId.length() - 1; i > -1; i--) {
                String s = cardId.substring(i, i + 1);
                if (!"-".equals(s) && !"(".equals(s) && !")".equals(s) && !"（".equals(s) && !"）".equals(s)) {
                    if (sb2.length() > 3) {
                        sb.insert(0, s);
                        // sb2 holds exactly the last four significant characters only while the
                        // fifth one is being handled, which is when they are saved.
                        if (sb2.length() == 4) {
                            idCardValid = sb2.toString();
                        }
                    } else {
                        sb.insert(0, "*");
                    }
                    sb2.insert(0, s);
                } else {
                    sb.insert(0, s);
                }
                if (sb2.length() >= 8) {
                    break;
                }
            }
            certificateItemView.setText(sb.toString());
        }

        // Every exit path records the click with SensorsDataAutoTrackHelper before returning, so
        // rejected submits are tracked as well as accepted ones.
        findViewById(R.id.view_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idCard = idCardValid;
                // Rejects an owner whose ID produced no stored suffix.
                if (PublicFunctions.isStringNullOrEmpty(idCard) || idCard.length() <= 3) {
                    ToastUtils.showToast(R.string.id_card_is_wrong);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (PublicFunctions.isStringNullOrEmpty(cardId1Edit.getText().toString())
                        || PublicFunctions.isStringNullOrEmpty(cardId2Edit.getText().toString())
                        || PublicFunctions.isStringNullOrEmpty(cardId3Edit.getText().toString())
                        || PublicFunctions.isStringNullOrEmpty(cardId4Edit.getText().toString())) {
                    ToastUtils.showToast(R.string.please_input_number_with_x);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // idCardValid is four characters here, so this takes all of it; the comparison
                // ignores case, so x and X both match.
                String idCardInput = idCard.substring(idCard.length() - 4, idCard.length());
                String input = cardId1Edit.getText().toString() + cardId2Edit.getText().toString() + cardId3Edit.getText().toString() + cardId4Edit.getText().toString();
                if (!input.toUpperCase().equals(idCardInput.toUpperCase())) {
                    ToastUtils.showToast(R.string.id_card_number_not_correct);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                doAuthenticate(apartment, owenInfo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onBtnBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Sets RESULT_CANCELED so the caller can tell a back exit from a successful binding, which
     * sets RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, null);
        finish();
    }


    /**
     * Shows a wait dialog, then sends banCode, the apartment's house and project ids and the
     * owner's info id in a GET request on the HTTP pool; onPostExecute decides the outcome from
     * the server's result field.
     */
    private void doAuthenticate(final BIApartment apartment, final BlOwenInfo owenInfo) {
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, getString(R.string.please_wait_for_a_sec),
                getString(R.string.do_binding), false, false, mProgressDialog);
        new QPIAsyncTask<Void, Boolean>() {
            // Filled from the response's result and msg fields; both stay null if no response body
            // is parsed.
            private String flag;
            private String msg;

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    return false;
                }
                Map<String, String> params = new HashMap<>();
                params.put("code", banCode);
                params.put("houseId", apartment.getApartmentId());
                params.put("ownerId", owenInfo.getInfoId());
                params.put("projectId",  apartment.getProjectId());
                try {
                    ParseTool parseTool = new ParseTool();
                    String result = parseTool.getUrlDataOfGet("https://api.vendor.example/mkf/rest/houseInfo/ownerAuthByCode", params, false);
                    // An empty body still returns true with flag left null, which onPostExecute
                    // treats as a failure.
                    if (!PublicFunctions.isStringNullOrEmpty(result)){
                            JSONObject obj = new JSONObject(result);
                        flag = obj.getString("result");
                        msg = obj.getString("msg");
                    }
                    return true;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean b) {
                // Skips dismissing the dialog if the activity is already finishing.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // The Boolean from doInBackground is not consulted; only flag "1" counts as
                // success. On failure, a missing network is reported first, then the server's msg,
                // falling back to a generic bind-failure text.
                if (!"1".equals(flag)) {
                    if (!PublicFunctions.isNetworkAvailable(mContext)) {
                        ToastUtils.showToast(R.string.no_network);
                        return;
                    }
                    if (PublicFunctions.isStringNullOrEmpty(msg)){
                        ToastUtils.showToast(R.string.bind_failure);
                    } else {
                        ToastUtils.showToast(msg);
                    }
                    return;
                }
                ToastUtils.showToast(R.string.bind_success);
                // Records the owner-service scan-authentication operation through BISync before
                // returning RESULT_OK to the caller.
                new BISync(mContext, null).uploadOperate("业主服务", "扫码认证");
                setResult(RESULT_OK, null);
                finish();
            }
        }.execute(QPIThreadPool.HTTP_THREAD_POOL);
    }

}
