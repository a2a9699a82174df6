/*
 * Full-screen pager that previews a list of photos, with a title bar that slides away. The photo
 * list, start position, bar colours and the show-title and show-more flags all come from the
 * PhotoPreviewClient singleton, which must be filled before this fragment creates its view. On
 * view creation, initView finds the views and then runs initTitle, setListener and processLogic in
 * that order. After that, page changes refresh a "current/total" counter, and taps toggle the
 * title bar with a 500 ms debounce. The bar also hides itself 6 s after the view is built. The
 * "more" button hands the current paths and index to the client, and the client can push a
 * replacement list back through getMoreBackClickListener.
 */
package client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import client.PhotoClient;
import client.PhotoMoreResultBean;
import client.PhotoPreviewClient;
import client.R;
import client.activity.BGAPhotoPickerPreviewActivity;
import client.adapter.BGAPhotoPageAdapter;
import client.photoview.PhotoViewAttacher;
import client.widget.BGAHackyViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 照片选择器预览界面
 */
public class PhotoPickerPreviewFragment extends Fragment implements PhotoViewAttacher.OnViewTapListener{
    private BGAHackyViewPager mContentHvp;
    private RelativeLayout reyTitle;

    private TextView mTitleTv, mTitleNum, mTvNum;
    private RelativeLayout reyBack, reyMore;
    private BGAPhotoPageAdapter mPhotoPageAdapter;

    /**
     * Time of the last tap that was acted on; taps within 500 ms of it are ignored.
     */
    private long mLastShowHiddenTime;
    /**
     * Flipped only when a slide animation finishes, so a tap during an animation acts on the state
     * of the last finished slide.
     */
    private boolean mIsHidden = false;
    private Activity activity;

    /**
     * Lazily creates one shared listener. When it receives a bean, it swaps the adapter's list,
     * re-attaches the adapter so the pager rebuilds its pages from the new paths, and then jumps
     * to the bean's position. If the view has not been built yet, the bean is ignored.
     */
    public BGAPhotoPickerPreviewActivity.MoreBackClickListener getMoreBackClickListener() {
        if (moreBackClickListener == null) {
            moreBackClickListener = bean -> {
                if (mPhotoPageAdapter != null && mContentHvp != null) {
                    mPhotoPageAdapter.setPreviewPhotos(bean.getPaths());
                    mPhotoPageAdapter.notifyDataSetChanged();
                    mContentHvp.setAdapter(mPhotoPageAdapter);
                    mContentHvp.setCurrentItem(bean.getPosition());
                }
            };
        }
        return moreBackClickListener;
    }

    public BGAPhotoPickerPreviewActivity.MoreBackClickListener moreBackClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because initTitle later needs it for colour lookups and to finish the host
        // screen.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_picker_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Forwards the view-created event, like the other lifecycle overrides below, to the
        // analytics tracking helper.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * Order matters here: initTitle needs the bar views found above, and processLogic needs the
     * pager and adapter wiring that comes after the listener is attached.
     */
    private void initView(View view) {
        mContentHvp = view.findViewById(R.id.viewpager);
        reyBack =  view.findViewById(R.id.rey_back);
        reyMore = view.findViewById(R.id.rey_more);
        reyTitle = view.findViewById(R.id.rey_title);
        mTitleTv = view.findViewById(R.id.tv_title);
        mTitleNum = view.findViewById(R.id.tv_right_num);
        mTvNum = view.findViewById(R.id.tv_photo_num);
        initTitle();

        setListener();
        processLogic();
    }


