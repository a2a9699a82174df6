/*
 * Renders one labelled row from a single inflated layout; setItemStyle shows or hides its title,
 * value text, edit field, arrow, image, attachment strip and optional editors according to an
 * ItemStyle. Rows built from XML take their title, style and header, footer and divider flags
 * through setCustomAttributes before initView lays them out. Rows built in code are filled by
 * setDetailItem, which resets the row, applies the item's style and sends its value to the edit
 * field or the text view. Typing in a visible edit field writes back into the bound DetailItem,
 * and tapping an attachment opens or downloads its file. Style-specific calls need setItemStyle to
 * have run first.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvifen.model.DataHolder;
import com.talvifen.model.DetailItem;
import com.talvifen.ui.customviews.selectview.CircleRoundTitleView;
import com.talvifen.ui.customviews.selectview.OnItemDisplayListener;
import com.talvifen.ui.customviews.selectview.SingleSelectCheckBoxs;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import torbetro.yongsheng.com.R;

/**
 * 详情Item，通用控件
 *
 */
public class CommonDetailItemView extends LinearLayout {

    /**
     * Created in initView and reused to inflate both the row layout and every attachment chip.
     */
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Inflated row layout added as this view's child; every other view field below is looked up
     * inside it.
     */
    private View mRootView;
    private View mHeaderView;
    private View mFooterView;
    /**
     * Separator under the content; setIsDividerViewVisible and setIsFooterViewVisible keep it and
     * the footer from being shown together.
     */
    private View mDividerView;
    private View mContentView;
    private TextView mTitleText;
    private TextView mValueText;
    private EditText mValueEdit;
    private TextView mUnitText;
    private View mArrowView;
    private ImageView mImageView;

    private View mMediaParentView;
    private LinearLayout mMediaLinearLayout;
    /**
     * Holder list last passed to setMediaDataHolders; the download callback changes holders inside
     * it and hands this same list to the DetailItem and the download listener.
     */
    private List<DataHolder> mMediaDataHolders;

    private View mDeadlineView;// 截至时间布局
    /**
     * Turns the deadline edit field on or off; its listener is attached when the DEADLINE style is
     * applied.
     */
    private CheckBox mDeadlineCheckBox;// 截至时间是否可选
    private View mSelectSingleView;// 说明布局


    private View mNumberView;// 数字选择布局

    /**
     * Grid of options filled by setItemsGrid; besides the style switches, the overridden
     * setVisibility also shows and hides it with the whole row.
     */
    private SingleSelectCheckBoxs mSingleSelectCheckBoxs;// 网格选项布局
    /**
     * Created fresh each time ITEMS_CIRCLE is applied and placed inside mCustomView; null until
     * then.
     */
    private CircleRoundTitleView mCircleRoundTitleView;// 圆角框选项布局
    private LinearLayout mCustomView;// 自定义布局
    private TextView mRightButton;// 右侧按钮

    /**
     * Created only when SELECT_SINGLE is applied and holds the two radio buttons in a fixed order,
     * so positions 0 and 1 in getSelectSingleSelectPosition refer to them; null before that.
     */
    private List<RadioButton> mSelectSingleItemViews;// 说明布局Item View

    private MediaDownloadListener mMediaDownloadListener;

    /**
     * Bound item; the edit field's text watcher and the attachment download callback write changes
     * back into it.
     */
    private DetailItem mDetailItem;// detailItem数据

    /**
     * These four flags hold XML attribute values read by setCustomAttributes and are applied once
     * at the end of initView; later setter calls do not update them.
     */
    private boolean isDividerVisible = true;// 分割线是否显示
    private boolean isHearderVisible = false;// header view是否显示
    private boolean isFooterVisible = false;// footer view是否显示
    private boolean isTextHighlight = false;// textView文本高亮显示

    /**
     * Checked on every tap of the deadline field; when false the date picker is not shown, but the
     * tap is still tracked.
     */
    private boolean mIsDeadlineCanSelect = true;// 截至时间View是否可以点击，选择时间

    private OnItemSelectListener mOnItemSelectListener;

    /**
     * Title from the XML title attribute, applied to the title view in initView; stays "" for rows
     * built in code.
     */
    private String mTitle = ""; // item标题
    /**
     * Vertical margin used above a header that is not first and below a footer that is last;
     * computed from 15 dp in initView.
     */
    private int mItemMargin;// header/footer的上下margin

    /**
     * Current style; setCustomAttributes may set it before initView, and setValue, getValue,
     * setTextValue(int) and setItemsGridSelect branch on it.
     */
    private ItemStyle mStyle = ItemStyle.DEFAULT;// item布局格式，默认显示普通字符串

    /**
     * Group key taken from the groupId XML attribute or from setGroupId; this class only stores
     * and returns it.
     */
    private String groupId;// 组id

    /**
     * item的style
     *
     */
    public static enum ItemStyle {
        DEFAULT, // textView字符串
        SELECT, // textView字符串，带选择右边图标
        EDIT, // editText字符串
        EDIT_BUTTON, // editText字符串右侧带有按钮
        TEXT_HIGHLIGHT, // 单个字符串高亮显示
        DEADLINE, // 截至时间
        SELECT_SINGLE, // 选项
        NUMBER,// 数字选择
        ITEMS_GRID,// 网格选择
        ITEMS_CIRCLE,// 圆角框选择
        CUSTOM, // 自定义View，在布局加入
    }

