/*
 * LiveData that wraps each observer so it hears only the values set after it subscribed. setValue
 * raises a counter; each wrapper records the counter at subscription and passes on a change only
 * once the counter has moved past that record. A map from observer to wrapper lets removeObserver
 * find the right one.
 */
package com.talvifen.application.app;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide event: a LiveData whose observers get only the values set after they subscribed,
 * never the last value from before (no sticky replay).
 */
public class AppLiveEvent<T> extends MutableLiveData<T> {
    /** Counts the values set so far. */
    private int mVersion;
    private final Map<Observer<? super T>, Observer<T>> mWrappers = new HashMap<>();

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    private Observer<T> wrap(final Observer<? super T> observer) {
        // E.g. subscribing at count 3 drops the replay of the current value; the next setValue
        // makes the count 4, and that value is delivered.
        final int start = mVersion;
        Observer<T> wrapper = new Observer<T>() {
            private int seen = start;

            @Override
            public void onChanged(T t) {
                if (mVersion > seen) {
                    seen = mVersion;
                    observer.onChanged(t);
                }
            }
        };
        mWrappers.put(observer, wrapper);
        return wrapper;
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = mWrappers.remove(observer);
        if (wrapper != null) {
            super.removeObserver(wrapper);
        } else {
            // The base class can remove a wrapper itself, as when its owner is destroyed, so a
            // wrapper passed here is also dropped from the map.
            mWrappers.values().remove(observer);
            super.removeObserver(observer);
        }
    }

    @Override
    public void setValue(T value) {
        mVersion++;
        super.setValue(value);
    }
}
