/*
 * Pauses image loading for the given activity while the user drags a RecyclerView and resumes it
 * when scrolling goes idle; a fling (settling) changes nothing, so loads stay paused until the
 * list stops.
 */
package client.imageloader;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

public class BGARVOnScrollListener extends RecyclerView.OnScrollListener {
    private Activity mActivity;
    public BGARVOnScrollListener(Activity activity){
        mActivity = activity;
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            BGAImage.resume(mActivity);
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            BGAImage.pause(mActivity);
        }
    }
}