    /**
     * Code constructor: no XML attributes are read, so the row starts in DEFAULT style with header
     * and footer hidden, an empty title, and the divider left as the layout defines it.
     */
    public CommonDetailItemView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    /**
     * mContext must be set before setCustomAttributes reads styled attributes, and the attributes
     * must be read before initView so it can apply the chosen style and flags.
     */
    public CommonDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setCustomAttributes(attrs);
        initView(context);
    }

    /**
     * Same order as the two-argument constructor, with a default style passed to the parent.
     */
    public CommonDetailItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setCustomAttributes(attrs);
        initView(context);
    }

    /**
     * Called after an attachment download finishes, with the whole holder list in which the
     * downloaded holder now points at a local file.
     */
    public interface MediaDownloadListener {
        void onMediaDownload(List<DataHolder> mediaDataHolders);
    }


    /**
     * 监听item可以多选显示文本
     *
     */
    public interface OnItemSelectListener {

        /**
         * Receives the text of the grid option tapped in setItemsGrid, reported on both check and
         * uncheck.
         */
        void onItemSelect(String item);
    }

    public void setOnItemSelectListener(OnItemSelectListener l) {
        mOnItemSelectListener = l;
    }

    /**
     * 设置数据源，最好通过这种方式赋值
     *
     * @param detailItem
     */
    public void setDetailItem(DetailItem detailItem) {
        // Stored first so the text watcher installed by setItemStyle can copy later edits into
        // this item; initItemView briefly nulls it so its reset does not overwrite the item's
        // value.
        mDetailItem = detailItem;
        initItemView();
        // Captured once; with a null style the value goes to the text view and the row keeps the
        // DEFAULT layout that initItemView applied.
        ItemStyle itemStyle = detailItem.getItemStyle();

        // 标题
        setTitle(detailItem.getTitle());
        // style，如果style是null，那么使用默认style
        if (detailItem.getItemStyle() != null) {
            setItemStyle(detailItem.getItemStyle());
        }

        // value
        if (PublicFunctions.isStringNullOrEmpty(detailItem.getValue()) == false) {
            // EDIT, EDIT_BUTTON and DEADLINE put the value in the edit field. Every other style
            // writes it to mValueText.
            if (itemStyle == ItemStyle.EDIT || itemStyle == ItemStyle.EDIT_BUTTON || itemStyle == ItemStyle.DEADLINE) {
                // Example: an EDIT item with value "12" shows "12" in the edit field, and the
                // watcher writes the same "12" back into the item.
                setEditValue(detailItem.getValue());
            } else {
                setTextValue(detailItem.getValue());
            }
        }
        // 图片展示， 默认是不显示
        if (detailItem.getDrawableId() != -1) {
            // A drawable id of -1 means no image; any other id is passed on with the item's click
            // listener, and a null listener still hides the image.
            setButtonView(detailItem.getDrawableId(), detailItem.getImageClickListener());
        }
        // item监听事件
        setViewClickListener(detailItem.getViewClickListener());
        // 右侧箭头是否显示
        if (detailItem.isArrowViewVisible()) {
            // Only turns the arrow on; a false flag keeps whatever the style chose, so SELECT rows
            // always show it.
            setIsArrowViewVisible(true);
        }
        // 设置媒体资源
        if (detailItem.getMediaDataHolders() != null) {
            // Set after the style because setItemStyle hides the attachment strip in every style.
            setMediaDataHolders(detailItem.getMediaDataHolders());
        }
        // 高亮显示
        if (detailItem.isTextHighlight()) {
            setTextHighlight(true);
        }
        if (!PublicFunctions.isStringNullOrEmpty(detailItem.getHint())) {
            // The hint goes only to the text view, replacing the SELECT placeholder; in edit
            // styles that view is hidden, so the hint is not seen.
            mValueText.setHint(detailItem.getHint());
        }
    }

    public void setOnMediaDownloadListener(MediaDownloadListener l) {
        mMediaDownloadListener = l;
    }

    /**
     * 初始值：title和value清空，隐藏图片，清除监听事件
     */
    public void initItemView() {
        // Clears the title and the value text; the edit field is cleared separately below.
        setTitleAndValue("", "");
        // The edit field's watcher copies every change into mDetailItem, so the item is detached
        // while the field is cleared; otherwise rebinding would overwrite the item's stored value
        // with "".
        DetailItem boundItem = mDetailItem;
        mDetailItem = null;
        mValueEdit.setText("");
        mDetailItem = boundItem;
        // Drops any row click listener left from an earlier binding.
        setViewClickListener(null);
        // Resets every sub-view to the DEFAULT layout; setDetailItem applies the real style
        // afterwards.
        setItemStyle(ItemStyle.DEFAULT);
    }

    /**
     * 设置item类型
     *
     * @param style
     */
    public void setItemStyle(ItemStyle style) {
        // Every branch sets the visibility of all optional sub-views except the unit text, so
        // switching styles replaces the previous layout rather than adding to it.
        mStyle = style;
        // The content view's params are edited in place and written back at the end: EDIT,
        // EDIT_BUTTON, DEADLINE and NUMBER get the fixed item_common_height, and the other styles
        // wrap their content.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        if (mStyle == ItemStyle.SELECT) { // options
            setIsArrowViewVisible(true);
            mValueText.setVisibility(View.VISIBLE);
            mValueText.setSingleLine(false);
            // Placeholder for SELECT rows; setDetailItem replaces it when the item has its own
            // hint.
            mValueText.setHint(R.string.options);

            mValueEdit.setVisibility(View.GONE);
            mImageView.setOnClickListener(null);
            mImageView.setVisibility(View.GONE);
            mMediaParentView.setVisibility(View.GONE);
            mDeadlineView.setVisibility(View.GONE);
            mSelectSingleView.setVisibility(View.GONE);
            mNumberView.setVisibility(View.GONE);
            mSingleSelectCheckBoxs.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            mRightButton.setVisibility(View.GONE);

            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (mStyle == ItemStyle.EDIT || mStyle == ItemStyle.EDIT_BUTTON) {
            setIsArrowViewVisible(false);
            mValueText.setVisibility(View.GONE);

            mValueEdit.setVisibility(View.VISIBLE);
            mImageView.setOnClickListener(null);
            mImageView.setVisibility(View.GONE);
            mMediaParentView.setVisibility(View.GONE);
            mDeadlineView.setVisibility(View.GONE);
            mSelectSingleView.setVisibility(View.GONE);
            mNumberView.setVisibility(View.GONE);
            mSingleSelectCheckBoxs.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            // 如果是EDIT_BUTTON显示右侧按钮
            mRightButton.setVisibility(mStyle == ItemStyle.EDIT_BUTTON ? View.VISIBLE : View.GONE);

            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.item_common_height);
            // Restores the background, enables the field and makes it focusable again, because a
            // DEADLINE style or an unchecked deadline box may have disabled it; it also removes
            // the deadline tap handler.
            mValueEdit.setBackgroundResource(client.R.color.transparent);
            mValueEdit.setClickable(true);
            mValueEdit.setEnabled(true);

            mValueEdit.setFocusable(true);
            mValueEdit.setFocusableInTouchMode(true);
            mValueEdit.setOnClickListener(null);
        } else if (mStyle == ItemStyle.DEADLINE) {
            setIsArrowViewVisible(false);
            mValueText.setVisibility(View.GONE);

            mValueEdit.setVisibility(View.VISIBLE);
            mImageView.setOnClickListener(null);
            mImageView.setVisibility(View.GONE);
            mMediaParentView.setVisibility(View.GONE);
            mDeadlineView.setVisibility(View.VISIBLE);
            mSelectSingleView.setVisibility(View.GONE);
            mNumberView.setVisibility(View.GONE);
            mSingleSelectCheckBoxs.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            mRightButton.setVisibility(View.GONE);

            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.item_common_height);
            mValueEdit.setBackgroundResource(R.drawable.task_record_edit_text_bg);
            mValueEdit.setFocusable(false);
            mValueEdit.setFocusableInTouchMode(false);
            mValueEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When selection is off, the tap does nothing except the tracking call below.
                    if (mIsDeadlineCanSelect) {
                        Calendar calendar = Calendar.getInstance();
                        Date date = new Date();
                        calendar.setTime(date);
                        // The minimum date and the picked date use this zero-padded pattern, so
                        // string order matches calendar order in the comparison below.
                        final SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        final String today = sdfTime.format(date);
                        DatePickerDialog.OnDateSetListener o = new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance();
                                // The picker's month is zero-based, which is what Calendar.set
                                // expects.
                                calendar.set(year, monthOfYear, dayOfMonth);
                                String dateString = sdfTime.format(calendar.getTime());
                                // Rejects only dates strictly before today; today itself compares
                                // equal and is accepted, and a rejected choice leaves the field
                                // unchanged.
                                if (today.compareTo(dateString) > 0) {
                                    ToastUtils.showToast(getResources().getString(R.string.dead_line_cannot_early_today));
                                    return;
                                }
                                // Writing the text fires the watcher, which stores the date in the
                                // bound DetailItem.
                                mValueEdit.setText(dateString);
                            }
                        };
                        // The picker opens on today's year, zero-based month and day.
                        PublicFunctions.showDatePickerDialog(mContext, o, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    }
                    // Passes the click to the tracking helper whether or not the picker opened.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Each time DEADLINE is applied, a new listener replaces the previous one.
            mDeadlineCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked enables the field with the edit background; unchecked greys it out
                    // and disables it, so taps no longer reach the picker.
                    if (isChecked) {
                        mValueEdit.setBackgroundResource(R.drawable.task_record_edit_text_bg);
                        mValueEdit.setClickable(true);
                        mValueEdit.setEnabled(true);
                    } else {
                        mValueEdit.setBackgroundResource(R.color.darker_gray);
                        mValueEdit.setClickable(false);
                        mValueEdit.setEnabled(false);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
        } else if (mStyle == ItemStyle.SELECT_SINGLE) {
            setIsArrowViewVisible(false);
            mValueText.setVisibility(View.GONE);

            mValueEdit.setVisibility(View.GONE);
            mImageView.setOnClickListener(null);
            mImageView.setVisibility(View.GONE);
            mMediaParentView.setVisibility(View.GONE);
            mDeadlineView.setVisibility(View.GONE);
            mSelectSingleView.setVisibility(View.VISIBLE);
            mNumberView.setVisibility(View.GONE);
            mSingleSelectCheckBoxs.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            mRightButton.setVisibility(View.GONE);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Rebuilt each time SELECT_SINGLE is applied; findViewById searches this view's
            // children, which include the inflated row.
            mSelectSingleItemViews = new ArrayList<>();
            mSelectSingleItemViews.add((RadioButton) findViewById(R.id.rbtnRequestSatisfied));
            mSelectSingleItemViews.add((RadioButton) findViewById(R.id.rbtnCorrective));
        } else if (mStyle == ItemStyle.NUMBER) {
            setIsArrowViewVisible(false);
            mValueText.setVisibility(View.GONE);

            mValueEdit.setVisibility(View.GONE);
            mImageView.setOnClickListener(null);
            mImageView.setVisibility(View.GONE);
            mMediaParentView.setVisibility(View.GONE);
            mDeadlineView.setVisibility(View.GONE);
            mSelectSingleView.setVisibility(View.GONE);
            mNumberView.setVisibility(View.VISIBLE);
            mSingleSelectCheckBoxs.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            mRightButton.setVisibility(View.GONE);

            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.item_common_height);
        } else if (mStyle == ItemStyle.ITEMS_GRID) {
            setIsArrowViewVisible(false);
            mValueText.setVisibility(View.GONE);

            mValueEdit.setVisibility(View.GONE);
            mImageView.setOnClickListener(null);
            mImageView.setVisibility(View.GONE);
            mMediaParentView.setVisibility(View.GONE);
            mDeadlineView.setVisibility(View.GONE);
            mSelectSingleView.setVisibility(View.GONE);
            mNumberView.setVisibility(View.GONE);
            mSingleSelectCheckBoxs.setVisibility(View.VISIBLE);
            mCustomView.setVisibility(View.GONE);
            mRightButton.setVisibility(View.GONE);

            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (mStyle == ItemStyle.CUSTOM || mStyle == ItemStyle.ITEMS_CIRCLE) {
            setIsArrowViewVisible(false);
            mValueText.setVisibility(View.GONE);
            mValueText.setSingleLine(false);

            mValueEdit.setVisibility(View.GONE);
            mImageView.setOnClickListener(null);
            mImageView.setVisibility(View.GONE);
            mMediaParentView.setVisibility(View.GONE);
            mDeadlineView.setVisibility(View.GONE);
            mSelectSingleView.setVisibility(View.GONE);
            mNumberView.setVisibility(View.GONE);
            mSingleSelectCheckBoxs.setVisibility(View.GONE);
            mCustomView.setVisibility(View.VISIBLE);
            mRightButton.setVisibility(View.GONE);

            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (mStyle == ItemStyle.ITEMS_CIRCLE) {
                if (mCircleRoundTitleView != null) {
                    // Removing the old circle view keeps repeated ITEMS_CIRCLE applications from
                    // stacking several option views in the container.
                    mCustomView.removeView(mCircleRoundTitleView);
                }
                // Options and listener set on the old view are lost, so setItemsCircle must be
                // called again after this.
                mCircleRoundTitleView = new CircleRoundTitleView(mContext);
                setCustomView(mCircleRoundTitleView);
            }
        } else {
            setIsArrowViewVisible(false);
            mValueText.setVisibility(View.VISIBLE);
            mValueText.setSingleLine(false);

            mValueEdit.setVisibility(View.GONE);
            mImageView.setOnClickListener(null);
            mImageView.setVisibility(View.GONE);
            mMediaParentView.setVisibility(View.GONE);
            mDeadlineView.setVisibility(View.GONE);
            mSelectSingleView.setVisibility(View.GONE);
            mNumberView.setVisibility(View.GONE);
            mSingleSelectCheckBoxs.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            mRightButton.setVisibility(View.GONE);

            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 高亮显示
            if (mStyle == ItemStyle.TEXT_HIGHLIGHT) {
                // Only this branch touches highlighting, so DEFAULT also clears a highlight left
                // by an earlier style or setTextHighlight call.
                setTextHighlight(true);
            } else {
                setTextHighlight(false);
            }
        }
        // Writes the changed height back so the new layout takes effect.
        mContentView.setLayoutParams(layoutParams);
        // A watcher is attached only when the style shows the edit field, that is for EDIT,
        // EDIT_BUTTON and DEADLINE.
        if (mValueEdit.getVisibility() == VISIBLE) {
            mValueEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads mDetailItem when the text changes, not when the watcher is created, so
                    // it follows whatever item is bound at that moment and does nothing while none
                    // is.
                    if (mDetailItem != null) {
                        mDetailItem.setValue(s.toString());
                    }
                }
            });
        }
    }

    /**
     * 设置group divider是否显示
     *
     * @param groupDividerVisible
     */
    public void setGroupDividerVisible(boolean groupDividerVisible) {
        // Changes only backgrounds; whether the header and footer are visible is set separately.
        if (groupDividerVisible) {
            mHeaderView.setBackgroundResource(R.drawable.divider_common_grey);
            mFooterView.setBackgroundResource(R.drawable.divider_common_grey);
        } else {
            mHeaderView.setBackgroundResource(client.R.color.transparent);
            mFooterView.setBackgroundResource(client.R.color.transparent);
        }
    }

    public void setIsHeaderViewVisible(boolean isVisible) {
        setIsHeaderViewVisible(isVisible, false);
    }

    /**
     * 设置header是否显示
     *
     * @param isVisible
     * @param isFirst
     */
    public void setIsHeaderViewVisible(boolean isVisible, boolean isFirst) {
        mHeaderView.setVisibility(isVisible ? VISIBLE : GONE);
        // 如果是第一个总布局，那么距离顶部margin为0
        int topMargin = isFirst ? 0 : mItemMargin;
        // Params are edited in place and reassigned so the new margin is applied; for example,
        // isFirst true gives a top margin of 0, otherwise mItemMargin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        layoutParams.setMargins(0, topMargin, 0, 0);
        mHeaderView.setLayoutParams(layoutParams);
    }

    public void setIsFooterViewVisible(boolean isVisible) {
        setIsFooterViewVisible(isVisible, false);
    }

    /**
     * 设置footer是否显示
     *
     * @param isVisible
     * @param isLast
     */
    public void setIsFooterViewVisible(boolean isVisible, boolean isLast) {
        // Example: the last footer in a group gets mItemMargin below it, and every other footer
        // gets 0.
        mFooterView.setVisibility(isVisible ? VISIBLE : GONE);
        // 只有最后一个总布局距离底部有margin
        int bottomMargin = isLast ? mItemMargin : 0;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFooterView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, bottomMargin);
        mFooterView.setLayoutParams(layoutParams);

        // The footer and divider exclude each other; hiding the divider here does not call back
        // into this method, because only a visible divider hides the footer.
        if (isVisible) {
            setIsDividerViewVisible(false);
        }
    }

    /**
     * 设置divider是否显示
     *
     * @param isVisible
     */
    public void setIsDividerViewVisible(boolean isVisible) {
        // Showing the divider hides the footer through the one-argument overload, which passes
        // isLast false and so also clears the footer's bottom margin.
        mDividerView.setVisibility(isVisible ? VISIBLE : GONE);
        if (isVisible) {
            setIsFooterViewVisible(false);
        }
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public void setTitle(int resId) {
        mTitleText.setText(resId);
    }

    /**
     * In EDIT style a resource value goes to the edit field; every other style, including
     * EDIT_BUTTON and DEADLINE, writes to the text view, unlike setValue(int).
     */
    public void setTextValue(int resId) {
        // 只有edit style
        if (mStyle == ItemStyle.EDIT) {
            setEditValue(resId);
        } else {
            mValueText.setText(resId);
        }
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    /**
     * Always writes the text view, whatever the style; empty input is replaced by whatever
     * getDefaultIfEmpty returns.
     */
    public void setTextValue(String value) {
        mValueText.setText(PublicFunctions.getDefaultIfEmpty(value));
    }

    public String getTextValue() {
        return mValueText.getText().toString();
    }

    /**
     * Routes by style, using the same three edit styles as getValue, so a value set here is read
     * back from the same view.
     */
    public void setValue(int resId) {
        // 只有edit style
        if (mStyle == ItemStyle.EDIT || mStyle == ItemStyle.EDIT_BUTTON || mStyle == ItemStyle.DEADLINE) {
            setEditValue(resId);
        } else {
            setTextValue(resId);
        }
    }

    public void setValue(String value) {
        // 只有edit style
        if (mStyle == ItemStyle.EDIT || mStyle == ItemStyle.EDIT_BUTTON || mStyle == ItemStyle.DEADLINE) {
            setEditValue(value);
        } else {
            setTextValue(value);
        }
    }

    /**
     * Example: in DEADLINE style this returns the picked date text; in SELECT style it returns the
     * text view's content.
     */
    public String getValue() {
        // 只有edit style
        if (mStyle == ItemStyle.EDIT || mStyle == ItemStyle.EDIT_BUTTON || mStyle == ItemStyle.DEADLINE) {
            // EDIT, EDIT_BUTTON and DEADLINE values are read from the edit field.
            return getEditValue();
        } else {
            return getTextValue();
        }
    }

    public void setTextHint(String hint) {
        mValueText.setHint(PublicFunctions.getDefaultIfEmpty(hint));
    }

    public void setTextHint(int resId) {
        mValueText.setHint(resId);
    }

    /**
     * Highlighting gives the value text padding and white text on a block background; turning it
     * off removes all padding and restores the normal text color on a transparent background.
     */
    public void setTextHighlight(boolean isTextHighlight) {
        if (isTextHighlight) {
            // Both hold pixel offsets resolved from dimensions; the left value is used for both
            // horizontal sides and the top value for both vertical sides.
            int leftPaddingResId = mContext.getResources().getDimensionPixelOffset(R.dimen.task_text_view_margin_left);
            int topPaddingResId = mContext.getResources().getDimensionPixelOffset(R.dimen.qpi_detail_padding);
            mValueText.setPadding(leftPaddingResId, topPaddingResId, leftPaddingResId, topPaddingResId);
            mValueText.setTextColor(mContext.getResources().getColor(com.beizi.ad.R.color.white));
            mValueText.setBackgroundColor(mContext.getResources().getColor(R.color.task_content_block_bg));
        } else {
            mValueText.setPadding(0, 0, 0, 0);
            mValueText.setTextColor(mContext.getResources().getColor(R.color.task_text_content_color));
            mValueText.setBackgroundColor(mContext.getResources().getColor(client.R.color.transparent));
        }
    }

    public TextView getValueText() {
        return mValueText;
    }

    public void setEditValue(int resId) {
        mValueEdit.setText(resId);
    }

    /**
     * Passes through getDefaultIfEmpty like setTextValue, and the edit watcher then stores the
     * resulting text in the bound item.
     */
    public void setEditValue(String value) {
        mValueEdit.setText(PublicFunctions.getDefaultIfEmpty(value));
    }

    public void setEditHint(String hint) {
        mValueEdit.setHint(PublicFunctions.getDefaultIfEmpty(hint));
    }

    public void setEditHint(int resId) {
        mValueEdit.setHint(resId);
    }

    public void setEditBackgroundResource(int resid) {
        mValueEdit.setBackgroundResource(resid);
    }

    /**
     * Returns the current edit text even when the field is hidden.
     */
    public String getEditValue() {
        return mValueEdit.getText().toString();
    }

    public EditText getValueEdit() {
        return mValueEdit;
    }

    /**
     * Reflects the checkbox even when the row is not in DEADLINE style.
     */
    public boolean getDeadlineIsChecked() {
        return mDeadlineCheckBox.isChecked();
    }

    public void setTextSingleLine(boolean singleLine) {
        mValueText.setSingleLine(singleLine);
    }

    public void setTitleAndValue(String title, String value) {
        setTitle(title);
        setTextValue(value);
    }

    /**
     * Digits only, with no decimal point.
     */
    public void setEditForNumber() {
        // 要想没有小数点只显示数字，属性inputType必须为number
        mValueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Adds the decimal flag so a decimal point is accepted.
     */
    public void setEditForNumberDecimal() {
        mValueEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
    }

    public void setEditForTelephoneType() {
        mValueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Text class with the password variation, so input is masked.
     */
    public void setEditForPassword() {
        mValueEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    public void setEditInput(int type) {
        mValueEdit.setInputType(type);
    }

    /**
     * 设置单位文本
     *
     * @param unit
     */
    public void setUnit(String unit) {
        // Shows the unit view; nothing here hides it again, and setItemStyle leaves it alone.
        mUnitText.setText(unit);
        mUnitText.setVisibility(View.VISIBLE);
    }

    /**
     * 右侧按钮文本设置
     *
     * @param text
     */
    public void setRightButtonText(String text) {
        mRightButton.setText(text);
    }

    /**
     * 右侧按钮点击事件
     *
     * @param clickListener
     */
    public void setRightButtonClick(OnClickListener clickListener) {
        // The right button is visible only in EDIT_BUTTON style, but a listener can be set in any
        // style.
        mRightButton.setOnClickListener(clickListener);
    }

    public TextView getRightButton() {
        return mRightButton;
    }

    /**
     * 设置item的点击事件
     *
     * @param l
     */
    public void setViewClickListener(OnClickListener l) {
        // The listener is set on the whole row; null clears it, as initItemView does.
        setOnClickListener(l);
    }

    /**
     * 设置右侧箭头是否显示
     *
     * @param isVisible
     */
    public void setIsArrowViewVisible(boolean isVisible) {
        if (isVisible) {
            mArrowView.setVisibility(VISIBLE);
        } else {
            mArrowView.setVisibility(GONE);
        }
    }

    /**
     * 设置item的背景，Drawable === resid
     *
     * @param resid
     */
    public void setViewBackgroundResource(int resid) {
        // Applies to the content area only, not to the header, footer or divider.
        mContentView.setBackgroundResource(resid);
    }

    // 附件点击：本地文件直接打开，未下载的先下载
    private OnClickListener listener = new OnClickListener() {
        // Kept across clicks, passed back to the helper when a new dialog is shown, and dismissed
        // when a download finishes.
        private ProgressDialog mProgressDialog;

        @Override
        public void onClick(View v) {
            // The click handler requires the row's context to be an Activity; the cast fails for
            // any other context.
            final Activity activity = (Activity) mContext;
            // Each chip carries its DataHolder as its tag, set in setMediaDataHolders.
            final DataHolder holder = (DataHolder) v.getTag();
            if (holder != null) {
                // Every pathType except 277 is opened straight from mediaFile; only 277 starts a
                // download.
                if (holder.pathType != 277) {
                    File file = holder.mediaFile;
                    // Once the activity is finishing, no dialog is shown and nothing is opened.
                    if (!activity.isFinishing()) {
                        mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec,
                                true, false, mProgressDialog);
                        PublicFunctions.doOpenFile(file.getPath(), mContext, mProgressDialog);
                    }
                } else if (holder.pathType == 277) {
                    if (!activity.isFinishing()) {
                        mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.download_in_progress,
                                true, false, mProgressDialog);
                    }
                    // A new downloader is made for each tap, so repeated taps before completion
                    // start separate downloads.
                    final DownloadFileByUUID dl = new DownloadFileByUUID(mContext);
                    dl.setListener(new DowloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            if (!activity.isFinishing()) {
                                mProgressDialog.dismiss();
                            }
                            // An empty path leaves the holder unchanged, so the next tap tries the
                            // download again.
                            String downloadPath = dl.getDownloadPath();
                            if (!PublicFunctions.isStringNullOrEmpty(downloadPath)) {
                                // The holder is the same object stored in mMediaDataHolders, so
                                // switching it to a local file with pathType 276 updates the list,
                                // and the next tap opens the file directly; the chip's layout and
                                // background are not rebuilt.
                                holder.mediaFile = new File(downloadPath);
                                holder.pathType = 276;
                                // Writes the updated list back into the bound item, then notifies
                                // the listener.
                                if (mDetailItem != null) {
                                    mDetailItem.setMediaDataHolders(mMediaDataHolders);
                                }
                                if (mMediaDownloadListener != null) {
                                    mMediaDownloadListener.onMediaDownload(mMediaDataHolders);
                                }

                            }
                        }
                    });
                    dl.mShouldLockFile = false;
                    // Downloads by the holder's fileId.
                    dl.execute(holder.fileId);
                }
            }
            // Passes the click to the tracking helper on every tap, including taps on views
            // without a holder.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 设置图片列表
     *
     * @param mediaDataHolders
     */
    public void setMediaDataHolders(List<DataHolder> mediaDataHolders) {
        // Replaces the strip contents with one chip per holder; a null list throws after the strip
        // is cleared, and an empty list still shows the strip.
        mMediaDataHolders = mediaDataHolders;
        // 图片列表容器
        mMediaLinearLayout.removeAllViews();
        // 填充图片列表
        for (int i = 0; i < mediaDataHolders.size(); i++) {
            DataHolder holder = mediaDataHolders.get(i);
            // The layout depends on the row title, attachType, doModified and pathType; see
            // getLayoutId.
            int layoutId = getLayoutId(holder);
            if (layoutId != -1) {
                // Inflated without a parent, so the chip's root layout attributes are dropped and
                // the container's default params apply when it is added.
                View view = mInflater.inflate(layoutId, null);
                // For types 275 to 279 the background is picked by type, with a different drawable
                // when pathType is 277; other types keep the inflated layout's own background.
                if (holder.type == 275) {
                    if (holder.pathType != 277) {
                        view.setBackgroundResource(R.drawable.attachtxtl);
                    } else {
                        view.setBackgroundResource(R.drawable.attachtxtn);
                    }
                } else if (holder.type == 276) {
                    if (holder.pathType != 277) {
                        view.setBackgroundResource(R.drawable.attachwordl);
                    } else {
                        view.setBackgroundResource(R.drawable.attachwordn);
                    }
                } else if (holder.type == 277) {
                    if (holder.pathType != 277) {
                        view.setBackgroundResource(R.drawable.attachexcell);
                    } else {
                        view.setBackgroundResource(R.drawable.attachexceln);
                    }
                } else if (holder.type == 278) {
                    if (holder.pathType != 277) {
                        view.setBackgroundResource(R.drawable.attachpptl);
                    } else {
                        view.setBackgroundResource(R.drawable.attachpptn);
                    }
                } else if (holder.type == 279) {
                    if (holder.pathType != 277) {
                        view.setBackgroundResource(R.drawable.attachpdfl);
                    } else {
                        view.setBackgroundResource(R.drawable.attachpdfn);
                    }
                }
                // All chips share one click handler, which reads the holder back from the tag.
                view.setOnClickListener(listener);
                view.setClickable(true);
                view.setTag(holder);
                mMediaLinearLayout.addView(view);
            }
        }
        // Shown after filling; this call must follow setItemStyle, which hides the strip in every
        // style.
        mMediaParentView.setVisibility(View.VISIBLE);
    }

    /**
     * Rows whose title equals the sign string always get the sign layout; otherwise attachType
     * "1", "2" and "3" map to media types 272, 273 and 274, selecting the image_, video_ and
     * audio_ layouts, and any other attachType is mapped as a file extension.
     */
    private int getLayoutId(DataHolder dataHolder) {
        int mediaType;
        int id = -1;
        String attachType = dataHolder.attachType;
        int type = dataHolder.type;
        // 是否已修改
        String doModified = dataHolder.doModified;
        // 判断图片类型
        if ("1".equals(attachType)) {
            mediaType = 272;
        } else if ("2".equals(attachType)) {
            mediaType = 273;
        } else if ("3".equals(attachType)) {
            mediaType = 274;
        } else { // 解析路径类型
            // Example: attachType "pdf" is passed as ".pdf", so the helper can treat it as a file
            // extension.
            mediaType = PublicFunctions.parseMediaTypeByPath("." + attachType);
        }
        // Compares the displayed title text, so this choice depends on setTitle having run before
        // the media list is set, as it does in setDetailItem.
        if (mTitleText != null && mContext.getString(R.string.sign).equals(mTitleText.getText().toString())) {
            int layoutIdOne = dataHolder.pathType != 277 ? R.layout.sign_attach_button : R.layout.sign_attach_button;
            id = layoutIdOne;
        } else if (mediaType == 272) {
            int layoutIdOne;
            // For 272 with doModified "1", pathType 277 picks the modified undownload layout and
            // any other pathType picks the modified downloaded layout; without "1" it picks
            // image_attach_button_n or image_attach_button respectively.
            if (dataHolder.pathType != 277) {
                layoutIdOne = "1".equals(doModified) ? R.layout.image_attach_modified_button_downloaded : R.layout.image_attach_button; // 该图片允许被编辑
            } else {
                layoutIdOne = "1".equals(doModified) ? R.layout.image_attach_modified_button_undownload : R.layout.image_attach_button_n;
            }
            id = layoutIdOne;
        } else if (mediaType == 273) {
            id = dataHolder.pathType != 277 ? R.layout.video_attach_button : R.layout.video_attach_button_n;
        } else if (mediaType == 274) {
            // pathType 277 picks the _n audio layout, as it does for video.
            if (dataHolder.pathType == 277) {
                id = R.layout.audio_attach_button_n;
            } else {
                id = R.layout.audio_attach_button;
            }
        } else {
            // Any media type outside 272 to 274 falls back to the audio layout.
            id = R.layout.audio_attach_button;
        }
        return id;
    }

    /**
     * 设置右侧图片
     *
     * @param drawableId
     */
    public void setButtonView(int drawableId, OnClickListener l) {
        // The listener is set before the null check, so a null listener both clears the handler
        // and hides the image.
        mImageView.setOnClickListener(l);
        if (l == null) {
            mImageView.setVisibility(GONE);
        } else {
            mImageView.setImageResource(drawableId);
            mImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Read at tap time, so it can be changed after the DEADLINE style is applied.
     */
    public void setIsDeadlineCanSelect(boolean isDeadlineCanSelect) {
        mIsDeadlineCanSelect = isDeadlineCanSelect;
    }

    /**
     * Returns the index of the first checked radio button, or 0 when none is checked;
     * SELECT_SINGLE must have been applied first, because the list is created there.
     */
    public int getSelectSingleSelectPosition() {
        int position = 0;
        for (int i = 0; i < mSelectSingleItemViews.size(); i++) {
            if (mSelectSingleItemViews.get(i).isChecked()) {
                position = i;
                break;
            }
        }
        return position;
    }

    public List<RadioButton> getSelectSingleItemViews() {
        return mSelectSingleItemViews;
    }

    /**
     * Options are keyed by their list index, so the position given to the select callback indexes
     * straight back into items.
     */
    public void setItemsGrid(final List<String> items) {
        Map<Integer, String> map = new HashMap<Integer, String>();
        for (int i = 0; i < items.size(); i++) {
            map.put(i, items.get(i));
        }
        // Sets the grid's type and selection colors on every call; later setSelectTextColor or
        // setSelectBgColor calls override them.
        mSingleSelectCheckBoxs.setType(SingleSelectCheckBoxs.SingleSelectType.TEXT_FULL);
        mSingleSelectCheckBoxs.setSelectTextColor(com.beizi.ad.R.color.white);
        mSingleSelectCheckBoxs.setSelectBgColor(R.drawable.corner_blue_bg);
        mSingleSelectCheckBoxs.setData(map);
        mSingleSelectCheckBoxs.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
            @Override
            public void onSelect(int position, boolean isCheck) {
                // Reports on both check and uncheck; with no listener set, the selection is only
                // visual.
                if (mOnItemSelectListener != null) {
                    mOnItemSelectListener.onItemSelect(items.get(position));
                }
            }
        });
    }

    public void setSelectTextColor(int textColor) {
        mSingleSelectCheckBoxs.setSelectTextColor(textColor);
    }

    public void setSelectBgColor(int bgColor) {
        mSingleSelectCheckBoxs.setSelectBgColor(bgColor);
    }

    /**
     * Dispatches by current style: ITEMS_CIRCLE rows select in the circle view, which must already
     * exist, and every other style selects in the grid.
     */
    public void setItemsGridSelect(String item) {
        if (mStyle == ItemStyle.ITEMS_CIRCLE) {
            mCircleRoundTitleView.setItemSelect(item);
        } else {
            mSingleSelectCheckBoxs.setItemSelect(item);
        }
    }

    public void setItemGridTextColorList(ColorStateList colorList) {
        mSingleSelectCheckBoxs.setTextColorList(colorList);
    }

    public void setItemGridTextBgResId(int resId) {
        mSingleSelectCheckBoxs.setTextBgResId(resId);
    }

    /**
     * Needs ITEMS_CIRCLE to have been applied, since that creates mCircleRoundTitleView; each
     * string is wrapped so its display name is the string itself.
     */
    public void setItemsCircle(final List<String> items, CircleRoundTitleView.OnOperateListener l) {
        List<OnItemDisplayListener> tempList = new ArrayList<>();
        for (final String item : items) {
            OnItemDisplayListener listener = new OnItemDisplayListener() {

                @Override
                public String getDisplayName() {
                    return item;
                }
            };
            tempList.add(listener);
        }
        mCircleRoundTitleView.initButton(tempList);
        mCircleRoundTitleView.setOnOperateListener(l);
    }

    /**
     * Passes the visibility on to the option grid, so making the row VISIBLE also shows the grid,
     * even in styles that hid it.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        mSingleSelectCheckBoxs.setVisibility(visibility);
    }

    /**
     * 自定义View，如果需要自定义，可以向此布局中加入自定义View
     *
     * @param view
     */
    public void setCustomView(View view) {
        // Adds rather than replaces, so repeated calls stack views full-width in the container.
        mCustomView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * content view的padding为0
     */
    public void setOutPadiingNull() {
        // Removes the content padding only; header, footer and divider margins are unaffected.
        mContentView.setPadding(0, 0, 0, 0);
    }

    /**
     * 设置通过xml布局传递过来的自定义属性
     *
     * @param attrs
     */
    private void setCustomAttributes(AttributeSet attrs) {
        // Runs before initView and only sets fields, which initView applies later.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.CommonDetailItemViewEbei);
        mTitle = a.getString(R.styleable.CommonDetailItemViewEbei_title);
        // The style string is compared with string resources; an absent or unmatched value leaves
        // mStyle at DEFAULT, and the grid and circle styles have no XML value.
        String style = a.getString(R.styleable.CommonDetailItemViewEbei_item_style);
        if (mContext.getString(R.string.common_detail_item_style_select_ebei).equals(style)) { // select
            mStyle = ItemStyle.SELECT;
        } else if (mContext.getString(R.string.common_detail_item_style_edit_ebei).equals(style)) { // edit
            mStyle = ItemStyle.EDIT;
        } else if (mContext.getString(R.string.common_detail_item_style_edit_with_button_ebei).equals(style)) { // edit
            // with
            // button
            mStyle = ItemStyle.EDIT_BUTTON;
        } else if (mContext.getString(R.string.common_detail_item_style_text_highlight_ebei).equals(style)) { // text
            // highlight
            mStyle = ItemStyle.TEXT_HIGHLIGHT;
        } else if (mContext.getString(R.string.common_detail_item_style_deadline_ebei).equals(style)) { // deadline
            mStyle = ItemStyle.DEADLINE;
        } else if (mContext.getString(R.string.common_detail_item_style_select_single_ebei).equals(style)) { // select
            // single
            mStyle = ItemStyle.SELECT_SINGLE;
        } else if (mContext.getString(R.string.common_detail_item_style_number_ebei).equals(style)) { // select number
            mStyle = ItemStyle.NUMBER;
        } else if (mContext.getString(R.string.common_detail_item_style_custom_ebei).equals(style)) { // custom
            mStyle = ItemStyle.CUSTOM;
        }

        // template group id
        String groupId = a.getString(R.styleable.CommonDetailItemViewEbei_groupId);
        // An empty or absent attribute leaves groupId null.
        if (!PublicFunctions.isStringNullOrEmpty(groupId)) {
            setGroupId(groupId);
        }
        isDividerVisible = a.getBoolean(R.styleable.CommonDetailItemViewEbei_divider_visible, true);
        // Header and footer default to visible when their attributes are absent, unlike rows built
        // in code, where both stay hidden.
        isHearderVisible = a.getBoolean(R.styleable.CommonDetailItemViewEbei_header_visible, true);
        isFooterVisible = a.getBoolean(R.styleable.CommonDetailItemViewEbei_footer_visible, true);
        // 颜色高亮显示文本
        isTextHighlight = a.getBoolean(R.styleable.CommonDetailItemViewEbei_text_highlight, false);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    private void initView(Context context) {
        // Every constructor has already set mContext, so the inflater and the margin use the same
        // context.
        mInflater = LayoutInflater.from(mContext);
        // 15 dp converted to pixels by the helper; used for the header top margin and the footer
        // bottom margin.
        mItemMargin = PublicFunctions.dp2px(mContext, 15);
        // Inflated without a parent, then added with explicit full-width, wrap-content params.
        mRootView = mInflater.inflate(R.layout.view_common_detail_item_ebei, null);
        mHeaderView = mRootView.findViewById(R.id.view_header);
        mFooterView = mRootView.findViewById(R.id.view_footer);
        mDividerView = mRootView.findViewById(R.id.view_divider);
        mContentView = mRootView.findViewById(R.id.view_content);
        mTitleText = mRootView.findViewById(com.beizi.ad.R.id.tv_title);
        mValueText = mRootView.findViewById(R.id.tv_value);
        mValueEdit = mRootView.findViewById(R.id.et_value);
        mUnitText = mRootView.findViewById(R.id.tv_unit);
        mArrowView = mRootView.findViewById(R.id.iv_arrow);
        mImageView = mRootView.findViewById(R.id.iv_image);
        mMediaParentView = mRootView.findViewById(R.id.HorizontalScrollView);
        mMediaLinearLayout = mRootView.findViewById(R.id.attachment_layout);
        mDeadlineView = mRootView.findViewById(R.id.view_deadline);
        mDeadlineCheckBox = mRootView.findViewById(R.id.cb_deadline);
        mSelectSingleView = mRootView.findViewById(R.id.view_select_single);
        mNumberView = mRootView.findViewById(R.id.view_number);
        mSingleSelectCheckBoxs = mRootView.findViewById(R.id.singleSelectCheckBoxs_layout);
        mCustomView = mRootView.findViewById(R.id.view_custom);
        mRightButton = mRootView.findViewById(R.id.right_button);
        addView(mRootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        //固定title宽度，保证第二列对其
        if (getContext() instanceof Activity) {
            // The title width is fixed to a quarter of the screen width so value columns line up
            // across rows; for example, a 1080-pixel-wide screen gives a 270-pixel title. For
            // contexts that are not an Activity, the title keeps the layout's width.
            int screenWidth = PublicFunctions.getScreenSize((Activity) getContext()).width;
            int titleWidth = screenWidth * 1 / 4;
            mTitleText.setMinWidth(titleWidth);
            mTitleText.setMaxWidth(titleWidth);
        }
        // Applies the XML title, or "" for rows built in code.
        mTitleText.setText(mTitle);
        // Applies the XML style, or DEFAULT.
        setItemStyle(mStyle);

        // Only hides the divider; a true attribute leaves it as the layout defines it.
        if (!isDividerVisible) {
            setIsDividerViewVisible(false);
        }
        // The header is treated as the first in its group, so it gets no top margin.
        setIsHeaderViewVisible(isHearderVisible, true);
        // The footer is not treated as the last, so it gets no bottom margin; a visible footer
        // also hides the divider.
        setIsFooterViewVisible(isFooterVisible, false);
        // Applied after setItemStyle so the DEFAULT branch's reset does not undo the XML
        // highlight.
        if (isTextHighlight) {
            setTextHighlight(true);
        }
    }
}
