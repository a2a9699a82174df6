package com.talvifen.ui.customviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

/**
 * DialogFragment form of MessageDialog. The setters only store values, which initView applies when
 * the view is created. Calls made after that do not update a dialog already on screen.
 */
public class MessageFragmentDialog extends DialogFragment implements View.OnClickListener {
    private Context mContext;
    private TextView mMessageText;
    private Button mOkView;
    private Button mCancelView;
    private String message = "";
    private String okText = "";
    private String cancelText = "";
    private View.OnClickListener mOkClickListener;
    private View.OnClickListener mCancelClickListener;
    private boolean isCancelButtonVisible = true;
    private DialogInterface.OnDismissListener mDismissListener;
    private boolean mDismissNotified;

    public void setButtonText(String ok, String cancel) {
        okText = ok;
        cancelText = cancel;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOkClickListener(View.OnClickListener clickListener) {
        mOkClickListener = clickListener;
    }

    public void setCancelClickListener(View.OnClickListener clickListener) {
        mCancelClickListener = clickListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener){
        mDismissListener = dismissListener;
    }

    public void setCancelButtonVisible(boolean visible) {
        isCancelButtonVisible = visible;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The context is taken at view creation, so initView always has the attached context.
        mContext = getContext();
        return initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDismissNotified = false;
        // The style must be set in onCreate, before the dialog is built; STYLE_NO_TITLE removes
        // the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDimFullDialog);
    }

    @SuppressLint("InflateParams")
    private View initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.view_message_dialog, null);
        mMessageText = rootView.findViewById(com.evrador.easyphotos.R.id.tv_message);
        mOkView = rootView.findViewById(com.galtevik.scan.R.id.btn_ok);
        mCancelView = rootView.findViewById(com.galtevik.scan.R.id.btn_cancel);
        mOkView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        // Empty values leave the layout's default text in place.
        if (!PublicFunctions.isStringNullOrEmpty(message)) {
            mMessageText.setText(message);
        }
        if (!PublicFunctions.isStringNullOrEmpty(okText)) {
            mOkView.setText(okText);
        }
        if (!PublicFunctions.isStringNullOrEmpty(cancelText)) {
            mCancelView.setText(cancelText);
        }
        mCancelView.setVisibility(isCancelButtonVisible ? View.VISIBLE : View.GONE);
        return rootView;
    }

    /**
     * The dismiss listener receives null rather than a DialogInterface.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mDismissListener != null) {
            mDismissNotified = true;
            mDismissListener.onDismiss(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.galtevik.scan.R.id.btn_ok:
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(v);
                }
                dismiss();
                break;
            case com.galtevik.scan.R.id.btn_cancel:
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(v);
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dismiss listener is also called here, unless dismiss() has already notified it.
        if (mDismissListener != null && !mDismissNotified) {
            mDismissListener.onDismiss(null);
        }
    }

    /**
     * 小于23时走这里 (onAttach过期api)
     *
     * @param activity Activity
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads can run for a single attach. The SDK split lets onCurrentAttach
        // run only once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onCurrentAttach(activity);
        }
    }

    /**
     * 是否展示
     */
    public boolean isShowing() {
        // getDialog is null before the dialog is created and after it is destroyed; that counts as
        // not showing.
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * 关闭Dialog
     */
    @Override
    public void dismissAllowingStateLoss() {
        // This does nothing when no dialog is showing.
        if (isShowing()) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Display the dialog, adding it to the fragment manager.
     * <p>
     * This is a convenience for explicitly creating a transaction, adding the
     * fragment to it with the given tag, and committing it.  This does
     * <em>not</em> add the transaction to the back stack.  When the fragment
     * is dismissed, a new transaction will be executed to remove it from the
     * activity.
     *
     * @param manager The FragmentManager this fragment will be added to.
     * @param tag     The tag for this fragment, as per
     *                {@link FragmentTransaction#add(Fragment, String) FragmentTransaction.add}.
     */
    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        show(manager.beginTransaction(), tag);
    }

    /**
     * Display the dialog, adding it to the fragment transaction.  The
     * fragment must <em>not</em> already be added to a transaction.
     * <p>
     * This is a convenience for explicitly creating a transaction, adding the
     * fragment to it with the given tag, and committing it.  This does
     * <em>not</em> add the transaction to the back stack.  When the fragment
     * is dismissed, a new transaction will be executed to remove it from the
     * activity.
     *
     * @param transaction The transaction in which to be added
     * @param tag         The tag for this fragment, as per
     *                    {@link FragmentTransaction#add(Fragment, String) FragmentTransaction.add}.
     * @return The {@link FragmentTransaction#commitAllowingStateLoss()} call
     * return
     * @see FragmentTransaction#add(Fragment, String)
     * @see FragmentTransaction#commitAllowingStateLoss()
     */
    @Override
    public int show(@NonNull FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        // Committing with state loss allowed keeps show from throwing after the host has saved its
        // state. Nothing is added to the back stack.
        int commit = transaction.commitAllowingStateLoss();
        transaction.show(this);
        return commit;
    }

    /**
     * 大于等于23时走这里
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onCurrentAttach(context);
        }
    }

    /**
     * Attach the implementation process
     *
     * @param context Context
     */
    protected void onCurrentAttach(Context context) {
    }

    /**
     * State is intentionally not saved.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    /**
     * These lifecycle overrides call super first, then forward the event to the analytics fragment
     * tracker.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this,view, savedInstanceState);
    }
}
