/*
 * Adapts an IBinder into the client call interface and forwards calls and recycle requests through
 * it, turning every failure into an IPCException. The constructor chooses the service once, either
 * the in-process implementation or a proxy, and both call and internalRecycle then go through that
 * stored field.
 */
package ipc.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.appcompat.widget.AppHelpers;

import com.solmevia.skyranger.constant.Constants;
import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.proxy.ClientServiceProxy;
import com.solmevia.skyranger.exception.IPCException;

import ipc.ClientCallInterface;

public final class ClientServiceBinder extends ClientServiceStub {

    public final ClientCallInterface service;

    public ClientServiceBinder(IBinder binder) {
        ClientCallInterface service;
        if (binder == null) {
            service = null;
        } else {
            // Use the local implementation when the binder lives in this process, otherwise wrap it in a proxy
            IInterface local = binder.queryLocalInterface(Constants.CLIENT_SERVICE_DESCRIPTOR);
            service = local instanceof ClientCallInterface ? (ClientCallInterface) local : new ClientServiceProxy(binder);
        }
        this.service = service;
    }

    @Override
    public final Reply call(Callback callback) {

        try {
            // With a null binder the service is null, so this throws NullPointerException, which
            // reaches the last branch below and surfaces as IPCException code 9.
            return service.sendCall(callback);
        } catch (Throwable e) {
            if (e instanceof IPCException) {
                // An IPCException raised by the service is rethrown unchanged so its own code is
                // kept.
                throw (IPCException) e;
            } else if (e instanceof RemoteException) {
                throw new IPCException(2, e);
            } else {
                throw new IPCException(9, e);
            }
        }

    }

    @Override
    public final void internalRecycle(Long[] refIds) {
        try {
            // Sends -1 as the first argument along with the ids converted by
            // AppHelpers.unboxTimeStamps; a RemoteException here maps to code 26 rather than the 2
            // used by call.
            service.recycle(-1, AppHelpers.unboxTimeStamps(refIds));
        } catch (Throwable e) {
            if (e instanceof IPCException) {
                throw (IPCException) e;
            } else if (e instanceof RemoteException) {
                throw new IPCException(26, e);
            } else {
                throw new IPCException(9, e);
            }
        }
    }
}
