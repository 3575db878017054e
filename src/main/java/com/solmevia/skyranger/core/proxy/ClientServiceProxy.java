/*
 * Writes a Callback or a recycle request into a Parcel and sends it to the client's IBinder under
 * a fixed transaction code. sendCall waits for an answer unless the Callback is one-way, and it
 * builds a Reply only when the reply parcel holds data. Both methods recycle every parcel they
 * obtain, even when transact throws.
 */
package com.solmevia.skyranger.core.proxy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.core.entity.Reply;

import ipc.ClientCallInterface;

/**
 * ClientCallInterface over the binder of a client in another process (ClientServiceProvider).
 */
public class ClientServiceProxy implements ClientCallInterface {
    private final IBinder remote;

    public ClientServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    /** Null when the client sent no reply (a void callback that went well, or a one-way one). */
    @Override
    public Reply sendCall(Callback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            callback.writeToParcel(data, 0);
            // With FLAG_ONEWAY, transact returns at once and the reply parcel stays empty, so the
            // method returns null.
            remote.transact(3, data, reply, callback.isOneway() ? IBinder.FLAG_ONEWAY : 0);
            // The reply is read from its start, and an empty parcel is taken to mean no Reply.
            reply.setDataPosition(0);
            return reply.dataAvail() > 0 ? Reply.CREATOR.createFromParcel(reply) : null;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void recycle(int pid, long[] timeStamps) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            // The time stamps are written before the pid, so the receiving side has to read them
            // in that order.
            data.writeLongArray(timeStamps);
            data.writeInt(pid);
            // One-way with no reply parcel: the caller does not wait for the client to recycle
            // anything.
            remote.transact(4, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
