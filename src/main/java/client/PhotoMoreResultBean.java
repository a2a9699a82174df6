/*
 * Carries the result of a preview screen's "more" action: the caller's tag, the full path list,
 * the current position, the activity that raised it, and a listener that refreshes that preview.
 * Each value is set once in the constructor and read back through a getter, with no setters.
 */
package client;

import android.app.Activity;

import client.activity.BGAPhotoPickerPreviewActivity;

import java.util.ArrayList;

/**
 * 预览页“更多”按钮的点击结果：标记、全部图片、当前位置、预览页，以及刷新预览的回调
 */
public class PhotoMoreResultBean {
    private String tag;
    /**
     * Held by reference and not copied, so either side's later changes to this list show through
     * getPaths.
     */
    private ArrayList<String> paths;
    private int position;
    private Activity activity;
    private BGAPhotoPickerPreviewActivity.MoreBackClickListener moreBackClickListener;

    public PhotoMoreResultBean(String tag, ArrayList<String> paths, int position, Activity activity,
                               BGAPhotoPickerPreviewActivity.MoreBackClickListener moreBackClickListener) {
        this.tag = tag;
        this.paths = paths;
        this.position = position;
        this.activity = activity;
        this.moreBackClickListener = moreBackClickListener;
    }

    public String getTag() {
        return tag;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public int getPosition() {
        return position;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 用新的图片列表与位置刷新发起点击的预览页
     */
    public BGAPhotoPickerPreviewActivity.MoreBackClickListener getMoreBackClickListener() {
        return moreBackClickListener;
    }
}
