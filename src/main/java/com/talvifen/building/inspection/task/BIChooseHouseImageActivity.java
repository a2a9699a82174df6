/*
 * Shows the house-type images for one inspection task as swipeable pages and opens building
 * selection for the chosen house type. onCreate reads the task id, and initView sets up the pager
 * and then calls loadHouseTypeImage. That method reads the task row, one image per house type, and
 * the house types used by the task's apartments, then passes the result to initViewPager.
 * initViewPager builds one page per entry, refreshes the shared adapter, and adds dot indicators
 * when there is more than one page. Dot state is kept in the dots array and in the pager's tag,
 * which holds the index of the red dot.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIHouseType;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.util.AsyncImageLoader;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

/**
 * 选择户型图片。
 */
public class BIChooseHouseImageActivity extends BaseActivity {

    private Context mContext;
    private String mUserId;
    private ViewPager mViewPager;
    private LinearLayout mModelFigureDots;
    private ModelFigurePagerAdapter mAdapter;
    /**
     * Page views, one per house type in display order; the same list object is given to the
     * adapter, so initViewPager refills it in place.
     */
    private List<View> mModelFigureImages;
    /**
     * Dot indicators, one per page; they are created only when there are at least two pages.
     */
    private ImageView[] dots;
    private AsyncImageLoader mAsyncImageLoader;

