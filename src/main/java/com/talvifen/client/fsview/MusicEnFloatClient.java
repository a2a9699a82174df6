/*
 * Singleton that shows or hides the floating view by delegating to FloatingView's add and remove.
 */
package com.talvifen.client.fsview;

public class MusicEnFloatClient {
    /**
     * The holder class builds the instance once, when getService is first called.
     */
    private static class MusicEnFloatClientHolder {
        private static MusicEnFloatClient instance = new MusicEnFloatClient();
    }

    private static MusicEnFloatClient getInstance() {
        return MusicEnFloatClient.MusicEnFloatClientHolder.instance;
    }

    public static MusicEnFloatClient getService() {
        return getInstance();
    }



    private static String TAG = "MusicEnFloatClient";


    public void showFloat() {
        FloatingView.get().add();

    }

    public void hideFloat() {
        FloatingView.get().remove();

    }



}
