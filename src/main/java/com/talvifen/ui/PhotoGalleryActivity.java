/*
 * Shows a swipeable, full-screen preview of the photo attachments passed in the launching intent.
 * Each attachment gets one zoomable GestureImageView, and a row of tappable dot indicators appears
 * when there are two or more. Local files are prepared off the main thread by AsyncLoadImage,
 * while entries with an empty or http(s) path are downloaded through DownloadFileByUUIDByPhoto. A
 * finished download stores its path on the attachment, reloads that page and broadcasts the
 * updated attachment. Swiping is governed by the current image's zoom state. The selected dot
 * index is kept as the view pager's tag, and the right button shares the current picture,
 * unlocking a locked file into a save folder first.
 */
package com.talvifen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.ui.customviews.NoScrollViewPager;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUIDByPhoto;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.DataHolder;
import com.talvifen.sign.FileUtils;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.view.ioc.AbIocView;
import com.polites.android.GestureImageView;
import com.zennevo.PopLoading;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class PhotoGalleryActivity extends BaseActivity {
    @AbIocView(id = com.galtevik.scan.R.id.viewpager)
    private NoScrollViewPager mViewPager;
    @AbIocView(id = R.id.view_dots)
    private LinearLayout mModelFigureDots;

    private PopLoading progressDialog;
    private ArrayList<QPIAttachmentBean> photoList;
    /**
     * Holds one view per photoList entry, in the same order and built once in initView. The
     * adapter hands out these same objects rather than creating pages.
     */
    private List<GestureImageView> mViews = new ArrayList<GestureImageView>();
    /**
     * Holds the starting page from the "photoIndex" extra, defaulting to 0 when the extra is
     * absent.
     */
    private int index = 0;
    private PagerAdapter mAdapter;
    /**
     * Keyed by file id, or by display path when the id is empty. The value is true while a
     * download for that key is running, so a repeated showImage for the same photo does not start
     * a second download.
     */
    private Map<String,Boolean> mLoadMap = new HashMap<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageView[] dots;
    private int screenWidth, screenHeight;
    /**
     * Once a failure toast has been shown, later failures toast again only while isClick is true,
     * which keeps a batch of failed downloads from stacking toasts.
     */
    private boolean isToast = false;
    private boolean isClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        mContext = this;
        mInflater = getLayoutInflater();
        screenWidth = PublicFunctions.getScreenSize(this).width;
        screenHeight = PublicFunctions.getScreenSize(this).height;

        Intent intent = getIntent();
        if (intent != null) {
            photoList = (ArrayList<QPIAttachmentBean>) intent.getSerializableExtra("photoList");
            index = intent.getIntExtra("photoIndex", 0);
        }

        // initView must run first because it fills mViews and the adapter. When index is not 0,
        // this call fires onPageSelected, which moves the dot highlight, for example from dot 0 to
        // dot 2.
        initView();
        mViewPager.setCurrentItem(index);
    }

    private void initView() {
        TextView textView = findViewById(R.id.tvTitle);
        textView.setText(R.string.picture_preview);
        ((Button)findViewById(R.id.btnRight)).setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.btn_more), null);
        mViewPager.setAdapter(mAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // The same view is added and returned as the page key, which isViewFromObject
                // matches by identity.
                container.addView(mViews.get(position));

                return mViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViews.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so
                // an image that finishes loading shows up on its page.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setDot(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setOnNoScrollListener(new NoScrollViewPager.NoScrollListener() {
            @Override
            public boolean isNoScroll() {
                int index = mViewPager.getCurrentItem();
                boolean result = false;
                // The bounds check covers an empty list or an out-of-range current item. In that
                // case scrolling stays allowed.
                if (index > -1 && index < mViews.size()) {
                    GestureImageView gestureImageView = mViews.get(index);
                    // Reports true while the current image's scale differs from its starting
                    // scale, that is, while it is zoomed.
                    result = gestureImageView.scaleAdjust != gestureImageView.startScale;
                }

                return result;
            }
        });

        // Loading starts for every photo at once rather than when a page becomes visible. Remote
        // photos each start their own download here.
        for (int i = 0; i < photoList.size(); i++) {
            GestureImageView gestureImageView = new GestureImageView(mContext);
            showImage(i, gestureImageView);
            mViews.add(gestureImageView);
        }
        mAdapter.notifyDataSetChanged();

        mModelFigureDots.removeAllViews();
        // With zero or one photo, no dots are created and dots stays null.
        if (mViews.size() > 1) {
            initDot(mModelFigureDots);
        }
    }

    private void initDot(LinearLayout view_dots) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dots = new ImageView[mViews.size()];
        for (int i = 0; i < mViews.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.navigation_page_indicator_white);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    setCurView(index);
                    setDot(index);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            imageView.setPadding(10, 15, 10, 15);
            // The tag carries the dot's index back into its click handler, which moves the pager
            // and the highlight together.
            imageView.setTag(i);
            view_dots.addView(imageView);
            dots[i] = imageView;
        }
        dots[0].setImageResource(R.drawable.navigation_page_indicator_red);
        // The pager's tag records which dot is red. setDot reads it as the previously highlighted
        // position, so it must be set before any page change.
        mViewPager.setTag(0);
    }

    private void setDot(int index) {
        int pos1 = (int) mViewPager.getTag();
        // Skips out-of-range indexes and reselection of the current dot. For example, with tag 0
        // and index 2, dot 2 turns red, dot 0 turns white and the tag becomes 2.
        if (index >= 0 && index < mViews.size() && pos1 != index) {
            dots[index].setImageResource(R.drawable.navigation_page_indicator_red);
            dots[pos1].setImageResource(R.drawable.navigation_page_indicator_white);
            mViewPager.setTag(index);
        }
    }

    private void setCurView(int index) {
        if (index >= 0 && index < mViews.size()) {
            mViewPager.setCurrentItem(index);
        }
    }

    private void loadFromWeb(final int index, final GestureImageView imageView) {
        if(photoList == null) {
            return;
        }
        QPIAttachmentBean attachmentItem = photoList.get(index);
        // The in-flight key falls back to the display path when the file id is empty. showImage
        // and the completion callback must therefore derive the same key for the same photo.
        final String key = PublicFunctions.isStringNullOrEmpty(attachmentItem.getFileId()) ? attachmentItem.getDisplayPath() : attachmentItem.getFileId();

        Boolean isLoading = mLoadMap.get(key);
        if(isLoading != null && isLoading) {
            return;
        }
        // Marked before the download starts, so a second call for this key returns early until
        // onDownloadComplete clears the flag.
        mLoadMap.put(key, true);

        DataHolder dataHolder = new DataHolder();
        dataHolder.pathType = 277;
        dataHolder.fileId = attachmentItem.getFileId();
        String typeStr = attachmentItem.getType();
        dataHolder.type = PublicFunctions.parseMediaTypeByPath(PublicFunctions.isStringNullOrEmpty(typeStr) ? attachmentItem.getDisplayPath() : typeStr);
        dataHolder.typeStr = attachmentItem.getType();
        dataHolder.fileUrl = attachmentItem.getNetUrl();
        // The loading popup appears only when the photo being downloaded is the page on screen.
        // Background downloads for other pages run silently.
        if(mViewPager.getCurrentItem() == index) {
            progressDialog = PublicFunctions.showLoadingPop(mContext);
        }
        final DownloadFileByUUIDByPhoto dl = new DownloadFileByUUIDByPhoto(mContext);
        dl.setIsLoadingInBackgound(true);
        dl.setListener(new DowloadListener() {

            @Override
            public void onDownloadComplete() {
                // Clearing the flag lets a later showImage retry this photo, whether the download
                // succeeded or failed.
                mLoadMap.put(key, false);
                PublicFunctions.dismissDialog(progressDialog);
                String path = dl.getDownloadPath();
                // A download counts as failed when no path comes back or the file is not on disk.
                if(PublicFunctions.isStringNullOrEmpty(path) || !PublicFunctions.fileIsExists(path)) {
                    // Failures are reported only for the visible page. The downloader's own
                    // message is used, then a generic failure text, and the no-network text
                    // overrides both.
                    if(mViewPager.getCurrentItem() == index && (!isToast || isClick)) {
                        isToast = true;
                        isClick = false;
                        String errorText = dl.getErrMsg();
                        if(PublicFunctions.isStringNullOrEmpty(errorText)) {
                            errorText = getString(R.string.ebei_network_load_failure);
                        }
                        if(!PublicFunctions.isNetworkAvailable(mContext)) {
                            errorText = getString(R.string.no_network);
                        }
                        ToastUtils.showToast(errorText);
                    }
                } else {
                    // The downloaded path is saved on the attachment before the page reloads. The
                    // updated attachment is then sent under the action "updateRecordView" to any
                    // receiver registered for it.
                    photoList.get(index).setLocalPath(path);
                    showImage(index, imageView);
                    Intent intent = new Intent("updateRecordView");
                    intent.putExtra("attachment", (Serializable) photoList.get(index));
                    sendBroadcast(intent);
                }
            }
        });
        dl.setMediaFileHolder(dataHolder);
        dl.setAttachmentInfo(attachmentItem);
        dl.execute(dataHolder.fileId);
    }

    public void showImage(int index, final GestureImageView gestureImageView) {
        String path = photoList.get(index).getDisplayPath();
        // An empty or web path shows a transparent placeholder and goes to the download path. Any
        // other path is treated as a local file.
        if (PublicFunctions.isStringNullOrEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            gestureImageView.setImageResource(client.R.color.transparent);
            loadFromWeb(index,gestureImageView);
        } else {
            new AsyncLoadImage(path, gestureImageView).execute();
        }
    }

    class AsyncLoadImage extends AsyncTask<Void, Void, Boolean> {

        private GestureImageView image;
        private String file;
        private String unlockFilePath;

        public AsyncLoadImage(String data, GestureImageView imageview) {
            file = data;
            image = imageview;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            if(file.endsWith(".jpg") || file.endsWith(".jpeg")) {
                unlockFilePath = file;
            } else {
                String fileName = FileUtils.getFileName(file);
                fileName = fileName.replace("_lock", "").replace("lock_", "");
                unlockFilePath = QPIConstants.getFileDir() + "/" + fileName;
                PublicFunctions.unlockFile(file, unlockFilePath, "talvifen");
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (image != null) {
                // Setting the image and resetting the view on the main thread returns the page to
                // its starting scale, which re-enables paging.
                image.setImagePath(unlockFilePath);
                image.resetView();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        onBtnBackClicked(null);
    }


    @Override
    public void onBtnBackClicked(View view) {
        // Both back paths finish with RESULT_OK, so the caller cannot tell how the preview was
        // closed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBtnRightClicked(View view) {
        final String path = photoList.get(mViewPager.getCurrentItem()).getDisplayPath();
        // Sharing needs the current page's file to exist locally. A photo still downloading only
        // gets the in-progress toast.
        if(PublicFunctions.isStringNullOrEmpty(path) || !PublicFunctions.fileIsExists(path)) {
            ToastUtils.showToast(R.string.download_in_progress);
        } else {
            new RxJavaCall<Object>() {
                private boolean result;
                private String picturePath;

                @Override
                public Object runTask() {
                    // A path with no dot yields no suffix, so nothing is shared.
                    int pos = path.lastIndexOf('.');
                    if(pos < 0) {
                        return null;
                    }
                    String picturePath = path;
                    String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
                    String suffix = path.substring(pos);
                    if(!suffix.contains(".")) {
                        suffix = "." + suffix;
                    }

                    if(path.contains("lock") && !path.contains("unlock")) {
                        suffix = suffix.replace("_lock", "");
                        picturePath= QPIConstants.getFileDir() + "/save/" + time + "_unlock" + suffix;
                        File file = new File(picturePath).getParentFile();
                        if(!file.exists()) {
                            file.mkdirs();
                        }
                        result = PublicFunctions.unlockFile(path, picturePath, "talvifen");
                        if(!result) {
                            return null;
                        }
                    } else {
                        // Unlocked files are shared from their own path after existence is checked
                        // again.
                        if(!PublicFunctions.fileIsExists(path)) {
                            result = false;
                            return null;
                        }
                    }

                    // The field is assigned only on success, and finishTask reads the field rather
                    // than the local variable.
                    this.picturePath = picturePath;
                    result = true;

                    return null;
                }

                @Override
                public void finishTask(Object result) {
                    // Every branch of runTask returns null, so success reaches finishTask through
                    // the result field rather than its argument.
                    if(this.result) {
                        DialogUtil.sharePicture(mContext, picturePath);
                    }
                }
            }.start();
        }
    }
}
