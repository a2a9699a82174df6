/*
 * Static helpers that pass calls through to a BGASortableNinePhotoLayout: one sets its delegate,
 * and the two setData overloads set either the photo list or the editable flag.
 */
package client.adapters;

import client.widget.BGASortableNinePhotoLayout;

import java.util.ArrayList;

/**
 * 动态点击事件动态兼容Adapter
 */
public class BGASortableNinePhotoLayoutAdapter {


    public static void setDelegate(BGASortableNinePhotoLayout bgaNinePhotoLayout, BGASortableNinePhotoLayout.Delegate delegate) {
        bgaNinePhotoLayout.setDelegate(delegate);
    }

    public static void setData(BGASortableNinePhotoLayout bgaNinePhotoLayout, ArrayList<String> arrayList) {
        bgaNinePhotoLayout.setData(arrayList);
    }

    /**
     * Despite its name, this overload sets the editable flag, not the data; Java picks it because
     * the second argument is a boolean.
     */
    public static void setData(BGASortableNinePhotoLayout bgaNinePhotoLayout, boolean editable) {
        bgaNinePhotoLayout.setEditable(editable);
    }

}
