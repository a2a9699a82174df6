/*
 * Gives a LiveData with a single pending flag, so a value reaches observers once instead of being
 * replayed. setValue raises the flag, and each wrapped observer clears it before forwarding.
 * Delivery of a value set before registration comes from LiveData handing its latest value to a
 * newly active observer.
 */
package com.evrador.audio.music;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录制动作事件：每个值只分发一次，注册前发出且未被消费的值在注册后分发
 */
public class RecordLiveEvent<T> extends MutableLiveData<T> {
    /**
     * The flag is shared by all observers, so with several registered, only the first to see a
     * value gets it.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, t -> {
            // compareAndSet both tests and consumes the flag. A replay of the same value after a
            // configuration change finds it false and is dropped.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void setValue(T value) {
        // The flag is raised before the superclass dispatches, so observers called synchronously
        // inside super.setValue already see it true.
        pending.set(true);
        super.setValue(value);
    }
}
