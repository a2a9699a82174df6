package com.talvifen.base.mvvm.viewmodel;

/**
 * Page states a view model can publish through viewStatus, covering loading, content, empty, end
 * of data and failures.
 */
public enum ViewStatus {

    /**
     * 完成
     */
    COMPLETE,

    /**
     * 加载ing
     */
    LOADING,
    /**
     * 无数据
     */
    EMPTY,

    /**
     * 显示内容
     */
    SHOW_CONTENT,

    /**
     * 没有更多数据
     */
    NO_MORE_DATA,

    /**
     * 刷新失败
     */
    REFRESH_ERROR,

    /**
     * 加载更多失败
     */
    LOAD_MORE_FAILED,
}