    private String taskId = null;
    /**
     * Built and filled in runTask, then read by each page's click listener to pass the task id and
     * problem category on.
     */
    private BITask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_house_type_image);
        Intent intent = getIntent();
        if (intent != null) {
            // May stay null when the extra is missing; the task query then passes it through
            // getDefaultIfEmpty.
            taskId = intent.getStringExtra("taskId");
        }
        initView();
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    private void initView() {
        mContext = this;
        mAsyncImageLoader = new AsyncImageLoader(this);
        mUserId = MySPUtilsName.getSP("userId", "");
        mModelFigureImages = new ArrayList<>();
        mViewPager = findViewById(R.id.vp_model_figure);
        mModelFigureDots = findViewById(R.id.view_dots);
        mAdapter = new ModelFigurePagerAdapter(mModelFigureImages);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                setDot(position);
            }
        });
        // Sets the image area to two thirds of the screen height, for example 1920 px gives 1920 *
        // 2 / 3 = 1280 px.
        View mModelFigureView = findViewById(R.id.view_model_figure);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mModelFigureView.getLayoutParams();
        param.height = PublicFunctions.getScreenSize(this).height * 2 / 3;
        mModelFigureView.setLayoutParams(param);
        // A tap on the outer view outside the pages closes the screen.
        findViewById(R.id.view_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Loading starts only after the pager, adapter and listener exist, because the load's
        // completion writes into them.
        loadHouseTypeImage();
    }

    /**
     * Rebuilds every page from the loaded list; a null entry still gets a page, but with no image
     * or labels, and tapping it closes the screen.
     */
    private void initViewPager(List<BIHouseType> mModelFigures) {
        mModelFigureImages.clear();
        for (int i = 0; i < mModelFigures.size(); i++) {
            final BIHouseType houseType = mModelFigures.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_house_type_image, null);
            final ImageView imageView = view.findViewById(R.id.iv_image);
            if (houseType != null && !PublicFunctions.isStringNullOrEmpty(houseType.getHouseTypeImagePath())) {
                String url = houseType.getHouseTypeImagePath();
                // If loadDrawable returns a drawable right away it is shown at once; otherwise a
                // transparent placeholder is shown until the callback supplies the image.
                Drawable drawable = mAsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable) {
                        if (imageDrawable != null) {
                            imageView.setImageDrawable(imageDrawable);
                        }
                    }
                });
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                } else {
                    imageView.setImageResource(client.R.color.transparent);
                }
            } else {
                imageView.setImageResource(client.R.color.transparent);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (houseType == null) {
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Intent intent = new Intent(mContext, BIChooseBuildingActivity.class);
                    // Uses the task loaded from the provider rather than the intent's taskId.
                    intent.putExtra("taskId", task.getTaskId());
                    intent.putExtra("PROBLEM_CATEGORY", task.getProblemCategory());
                    intent.putExtra("houseTypeId", houseType.getHouseTypeId());
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvCode = view.findViewById(R.id.tv_code);
            if (houseType != null) {
                tvName.setText(houseType.getHouseTypeName());
                tvCode.setText(houseType.getHouseTypeCode());
            }
            mModelFigureImages.add(view);
        }
        // Together with getItemPosition returning POSITION_NONE, this makes the pager drop and
        // recreate every page from the refilled list.
        mAdapter.notifyDataSetChanged();
        // Old dots are always cleared, so a reload that leaves zero or one page shows no
        // indicators.
        mModelFigureDots.removeAllViews();
        if (mModelFigureImages.size() > 1) {
            initDot(mModelFigureDots);
        }
    }

    /**
     * The dots are created white, except the first, which is red; the pager's tag is set to 0 to
     * match it, and setDot relies on that tag.
     */
    private void initDot(LinearLayout mViewDots) {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dots = new ImageView[mModelFigureImages.size()];
        for (int i = 0; i < mModelFigureImages.size(); i++) {
            ImageView image = new ImageView(mContext);
            image.setLayoutParams(mParams);
            image.setImageResource(R.drawable.navigation_page_indicator_white);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each dot stores its own index as its tag, so one listener design serves
                    // every dot.
                    int position = (Integer) v.getTag();
                    // setCurrentItem also triggers onPageSelected, so setDot runs twice; the
                    // second call finds lastIndex already equal to position and does nothing.
                    setCurView(position);
                    setDot(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            image.setPadding(10, 15, 10, 15);
            image.setTag(i);
            mViewDots.addView(image);
            dots[i] = image;
        }
        dots[0].setImageResource(R.drawable.navigation_page_indicator_red);
        mViewPager.setTag(0);
    }

    /**
     * Moves the red marker from the index stored in the pager tag to position. For example, with
     * the tag at 0 and position 2, dot 2 turns red, dot 0 turns white and the tag becomes 2.
     * Out-of-range or unchanged positions are ignored.
     */
    private void setDot(int position) {
        int lastIndex = (Integer) mViewPager.getTag();
        if (position >= 0 && position < mModelFigureImages.size() && lastIndex != position) {
            dots[position].setImageResource(R.drawable.navigation_page_indicator_red);
            dots[lastIndex].setImageResource(R.drawable.navigation_page_indicator_white);
            mViewPager.setTag(position);
        }
    }

    private void setCurView(int position) {
        if (position >= 0 && position < mModelFigureImages.size()) {
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * preTask shows a non-cancelable progress dialog, runTask fills modelFigureItems, and
     * finishTask dismisses the dialog and builds the pages from that list.
     */
    private void loadHouseTypeImage() {
        new RxJavaPreCall<Object>() {
            private ProgressDialog progressDialog = null;
            private List<BIHouseType> modelFigureItems;

            @Override
            public void preTask() {
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, progressDialog);
            }

            @Override
            public Object runTask() {
                modelFigureItems = new ArrayList<>();
                ContentResolver cr = mContext.getContentResolver();
                // A fresh BITask is always created, so if no row matches the user and task id its
                // fields stay unset.
                task = new BITask();
                String where = "userId=? AND taskId=?";
                Cursor cursor = cr.query(QPIPhoneProvider.BI_TASK_URI, null, where,
                        new String[]{mUserId, PublicFunctions.getDefaultIfEmpty(taskId)}, null);
                if (cursor != null) {
                    // Only the first matching task row is read.
                    if (cursor.moveToFirst()) {
                        task.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
                        task.setTaskName(cursor.getString(cursor.getColumnIndex("taskName")));
                        task.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
                        task.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
                        task.setProblemCategory(cursor.getString(cursor.getColumnIndex("biProblemCategory")));
                        task.setAreaId(cursor.getString(cursor.getColumnIndex("areaId")));
                        task.setAreaName(cursor.getString(cursor.getColumnIndex("areaName")));
                        task.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
                        task.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
                    }
                    cursor.close();
                }
                // Maps each house type id to a single representative image row.
                Map<String, BIHouseType> houseTypes = new HashMap<>();
                // Rows come sorted by house type and then by image sort. Because later rows for an
                // id already in the map are skipped, each type keeps the image with the lowest
                // sort. For example, rows A/1, A/2, B/1 keep A/1 and B/1.
                cursor = cr.query(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_UNION_URI, null,
                        "houseTypeImageType<>'1'",
                        null, "houseTypeId asc,houseTypeImageSort asc");
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        String houseTypeId = cursor.getString(cursor.getColumnIndex("houseTypeId"));
                        String houseTypeName = cursor.getString(cursor.getColumnIndex("houseTypeName"));
                        String houseTypeCode = cursor.getString(cursor.getColumnIndex("houseTypeCode"));
                        String houseTypeImageId = cursor.getString(cursor.getColumnIndex("houseTypeImageId"));
                        String houseTypeImagePath = cursor.getString(cursor.getColumnIndex("houseTypeImagePath"));
                        if (houseTypes.containsKey(houseTypeId)) {
                            continue;
                        }
                        BIHouseType houseType = new BIHouseType();
                        houseType.setHouseTypeId(houseTypeId);
                        houseType.setHouseTypeName(houseTypeName);
                        houseType.setHouseTypeCode(houseTypeCode);
                        houseType.setHouseTypeImageId(houseTypeImageId);
                        houseType.setHouseTypeImagePath(houseTypeImagePath);
                        houseTypes.put(houseTypeId, houseType);
                    }
                    cursor.close();
                }
                where = "biApartmentUserId=? AND taskId=?";
                String groupBy = "houseTypeId";
                // The provider has no group-by parameter, so it is appended to the selection
                where += ") GROUP BY (" + groupBy;
                // Yields one row per house type used by this user's apartments in the task; page
                // order follows this cursor.
                cursor = cr.query(QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI, new String[]{}, where,
                        new String[]{mUserId, PublicFunctions.getDefaultIfEmpty(task.getTaskId())},
                        null);
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        String houseTypeId = cursor.getString(cursor.getColumnIndex("houseTypeId"));
                        if (PublicFunctions.isStringNullOrEmpty(houseTypeId)) {
                            continue;
                        }
                        // houseTypes.get returns null for an id that had no image row in the
                        // earlier query, so a null entry can be added here; initViewPager handles
                        // that case.
                        modelFigureItems.add(houseTypes.get(houseTypeId));
                    }
                    cursor.close();
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                // The dialog is dismissed before the pages are built, so it closes even when the
                // list is empty.
                progressDialog.dismiss();
                initViewPager(modelFigureItems);
            }
        }.start();
    }

    /**
     * 户型图片适配器。
     */
    class ModelFigurePagerAdapter extends PagerAdapter {

        /**
         * This is the activity's mModelFigureImages list itself, not a copy, so getCount follows
         * whatever initViewPager puts into it.
         */
        private List<View> mImageViews;

        public ModelFigurePagerAdapter(List<View> imageViews) {
            mImageViews = imageViews;
        }

        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // The prebuilt page view is attached and also returned as the page key;
                // isViewFromObject matches it by identity. If an exception occurs, null is
                // returned and no view is attached.
                container.addView(mImageViews.get(position));
                return mImageViews.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            try {
                container.removeView(mImageViews.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone forces a full rebuild on each notifyDataSetChanged.
            // This is needed because the list is replaced with new views, not edited item by item.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

}
