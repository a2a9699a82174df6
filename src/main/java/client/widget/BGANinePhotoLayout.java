/*
 * Rebuilds a three-column grid of square image views on each setData call, showing at most the
 * first nine paths and hiding itself when there are none. Each click hands the delegate the tapped
 * index, its path and the full list, including entries past the ninth.
 */
package client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import client.R;
import client.imageloader.BGAImage;

import java.util.ArrayList;

/**
 * 九宫格展示图片（最多 9 张，3 列），点击某张时通知代理
 */
public class BGANinePhotoLayout extends GridLayout {
    private static final int MAX_COUNT = 9;
    private Delegate mDelegate;
    private ArrayList<String> mData = new ArrayList<>();

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, ArrayList<String> models);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setData(ArrayList<String> photos) {
        // The caller's list is kept, not copied, and the click handlers read from it when tapped.
        mData = photos == null ? new ArrayList<>() : photos;
        removeAllViews();
        int size = getItemSize();
        for (int i = 0; i < mData.size() && i < MAX_COUNT; i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(2, 2, 2, 2);
            addView(imageView, params);
            BGAImage.display(imageView, R.mipmap.bga_pp_ic_holder_light, mData.get(i), size);
            imageView.setOnClickListener(v -> {
                if (mDelegate != null) {
                    mDelegate.onClickNinePhotoItem(this, v, position, mData.get(position), mData);
                }
            });
        }
        setVisibility(mData.isEmpty() ? GONE : VISIBLE);
    }

    private int getItemSize() {
        int width = getResources().getDisplayMetrics().widthPixels;
        // The cell side is a quarter of the screen width, not of this view: on a 1080-pixel screen
        // each cell is 270 pixels, so three cells plus their 2-pixel margins take 822.
        return width / 4;
    }
}
