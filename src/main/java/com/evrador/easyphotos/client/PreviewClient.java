/*
 * Holds one shared object that links the host app and the preview screen in both directions. The
 * app sets the show-more flag and a more listener, which the preview reads and fires. The preview
 * registers itself as a PreviewHandle so the app can ask it to refresh or save. Each run method
 * does nothing while its target is unset, so calls made with no preview open are dropped silently.
 */
package com.evrador.easyphotos.client;

import com.evrador.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * 预览页的设置与回调中转：是否显示“更多”、更多的点击监听，以及对正在显示的预览页刷新/保存
 */
public class PreviewClient {
    /**
     * Off by default, so the more button stays hidden unless setShowMore(true) is called.
     */
    private boolean isShowMore = false;
    private MoreClickListener moreClickListener;
    /**
     * Only one handle is held; a newly registered preview replaces the previous one.
     */
    private PreviewHandle previewHandle;

    private static class PreviewClientHolder {
        private static final PreviewClient instance = new PreviewClient();
    }

    public static PreviewClient getClient() {
        return PreviewClientHolder.instance;
    }

    public interface MoreClickListener {
        void click(PhotoMoreResultBean photoMoreResultBean);
    }

    /**
     * 正在显示的预览页
     */
    public interface PreviewHandle {
        void refresh(ArrayList<Photo> photos, int currentItem);

        void save(int position);
    }

    public PreviewClient setShowMore(boolean showMore) {
        isShowMore = showMore;
        return this;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    /**
     * Replaces any earlier listener rather than adding to a list, despite the add in the name.
     */
    public PreviewClient addMoreClickListener(MoreClickListener l) {
        this.moreClickListener = l;
        return this;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void runMoreClickLister(PhotoMoreResultBean bean) {
        if (moreClickListener != null) {
            moreClickListener.click(bean);
        }
    }

    /**
     * Passing null disconnects the preview, so later refresh and save requests are ignored.
     */
    public void setPreviewHandle(PreviewHandle handle) {
        this.previewHandle = handle;
    }

    public PreviewHandle getPreviewHandle() {
        return previewHandle;
    }

    /**
     * 用新的图片列表刷新正在显示的预览页
     */
    public void runRefreshShowImage(ArrayList<Photo> photos, int currentItem) {
        if (previewHandle != null) {
            previewHandle.refresh(photos, currentItem);
        }
    }

    /**
     * 把正在显示的预览页中某一张存到相册
     */
    public void runGetSaveShowImage(int position) {
        if (previewHandle != null) {
            previewHandle.save(position);
        }
    }
}
