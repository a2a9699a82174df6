package com.talvifen.dialog.utlis.click;

import java.util.ArrayList;

/**
 * First-in first-out queue that holds at most limit elements; offering one more drops the oldest.
 */
public class LimitQueue<E> {
    private final int limit;
    private final ArrayList<E> list = new ArrayList<>();

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    public synchronized void offer(E e) {
        if (list.size() >= limit) {
            list.remove(0);
        }
        list.add(e);
    }

    /** A copy, so callers may iterate while others offer. */
    public synchronized ArrayList<E> getArrayList() {
        return new ArrayList<>(list);
    }
}
