/*
 * Contract for a pull-to-refresh header or footer view: the enum lists its display states, onPull
 * passes how far it is pulled as a scale of the layout, and getContentSize reports its size.
 */
package com.selnedor.ui.customviews.refresh;

public interface ILoadingLayout {
    public enum State {
        NONE,
        /**
         * 重置刷新View的可见高度
         */
        RESET,
        /**
         * 下拉刷新
         */
        PULL_TO_REFRESH,
        /**
         * 准备释放
         */
        RELEASE_TO_REFRESH,
        /**
         * 正在刷新
         */
        REFRESHING,
        /**
         * 正在加载更多
         */
        @Deprecated
        LOADING,
        /**
         * 没有更多了
         */
        NO_MORE_DATA;
    }

    /**
     * 设置刷新View可见Header的高度
     */
    public void onPull(float scaleOfLayout);

    public int getContentSize();

    public void setState(State state);

    public State getState();
}
