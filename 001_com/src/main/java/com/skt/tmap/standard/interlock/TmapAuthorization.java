/*
 * Holds license data: per-slot minimum and maximum keys with an expiry day for each, plus the
 * current key to test against them. The constructors are private, so instances come only from
 * CREATOR or by reflection. readFromParcel sizes its three arrays from keyLength before filling
 * them, so the writer must send keyLength, minKeys, maxKeys, validDates and currentKey in that
 * order. checkValidity passes when any slot below keyLength accepts the current key.
 */
package com.skt.tmap.standard.interlock;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public final class TmapAuthorization implements Parcelable {
    
    private String currentKey;
    
    private int keyLength;
    private String[] minKeys = null;
    private String[] maxKeys = null;
    private String[] validDates = null;
    
    private TmapAuthorization() {
        
    }
    
    private TmapAuthorization(Parcel in) {
        readFromParcel(in);
    }
    
    /**
     * A slot accepts the key when the key is numeric or matches the length of either bound, lies
     * case-insensitively between minKeys[i] and maxKeys[i], and that slot's day has not passed.
     * Example: bounds "A000" and "AZZZ" with key "AB12" have equal length, and "AB12" sorts
     * between them, so the result hinges on the date.
     */
    boolean checkValidity() {
        if (maxKeys == null || minKeys == null || validDates == null) {
            return false;
        }
        
        for (int i = 0 ; i < keyLength ; i++) {
            
            final boolean isInteger = IsIntegerString(currentKey);
            if ((isInteger || currentKey.length() == minKeys[i].length() || currentKey.length() == maxKeys[i].length()) &&
                    currentKey.compareToIgnoreCase(minKeys[i]) >= 0 && currentKey.compareToIgnoreCase(maxKeys[i]) <= 0 && CheckValidDay(validDates[i])) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Counts as numeric exactly what Integer.parseInt accepts, including a leading sign; digit
     * strings beyond int range count as non-numeric.
     */
    private static boolean IsIntegerString(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch(NumberFormatException nfe) {
            return false;
        }
    }
    
    /**
     * Today is written as yyyyMMdd digits and compared with validDate as integers. Equality
     * passes, so the stated day itself is still valid. A validDate that is not an integer throws
     * NumberFormatException.
     */
    private static boolean CheckValidDay(String validDate) {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // Calendar.MONTH 는 0부터 시작
        int month = today.get(Calendar.MONTH) + 1;
        int date = today.get(Calendar.DATE);
        String mCurrentDay = String.format("%04d", year) + String.format("%02d", month) + String.format("%02d", date);

        if (Integer.parseInt(mCurrentDay) > Integer.parseInt(validDate)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel outParcel, int flags) {
        outParcel.writeInt(this.keyLength);
        if (this.minKeys != null) {
            outParcel.writeStringArray(this.minKeys);
        }
        if (this.maxKeys != null) {
            outParcel.writeStringArray(this.maxKeys);
        }
        if (this.validDates != null) {
            outParcel.writeStringArray(this.validDates);
        }
        outParcel.writeString(this.currentKey);
    }

    public static final Parcelable.Creator<TmapAuthorization> CREATOR = new Parcelable.Creator<TmapAuthorization>() {
        public TmapAuthorization createFromParcel(Parcel in) {
            return new TmapAuthorization(in);
        }

        public TmapAuthorization[] newArray(int size) {
            return new TmapAuthorization[size];
        }
    };

    private void readFromParcel(Parcel in) {
        this.keyLength = in.readInt();
        // When keyLength is 0 or negative the arrays stay null, and checkValidity then returns
        // false.
        if (this.keyLength > 0) {
            this.minKeys = new String[this.keyLength];
            this.maxKeys = new String[this.keyLength];
            this.validDates = new String[this.keyLength];
            in.readStringArray(this.minKeys);
            in.readStringArray(this.maxKeys);
            in.readStringArray(this.validDates);
        }
        this.currentKey = in.readString();
    }
}
