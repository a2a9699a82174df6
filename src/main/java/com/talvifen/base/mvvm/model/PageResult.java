package com.talvifen.base.mvvm.model;

/**
 * Paging state of one loaded page: first page, empty list, more pages to follow.
 */
public class PageResult {
    private boolean isFirstPage;
    private boolean isEmpty;
    private boolean hasNext;

    public boolean isFirstPage() {
        return isFirstPage;
    }

    public void setFirstPage(boolean firstPage) {
        isFirstPage = firstPage;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
