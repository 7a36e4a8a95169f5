package com.mivorio.dev337735.app765023;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio item handed over in an audio player broadcast; it carries no fields.
 */
public class AudioItem implements Parcelable {

    /**
     * Nothing is written, so nothing is read back. Every unparcelled item is a fresh, empty
     * instance.
     */
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(final Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(final int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // no fields
    }
}