    protected void setListener() {
        mContentHvp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                handlePageSelectedStatus();
            }
        });
    }

    protected void processLogic() {
        // Both values must have been put into the client before this fragment is shown.
        ArrayList<String> previewPhotos = PhotoPreviewClient.getClient().getSelectPhotoList();
        int mCurrentPosition =  PhotoPreviewClient.getClient().getmCurrentPosition();
        mPhotoPageAdapter = new BGAPhotoPageAdapter(this, previewPhotos);
        mContentHvp.setAdapter(mPhotoPageAdapter);
        mContentHvp.setCurrentItem(mCurrentPosition);
        // Called directly because setCurrentItem does not report a page selection when the start
        // position is already the current page (for example 0). Without this call, the counter
        // would stay empty on the first page.
        handlePageSelectedStatus();
        // A save listener is registered only when the client already exposes one. On save, it
        // writes the currently visible page's image through the adapter and hands the resulting
        // path back to the client.
        if (PhotoPreviewClient.getClient().getGetSaveShowImageListener() != null) {
            PhotoPreviewClient.getClient().addSaveShowImageListener(new PhotoPreviewClient.SaveShowImageListener() {
                @Override
                public void save() {
                    String path = mPhotoPageAdapter.savePositionImage(mContentHvp.getCurrentItem());
                    Log.e("远程保存的图片", path);
                    PhotoPreviewClient.getClient().runGetSaveShowImage(path);
                }
            });
        }

        // Auto-hides the bar 6000 ms after the pager is set up. The runnable is posted on the bar
        // view, so it runs on the UI thread.
        reyTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                hiddenToolBarAndChooseBar();
            }
        }, 6000);
    }

    /**
     * 设置标题
     */
    public void initTitle() {
        // When the title is turned off, the bar keeps its layout state and no back or "more" click
        // handlers are attached.
        if (!PhotoPreviewClient.getClient().isShowTitle()) {
            return;
        }
        reyTitle.setVisibility(View.VISIBLE);
        reyTitle.setBackgroundColor(ContextCompat.getColor(activity, PhotoPreviewClient.getClient().getBarBgColor()));
        mTitleTv.setText(PhotoPreviewClient.getClient().getStrTitle());
        mTitleTv.setTextColor(ContextCompat.getColor(activity, PhotoPreviewClient.getClient().getBarTextColor()));
        // With "more" enabled, the title-bar counter is hidden, and handlePageSelectedStatus
        // writes the count into the bottom counter instead.
        if (PhotoPreviewClient.getClient().isShowMore()) {
            reyMore.setVisibility(View.VISIBLE);
            mTitleNum.setVisibility(View.GONE);
            reyMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the result tag, the adapter's current paths, the visible index, the
                    // host activity and the shared callback, so the receiver can send a new list
                    // back into this pager.
                    PhotoPreviewClient.getClient().runMoreClickLister(new PhotoMoreResultBean(PhotoPreviewClient.getClient().getPhotoResultTag(),
                            mPhotoPageAdapter.getmPreviewPhotos(), mContentHvp.getCurrentItem(),activity,getMoreBackClickListener()));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            reyMore.setVisibility(View.GONE);
            mTitleNum.setVisibility(View.VISIBLE);
            mTitleNum.setTextColor(ContextCompat.getColor(activity, PhotoPreviewClient.getClient().getBarTextColor()));
        }


        // The bottom counter's visibility and colour come from PhotoClient rather than
        // PhotoPreviewClient.
        if (PhotoClient.getClient().isShowBtmNum()) {
            mTvNum.setVisibility(View.VISIBLE);
            mTvNum.setTextColor(ContextCompat.getColor(getActivity(), PhotoClient.getClient().getBarBgColor()));
        } else {
            mTvNum.setVisibility(View.GONE);
        }

        reyBack.setVisibility(View.VISIBLE);
        reyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity, not just this fragment.
                activity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // On first creation the adapter does not exist yet, so this call returns early at the null
        // check, and processLogic fills the counter later.
        handlePageSelectedStatus();
    }

    private void handlePageSelectedStatus() {
        if (mTitleTv == null || mPhotoPageAdapter == null) {
            return;
        }
        if (PhotoPreviewClient.getClient().isShowMore()) {
            // The index is shown one-based: with the third of five photos visible (item 2), the
            // text is "3/5".
            mTvNum.setText((mContentHvp.getCurrentItem() + 1) + "/" + mPhotoPageAdapter.getCount());
        } else {
            mTitleNum.setText((mContentHvp.getCurrentItem() + 1) + "/" + mPhotoPageAdapter.getCount());

        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Example: taps at 1000 ms and 1300 ms are only 300 ms apart, so the second tap is
        // dropped; a tap at 1600 ms is 600 ms after the first and toggles the bar.
        if (System.currentTimeMillis() - mLastShowHiddenTime > 500) {
            mLastShowHiddenTime = System.currentTimeMillis();
            if (mIsHidden) {
                showTitleBarAndChooseBar();
            } else {
                hiddenToolBarAndChooseBar();
            }
        }
    }

    private void showTitleBarAndChooseBar() {
        if (reyTitle != null) {
            // Translation 0 returns the bar to its layout position.
            ViewCompat.animate(reyTitle)
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View view) {
                            mIsHidden = false;
                        }
                    })
                    .start();
        }
    }

    private void hiddenToolBarAndChooseBar() {
        if (reyTitle != null) {
            // Shifting the bar up by its own height moves it just off the top edge. The height is
            // read when the animation starts, so the bar must already be laid out.
            ViewCompat.animate(reyTitle)
                    .translationY(-reyTitle.getHeight())
                    .setInterpolator(new DecelerateInterpolator(2))
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View view) {
                            mIsHidden = true;
                        }
                    })
                    .start();
        }
    }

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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
