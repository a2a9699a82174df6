/*
 * Builds one reusable dialog fragment whose look is chosen by a DialogStyle: a plain alert, a
 * spinner, a selector row, a list of strings, or a view supplied by the caller. Callers configure
 * it through the setters before showing it. onCreate picks the theme from the style, onCreateView
 * inflates one shared layout and hides each section the style does not use, and onStart sizes the
 * window. Clicks on the buttons, the selector row and the list rows go to the listeners the caller
 * set, and dismiss the dialog when no listener is set. Lifecycle and click events are also passed
 * to the analytics tracking helpers.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

/**
 * Settings are held in plain fields, not in fragment arguments, and onSaveInstanceState stores
 * nothing, so a fragment the system recreates starts again from the default values.
 */
public class CommonAlertDialogFragment extends DialogFragment {
    private String title;
    private String message;
    /**
     * -1 keeps the gravity from the layout; onCreateView applies only values above -1.
     */
    private int messageGravity = -1;
    private String btnOkText;
    private String btnCancelText;
    private String btnMidText;
    /**
     * Text of the middle button as stored by setButtonMidText; an empty value hides that button.
     */
    private String midText;

    /**
     * The preselected value: shown in the selector row for SELECT and checked in the list for
     * LIST.
     */
    private String selectValue;
    /**
     * The dialog's own copy of the rows; setList refills it instead of keeping the caller's list.
     */
    private List<String> mList = new ArrayList<>();
    private boolean isCancelButtonVisible = true;

    private OnBtnClickListener mOkClickListener;
    private OnBtnClickListener mCancelClickListener;
    private OnBtnClickListener mMidClickListener;
    private OnBtnClickListener mSelectClickListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    private AdapterView.OnItemClickListener onItemClickListener;
    private DialogStyle mDialogStyle = DialogStyle.ALERT;
    private ListMode mListMode = ListMode.NORMAL;

    TextView mTitleText, mMessageText;
    Button mOkView, mCancelView, mMidView;
    TextView mProgressMessageText, mSelectValue;
    View mViewButton, mViewProgress, mViewParent;
    View mViewSelect;
    ListView mListView;
    LinearLayout mCustomView;

    private View customItemView;

    private Context mContext;
    private BaseAdapter mAdapter;
    /**
     * Checked rows, keyed by the row text, so two equal strings are checked together; only the
     * LIST style fills it.
     */
    private Map<String, Boolean> mSelectMap = new HashMap<>();

    /**
     * Each of these four handlers hands the click to its listener, which is then in charge of
     * closing the dialog through the instance it receives; with no listener the click just
     * dismisses.
     */
    void onOkClick(View v) {
        if (mOkClickListener != null) {
            mOkClickListener.onClick(v, this);
        } else {
            dismiss();
        }
    }

    void onCancelClick(View v) {
        if (mCancelClickListener != null) {
            mCancelClickListener.onClick(v, this);
        } else {
            dismiss();
        }
    }

    void onMidClick(View v) {
        if (mMidClickListener != null) {
            mMidClickListener.onClick(v, this);
        } else {
            dismiss();
        }
    }

    void onSelectClick(View v) {
        if (mSelectClickListener != null) {
            mSelectClickListener.onClick(v, this);
        } else {
            dismiss();
        }
    }

    /**
     * NORMAL shows plain rows, SINGLE adds a check mark with one row checked at a time, and OPTION
     * shows blue rows centred horizontally.
     */
    public enum ListMode {
        NORMAL,
        SINGLE,
        OPTION
    }

    /**
     * Chooses which section of the shared layout is shown; set it before the fragment is created,
     * because onCreate and onCreateView read it once.
     */
    public enum DialogStyle {
        ALERT,
        PROGRESS,
        SELECT,
        LIST,
        CUSTOM,
        CUSTOM_EMPTY
    }

    /**
     * Receives the clicked view and this dialog, so the handler can dismiss or update it.
     */
    public interface OnBtnClickListener {
        void onClick(View v, CommonAlertDialogFragment dialog);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A null or empty text keeps the label that the layout gives that button.
     */
    public void setButtonText(String btnOkText, String btnCancelText) {
        this.btnOkText = btnOkText;
        this.btnCancelText = btnCancelText;
    }

    public void setButtonMidText(String btnMidText) {
        this.midText = btnMidText;
    }

    public void setMessageGravity(int gravity) {
        this.messageGravity = gravity;
    }

