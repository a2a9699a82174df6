/*
 * A configurable Android dialog that, depending on DialogStyle, shows a message with up to three
 * buttons, a progress view, a tappable select row, a custom view, a string list or a percentage
 * load bar. The constructor inflates one layout that holds every section and wires the clicks. The
 * setters only store values in fields; initData then copies them into the views and hides the
 * sections the chosen style does not use, so it must run after configuration and before the dialog
 * is shown. Each button or row click goes to its OnBtnClickListener, or dismisses the dialog when
 * none is set, and is then reported to the Sensors Data tracking helper. List rows come from the
 * inner ListAdapter, which reads mList and marks entries found in mSelectMap, a map it shares with
 * initData.
 */
package com.talvifen.ui.customviews.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

/**
 * 弹出框
 */
public class CommonAlertDialog extends Dialog {

    /**
     * Builds the whole view tree at once through initView, so the context must be an Activity,
     * because initView casts it to one.
     */
    public CommonAlertDialog(Context context) {
        super(context, R.style.CustomDimFullDialog);
        initView(context);
    }

    /**
     * Same as above but with a caller-chosen theme; the Activity requirement still applies.
     */
    public CommonAlertDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private DialogStyle mDialogStyle = DialogStyle.ALERT;
    private ListMode mListMode = ListMode.NORMAL;
    TextView mTitleText;
    TextView mMessageText;
    Button mOkView;
    Button mCancelView;
    Button mMidView;
    TextView mProgressMessageText;
    View mViewButton;
    View mViewProgress;
    View mViewSelect;
    LinearLayout mViewParent;
    TextView mSelectValue;
    ListView mListView;
    LinearLayout mCustomView;

    private View loadProgressView;
    private TextView loadProgressText;
    private ProgressBar loadProgressBar;

    private Context mContext;
    private String title;
    private String message;
    private String btnOkText;//确定按钮文字
    private String btnCancelText;//取消按钮文字
    private String midText;//中间按钮文字
    /**
     * A value of -1 means "keep the gravity from the layout"; initData applies only values above
     * -1.
     */
    private int messageGravity = -1;
    private String selectValue;
    /**
     * Holds its own copy of the rows; setList refills it, so later changes to the caller's list
     * are not seen.
     */
    private List<String> mList = new ArrayList<>();
    private View mRootView;
    /**
     * View placed into the custom section by initData for the CUSTOM and CUSTOM_EMPTY styles.
     */
    private View customItemView;
    /**
     * Read by initData after the style branches and decides whether the button row shows; the
     * PROGRESS style sets it to false.
     */
    private boolean isButtonVisible = true;
    private boolean isCancelButtonVisible = true;
    private BaseAdapter mAdapter;

    private OnBtnClickListener mOkClickListener;
    private OnBtnClickListener mCancelClickListener;
    private OnBtnClickListener mMidClickListener;
    private OnBtnClickListener mSelectClickListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Keys are row strings, so selection is by text: with rows "A","B","A", selecting either "A"
     * marks both rows.
     */
    private Map<String, Boolean> mSelectMap = new HashMap<>();

    /**
     * Gets the dialog so the handler can dismiss it; once a handler is set, the dialog no longer
     * closes on its own for that button.
     */
    public interface OnBtnClickListener {
        void onClick(View view, CommonAlertDialog dialog);
    }

    /**
     * NORMAL shows plain rows, SINGLE adds a check mark on the one selected row, OPTION draws
     * centered blue rows with extra vertical padding.
     */
    public enum ListMode {
        NORMAL,
        SINGLE,
        OPTION
    }

    public TextView getMessageText() {
        return mMessageText;
    }

    /**
     * Each click handler below follows the same rule: a set listener takes the click, otherwise
     * the dialog just dismisses.
     */
    void onOkClick(View view) {
        if (mOkClickListener != null)
            mOkClickListener.onClick(view, this);
        else
            dismiss();
    }

    void onCancelClick(View view) {
        if (mCancelClickListener != null)
            mCancelClickListener.onClick(view, this);
        else
            dismiss();
    }

    void onMidClick(View view) {
        if (mMidClickListener != null)
            mMidClickListener.onClick(view, this);
        else
            dismiss();
    }

    void onSelectClick(View view) {
        if (mSelectClickListener != null)
            mSelectClickListener.onClick(view, this);
        else
            dismiss();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setButtonText(String btnOkText, String btnCancelText) {
        this.btnOkText = btnOkText;
        this.btnCancelText = btnCancelText;
    }

    public void setButtonMidText(String text) {
        this.midText = text;
    }

    public void setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
    }

    public void setSelectValue(String selectValue) {
        this.selectValue = selectValue;
    }

