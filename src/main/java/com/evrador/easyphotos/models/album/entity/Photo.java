/*
 * Value object for one image or video. It is passed between screens as a Parcelable and compared
 * by file path alone, so two instances with the same path count as the same selection.
 */
package com.evrador.easyphotos.models.album.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一张图片或一段视频
 */
public class Photo implements Parcelable {
    /** 内容地址（本地为 content/file，网络为 http）；不参与 JSON 序列化 */
    public transient Uri uri;
    public String name;
    public String path;
    /** 类型：图片为 "jpg"/"image/..."，视频为 "video"/"video/..." */
    public String type;
    public long size;
    public long time;
    public long duration;

    public Photo(Uri uri, String name, String path, String type) {
        this.uri = uri;
        this.name = name;
        this.path = path;
        this.type = type;
    }

    protected Photo(Parcel in) {
        // Fields are read in exactly the order that writeToParcel writes them. A new field must be
        // added at the same position in both methods.
        uri = in.readParcelable(Uri.class.getClassLoader());
        name = in.readString();
        path = in.readString();
        type = in.readString();
        size = in.readLong();
        time = in.readLong();
        duration = in.readLong();
    }

    public boolean isVideo() {
        // Matches a MIME type such as video/mp4 as well as the bare word video. A null type is not
        // a video.
        return type != null && type.startsWith("video");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeLong(size);
        dest.writeLong(time);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Photo)) return false;
        Photo other = (Photo) o;
        // Only path decides equality, so contains, indexOf and remove in the selection lists match
        // photos that were built separately. All photos with a null path are equal to one another.
        return path != null ? path.equals(other.path) : other.path == null;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
