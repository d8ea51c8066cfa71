/*
 * Checks three things. The interlock data classes survive being written to a Parcel and read back.
 * An authorization built from a parcel accepts a key only inside its range and only until its
 * date. Callback calls made through a binder proxy reach a local stub with their arguments intact.
 * Every write-then-read goes through roundTrip, so each assertion checks the copy and not the
 * original object.
 */
package com.skt.tmap.standard.interlock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The Parcel and binder paths between the interlock app and the main app. */
@RunWith(RobolectricTestRunner.class)
public class InterlockParcelTest {

    /**
     * Rewinding to 0 is needed because writing leaves the position after the data, and the creator
     * would start reading there; recycle runs in finally so the parcel is released even if reading
     * throws.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** An authorization as the main app sends it: one key range with its valid date, and the current key. */
    private static TmapAuthorization auth(String minKey, String maxKey, String validDate, String key) {
        // Writes the fields in the order the creator reads them: a count of 1, then the one-entry
        // arrays of min key, max key and valid date, then the current key. The result is
        // round-tripped so the checks also cover writeToParcel.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1);
        parcel.writeStringArray(new String[] {minKey});
        parcel.writeStringArray(new String[] {maxKey});
        parcel.writeStringArray(new String[] {validDate});
        parcel.writeString(key);
        parcel.setDataPosition(0);
        TmapAuthorization auth = TmapAuthorization.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return roundTrip(auth, TmapAuthorization.CREATOR);
    }

    /**
     * Gives today's date plus offset days as yyyyMMdd in the default time zone, so day(-1) is
     * yesterday and day(0) is today.
     */
    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
    }

    @Test
    public void authorizationSurvivesParcelAndAcceptsKeyInRangeUntilItsDate() {
        // A key inside the range is accepted on the valid date itself, and keys need not be
        // numeric.
        assertTrue(auth("1000", "1999", day(0), "1500").checkValidity());
        assertTrue(auth("AAAA", "AZZZ", "99991231", "abcd").checkValidity());
    }

    @Test
    public void authorizationIsRefusedWhenExpiredOrKeyOutOfRange() {
        // The three cases are: expired yesterday, 2000 above 1999, and BAAA above AZZZ; each one
        // alone is enough for a refusal.
        assertFalse(auth("1000", "1999", day(-1), "1500").checkValidity());
        assertFalse(auth("1000", "1999", day(1), "2000").checkValidity());
        assertFalse(auth("AAAA", "AZZZ", day(1), "BAAA").checkValidity());
    }

    private static TmapAudioData audio() {
        TmapAudioData audio = new TmapAudioData();
        audio.channel = 2;
        audio.sampleRate = 16000;
        audio.outputType = 3;
        audio.dataFormat = 1;
        // The negative bytes check that signed values come back unchanged.
        audio.data = new byte[] {1, -2, 3, -4, 5};
        audio.dataLength = audio.data.length;
        return audio;
    }

    private static void assertSameAudio(TmapAudioData expected, TmapAudioData actual) {
        // Comparing the five ints as lists shows every field in one failure message.
        assertEquals(List.of(expected.channel, expected.sampleRate, expected.outputType, expected.dataFormat, expected.dataLength),
            List.of(actual.channel, actual.sampleRate, actual.outputType, actual.dataFormat, actual.dataLength));
        assertArrayEquals(expected.data, actual.data);
    }

    @Test
    public void callbacksReachTheAppsStubThroughTheProxy() throws Exception {
        List<Object> received = new ArrayList<>();
        IRemoteTmapInterlockCallback.Stub app = new IRemoteTmapInterlockCallback.Stub() {
            public void onTmapAudioCallback(TmapAudioData audioData) { received.add(audioData); }
            public void onTmapRGCallback(String xmlData) { received.add(xmlData); }
        };
        // the main app's side: a binder that is not local and hands each transaction to the app's stub
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return app.transact(code, data, reply, flags);
            }
        };
        // The binder has no interface attached, so asInterface finds no local object and wraps it
        // in a proxy; each call is then marshalled into a Parcel and handed to the stub's
        // transact.
        IRemoteTmapInterlockCallback proxy = IRemoteTmapInterlockCallback.Stub.asInterface(remote);
        assertFalse(proxy instanceof IRemoteTmapInterlockCallback.Stub);

        proxy.onTmapAudioCallback(audio());
        proxy.onTmapRGCallback("<rg><remainDistance>1200</remainDistance></rg>");
        // A null audio argument must arrive as null, not as an empty object.
        proxy.onTmapAudioCallback(null);
        assertEquals(3, received.size());
        assertSameAudio(audio(), (TmapAudioData) received.get(0));
        assertEquals("<rg><remainDistance>1200</remainDistance></rg>", received.get(1));
        assertEquals(null, received.get(2));
    }

    @Test
    public void audioAndImageDataSurviveParcel() {
        assertSameAudio(audio(), roundTrip(audio(), TmapAudioData.CREATOR));
        TmapImageData image = new TmapImageData();
        image.width = 4;
        image.height = 2;
        image.data = new byte[] {9, 8, 7, 6, 5, 4, 3, 2};
        image.dataLength = image.data.length;
        TmapImageData copy = roundTrip(image, TmapImageData.CREATOR);
        assertEquals(List.of(4, 2, 8), List.of(copy.width, copy.height, copy.dataLength));
        assertArrayEquals(image.data, copy.data);
    }

    @Test
    public void defaultImageDataSurvivesParcel() {
        // A default image has zero sizes and a null array, and the copy must keep the null.
        TmapImageData copy = roundTrip(new TmapImageData(), TmapImageData.CREATOR);
        assertEquals(List.of(0, 0, 0), List.of(copy.width, copy.height, copy.dataLength));
        assertArrayEquals(null, copy.data);
    }
}