    /**
     * Unlike setSelectValue, this also refreshes the shown text, so it works while the dialog is
     * already visible.
     */
    public void updateSelectValue(String selectValue) {
        this.setSelectValue(selectValue);
        if (mSelectValue != null)
            mSelectValue.setText(PublicFunctions.getDefaultIfEmpty(selectValue));
    }

    public void setCustomView(View view) {
        this.customItemView = view;
    }

    /**
     * A null or empty list leaves the dialog with no rows.
     */
    public void setList(List<String> list) {
        mList.clear();
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
    }

    /**
     * Writes straight to the views and can be called while the dialog is showing; for "42" the
     * text reads "42%" and the bar is set to 42.
     */
    public void setLoadProgress(String data) {
        loadProgressText.setText(data + "%");
        loadProgressBar.setProgress(StringUtils.parseInt(data));
    }

    /**
     * Sets the load-progress text without the percent sign; meant for the TOAST_CENTER style,
     * where initData hides the bar.
     */
    public void setToast(String toast) {
        loadProgressText.setText(toast);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        onItemClickListener = l;
    }

    public void setListMode(ListMode mode) {
        this.mListMode = mode;
    }

    public void setCancelButtonVisible(boolean visible) {
        this.isCancelButtonVisible = visible;
    }

    public void setButtonVisible(boolean visible) {
        this.isButtonVisible = visible;
    }

    public void setOkClickListener(OnBtnClickListener clickListener) {
        mOkClickListener = clickListener;
    }

    public void setCancelClickListener(OnBtnClickListener clickListener) {
        mCancelClickListener = clickListener;
    }

    public void setMidClickListener(OnBtnClickListener clickListener) {
        mMidClickListener = clickListener;
    }

    public void setSelectClickListener(OnBtnClickListener clickListener) {
        mSelectClickListener = clickListener;
    }

    public void setDismissClickListener(DialogInterface.OnDismissListener clickListener) {
        mOnDismissListener = clickListener;
    }

    public DialogInterface.OnDismissListener getDismissClickListener(){
        return mOnDismissListener;
    }

    public void setStyle(DialogStyle style) {
        mDialogStyle = style;
    }

    /**
     * Called from both constructors; every section of the layout is found here once, and initData
     * later only toggles their visibility and content.
     */
    public void initView(Context context) {
        mContext = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.ebei_view_message_dialog, null);
        mTitleText = layout.findViewById(R.id.tv_title);
        mMessageText = layout.findViewById(R.id.tv_message);

        mOkView = layout.findViewById(R.id.btn_ok);
        // The dialog handler runs before the click is tracked, so tracking still happens after a
        // handler dismisses the dialog.
        mOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCancelView = layout.findViewById(R.id.btn_cancel);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mMidView = layout.findViewById(R.id.btn_mid);
        mMidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMidClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mProgressMessageText = layout.findViewById(R.id.tv_message2);
        mViewButton = layout.findViewById(R.id.view_button);
        mViewProgress = layout.findViewById(R.id.view_progress);
        mViewParent = layout.findViewById(R.id.view_parent);
        mViewSelect = layout.findViewById(R.id.view_select);
        mViewSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mSelectValue = layout.findViewById(R.id.tv_select_value);
        mListView = layout.findViewById(R.id.view_list);
        mCustomView = layout.findViewById(R.id.view_custom);

        loadProgressView = layout.findViewById(R.id.view_load_progress);
        loadProgressText = layout.findViewById(R.id.tv_load_progress);
        loadProgressBar = layout.findViewById(R.id.pb_load_progress);

