/*
 * Defines the Binder contract through which the main navigation app pushes audio blocks and
 * route-guidance XML to an external app. An external app extends Stub: Stub.onTransact unpacks
 * each incoming transaction and dispatches it to the two abstract methods. asInterface gives the
 * caller either the local Stub, when both sides share a process, or a Proxy that packs arguments
 * and sends them as one-way transactions. Both sides must agree on DESCRIPTOR and on the
 * transaction codes. A nullable TmapAudioData always travels behind an int presence flag.
 */
package com.skt.tmap.standard.interlock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 외부 App에서 구현하면 T map의 콜백을 받을 수 있는 인터페이스
 */
public interface IRemoteTmapInterlockCallback extends IInterface {
    
    /**
     * T Map에서 오디오 Data를 받는다. 
     */
    public void onTmapAudioCallback(TmapAudioData audioData) throws RemoteException;
    
    /**
     * T Map에서 전달하는 주행데이터를 수신한다.    
     */
    public void onTmapRGCallback(String xmlData) throws RemoteException;
    
    /**
     * The constructor registers this object under DESCRIPTOR, which is what lets
     * queryLocalInterface in asInterface find it within the same process.
     */
    public static abstract class Stub extends Binder implements IRemoteTmapInterlockCallback {
        /**
         * Proxy writes this token and enforceInterface checks it on receipt, so both peers must
         * use the identical string or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.skt.tmap.standard.interlock.IRemoteTmapInterlockCallback";
        /**
         * Codes are assigned by method position starting at FIRST_CALL_TRANSACTION, so renumbering
         * on only one side routes calls to the wrong handler.
         */
        static final int TRANSACTION_onTmapAudioCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onTmapRGCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process gives the Stub itself, so calls go
         * straight in without packing. Any other binder is wrapped in a new Proxy.
         */
        public static IRemoteTmapInterlockCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteTmapInterlockCallback))) {
                return ((IRemoteTmapInterlockCallback) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token, then reads arguments in exactly the order Proxy wrote them
         * and calls the implementation. Nothing is written to reply because Proxy sends one-way
         * calls. Unknown codes go to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the other side's query for this interface's descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onTmapAudioCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    TmapAudioData _arg0;
                    // A leading 0 means the sender passed null; any other value means a
                    // TmapAudioData follows in the parcel.
                    if ((0 != data.readInt())) {
                        _arg0 = TmapAudioData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onTmapAudioCallback(_arg0);
                    return true;
                }
                case TRANSACTION_onTmapRGCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String data_rgxml = data.readString();
                    this.onTmapRGCallback(data_rgxml);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sender-side implementation that only packs arguments into parcels and forwards them to
         * the remote binder.
         */
        private static class Proxy implements IRemoteTmapInterlockCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Writes the token, then a 1/0 presence flag, then the audio fields. With FLAG_ONEWAY,
             * transact returns without waiting and takes no reply parcel, so exceptions thrown
             * inside the receiver never come back to this caller.
             */
            public void onTmapAudioCallback(TmapAudioData audioData) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((audioData != null)) {
                        _data.writeInt(1);
                        audioData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onTmapAudioCallback, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    // The pooled parcel is returned in finally so it is released even when
                    // transact throws.
                    _data.recycle();
                }
            }

            /**
             * writeString also encodes null, and the receiver's readString then yields null, so a
             * null rgXml reaches onTmapRGCallback as null.
             */
            public void onTmapRGCallback(String rgXml) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(rgXml);
                    mRemote.transact(Stub.TRANSACTION_onTmapRGCallback, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