    public void setSelectValue(String value) {
        this.selectValue = value;
    }

    /**
     * Unlike setSelectValue, this also refreshes the visible selector text once the view exists;
     * before onCreateView only the stored value changes.
     */
    public void updateSelectValue(String value) {
        setSelectValue(value);
        if (mSelectValue != null) {
            mSelectValue.setText(PublicFunctions.getDefaultIfEmpty(value));
        }
    }

    /**
     * The same View instance is reused each time the view is created; onCreateView detaches it
     * from any earlier parent before adding it.
     */
    public void setCustomView(View customItemView) {
        this.customItemView = customItemView;
    }

    /**
     * Copies the rows, so later changes to listData do not reach the dialog; null or empty input
     * leaves no rows.
     */
    public void setList(List<String> listData) {
        mList.clear();
        if (listData != null && listData.size() > 0) {
            mList.addAll(listData);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setListMode(ListMode mode) {
        this.mListMode = mode;
    }

    /**
     * Hiding the cancel button also switches OK to a background drawn for both corners.
     */
    public void setCancelButtonVisible(boolean isVisible) {
        this.isCancelButtonVisible = isVisible;
    }

    public void setOkClickListener(OnBtnClickListener okClickListener) {
        mOkClickListener = okClickListener;
    }

    public void setCancelClickListener(OnBtnClickListener cancelClickListener) {
        mCancelClickListener = cancelClickListener;
    }

    public void setMidClickListener(OnBtnClickListener midClickListener) {
        mMidClickListener = midClickListener;
    }

    public void setSelectClickListener(OnBtnClickListener selectClickListener) {
        mSelectClickListener = selectClickListener;
    }

    /**
     * The listener is called from onDestroy with a null dialog argument, not from the dialog's own
     * dismiss event.
     */
    public void setDismissClickListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public DialogInterface.OnDismissListener getDismissClickListener() {
        return mOnDismissListener;
    }

    /**
     * Overloads DialogFragment.setStyle(int, int); this overload only records the DialogStyle.
     */
    public void setStyle(DialogStyle type) {
        mDialogStyle = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cast to Activity further down to read the screen size, so the host must be an Activity.
        mContext = getActivity();
        // One layout holds every section; the branches below show only the sections the chosen
        // style needs.
        View v = inflater.inflate(R.layout.ebei_view_message_dialog, null);

        mTitleText = v.findViewById(R.id.tv_title);
        mMessageText = v.findViewById(R.id.tv_message);

        mOkView = v.findViewById(R.id.btn_ok);
        // Each click runs the dialog's handler first, then reports the view to the analytics
        // helper.
        mOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCancelView = v.findViewById(R.id.btn_cancel);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mMidView = v.findViewById(R.id.btn_mid);
        mMidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMidClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mProgressMessageText = v.findViewById(R.id.tv_message2);
        mViewButton = v.findViewById(R.id.view_button);
        mViewProgress = v.findViewById(R.id.view_progress);
        mViewParent = v.findViewById(R.id.view_parent);

        mViewSelect = v.findViewById(R.id.view_select);
        mViewSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mSelectValue = v.findViewById(R.id.tv_select_value);

        mListView = v.findViewById(R.id.view_list);

        mCustomView = v.findViewById(R.id.view_custom);

        // Top and bottom padding of one sixth of the screen height keeps the dialog off the edges;
        // for example, a 1920 px screen gives 320 px on each side. CUSTOM_EMPTY skips this, and
        // PROGRESS resets it to zero further down.
        if (mDialogStyle != DialogStyle.CUSTOM_EMPTY) {
            int PADDING = PublicFunctions.getScreenSize(((Activity) mContext)).height / 6;
            v.setPadding(0, PADDING, 0, PADDING);
        }

        //设置title
        if (PublicFunctions.isStringNullOrEmpty(title)) {
            mTitleText.setVisibility(View.GONE);
        } else {
            mTitleText.setText(title);
            mTitleText.setVisibility(View.VISIBLE);
        }

        //设置内容
        mMessageText.setText(message);
        // Lets a long message scroll inside the text view.
        mMessageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (messageGravity > -1) {
            mMessageText.setGravity(messageGravity);
        }
        //按钮文字
        if (!PublicFunctions.isStringNullOrEmpty(btnOkText)) {
            mOkView.setText(btnOkText);
        }
        if (!PublicFunctions.isStringNullOrEmpty(btnCancelText)) {
            mCancelView.setText(btnCancelText);
        }
        // The middle button appears only when its text is set.
        if (PublicFunctions.isStringNullOrEmpty(midText)) {
            mMidView.setVisibility(View.GONE);
        } else {
            mMidView.setText(midText);
            mMidView.setVisibility(View.VISIBLE);
        }
        //取消按钮背景样式
        if (isCancelButtonVisible) {
            mCancelView.setVisibility(View.VISIBLE);
            mOkView.setBackgroundResource(R.drawable.ebei_dialog_btn_bg_right_selector);
        } else {
            mCancelView.setVisibility(View.GONE);
            mOkView.setBackgroundResource(R.drawable.ebei_dialog_btn_bg_left_and_right_selector);
        }
        // Progress shows only the spinner and its optional message, with no buttons.
        if (mDialogStyle == DialogStyle.PROGRESS) {
            if (PublicFunctions.isStringNullOrEmpty(message)) {
                mProgressMessageText.setVisibility(View.GONE);
            } else {
                mProgressMessageText.setText(message);
                mProgressMessageText.setVisibility(View.VISIBLE);
            }
            mMessageText.setVisibility(View.GONE);
            mViewButton.setVisibility(View.GONE);
            mViewProgress.setVisibility(View.VISIBLE);
            mViewSelect.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);

            // Wrapping the parent's width keeps the spinner box small; onStart leaves the window
            // width alone for this style. The cast assumes the parent sits inside a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewParent.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mViewParent.setLayoutParams(layoutParams);

        } else if (mDialogStyle == DialogStyle.SELECT) {
            mMessageText.setVisibility(View.GONE);
            mViewButton.setVisibility(View.VISIBLE);
            mViewProgress.setVisibility(View.GONE);
            mViewSelect.setVisibility(View.VISIBLE);
            mCustomView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            // An empty value keeps the layout's placeholder text.
            if (!PublicFunctions.isStringNullOrEmpty(selectValue)) {
                mSelectValue.setText(selectValue);
            }
        } else if (mDialogStyle == DialogStyle.CUSTOM || mDialogStyle == DialogStyle.CUSTOM_EMPTY) {
            mMessageText.setVisibility(View.GONE);
            mViewButton.setVisibility(View.VISIBLE);
            mViewProgress.setVisibility(View.GONE);
            mViewSelect.setVisibility(View.GONE);
            mCustomView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            // A view can have only one parent, so it is removed from any earlier container, for
            // example one shared through getClone, before it is added here.
            if (customItemView != null) {
                mCustomView.removeAllViews();
                if (customItemView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customItemView.getParent()).removeView(customItemView);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mCustomView.addView(customItemView, params);
            }
            // CUSTOM_EMPTY keeps only the custom view, on a transparent background, so the
            // caller's view has to supply its own frame and buttons.
            if (mDialogStyle == DialogStyle.CUSTOM_EMPTY) {
                mTitleText.setVisibility(View.GONE);
                mViewButton.setVisibility(View.GONE);
                mViewParent.setBackgroundResource(R.drawable.transparent);
            }
        } else if (mDialogStyle == DialogStyle.LIST) {
            mMessageText.setVisibility(View.GONE);
            mViewButton.setVisibility(View.VISIBLE);
            mViewProgress.setVisibility(View.GONE);
            mViewSelect.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            // The checked set is rebuilt from selectValue on each creation, so an earlier tap does
            // not carry over.
            mSelectMap.clear();
            if (!PublicFunctions.isStringNullOrEmpty(selectValue)) {
                mSelectMap.put(selectValue, true);
            }
            mAdapter = new ListAdapter();
            mListView.setAdapter(mAdapter);
        } else {
            mMessageText.setVisibility(View.VISIBLE);
            mViewButton.setVisibility(View.VISIBLE);
            mViewProgress.setVisibility(View.GONE);
            mViewSelect.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
        }
        // For progress, a dialog that already exists is made cancelable and the earlier padding is
        // cleared, so the spinner sits without the one-sixth margins.
        if (mDialogStyle == DialogStyle.PROGRESS) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setCancelable(true);
            }
            v.setPadding(0, 0, 0, 0);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is the screen width minus 40dp; for example, a 1080 px screen where 40dp is
        // 120 px gives 960 px. PROGRESS keeps its wrapped width.
        if (mDialogStyle != DialogStyle.PROGRESS) {
            Window window = getDialog().getWindow();
            //设置dialog宽度
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = PublicFunctions.getScreenSize(((Activity) mContext)).width -
                    PublicFunctions.dp2px(mContext, 40);
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dimmed theme is the default and CustomDialog replaces it for PROGRESS; mDialogStyle
        // must already be set, because this runs once when the fragment is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDimDialog);
        if (mDialogStyle == DialogStyle.PROGRESS) {
            setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOnDismissListener != null) {
            // The listener gets null because the call comes from fragment teardown rather than
            // from a dialog event; it runs on each destroy.
            mOnDismissListener.onDismiss(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The two onAttach overloads are split by SDK level, so onCurrentAttach runs once per
        // attach on either side of that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onCurrentAttach(context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onCurrentAttach(activity);
        }
    }

    /**
     * Empty hook for subclasses, called with the attached context.
     */
    protected void onCurrentAttach(Context context) {

    }

    /**
     * False before the dialog is created and after it is gone.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Does nothing when no dialog is showing.
        if (isShowing()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Goes through the transaction overload, so the commit allows state loss here too.
        FragmentTransaction ft = manager.beginTransaction();
        show(ft, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        // commitAllowingStateLoss lets the dialog be shown after the host has saved its state
        // without throwing.
        int resultId = transaction.commitAllowingStateLoss();
        transaction.show(this);
        return resultId;
    }

    /**
     * Builds a new fragment with the same settings. Listeners and the custom view are shared by
     * reference, the row list is copied, and the dismiss listener is not carried over.
     */
    public CommonAlertDialogFragment getClone() {
        CommonAlertDialogFragment clone = new CommonAlertDialogFragment();
        clone.setTitle(title);
        clone.setMessage(message);
        clone.setStyle(mDialogStyle);
        clone.setMessageGravity(messageGravity);
        clone.setSelectValue(selectValue);
        clone.setButtonMidText(midText);
        clone.setButtonText(btnOkText, btnCancelText);
        clone.setCancelButtonVisible(isCancelButtonVisible);
        clone.setCustomView(customItemView);
        clone.setListMode(mListMode);
        clone.setList(mList);
        clone.setOkClickListener(mOkClickListener);
        clone.setCancelClickListener(mCancelClickListener);
        clone.setMidClickListener(mMidClickListener);
        clone.setSelectClickListener(mSelectClickListener);
        clone.setOnItemClickListener(onItemClickListener);
        clone.setCancelable(isCancelable());
        return clone;
    }

    /**
     * Reads mList and mSelectMap directly, so changes to them show after notifyDataSetChanged.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and each row's content is set again below so a reused row shows
            // the new item.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.ebei_view_list_text_with_check, null);
            }
            TextView textView = convertView.findViewById(R.id.tv_name);
            ImageView imageView = convertView.findViewById(R.id.iv_image);

            String item = getItem(position);
            textView.setText(item);

            if (mListMode == ListMode.SINGLE) {
                imageView.setVisibility(View.VISIBLE);
                // A missing map entry counts as not checked, which avoids unboxing a null Boolean.
                boolean isSelected = mSelectMap.get(item) != null && mSelectMap.get(item);
                if (isSelected) {
                    imageView.setImageResource(R.drawable.ebei_btn_list_selected);
                } else {
                    // A transparent image keeps the row spacing while showing no check mark.
                    imageView.setImageResource(R.color.transparent);
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
            if (mListMode == ListMode.OPTION) {
                textView.setTextColor(getResources().getColor(R.color.common_blue));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            // The position is stored on the row so the click handler can find the row's current
            // item after recycling.
            convertView.setTag(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SINGLE keeps one row checked: clear the set, mark the tapped item, redraw.
                    // For example, tapping row 2 of [A, B, C] leaves only C checked.
                    if (mListMode == ListMode.SINGLE) {
                        mSelectMap.clear();
                        int tag = Integer.valueOf(v.getTag().toString());
                        mSelectMap.put(getItem(tag), true);
                        notifyDataSetChanged();
                    }
                    if (onItemClickListener != null) {
                        // Passes the list view, the row, its position and id 0 to the caller's
                        // listener, because the row itself takes the click.
                        onItemClickListener.onItemClick(mListView, v, position, 0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
    }

    /**
     * These overrides keep the base behaviour and also report page events to the analytics
     * fragment tracker.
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

    /**
     * Nothing is stored, so a recreated fragment restores none of its settings.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
