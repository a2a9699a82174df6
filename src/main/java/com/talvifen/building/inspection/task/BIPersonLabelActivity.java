/*
 * Shows one BIPersonLabelFragment per owner id passed in the intent, with a tab indicator titled
 * by the owner names to switch between them. onCreate reads both lists and replaces a missing one
 * with an empty list. initView then adds or reuses the fragments and shows only the first. The
 * right-hand title button calls submitLabel, which asks each fragment to submit in turn and either
 * reports the first error or finishes on success.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.adapter.ViewIndicatorAdapter;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.ui.customviews.viewpager.Indicator;
import com.talvifen.ui.customviews.viewpager.ScrollIndicatorView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 顾客印象
 */
public class BIPersonLabelActivity extends BaseActivity {
    private Context mContext;

    /**
     * Parallel lists: the owner id, tab title and fragment at the same index belong together, and
     * the indicator's tab positions index mFragments directly.
     */
    private List<String> mOwnerIds = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();
    private List<BIPersonLabelFragment> mFragments = new ArrayList<>();

    private ScrollIndicatorView mScrollIndicatorView;
    private ViewIndicatorAdapter mViewIndicatorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_viewpager);
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            mOwnerIds = intent.getStringArrayListExtra("ownerIds");
            mTitleList = intent.getStringArrayListExtra("ownerNames");
        }
        if (mOwnerIds == null) {
            mOwnerIds = new ArrayList<>();
        }
        if (mTitleList == null) {
            mTitleList = new ArrayList<>();
        }
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.customer_impression);
        ((Button) findViewById(R.id.btnRight)).setText(R.string.submit);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mOwnerIds.size(); i++) {
            // The tags label_0, label_1 and so on let a recreated activity reuse fragments the
            // manager restored instead of adding duplicates; the owner id is set again on new and
            // reused fragments alike.
            BIPersonLabelFragment fragment = (BIPersonLabelFragment) getSupportFragmentManager().findFragmentByTag("label_" + i);
            if (fragment == null) {
                fragment = new BIPersonLabelFragment();
                transaction.add(R.id.view_fragment, fragment, "label_" + i);
            }
            fragment.setOwnerId(mOwnerIds.get(i));
            mFragments.add(fragment);
            // Every fragment starts hidden, and only the first is shown after the loop.
            transaction.hide(fragment);
        }
        if (!mFragments.isEmpty()) {
            transaction.show(mFragments.get(0));
        }
        transaction.commit();

        mScrollIndicatorView = findViewById(R.id.view_indicator);
        // With zero or one owner there is nothing to switch between, so the tab strip is hidden.
        if (mTitleList.size() < 2) {
            mScrollIndicatorView.setVisibility(View.GONE);
        }
        mViewIndicatorAdapter = new ViewIndicatorAdapter(mContext, mTitleList);
        mScrollIndicatorView.setAdapter(mViewIndicatorAdapter);
        mScrollIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // When preSelect is out of range, only the new tab's fragment is shown; select
                // must be a valid index into mFragments.
                if (preSelect > -1 && preSelect < mFragments.size()) {
                    transaction.hide(mFragments.get(preSelect));
                }
                transaction.show(mFragments.get(select)).commit();
            }
        });
    }

    @Override
    public void onBtnRightClicked(View view) {
        submitLabel();
    }

    private void submitLabel() {
        ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            private String flag;
            private String msg;

            @Override
            public Object runTask() {
                // Starts as success. The first fragment that returns an error code sets flag to
                // "1" with its message and ends the loop, so fragments after it are not submitted.
                flag = "0";
                for (int i = 0; i < mFragments.size(); i++) {
                    EbeiErrorCode code = mFragments.get(i).submitLabel();
                    if (code != null) {
                        flag = "1";
                        msg = code.getErrorMsg();
                        return null;
                    }
                }
                return null;
            }

            @Override
            public void finishTask(Object o) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }

                // On failure with the network down, only a no-network toast appears. Otherwise the
                // error message is shown if there is one, and the activity stays open.
                if ("0".equals(flag)) {
                    ToastUtils.showToast(R.string.submit_successfully);
                    finish();
                } else {
                    if (!PublicFunctions.isNetworkAvailable(mContext)) {
                        ToastUtils.showToast(R.string.no_network);
                        return;
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }
            }
        }.start();
    }

}
