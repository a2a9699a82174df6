/*
 * Lists the stages (question ranges) of a project fetched from the server and forwards the chosen
 * one to the next picker. The IS_VACANT_ROOM extra picks the next screen: the vacant-room manager
 * or the building-by-stage list. When that screen returns RESULT_OK, this one passes the same
 * result to its own caller and finishes, so a selection deeper in the chain returns to whoever
 * opened this screen.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BIChooseStageActivity extends BaseActivity {

    private Context mContext;
    private ListView mListView;
    private BaseAdapter mAdapter;
    private List<OptionItem> mList = new ArrayList<OptionItem>();
    private ProgressDialog mProgressDialog = null;
    private String mProjectId;
    /**
     * Read from the launching intent and false when absent. It decides which screen a tap opens.
     */
    private boolean IS_VACANT_ROOM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        initView();
        loadList();
    }

    private void initView() {
        // Set before the adapter is built, because CommonListAdapter receives mContext.
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            mProjectId = intent.getStringExtra("projectId");
            IS_VACANT_ROOM = intent.getBooleanExtra("IS_VACANT_ROOM",false);
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.stage_list);
        mListView = findViewById(R.id.listView);
        mAdapter = new CommonListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OptionItem selectedItem = mList.get(position);
                // Reuses the launching intent, so every extra this screen received travels on with
                // quesRangeId added. The vacant-room branch puts projectId again explicitly.
                Intent intent = getIntent();
                intent.putExtra("quesRangeId", selectedItem.getId());
                if(IS_VACANT_ROOM){
                    intent.setClass(mContext, BIVacantRoomManageActivity.class);
                    intent.putExtra("projectId",mProjectId);
                    startActivityForResult(intent,1);
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }else {
                    intent.setClass(mContext, BIChooseBulidingByStageActivity.class);
                    startActivityForResult(intent, 1);
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            }
        });
    }

    private void loadList() {
        mProgressDialog = PublicFunctions.showProgressDialog(mContext,
                "", getString(R.string.please_wait_for_a_sec),
                true, false, null);
        RxJavaCall rxJavaCall = new RxJavaCall<Object>() {
            // Default result object, read in finishTask even if the request threw before
            // initWithJson.
            private BaseHttpResult httpResult = new BaseHttpResult();
            private List<OptionItem> list = new ArrayList<OptionItem>();

            @Override
            public Object runTask() {
                try {
                    Map<String, String> parameter = new HashMap<String, String>();
                    parameter.put("projectId", mProjectId);
                    // POSTs only the project id and gets the stage list back as a JSON string.
                    String json = new ParseTool().getUrlDataOfPost("https://api.example/mkf/rest/baseDataInfo/getBuildingQuesRangeList", parameter);
                    if (!PublicFunctions.isStringNullOrEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        httpResult.initWithJson(json);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A response without "data" gives an empty list, which still replaces
                        // mList if the code is "200".
                        if (null != jsonArray) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                OptionItem selectedItem = new OptionItem();
                                JSONObject infoJsonObject = jsonArray.getJSONObject(i);
                                // Each entry keeps only the range id and name. The id later
                                // becomes the "quesRangeId" extra.
                                selectedItem.setId(infoJsonObject.optString("quesRangeId"));
                                selectedItem.setName(infoJsonObject.optString("quesRangeName"));
                                list.add(selectedItem);
                            }
                        }
                    }
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                if (!BIChooseStageActivity.this.isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // Only code "200" replaces the rows. Otherwise the previous rows stay and the
                // description is shown as a toast.
                if ("200".equals(httpResult.getResultCode())) {
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
            }
        };
        rxJavaCall.start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the child's result data straight back and closes, so the caller receives the
        // final selection without seeing this list again.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }
}
