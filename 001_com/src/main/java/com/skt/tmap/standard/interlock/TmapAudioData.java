/*
 * Holds one block of audio bytes plus the format fields needed to play it, sent over Binder in the
 * audio callback. writeToParcel and readFromParcel must list the fields in the same order, because
 * the parcel stores only values and no field names.
 */
package com.skt.tmap.standard.interlock;

import android.os.Parcel;
import android.os.Parcelable;

public final class TmapAudioData implements Parcelable {
    public int channel;
    public int sampleRate;
    public int outputType;
    public int dataFormat;
    public int dataLength;
    /**
     * dataLength travels separately and is never checked against data.length. writeByteArray
     * records null as well, and createByteArray rebuilds it as null.
     */
    public byte[] data;

    public TmapAudioData() {

    }

    private TmapAudioData(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.channel);
        out.writeInt(this.sampleRate);
        out.writeInt(this.outputType);
        out.writeInt(this.dataFormat);
        out.writeInt(this.dataLength);
        out.writeByteArray(this.data);
    }

    public static final Parcelable.Creator<TmapAudioData> CREATOR = new Parcelable.Creator<TmapAudioData>() {
        public TmapAudioData createFromParcel(Parcel in) {
            return new TmapAudioData(in);
        }

        public TmapAudioData[] newArray(int size) {
            return new TmapAudioData[size];
        }
    };

    private void readFromParcel(Parcel in) {
        channel = in.readInt();
        sampleRate = in.readInt();
        outputType = in.readInt();
        dataFormat = in.readInt();
        dataLength = in.readInt();

        data = in.createByteArray();
    }
}
