/*
 * Holds process-wide watermark settings in one lazily created instance: a native flag, a callback,
 * a photo path and a transPath string. Each is read and written through plain getters and setters
 * with no synchronization.
 */
package com.talvifen.view.water;

import com.talvifen.util.IPubBack;

public class WaterClient {
    private static String TAG = "WaterClient";
    public static final String TAGWATER = "yxlwater";

    public static WaterClient getService() {
        return WaterClient.getInstance();
    }

    private static WaterClient getInstance() {
        return WaterClient.WaterClientHolder.instance;
    }

    /**
     * The holder defers creating the instance until getInstance first touches it, relying on class
     * initialization for one-time construction.
     */
    private static class WaterClientHolder {
        private static WaterClient instance = new WaterClient();
    }

    private boolean isWaterNative = false;

    public boolean isWaterNative() {
        return isWaterNative;
    }

    public void setWaterNative(boolean waterNative) {
        isWaterNative = waterNative;
    }

    private IPubBack.iBack backWater;

    public IPubBack.iBack getBackWater() {
        return backWater;
    }

    public void setBackWater(IPubBack.iBack backWater) {
        this.backWater = backWater;
    }

    private String photoPath = "";

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
        // Setting a photo path always clears the native flag.
        isWaterNative = false;
    }

    private String transPath = "";

    public String getTransPath() {
        return transPath;
    }

    public void setTransPath(String transPath) {
        this.transPath = transPath;
    }

    /**
     * Plain substring check for TAGWATER anywhere in the path; path must not be null.
     */
    public static boolean isWaterTag(String path) {
        if (path.contains(TAGWATER)) {
            return true;
        }
        return false;
    }
}
