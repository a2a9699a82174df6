package com.talvifen.base.mvvm.model;

/**
 * Paging state of one loaded page: first page, empty list, more pages to follow.
 */
public class PageResult {
    private boolean isFirstPage;
    private boolean isEmpty;
    private boolean hasNext;

    public void setFirstPage(boolean firstPage) {
        isFirstPage = firstPage;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
