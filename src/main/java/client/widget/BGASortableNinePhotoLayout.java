/*
 * Grid of up to nine photo cells that redraws all its children whenever the data or the edit flag
 * changes. When editable, each cell is a FrameLayout holding the photo and a delete badge, and a
 * plus cell follows the photos while fewer than nine are set. Clicks only go to the delegate; the
 * list is never changed here, so a delete or add shows only after the delegate edits the list and
 * calls setData.
 */
package client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;

import client.R;
import client.imageloader.BGAImage;

import java.util.ArrayList;

/**
 * 可编辑的九宫格：可编辑时每张图带删除角标，末尾有一个添加格
 */
public class BGASortableNinePhotoLayout extends GridLayout {
    private static final int MAX_COUNT = 9;
    private Delegate mDelegate;
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Starts true, so a fresh layout shows delete badges and the plus cell until
     * setEditable(false).
     */
    private boolean mEditable = true;

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setData(ArrayList<String> photos) {
        mData = photos == null ? new ArrayList<>() : photos;
        refresh();
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        refresh();
    }

    private void refresh() {
        removeAllViews();
        // A quarter of the screen width, as in BGANinePhotoLayout; the badge below is a quarter of
        // that, e.g. 270 and 67 pixels on a 1080-pixel screen.
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        for (int i = 0; i < mData.size() && i < MAX_COUNT; i++) {
            // Copied to a final local so each listener reports its own index.
            final int position = i;
            FrameLayout item = new FrameLayout(getContext());
            ImageView photo = new ImageView(getContext());
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(photo, new FrameLayout.LayoutParams(size, size));
            BGAImage.display(photo, R.mipmap.bga_pp_ic_holder_light, mData.get(i), size);
            photo.setOnClickListener(v -> {
                if (mDelegate != null) {
                    mDelegate.onClickNinePhotoItem(this, v, position, mData.get(position), mData);
                }
            });
            if (mEditable) {
                ImageView delete = new ImageView(getContext());
                delete.setImageResource(R.mipmap.bga_pp_ic_delete);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.END);
                item.addView(delete, lp);
                delete.setOnClickListener(v -> {
                    if (mDelegate != null) {
                        mDelegate.onClickDeleteNinePhotoItem(this, v, position, mData.get(position), mData);
                    }
                });
            }
            addView(item, itemParams(size));
        }
        // With four photos the plus cell is the fifth child, middle of the second row, and reports
        // position 4; with nine photos it is left out.
        if (mEditable && mData.size() < MAX_COUNT) {
            ImageView add = new ImageView(getContext());
            add.setScaleType(ImageView.ScaleType.CENTER);
            add.setImageResource(R.mipmap.bga_pp_ic_plus);
            addView(add, itemParams(size));
            add.setOnClickListener(v -> {
                if (mDelegate != null) {
                    // mData.size() is read at click time and is the index a new photo would take.
                    mDelegate.onClickAddNinePhotoItem(this, v, mData.size(), mData);
                }
            });
        }
    }

    private GridLayout.LayoutParams itemParams(int size) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = size;
        params.height = size;
        params.setMargins(2, 2, 2, 2);
        return params;
    }
}
