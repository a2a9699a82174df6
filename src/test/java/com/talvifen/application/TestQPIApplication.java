package com.talvifen.application;

import com.talvifen.util.ToastStrClient;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The app's application for every test (robolectric.properties). ToastStrClient drops a text shown
 * in the last seconds and outlives a test, so each test starts with no text remembered.
 */
public class TestQPIApplication extends QPIApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        try {
            Field shown = ToastStrClient.class.getDeclaredField("strToastList");
            shown.setAccessible(true);
            ((Map<?, ?>) shown.get(ToastStrClient.getClient())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
