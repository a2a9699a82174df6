/*
 * Runs a full-screen capture screen that switches between video, photo and voice-recording modes,
 * each backed by its own fragment in one container. The intent's mediaType bits and hide extras
 * decide which modes exist. A ViewPager of small labelled items, one item wide and centred, serves
 * as the mode picker. Taps, flings and drags on the bar change the page, and onPageSelected swaps
 * fragments and sets isSwitching. That flag blocks further changes until the new fragment reports
 * through its OnInitializeListener. Taps and pinches elsewhere go to the camera fragment while
 * photo mode is shown, and key presses go to the recorder fragment in voice mode.
 */
package com.talvifen.camera;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.talvifen.activitys.EbeiBaseActivity;
import com.talvifen.ui.OnInitializeListener;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class QPIMediaActivity extends EbeiBaseActivity {
    private static final String TAG = "QPIMediaActivity";

    /**
     * The public MEDIA_TYPE values are bits that callers combine in the mediaType extra: 3 is
     * photo plus video, 5 is photo plus voice, 6 is video plus voice, and 7 is all three.
     */
    public static final int MEDIA_TYPE_CAMERA = 1;//相机照片
    public static final int MEDIA_TYPE_VIDEO = 2;//录像视频
    public static final int MEDIA_TYPE_VOICE = 4;//录音

    /**
     * MEDIA_MODE values tag MediaMode entries and pick the fragment to show. They differ from the
     * MEDIA_TYPE bits: video is 0 here but 2 there.
     */
    private static final int MEDIA_MODE_CAMERA = 1;
    private static final int MEDIA_MODE_VIDEO = 0;
    private static final int MEDIA_MODE_VOICE = 2;

    private PagerAdapter mModeAdapter;
    /**
     * mModes and mModeViews are parallel lists, so index i in one matches pager page i in the
     * other.
     */
    private List<MediaMode> mModes;
    private List<View> mModeViews;
    private ViewPager mViewPager;
    private View mModeView;
    /**
     * Index in mModes of the mode whose fragment is shown. The starting 1 is overwritten in
     * initView before any use.
     */
    private int mLastPositon = 1;
    private QPICameraFragment mCameraFragment;
    private VideoFragment mVideoFragment;
    private GestureDetector mGestureDetector;
    private MediaRecorderFragment mRecorderFragment;
    /**
     * Set when a mode change starts and cleared by the new fragment's onFinished callback. While
     * it is set, bar touches, taps and flings are ignored, and page changes are undone.
     */
    private boolean isSwitching;
    private int screenWidth;
    private int itemWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keys are written into the bundle given to the base onCreate, so a new bundle is made
        // when the system passes none.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putBoolean("IS_FIT_STATUS_BAR",false);
        savedInstanceState.putBoolean("isNeedPermission",false);

        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_qpi_media);
        initView();
        // The page listener already exists here, but mLastPositon equals this page, so
        // onPageSelected changes nothing. The first fragment must therefore be shown by the direct
        // call below.
        mViewPager.setCurrentItem(mLastPositon);
        onViewSelected(mModes.get(mLastPositon).getType());
    }

    private void initView() {
        isSwitching = false;//是否处于模式切换状态
        mModes = new ArrayList<>();
        Intent intent = getIntent();
        MediaMode mediaMode1 = new MediaMode(getString(R.string.camera), MEDIA_MODE_CAMERA);
        // Each mode is hidden unless the caller passes false for its extra or mediaType includes
        // it.
        boolean hideCamera = intent.getBooleanExtra("hideCamera", true);
        boolean hideVideo = intent.getBooleanExtra("hideVideo", true);
        boolean hideVoice = intent.getBooleanExtra("hideVoice", true);

        int mediaType = intent.getIntExtra("mediaType", MEDIA_TYPE_CAMERA);
        // Example: mediaType 6 clears hideVideo and hideVoice and leaves photo to its extra.
        // Values these checks don't match, such as 8, turn on no mode.
        if (mediaType > 0) {
            if (mediaType == MEDIA_TYPE_CAMERA || mediaType == 3 || mediaType == 5 || mediaType == 7) {
                //拍照 == 1
                hideCamera = false;
            }
            if (mediaType == MEDIA_TYPE_VIDEO || mediaType == 3 || mediaType == 6 || mediaType == 7) {
                //录像 == 2
                hideVideo = false;
            }
            if (mediaType == MEDIA_TYPE_VOICE || mediaType == 5 || mediaType == 6 || mediaType == 7) {
                //录音 == 4
                hideVoice = false;
            }
        }

        // The order of adding fixes the page order: video, then photo, then voice.
        if (!hideVideo) {
            mModes.add(new MediaMode(getString(R.string.video), MEDIA_MODE_VIDEO));
        }
        if (!hideCamera) {
            mModes.add(mediaMode1);
        }

        if (!hideVoice) {
            mModes.add(new MediaMode(getString(R.string.recording), MEDIA_MODE_VOICE));
        }

        // MediaMode has no equals, so contains and indexOf match this exact object. With mediaType
        // 7 the list is video, photo, voice, and photo starts at index 1. With photo alone, or no
        // photo, the start is index 0.
        if (mModes.contains(mediaMode1) && mModes.size() > 1) {
            mLastPositon = mModes.indexOf(mediaMode1);
        } else {
            mLastPositon = 0;
        }

        mModeViews = new ArrayList<>();

        screenWidth = PublicFunctions.getScreenSize(this).width;

        // This decoded bitmap's width sets both the pager width and each item width, so the bar's
        // geometry follows that drawable's size.
        itemWidth = BitmapFactory.decodeResource(getResources(), R.drawable.camera_start_normal).getWidth();

        mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
        mScaleGestureDetector = new ScaleGestureDetector(this, mScaleGestureListener);

        for (int i = 0; i < mModes.size(); i++) {
            View itemView = getLayoutInflater().inflate(R.layout.view_mode_layout, null);
            ImageView dot = itemView.findViewById(R.id.iv_dot);
            // Only the starting mode gets the dot and highlight colour. The others keep their
            // layout defaults until onPageSelected restyles them.
            dot.setVisibility(i == mLastPositon ? View.VISIBLE : View.INVISIBLE);
            MediaMode mode = mModes.get(i);
            TextView tv_mode = itemView.findViewById(R.id.tv_mode);
            tv_mode.setText(mode.getName());
            if (i == mLastPositon) {
                tv_mode.setTextColor(getResources().getColor(R.color.camera_mode_text_color));
            }
            itemView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            mModeViews.add(itemView);
        }
        mCameraFragment = new QPICameraFragment();
        mVideoFragment = new VideoFragment();
        mRecorderFragment = new MediaRecorderFragment();
        mCameraFragment.setOnInitializeListener(new OnInitializeListener() {
            @Override
            public void onFinished() {
                isSwitching = false;
            }
        });
        mVideoFragment.setOnInitializeListener(new OnInitializeListener() {
            @Override
            public void onFinished() {
                isSwitching = false;
            }
        });
        mRecorderFragment.setOnInitializeListener(new OnInitializeListener() {
            @Override
            public void onFinished() {
                isSwitching = false;
            }
        });

        mVideoFragment.setIsVideo(true);
        mViewPager = findViewById(R.id.viewpager_mode);


        mModeView = findViewById(R.id.container_mode);
        //如果是只有一个模式的情况，不显示底部的container
        if (mModes.size() < 2) {
            mViewPager.setVisibility(View.GONE);
            mModeView.setVisibility(View.GONE);
        }

        //设置view pager的大小和边距，大小为一个模式图标的宽度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        layoutParams.width = itemWidth;
        // The left margin centres the one-item-wide pager. A screen of 1080 and an item of 200
        // give a margin of 440, so the current item spans x 440 to 640.
        layoutParams.leftMargin = (screenWidth - itemWidth) / 2;
        mViewPager.setLayoutParams(layoutParams);

        // A limit equal to the page count keeps every mode item instantiated instead of destroyed
        // as the current page moves.
        mViewPager.setOffscreenPageLimit(mModes.size());
        mViewPager.setPageMargin(0);

        //模式栏的触摸事件转发给ViewPager，切换中时直接拦截
        mModeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the event while switching keeps drags from reaching the pager until
                // the new fragment is ready.
                if (isSwitching) {
                    return true;
                }
                boolean flag = false;
                try {
                    // Relaying events lets drags anywhere on the full-width bar scroll the narrow
                    // pager. Any exception is printed and the touch is reported as unhandled.
                    flag = mViewPager.dispatchTouchEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return flag;
            }
        });
        //点击ViewPager两侧的模式时，按点击位置切换到对应页
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    int x = (int) arg1.getRawX();
                    int pos = mViewPager.getCurrentItem();
                    // Distance from the centred slot is rounded up to whole items. With a screen
                    // of 1080 and an item of 200, x = 300 gives (440-300+199)/200 = 1 page back
                    // and x = 100 gives 2. On the right, x = 700 gives (700-640+199)/200 = 1 page
                    // forward.
                    if (x < (screenWidth - itemWidth) / 2) {
                        pos -= ((screenWidth - itemWidth) / 2 - x + itemWidth - 1) / itemWidth;
                        //判断是否处于切换页面状态
                        if (!isSwitching && pos > -1 && pos < mModes.size()) {
                            mViewPager.setCurrentItem(pos);
                        }
                    } else if (x > (screenWidth + itemWidth) / 2) {
                        pos += (x - (screenWidth + itemWidth) / 2 + itemWidth - 1) / itemWidth;
                        //判断是否处于切换页面状态
                        if (!isSwitching && pos > -1 && pos < mModes.size()) {
                            mViewPager.setCurrentItem(pos);
                        }
                    }
                    Log.i(TAG, "onTouch : index = " + pos);
                }
                // Returning false lets the pager still handle the event, so drags and taps in the
                // centre slot work as usual.
                return false;
            }
        });

        mModeAdapter = new MediaViewPager();
        mViewPager.setAdapter(mModeAdapter);
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                MediaMode mediaMode = mModes.get(position);
                // Calls for the page already shown do nothing, such as the one from onCreate or
                // the snap-back below.
                if (mLastPositon != position) {
                    // A page change during a switch is ignored: mLastPositon keeps the old mode,
                    // and the pager goes back to it.
                    if (isSwitching) {
                        mViewPager.setCurrentItem(mLastPositon);
                        return;
                    }
                    if (!isSwitching) {
                        isSwitching = true;
                    }
                    // The previous item loses its highlight colour and dot, and the new one gains
                    // them.
                    View itemView = mModeViews.get(mLastPositon);
                    TextView tv_mode = itemView.findViewById(R.id.tv_mode);
                    tv_mode.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                    ImageView dot = itemView.findViewById(R.id.iv_dot);
                    dot.setVisibility(View.INVISIBLE);

                    itemView = mModeViews.get(position);
                    tv_mode = itemView.findViewById(R.id.tv_mode);
                    tv_mode.setTextColor(getResources().getColor(R.color.camera_mode_text_color));
                    dot = itemView.findViewById(R.id.iv_dot);
                    dot.setVisibility(View.VISIBLE);

                    // getItemPosition returns POSITION_NONE, so this makes the pager remove and
                    // re-add every page.
                    mModeAdapter.notifyDataSetChanged();

                    // mLastPositon must still hold the old index here so that the old fragment is
                    // removed. Assigning it first would remove the new mode's fragment instead.
                    onViewUnSelected(mModes.get(mLastPositon).getType());
                    onViewSelected(mediaMode.getType());
                    mLastPositon = position;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every touch that reaches the activity, and the event is always
        // reported as handled.
        mGestureDetector.onTouchEvent(event);
        mScaleGestureDetector.onTouchEvent(event);
        return true;
    }


    /**
     * 相机模块的手势监听
     */
    class MyOnGestureListener extends SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps are passed on only in photo mode; the other modes ignore them.
            if (mModes.get(mLastPositon).getType() == MEDIA_MODE_CAMERA) {
                mCameraFragment.onSingleTapUp(e);
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int currentItem = mViewPager.getCurrentItem();
            // More than 50 px of horizontal travel picks a direction: a finger moving left goes to
            // the next mode, and one moving right goes to the previous. Smaller moves, and pages
            // out of range, change nothing.
            if (e1.getX() - e2.getX() > 50) {
                currentItem++;
                //判断是否处于切换页面状态
                if (!isSwitching && currentItem > -1 && currentItem < mModes.size()) {
                    mViewPager.setCurrentItem(currentItem);
                }

            } else if (e1.getX() - e2.getX() < -50) {
                currentItem--;
                //判断是否处于切换页面状态
                if (!isSwitching && currentItem > -1 && currentItem < mModes.size()) {
                    mViewPager.setCurrentItem(currentItem);
                }
            }
            return false;

        }
    }

    private ScaleGestureDetector mScaleGestureDetector;
    private SimpleOnScaleGestureListener mScaleGestureListener = new SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Pinches are passed on only in photo mode. Returning false tells the detector the
            // event was not handled, so it keeps accumulating scale from the earlier span.
            if (mModes.get(mLastPositon).getType() == MEDIA_MODE_CAMERA) {
                mCameraFragment.onScale(detector);
            }
            return false;
        }

    };


    /**
     * 录音模式下按键交给录音Fragment处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checks the pager's current page rather than mLastPositon.
        if (mModes.get(mViewPager.getCurrentItem()).getType() == MEDIA_MODE_VOICE) {
            return mRecorderFragment.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * View的adapter
     *
     */
    class MediaViewPager extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the stored view itself, so identity decides the match.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return mModeViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in mModeViews, so instantiateItem can add
            // the same view back later.
            container.removeView(mModeViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(mModeViews.get(position));
            return mModeViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;//通知每一个item更新
        }
    }

    /**
     * 当某个模式被选中
     */
    private void onViewSelected(int modeType) {
        // replace swaps out whatever fragment the container holds. An unknown type commits an
        // empty transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (modeType) {
            case MEDIA_MODE_CAMERA:
                transaction.replace(R.id.media_container, mCameraFragment);
                break;
            case MEDIA_MODE_VIDEO:
                transaction.replace(R.id.media_container, mVideoFragment);
                break;
            case MEDIA_MODE_VOICE:
                transaction.replace(R.id.media_container, mRecorderFragment);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 当某个模式被取消选中
     */
    private void onViewUnSelected(int modeType) {
        // onPageSelected calls this for the old mode just before onViewSelected for the new one,
        // each in its own transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (modeType) {
            case MEDIA_MODE_CAMERA:
                transaction.remove(mCameraFragment);
                break;
            case MEDIA_MODE_VIDEO:
                transaction.remove(mVideoFragment);
                break;
            case MEDIA_MODE_VOICE:
                transaction.remove(mRecorderFragment);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Pairs a display label with a MEDIA_MODE value; equality is object identity.
     */
    class MediaMode {
        private String name;
        private int type;

        public MediaMode() {

        }

        public MediaMode(String name, int type) {
            super();
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }
}
