/*
 * Binds view clicks through RxBinding with throttleFirst, so within each CLICK_DELAY_TIME-second
 * window only the first click reaches the handler. Each overload sets up its own subscription and
 * keeps no reference to it.
 */
package com.talvifen.util.rx;

import android.view.View;

import com.talvifen.util.IPubBack;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RxBind {

    /**
     * Read in seconds, since every throttle passes TimeUnit.SECONDS.
     */
    private static int CLICK_DELAY_TIME = 1;//防抖屏蔽时间（秒）

    public static void rxViewBindSingClick(View view) {
        RxView.clicks(view)
                .throttleFirst(CLICK_DELAY_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Each click that passes the throttle calls the view's callOnClick().
                        view.callOnClick();
                    }
                });
    }

    public static void rxViewBindSingClick(View view, IPubBack.iBack back) {
        RxView.clicks(view)
                .throttleFirst(CLICK_DELAY_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        back.back();
                    }
                });
    }

    public static void rxViewBindSingClick(View view, IPubBack.backParams<Integer> back) {
        RxView.clicks(view)
                .throttleFirst(CLICK_DELAY_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (back != null) {
                            // The handler gets the clicked view's id, so one handler can serve
                            // several views.
                            back.back(view.getId());
                        }
                    }
                });
    }

    /**
     * Each view is throttled on its own, so clicks on two different views within one second both
     * reach back.
     */
    public static void rxViewBindSingClickM(IPubBack.backParams<Integer> back, View... views) {
        for (View view : views) {
            rxViewBindSingClick(view, new IPubBack.backParams<Integer>() {
                @Override
                public void back(Integer integer) {
                    if (back != null) {
                        back.back(integer);
                    }
                }
            });
        }
    }

}