        // Vertical padding is one sixth of the screen height, e.g. 320 px on a 1920 px tall
        // screen.
        int screenHeight = PublicFunctions.getScreenSize((Activity) mContext).height / 6;
        int px = PublicFunctions.dp2px(mContext, 275);
        int screenWidth = PublicFunctions.getScreenSize((Activity) mContext).width;
        // Centers a 275 dp wide panel: if 275 dp is 825 px on a 1080 px wide screen, each side
        // gets (1080 - 825) / 2 = 127 px.
        int margin = (screenWidth - px) / 2;
        if (mDialogStyle != DialogStyle.CUSTOM_EMPTY)
            layout.setPadding(margin, screenHeight, margin, screenHeight);
        this.setContentView(layout);
        mRootView = layout;
    }

    /**
     * Applies every stored setting to the views; calling it again after changing setters
     * re-applies them, and for LIST it builds a fresh adapter each time.
     */
    public void initData() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is pinned to the bottom left and stretched to the full display width, so the
        // padding set in initView alone positions the panel.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(lp);

        if (PublicFunctions.isStringNullOrEmpty(title)) {
            mTitleText.setVisibility(View.GONE);
        } else {
            mTitleText.setText(title);
            mTitleText.setVisibility(View.VISIBLE);
        }
        // An empty message keeps whatever text the layout already holds; the OK and Cancel labels
        // below follow the same rule.
        if (!PublicFunctions.isStringNullOrEmpty(message))
            mMessageText.setText(message);
        mMessageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (messageGravity > -1) {
            mMessageText.setGravity(messageGravity);
        }
        if (!PublicFunctions.isStringNullOrEmpty(btnOkText))
            mOkView.setText(btnOkText);
        if (!PublicFunctions.isStringNullOrEmpty(btnCancelText))
            mCancelView.setText(btnCancelText);
        if (PublicFunctions.isStringNullOrEmpty(midText)) {
            mMidView.setVisibility(View.GONE);
        } else {
            mMidView.setText(midText);
            mMidView.setVisibility(View.VISIBLE);
        }
        // With the Cancel button hidden, OK switches to a background that also covers the left
        // corner, since it is now the only button.
        if (isCancelButtonVisible){
            mCancelView.setVisibility(View.VISIBLE);
            mOkView.setBackgroundResource(R.drawable.ebei_dialog_btn_bg_right_selector);
        }else{
            mCancelView.setVisibility(View.GONE);
            mOkView.setBackgroundResource(R.drawable.ebei_dialog_btn_bg_left_and_right_selector);
        }

        if (mDialogStyle == DialogStyle.PROGRESS) {
            if (PublicFunctions.isStringNullOrEmpty(message)) {
                mProgressMessageText.setVisibility(View.GONE);
            } else {
                mProgressMessageText.setText(message);
                mProgressMessageText.setVisibility(View.VISIBLE);
            }
            mMessageText.setVisibility(View.GONE);
            // Changing the field here also makes the later isButtonVisible check hide the button
            // row.
            isButtonVisible = false;
            mViewButton.setVisibility(View.GONE);
            mViewProgress.setVisibility(View.VISIBLE);
            mViewSelect.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            // Lets the panel shrink to the width of the spinner and text instead of the fixed
            // width.
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mViewParent.getLayoutParams();
            lp1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mViewParent.setLayoutParams(lp1);
        } else if (mDialogStyle == DialogStyle.SELECT) {
            mMessageText.setVisibility(View.GONE);
            mViewButton.setVisibility(View.VISIBLE);
            mViewProgress.setVisibility(View.GONE);
            mViewSelect.setVisibility(View.VISIBLE);
            mCustomView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            if (!PublicFunctions.isStringNullOrEmpty(selectValue)) {
                mSelectValue.setText(selectValue);
            }
        } else {
            if (mDialogStyle == DialogStyle.CUSTOM || mDialogStyle == DialogStyle.CUSTOM_EMPTY) {
                mMessageText.setVisibility(View.GONE);
                mViewButton.setVisibility(View.VISIBLE);
                mViewProgress.setVisibility(View.GONE);
                mViewSelect.setVisibility(View.GONE);
                mCustomView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);

                if (customItemView != null) {
                    // A view can have only one parent, so it is first removed from any previous
                    // one; this matters when a clone from getClone reuses the same view.
                    mCustomView.removeAllViews();
                    if (customItemView.getParent() instanceof ViewGroup)
                        ((ViewGroup) customItemView.getParent()).removeView(customItemView);
                    mCustomView.addView(customItemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // CUSTOM_EMPTY shows only the custom view on a transparent panel, with no title.
                if (mDialogStyle == DialogStyle.CUSTOM_EMPTY) {
                    mTitleText.setVisibility(View.GONE);
                    mViewButton.setVisibility(View.GONE);
                    mViewParent.setBackgroundResource(R.drawable.transparent);
                }
            } else {
                if (mDialogStyle == DialogStyle.LIST) {
                    mMessageText.setVisibility(View.GONE);
                    mViewButton.setVisibility(View.VISIBLE);
                    mViewProgress.setVisibility(View.GONE);
                    mViewSelect.setVisibility(View.GONE);
                    mCustomView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Preselects selectValue if set; otherwise a SINGLE list preselects its first
                    // row, and an empty list selects nothing.
                    mSelectMap.clear();
                    if (!PublicFunctions.isStringNullOrEmpty(selectValue)) {
                        mSelectMap.put(selectValue, true);
                    } else if (mListMode == ListMode.SINGLE && mList.size() > 0) {
                        mSelectMap.put(mList.get(0), true);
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
            }
        }

        // Runs after the style branches, so this flag overrides the button-row visibility they
        // chose; the load-progress block below may hide it again.
        if (isButtonVisible) {
            mViewButton.setVisibility(View.VISIBLE);
        } else {
            mViewButton.setVisibility(View.GONE);
        }

        // PROGRESS clears the margins set in initView so the wrapped panel is not pushed inward.
        if (mDialogStyle == DialogStyle.PROGRESS) {
            setCancelable(true);
            mRootView.setPadding(0, 0, 0, 0);
        }

        // Both styles hide the title, message and buttons and show only the load-progress section
        // on a transparent panel without dividers.
        if (mDialogStyle == DialogStyle.LOAD_PROGRESS || mDialogStyle == DialogStyle.TOAST_CENTER) {
            loadProgressView.setVisibility(View.VISIBLE);
            mViewParent.setBackgroundResource(R.color.transparent);
            mViewParent.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
            mViewButton.setVisibility(View.GONE);
            mTitleText.setVisibility(View.GONE);
            mMessageText.setVisibility(View.GONE);
            if (mDialogStyle == DialogStyle.LOAD_PROGRESS)
                loadProgressBar.setVisibility(View.VISIBLE);
            else
                loadProgressBar.setVisibility(View.GONE);
        } else {
            loadProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the context used later by initData and the list adapter; views already inflated are
     * kept.
     */
    public void setActivityContext(Context mContext) {
        this.mContext = mContext;
    }

    public Context getActivityContext() {
        return mContext;
    }

    /**
     * Builds a new dialog on the given context with the default theme and copies the stored
     * settings and handlers; the button-visibility flag and dismiss listener are not copied, and
     * the caller must still run initData on the result.
     */
    public CommonAlertDialog getClone(Context mContext) {
        CommonAlertDialog dialog = new CommonAlertDialog(mContext);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setStyle(mDialogStyle);
        dialog.setMessageGravity(messageGravity);
        dialog.setSelectValue(selectValue);
        dialog.setButtonMidText(midText);
        dialog.setButtonText(btnOkText, btnCancelText);
        dialog.setCancelButtonVisible(isCancelButtonVisible);
        dialog.setCustomView(customItemView);
        dialog.setListMode(mListMode);
        dialog.setList(mList);
        dialog.setOkClickListener(mOkClickListener);
        dialog.setCancelClickListener(mCancelClickListener);
        dialog.setMidClickListener(mMidClickListener);
        dialog.setSelectClickListener(mSelectClickListener);
        dialog.setOnItemClickListener(onItemClickListener);

        return dialog;
    }

    /**
     * Rows are read from mList and their check state from mSelectMap of the enclosing dialog, so
     * both must be set before initData attaches the adapter.
     */
    class ListAdapter extends BaseAdapter {

        private int optionMargin;

        public ListAdapter() {
            // Extra top and bottom padding for OPTION rows.
            optionMargin = PublicFunctions.dp2px(mContext, 5);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public String getItem(int location) {
            return mList.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused; each call below resets text, icon and click handling
            // for the new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ebei_view_list_text_with_check, null);
            }
            TextView name = convertView.findViewById(R.id.tv_name);
            ImageView icon = convertView.findViewById(R.id.iv_image);
            String it = getItem(position);
            name.setText(it);

            if (mListMode == ListMode.SINGLE) {
                icon.setVisibility(View.VISIBLE);
                // The null check avoids unboxing a missing entry; rows absent from the map show a
                // transparent icon.
                boolean isSelect = mSelectMap.get(it) != null && mSelectMap.get(it);
                if (isSelect) {
                    icon.setImageResource(R.drawable.icon_check_select_blue);
                } else {
                    icon.setImageResource(R.color.transparent);
                }
            } else {
                icon.setVisibility(View.GONE);
            }
            // OPTION styling is never undone on a recycled view, which is consistent because the
            // mode applies to the whole list.
            if (mListMode == ListMode.OPTION) {
                name.setTextColor(mContext.getResources().getColor(R.color.common_blue));
                name.setGravity(Gravity.CENTER_HORIZONTAL);
                name.setPadding(name.getPaddingLeft(), optionMargin, name.getPaddingRight(), optionMargin);
            }

            // The click handler reads the position back from the tag to find the row to select.
            convertView.setTag(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In SINGLE mode a tap replaces the selection with this row's text and redraws
                    // the list so the check mark moves.
                    if (mListMode == ListMode.SINGLE) {
                        mSelectMap.clear();
                        int position = Integer.valueOf(v.getTag().toString());
                        String s = getItem(position);
                        mSelectMap.put(s, true);
                        notifyDataSetChanged();
                    }
                    // The callback gets the list view, the row and its position, with 0 as the id.
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(mListView, v, position, 0);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
    }
}
