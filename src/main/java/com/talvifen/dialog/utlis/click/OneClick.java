package com.talvifen.dialog.utlis.click;

/**
 * The last click time of one key (a view id or a method name).
 */
public class OneClick {
    /** Clicks closer together than this, in milliseconds, count as repeats. */
    private static final long CLICK_DELAY_TIME = 1000;

    private final String methodName;
    private long lastClickTime = 0;

    public OneClick(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * True when this click follows the last accepted one too soon (a repeat to ignore); false
     * otherwise, and then this click becomes the last accepted one.
     */
    public boolean check() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > CLICK_DELAY_TIME) {
            lastClickTime = now;
            return false;
        }
        return true;
    }
}
