/*
 * Shows a horizontal strip of photo thumbnails and puts a frame on the one equal to the current
 * photo. Tapping a thumbnail passes that photo to the listener set through setOnItemClickListener.
 * setData copies the list into mPhotos and works before or after onCreateView. The adapter is
 * created in onCreateView and reads mPhotos and mCurrent each time it binds, and setData only
 * notifies it once it exists. Thumbnails load through Setting.imageEngine.
 */
package com.evrador.easyphotos.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrador.easyphotos.models.album.entity.Photo;
import com.evrador.easyphotos.setting.Setting;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 预览页底部的已选缩略图条，当前显示的那张加框，点缩略图跳到该张
 */
public class PreviewFragment extends Fragment {
    /**
     * The fragment owns this copy of the caller's list; setData replaces its contents so the
     * adapter keeps reading the same list object.
     */
    private final List<Photo> mPhotos = new ArrayList<>();
    private Photo mCurrent;
    private OnItemClickListener mListener;
    private ThumbAdapter mAdapter;

    public interface OnItemClickListener {
        void onPreviewPhotoClick(Photo photo);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rv = (RecyclerView) inflater.inflate(R.layout.easy_photos_fragment_preview, container, false);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ThumbAdapter();
        rv.setAdapter(mAdapter);
        return rv;
    }

    public void setData(List<Photo> photos, Photo current) {
        mPhotos.clear();
        mPhotos.addAll(photos);
        mCurrent = current;
        // Before onCreateView there is no adapter yet; data stored here is shown once the adapter
        // is created and attached.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.easy_photos_item_preview_thumb, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Photo photo = mPhotos.get(position);
            ImageView iv = holder.itemView.findViewById(R.id.ep_iv_thumb);
            // An image load is requested only when both the engine and the photo's uri are
            // present.
            if (Setting.imageEngine != null && photo.uri != null) {
                Setting.imageEngine.loadPhoto(holder.itemView.getContext(), photo.uri, iv);
            }
            // Visibility is set on every bind, both ways, because recycled holders keep the frame
            // state of the item they showed before.
            holder.itemView.findViewById(R.id.ep_v_thumb_frame).setVisibility(photo.equals(mCurrent) ? View.VISIBLE : View.GONE);
            // The listener is read at click time, so one set after binding still receives the
            // click.
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onPreviewPhotoClick(photo);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPhotos.size();
        }
    }
}
