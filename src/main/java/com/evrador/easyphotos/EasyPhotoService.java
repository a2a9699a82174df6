/*
 * Keeps an Application reference in a single lazily created holder instance, set through
 * setApplication. It stays null until that setter runs.
 */
package com.evrador.easyphotos;

import android.app.Application;

/**
 * 相册库持有的应用对象，在应用初始化时设置
 */
public class EasyPhotoService {
    private Application application;

    /**
     * Created on the first getService call through class loading, which needs no lock.
     */
    private static class EasyPhotoServiceHolder {
        private static final EasyPhotoService instance = new EasyPhotoService();
    }

    public static EasyPhotoService getService() {
        return EasyPhotoServiceHolder.instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
