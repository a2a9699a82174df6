/*
 * Static helpers that pass a delegate or a list of photo strings straight through to a
 * BGANinePhotoLayout, so callers can set both with a plain static call.
 */
package client.adapters;

import client.widget.BGANinePhotoLayout;

import java.util.ArrayList;

/**
 * 动态点击事件动态兼容Adapter
 */
public class BGANinePhotoLayoutAdapter {
    public static void setDelegate(BGANinePhotoLayout bgaNinePhotoLayout, BGANinePhotoLayout.Delegate delegate) {
        bgaNinePhotoLayout.setDelegate(delegate);
    }

    public static void setData(BGANinePhotoLayout bgaNinePhotoLayout, ArrayList<String> arrayList) {
        bgaNinePhotoLayout.setData(arrayList);
    }
}
