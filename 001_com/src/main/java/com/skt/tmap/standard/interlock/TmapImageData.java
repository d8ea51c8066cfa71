/*
 * Holds an image's width and height with its raw bytes, for sending over Binder as a Parcelable.
 * writeToParcel and readFromParcel must keep the same field order, because the parcel carries only
 * values in sequence.
 */
package com.skt.tmap.standard.interlock;

import android.os.Parcel;
import android.os.Parcelable;

public final class TmapImageData implements Parcelable {
    public int width;
    public int height;
    public int dataLength;
    /**
     * dataLength is stored separately and never checked against data.length. A null array survives
     * the round trip as null through writeByteArray and createByteArray.
     */
    public byte[] data;
    
    public TmapImageData() {

    }

    private TmapImageData(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.width);
        out.writeInt(this.height);
        out.writeInt(this.dataLength);
        out.writeByteArray(this.data);
    }

    public static final Parcelable.Creator<TmapImageData> CREATOR = new Parcelable.Creator<TmapImageData>() {
        public TmapImageData createFromParcel(Parcel in) {
            return new TmapImageData(in);
        }

        public TmapImageData[] newArray(int size) {
            return new TmapImageData[size];
        }
    };

    private void readFromParcel(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        dataLength = in.readInt();

        data = in.createByteArray();
    }
}
