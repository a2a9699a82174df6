package com.galtevik.scan;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Result event of the scan screens: observers get only the values set after they subscribed, never an
 * earlier result (no sticky replay).
 */
public class QRCodeLiveEvent<T> extends MutableLiveData<T> {
    /** Counts the values set so far. */
    private int mVersion;

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        final int start = mVersion;
        super.observe(owner, new Observer<T>() {
            private int seen = start;

            @Override
            public void onChanged(T t) {
                if (mVersion > seen) {
                    seen = mVersion;
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T value) {
        mVersion++;
        super.setValue(value);
    }
}
