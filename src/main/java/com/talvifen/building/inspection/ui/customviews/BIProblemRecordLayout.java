/*
 * Shows one entry of a problem record timeline: the submitter's name with a dialable phone number,
 * status, record text with a long-press popup, submit time, timeline markers and a row of
 * attachments. setupLayout fills these views from a BIProblemDetail and starts LoadAttachmentList,
 * which queries attachments for the detail id on a background thread and builds the attachment row
 * on the UI thread. setPositon, setTotalCount, setAction and setAttachment are read later, so they
 * belong before setupLayout. Clicking an attachment opens images in a viewer, opens local files
 * directly, or downloads remote ones and then reloads the list. updateAttachment uses isLoading
 * and isNeedUpdate so that requests arriving during a reload collapse into one follow-up reload.
 */
package com.talvifen.building.inspection.ui.customviews;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUIDByPhoto;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.DataHolder;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class BIProblemRecordLayout extends LinearLayout {

    private View attachmentLayoutParent = null;
    private LinearLayout attachmentLayout = null;
    /**
     * Set while a reload started by updateAttachment runs; isNeedUpdate records requests that
     * arrive meanwhile.
     */
    private boolean isLoading;
    private boolean isNeedUpdate;
    private String detailId = null;
    private String mAction;
    /**
     * The list last shown in the attachment row; click positions in DataHolder index into it.
     */
    private List<QPIAttachmentBean> mAttachments;
    /**
     * Supplied by the caller; the loader replaces its elements in place with locally stored
     * versions.
     */
    private List<QPIAttachmentBean> mProblemAttachments;
    private PopupWindow mPopupWindow;
    /**
     * Measured width of view_content, used to cap the text width when centering the copy popup;
     * zero until the first measured layout.
     */
    private int contentWidth;
    private int position;
    private int totalCount;


    private ProgressDialog progressDialog = null;
    /**
     * Each attachment view carries its DataHolder as the tag; a view without one only gets
     * tracked.
     */
    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            DataHolder data = (DataHolder) v.getTag();
            if (data != null) {
                File file = data.mediaFile;
                int id = data.type;
                // Builds the list of type "1" attachments and converts data.position, an index
                // into mAttachments, into an index within that list. Example: with types [1, 2, 1]
                // and a click at position 2, the list holds 2 items and selectPosition is 1.
                if (id == 272) {
                    List<QPIAttachmentBean> biAttachments = new ArrayList<>();
                    QPIAttachmentBean biAttachment;
                    int imagePosition = 0;
                    int selectPosition = 0;
                    for (int i = 0; i < mAttachments.size(); i++) {
                        biAttachment = mAttachments.get(i);
                        if ("1".equals(biAttachment.getType())) {
                            biAttachments.add(biAttachment);
                            if (data.position == i) {
                                selectPosition = imagePosition;
                            }
                            imagePosition++;
                        }
                    }
                    PublicFunctions.doOpenPhotos(getContext(), biAttachments, selectPosition);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Returns after tracking so the tracking call at the end does not run a second
                    // time.
                    return;
                }
                // Any pathType other than 277 is opened from its local path; 277 downloads by
                // fileId first.
                if (data.pathType != 277) {
                    progressDialog = PublicFunctions.showProgressDialog(getContext(), -1, R.string.please_wait_for_a_sec, true, false, progressDialog);
                    PublicFunctions.doOpenFile(file.getPath(), getContext(), progressDialog);
                } else if (data.pathType == 277) {

                    progressDialog = PublicFunctions.showProgressDialog(getContext(), R.string.please_wait_for_a_sec, R.string.download_in_progress, true, false, progressDialog);
                    DowloadListener listen = new DowloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Reloading after the download lets the row pick up the downloaded
                            // file from the provider.
                            progressDialog.dismiss();
                            new LoadAttachmentList().execute(detailId);
                        }
                    };

                    DownloadFileByUUIDByPhoto download = new DownloadFileByUUIDByPhoto(getContext());
                    download.setListener(listen);
                    download.setMediaFileHolder(data);
                    // Only for this action is the matching bean passed to the downloader;
                    // data.position then indexes mProblemAttachments.
                    if("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)){
                        QPIAttachmentBean attachmentBean =  mProblemAttachments.get(data.position);
                        download.setAttachmentInfo(attachmentBean);
                    }
                    download.execute(data.fileId);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    public BIProblemRecordLayout(Context context) {
        super(context);
    }

    public BIProblemRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BIProblemRecordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPositon(int position) {
        this.position = position;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Reads position and totalCount for the timeline markers and starts an attachment load for the
     * detail id.
     */
    public void setupLayout(BIProblemDetail detail) {
        String userName;
        TextView userNameView = findViewById(R.id.tvSubmitUserName);
        userName = detail.getProblemDetailUserName();
        final String recordUserPhone = detail.getProblemDetailUserPhone();

        if (!PublicFunctions.isStringNullOrEmpty(recordUserPhone)) {
            // Shows as "name 【phone】", with the number passed through
            // PublicFunctions.getPhoneSafe.
            String newName = userName + " 【" + PublicFunctions.getPhoneSafe(recordUserPhone) + "】";
            userNameView.setText(userName);
            SpannableString spannableString = new SpannableString(newName);
            // The clickable part is the phone number inside the brackets
            int startPosition = userName.length() + 2;
            // Example: for a 3-character name and an 11-digit number the span runs from 5 to 16,
            // after the space and the opening bracket.
            int endPosition = startPosition + recordUserPhone.length();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.common_blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    PublicFunctions.doCallInDial(getContext(), recordUserPhone);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }
            };
            spannableString.setSpan(clickableSpan, startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            userNameView.setMovementMethod(LinkMovementMethod.getInstance());
            userNameView.setText(spannableString);
        } else {
            userNameView.setText(userName);
        }

        TextView problemStatusTextView = findViewById(R.id.tvProblemStatus);
        problemStatusTextView.setText(detail.getRecordType() + "");

        final View contentView = findViewById(R.id.view_content);
        // The listener removes itself only once a non-zero width is seen, so earlier passes that
        // measure zero keep it registered.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int contentWidth = contentView.getMeasuredWidth();
                if (contentWidth != 0) {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                BIProblemRecordLayout.this.contentWidth = contentWidth;
            }
        });

        final TextView tvRecord = findViewById(R.id.tvRecord);
        tvRecord.setText(PublicFunctions.getDefaultIfEmpty(detail.getRecord(), getResources().getString(R.string.nothing)));
        // A long press shows a small popup labelled copy above the text; tapping the label
        // dismisses the popup.
        tvRecord.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Context context = getContext();
                LinearLayout outerLayout = new LinearLayout(context);
                outerLayout.setOrientation(VERTICAL);
                LinearLayout linearLayout = new LinearLayout(context);
                outerLayout.addView(linearLayout);
                linearLayout.setBackgroundResource(R.drawable.corner_dialog_bg);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                linearLayout.setPadding(PublicFunctions.dp2px(context, 10), PublicFunctions.dp2px(context, 3), PublicFunctions.dp2px(context, 10), PublicFunctions.dp2px(context, 3));
                TextView textView = new TextView(context);
                textView.setPadding(PublicFunctions.dp2px(context, 5), PublicFunctions.dp2px(context, 5), PublicFunctions.dp2px(context, 5), PublicFunctions.dp2px(context, 5));
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setText(R.string.copy);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPopupWindow != null) {
                            mPopupWindow.dismiss();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                linearLayout.addView(textView);
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.corner_dialog_arrow_down);
                outerLayout.addView(imageView);
                // measure(0, 0) passes UNSPECIFIED specs, which give the popup's natural size
                // before it is shown so the offsets can use it.
                outerLayout.measure(0, 0);
                int[] location = new int[2];
                tvRecord.getLocationOnScreen(location);
                // Center the popup above the visible part of the text
                int textWidth = (int) PublicFunctions.getTextWidth(tvRecord.getPaint(), tvRecord.getText().toString());
                // Example: text 300 px wide, contentWidth 200, text at x 40, popup 80 wide gives
                // offsetX = 100 + 40 - 40 = 100; if contentWidth is still 0, the popup centers on
                // the text's left edge.
                textWidth=textWidth>contentWidth?contentWidth:textWidth;
                int offsetX = (textWidth / 2) + location[0] - (outerLayout.getMeasuredWidth() / 2);
                // Subtracting the popup height places its arrow just above the text's top edge.
                int offsetY = location[1] - outerLayout.getMeasuredHeight();
                mPopupWindow = PublicFunctions.showPopupWindow(outerLayout, tvRecord, outerLayout.getMeasuredWidth(), outerLayout.getMeasuredHeight(), Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setTouchable(true);
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mPopupWindow.setOutsideTouchable(true);

                // Returning true consumes the long press.
                return true;
            }
        });

        TextView tvSubmitTime = findViewById(R.id.tvSubmitTime);
        String createTime = detail.getSubmitTime();
        // Keeps characters 5 to 15; for a "yyyy-MM-dd HH:mm:ss" string this shows "MM-dd" and
        // "HH:mm" on two lines.
        if (createTime.length() > 15) {
            tvSubmitTime.setText(createTime.substring(5, 16).replace(" ", "\n"));
        } else {
            tvSubmitTime.setText(createTime);
        }

        View ivTop = findViewById(R.id.iv_flag_top);
        View ivPast = findViewById(R.id.iv_flag_past);
        View viewDivider1 = findViewById(R.id.view_divider_top);
        View viewDivider2 = findViewById(R.id.view_divider_bottom);

        // The first entry shows the top flag and hides the upper divider, the last hides the lower
        // divider; with totalCount 1 the entry takes the first branch.
        if (position == 0) {
            ivTop.setVisibility(VISIBLE);
            ivPast.setVisibility(GONE);
            viewDivider1.setVisibility(INVISIBLE);
            viewDivider2.setVisibility(VISIBLE);
        } else if (position == totalCount - 1) {
            ivTop.setVisibility(GONE);
            ivPast.setVisibility(VISIBLE);
            viewDivider1.setVisibility(VISIBLE);
            viewDivider2.setVisibility(INVISIBLE);
        } else {
            ivTop.setVisibility(GONE);
            ivPast.setVisibility(VISIBLE);
            viewDivider1.setVisibility(VISIBLE);
            viewDivider2.setVisibility(VISIBLE);
        }
        final View viewLeft = findViewById(R.id.view_left);
        // A lone entry gets 15 dp of bottom padding.
        if (totalCount == 1) {
            viewLeft.setPadding(0, 0, 0, PublicFunctions.dp2px(getContext(), 15));
        }
        attachmentLayoutParent = findViewById(R.id.attachmentLayoutParent);
        attachmentLayout = findViewById(R.id.attachmentLayout);
        // Starts hidden; the loader later passes this parent to
        // PublicFunctions.setAttachmentLayout.
        attachmentLayoutParent.setVisibility(GONE);
        detailId = detail.getProblemDetailId();
        new LoadAttachmentList().execute(detailId);
        updateView();
    }
    public void setAction(String action){
        mAction = action;

    }
    public void setAttachment(List<QPIAttachmentBean> qpiAttachmentBeans) {
        this.mProblemAttachments = qpiAttachmentBeans;
    }

    /**
     * Walks the direct children from the second-last back to the first and hides the last child of
     * the first visible one found; every child in that range must be a LinearLayout or the cast
     * throws.
     */
    private void updateView() {
        LinearLayout layout;
        for (int i = getChildCount() - 2; i > -1; i--) {
            layout = (LinearLayout) getChildAt(i);
            if (layout.getVisibility() == VISIBLE) {
                layout.getChildAt(layout.getChildCount() - 1).setVisibility(GONE);
                break;
            }
        }
    }


    /**
     * Example: three calls during one load leave one pending flag, which triggers a single extra
     * reload when the load finishes.
     */
    public void updateAttachment() {
        if (isLoading) {
            isNeedUpdate = true;
            return;
        } else {
            isLoading = true;
        }
        new LoadAttachmentList().execute(detailId);
    }

    /**
     * Queries attachments for a detail id in the background and fills the attachment row on the UI
     * thread.
     */
    private class LoadAttachmentList extends AsyncTask<String, Void, Cursor> {

        private LayoutInflater inflater = null;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * result visible on the UI thread.
         */
        List<QPIAttachmentBean> biAttachments = null;

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            if (inflater == null) {
                inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (attachmentLayout == null) {
                attachmentLayout = findViewById(R.id.attachmentLayout);
            }
            // Stored so that click positions map to the list now on screen.
            mAttachments = biAttachments;
            PublicFunctions.setAttachmentLayout(biAttachments, inflater, listener, attachmentLayout, attachmentLayoutParent);
            if (attachmentLayout.getVisibility() == VISIBLE) {
                updateView();
            }
            isLoading = false;
            // Runs the queued reload requested while this one was loading.
            if (isNeedUpdate) {
                isNeedUpdate = false;
                new LoadAttachmentList().execute(detailId);
            }
        }

        @Override
        protected Cursor doInBackground(String... arg0) {
            if (arg0 != null && arg0.length > 0) {
                String where = "biDetailId=?";
                Cursor cursor = getContext().getContentResolver().query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, where, new String[]{arg0[0]}, null);
                List<QPIAttachmentBean> biAttachmentList =new ArrayList<>();
                QPIAttachmentBean biAttachment;
                // Keyed by fileId; when two rows share a fileId, the later row wins.
                Map<String, QPIAttachmentBean> attachmentMap = new HashMap<>();
                if (cursor != null) {
                    // Positioning before the first row lets the first moveToNext land on row 0.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        biAttachment =new QPIAttachmentBean();
                        biAttachment.initWithCursor(cursor);
                        biAttachmentList.add(biAttachment);
                        attachmentMap.put(biAttachment.getFileId(), biAttachment);
                    }
                    cursor.close();
                }

                // Replace the given attachments with their locally stored versions where available
                if (mProblemAttachments != null) {
                    // Elements are replaced in the list the caller passed in, so the caller sees
                    // the local versions; attachments without a local row stay as given.
                    for (int i = 0; i < mProblemAttachments.size(); i++) {
                        QPIAttachmentBean atm = mProblemAttachments.get(i);
                        QPIAttachmentBean newAtm = attachmentMap.get(atm.getFileId());
                        if (newAtm != null) {
                            mProblemAttachments.set(i, newAtm);
                        }
                    }
                    // A caller-supplied list takes priority over the query result, and in that
                    // case only its own attachments are shown.
                    biAttachments = mProblemAttachments;
                } else {
                    biAttachments = biAttachmentList;
                }

            }
            return null;
        }
    }

}
