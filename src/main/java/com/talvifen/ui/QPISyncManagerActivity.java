/*
 * Shows sync settings in one of two modes, chosen by the boolean extra "syncModule". The default
 * mode has two checkboxes that control whether task uploads may use Wi-Fi or mobile data, each
 * saved at once as a boolean preference, plus a row that opens a second instance of this activity
 * in module mode. Module mode lists the modules from QPISyncFactory.getModuleManager and marks
 * those named in the comma-separated "syncPermission" preference. Each tap toggles a module and
 * rewrites that preference. initData has to run before initView because the adapter reads mModules
 * and their statuses.
 */
package com.talvifen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.data.net.QPISyncFactory;
import com.talvifen.model.Module;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class QPISyncManagerActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llSyncManager, llSyncModule;
    private CheckBox ckSyncWIFI, ckSync3G4G;
    /**
     * Module names joined with commas, exactly as stored under "syncPermission".
     */
    private String mSyncPermission;
    /**
     * Parsed names of the modules switched on. Kept consistent with each module's sync status.
     */
    private ArrayList<String> syncModuleList;
    /**
     * Statuses are the strings "true" and "false", not booleans.
     */
    private ArrayList<Module> mModules;
    private ListView lvSyncModule;
    private SyncModeAdapter adapter;
    /**
     * Package-private. False unless the starting intent sets it, which selects the checkbox mode.
     */
    boolean syncModule = false;

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    /**
     * The right-hand title button has no action here.
     */
    @Override
    public void onBtnRightClicked(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_manager);
        Intent intent = getIntent();
        if (intent != null) {
            syncModule = intent.getBooleanExtra("syncModule", false);
        }
        initData();
        initView();
    }

    private void initData() {
        // An empty default leaves syncModuleList empty, so every module starts switched off.
        mSyncPermission = MySPUtilsName.getSP("syncPermission", "");
        syncModuleList = new ArrayList<String>();
        if (!PublicFunctions.isStringNullOrEmpty(mSyncPermission)) {
            // Names are not trimmed, so "A, B" yields " B", which would not match a module named
            // "B".
            String[] syncModule = mSyncPermission.split(",");
            for (String module : syncModule) {
                syncModuleList.add(module);
            }
        }
        mModules = new ArrayList<Module>();
        // The loop below works on whatever modules this call has put into the list.
        QPISyncFactory.getModuleManager(this, mModules);
        for (int i = 0; i < mModules.size(); i++) {
            Module mModule = mModules.get(i);
            String moduleName = mModule.getName();
            // Every module gets a status here, replacing any previous value.
            if (syncModuleList.contains(moduleName)) {
                mModule.setSyncStatus("true");
            } else {
                mModule.setSyncStatus("false");
            }
        }
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.synchronization_management);
        llSyncManager = findViewById(R.id.ll_SyncManager);
        lvSyncModule = findViewById(R.id.lvSyncModule);
        // In module mode the checkbox views are never looked up, and they get no click listener.
        if (syncModule) {
            lvSyncModule.setVisibility(View.VISIBLE);
            llSyncManager.setVisibility(View.GONE);
            adapter = new SyncModeAdapter();
            lvSyncModule.setAdapter(adapter);
            lvSyncModule.setOnItemClickListener(itemClickListener);
        } else {
            llSyncManager.setVisibility(View.VISIBLE);
            llSyncModule = findViewById(R.id.llSyncModule);
            llSyncModule.setOnClickListener(this);
            ckSyncWIFI = findViewById(R.id.ckSyncWIFI);
            // Both upload permissions count as on while no value has been saved.
            if (MySPUtilsName.getSP("uploadTaskWifiPermission", true)) {
                ckSyncWIFI.setChecked(true);
            } else {
                ckSyncWIFI.setChecked(false);
            }
            ckSyncWIFI.setOnClickListener(this);
            ckSync3G4G = findViewById(R.id.ckSync3G4G);
            if (MySPUtilsName.getSP("uploadTask3GPermission", true)) {
                ckSync3G4G.setChecked(true);
            } else {
                ckSync3G4G.setChecked(false);
            }
            ckSync3G4G.setOnClickListener(this);
        }
    }

    /**
     * position indexes mModules directly, matching the adapter, whose item ids are positions. A
     * null status counts as off. For example, with "A,B" stored, tapping B gives [A] and saves
     * "A", and tapping C after that saves "A,C".
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String moduleName = mModules.get(position).getName();
            String status = mModules.get(position).getSyncStatus();
            if (status != null && status.equals("true")) {
                mModules.get(position).setSyncStatus("false");
                if (syncModuleList.contains(moduleName)) {
                    syncModuleList.remove(moduleName);
                }
            } else {
                mModules.get(position).setSyncStatus("true");
                if (!syncModuleList.contains(moduleName)) {
                    syncModuleList.add(moduleName);
                }
            }
            // The join follows list order: names kept from the stored value come first, then newly
            // enabled ones in the order they were tapped.
            mSyncPermission = android.text.TextUtils.join(",", syncModuleList);
            // Redraws the rows so the status icon follows the toggle.
            adapter.notifyDataSetChanged();
            MySPUtilsName.saveSP("syncPermission", mSyncPermission);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * Every exit, including the back button that calls finish, reports RESULT_OK to the caller.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ckSyncWIFI:
                // CompoundButton toggles itself before it calls the click listener, so isChecked
                // already shows the new state.
                if (ckSyncWIFI.isChecked()) {
                    MySPUtilsName.saveSP("uploadTaskWifiPermission", true);
                } else {
                    MySPUtilsName.saveSP("uploadTaskWifiPermission", false);
                }
                break;
            case R.id.ckSync3G4G:
                if (ckSync3G4G.isChecked()) {
                    MySPUtilsName.saveSP("uploadTask3GPermission", true);
                } else {
                    MySPUtilsName.saveSP("uploadTask3GPermission", false);
                }
                break;
            case R.id.llSyncModule:
                // Opens a new instance in module mode on top of this one. This instance stays
                // underneath and shows again when that one finishes.
                Intent intent = new Intent();
                intent.setClass(this, QPISyncManagerActivity.class);
                intent.putExtra("syncModule", true);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Recorded for every click, including ids that the switch ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private class SyncModeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mModules.size();
        }

        @Override
        public Object getItem(int position) {
            return mModules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused. Their child views are looked up once and kept in the tag, so a
            // recycled row skips findViewById.
            ViewHoder holde;
            if (null == convertView) {
                // Inflated with a null parent.
                convertView = LayoutInflater.from(QPISyncManagerActivity.this).inflate(R.layout.list_item_iv_tv, null);
                holde = new ViewHoder();
                holde.ivIcon = convertView.findViewById(R.id.ivIcon);
                holde.tvModuleName = convertView.findViewById(R.id.tvContent);
                holde.ivSyncStatus = convertView.findViewById(R.id.ivStatus);
                convertView.setTag(holde);
            } else {
                holde = (ViewHoder) convertView.getTag();
            }
            holde.ivIcon.setImageResource(mModules.get(position).getDrawable());
            holde.tvModuleName.setText(mModules.get(position).getText());
            String status = mModules.get(position).getSyncStatus();
            // The status icon shows only when the status is exactly "true".
            if (status != null && status.equals("true")) {
                holde.ivSyncStatus.setVisibility(View.VISIBLE);
            } else {
                holde.ivSyncStatus.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class ViewHoder {
            private ImageView ivIcon;
            private TextView tvModuleName;
            private ImageView ivSyncStatus;
        }
    }

}
