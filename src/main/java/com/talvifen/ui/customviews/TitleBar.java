/*
 * Wires the buttons and title of a title bar layout. The menu button finishes the host Activity,
 * and the camera button launches QPICameraActivity for a photo result. The option button toggles
 * an attached SlidingMenuView between its main screen 1 and right side bar 2. setupViews binds the
 * children on each layout pass, while the setters and show/hide helpers look views up lazily so
 * they work before the first layout. The host must be an Activity, and the sliding menu must be
 * attached before any method that moves screens runs.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.camera.QPICameraActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class TitleBar extends LinearLayout {

    private Button btnShowMenu = null;
    private View btnCamera = null;
    private View btnOption = null;
    private View btnMessage = null;

    private Button btnLeft = null;
    private Button btnRight = null;

    private TextView tvTitle = null;
    /**
     * Must be set through setSetSlidingMenuView before the option button, the camera button or any
     * show/hide screen method runs, because those methods dereference it directly.
     */
    private SlidingMenuView slidingMenuView = null;

    /**
     * Request code for the camera launch. The host Activity's onActivityResult receives it
     * together with the Intent, which can be passed to handlePhotograph.
     */
    public static final int REQUEST_PHOTOGRAPH = 280;
    public static final int REQUEST_QPI_TEMP_TASK = 281;

    private ImageView mTitleImage = null;

    public TitleBar(Context context) {
        super(context);
    }

    /**
     * Unlike the three-argument constructor, this one leaves the first binding of views to
     * onLayout.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    public void setSlidingMenuView(SlidingMenuView slidingMenuView) {
        this.slidingMenuView = slidingMenuView;
    }

    public SlidingMenuView getSlidingMenuView() {
        return slidingMenuView;
    }

    /**
     * Views and listeners are rebound on every layout pass, so children inflated from XML get
     * wired once the bar has been laid out. Repeated passes only replace the same listeners.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        setupViews();
    }

    /**
     * The layout must contain btnShowMenu, btnCreateNewQPi and btnOption, because their lookups
     * are dereferenced at once. btnMessage, tvTitle and titleImage are only stored.
     */
    private void setupViews() {
        btnShowMenu = findViewById(R.id.btnShowMenu);
        btnShowMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBtnShowMenuClicked(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btnCamera = findViewById(R.id.btnCreateNewQPi);
        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBtnCameraClicked(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Returning true consumes the long press, so no click follows it.
        btnCamera.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        btnMessage = findViewById(R.id.btnMessage);
        btnOption = findViewById(R.id.btnOption);
        btnOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBtnOptionClicked(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvTitle = findViewById(R.id.tvTitle);
        mTitleImage = findViewById(R.id.titleImage);
    }

    /**
     * The menu button closes the host Activity, so getContext() must return an Activity.
     */
    private void onBtnShowMenuClicked(View v) {
        ((Activity) getContext()).finish();
    }

    /**
     * 拍照
     */
    private void onBtnCameraClicked(View v) {
        Activity activity = (Activity) getContext();
        Intent intent = new Intent(getContext(),
                QPICameraActivity.class);
        intent.putExtra("IS_VIDEO", false);
        activity.startActivityForResult(intent,
                REQUEST_PHOTOGRAPH);
        // The sliding menu snaps back to the main screen and clears both button selections while
        // the camera opens.
        showMainScreen();
    }

    /**
     * Reads the PHOTOS_KEY path list from a camera result and converts each path with
     * getImageFromPhotograph inside RxJavaCall's runTask. Paths that yield no file are skipped.
     * The task returns true only when at least one file was produced; for example, three paths
     * with one failure give two attachments and true.
     */
    public void handlePhotograph(final Intent data) {
        new RxJavaCall<Boolean>() {

            // A new list is created for each call, so paths from separate results never mix.
            private ArrayList<String> attachments = new ArrayList<String>();

            @Override
            public Boolean runTask() {
                ArrayList<String> photoPaths = data.getStringArrayListExtra("PHOTOS_KEY");
                if (photoPaths != null && photoPaths.size() > 0) {
                    File file;
                    for (String photoPath : photoPaths) {
                        file = PublicFunctions.getImageFromPhotograph(photoPath);
                        if (file != null) {
                            attachments.add(file.getPath());
                        }
                    }
                }

                return attachments != null && attachments.size() > 0;
            }

            @Override
            public void finishTask(Boolean initUI) {
            }
        }.start();

    }

    private void onBtnOptionClicked(View v) {
        // Before toggling, the right side bar is made visible in case it was left invisible or
        // gone.
        int currentScreen = slidingMenuView.getCurrentScreen();
        if (slidingMenuView.rightSideBar.getVisibility() == View.INVISIBLE
                || slidingMenuView.rightSideBar.getVisibility() == View.GONE) {
            slidingMenuView.rightSideBar.setVisibility(View.VISIBLE);
        }
        // screen 2 is the right side bar, screen 1 the main screen
        if (currentScreen != 2) {
            // The option button's selected state follows whether the side bar is being opened.
            btnOption.setSelected(true);
            slidingMenuView.snapToScreen(2);
        } else {
            btnOption.setSelected(false);
            slidingMenuView.snapToScreen(1);
        }

    }

    /**
     * The view is looked up lazily here, as in setTitle(String).
     */
    public void setTitle(int resid) {
        if (tvTitle == null) {
            tvTitle = findViewById(R.id.tvTitle);
        }
        if (tvTitle != null) {
            tvTitle.setText(resid);
        }
    }

    /**
     * Uses the same lazy lookup as setTitle(int) and does nothing if the layout has no tvTitle.
     */
    public void setTitle(String title) {
        if (tvTitle == null) {
            tvTitle = findViewById(R.id.tvTitle);
        }
        if (tvTitle != null)
            tvTitle.setText(title);
    }

    public void hideBtnCamera() {
        // The hide and show helpers look up their view if setupViews has not run yet, as happens
        // with the one- and two-argument constructors before the first layout. Unlike tvTitle, the
        // result is not checked for null.
        if (btnCamera == null) {
            btnCamera = findViewById(R.id.btnCreateNewQPi);
        }
        btnCamera.setVisibility(View.GONE);

    }

    public void hideBtnOption() {
        if (btnOption == null) {
            btnOption = findViewById(R.id.btnOption);
        }
        btnOption.setVisibility(View.GONE);
    }

    public void hideBtnMenu() {
        if (btnShowMenu == null) {
            btnShowMenu = findViewById(R.id.btnShowMenu);
        }
        btnShowMenu.setVisibility(View.GONE);
    }

    /**
     * Both hide methods and showMainScreen snap to screen 1. They differ only in which buttons'
     * selected state they clear.
     */
    public void hideRightSideBar() {
        slidingMenuView.snapToScreen(1);
        btnOption.setSelected(false);
    }

    public boolean isShowMainScreen() {
       return slidingMenuView.isDefaultScreenShowing();
    }

    public void hideLeftSideBar() {
        slidingMenuView.snapToScreen(1);
        btnShowMenu.setSelected(false);
    }

    public void showMainScreen() {
        slidingMenuView.snapToScreen(1);
        btnShowMenu.setSelected(false);
        btnOption.setSelected(false);
    }

    public void showBtnMessage() {
        if (btnMessage == null) {
            btnMessage = findViewById(R.id.btnMessage);
        }
        btnMessage.setVisibility(View.VISIBLE);
    }

    public void showBtnOption() {
        if (btnOption == null) {
            btnOption = findViewById(R.id.btnOption);
        }
        btnOption.setVisibility(View.VISIBLE);
    }

    /**
     * setupViews does not bind the back and right buttons. They are looked up on first request and
     * stay null when the layout lacks them.
     */
    public Button getBtnLeft() {
        if (btnLeft == null) {
            btnLeft = findViewById(R.id.btnBack);
        }
        return btnLeft;
    }

    public Button getBtnRight() {
        if (btnRight == null) {
            btnRight = findViewById(R.id.btnRight);
        }
        return btnRight;
    }

    public TextView getTvTitle() {
        if (tvTitle == null) {
            tvTitle = findViewById(R.id.tvTitle);
        }
        return tvTitle;
    }

    /**
     * 是否显示title栏目右侧logo
     * @param flag 是否显示
     */
    public void setTitleImageVisible (int flag) {
        if (null == mTitleImage) {
            mTitleImage = findViewById(R.id.titleImage);
        }
        if (null != mTitleImage) {
            // Only View.GONE (8), VISIBLE (0) and INVISIBLE (4) are applied; any other value is
            // ignored.
            if (8 == flag || 0 == flag || 4 == flag) {
                mTitleImage.setVisibility(flag);
            }
        }
    }
}
