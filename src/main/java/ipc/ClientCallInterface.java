/*
 * Binder interface through which the host reaches a client: sendCall hands over a Callback and
 * returns the client's Reply, and recycle passes a process id with time stamps.
 */
package ipc;

import android.os.IInterface;
import android.os.RemoteException;

import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.core.entity.Reply;

/**
 * The client's callback endpoint as the host sees it: run a Callback (transaction 3), drop
 * callbacks by time stamp (transaction 4, one-way).
 */
public interface ClientCallInterface extends IInterface {
    Reply sendCall(Callback callback) throws RemoteException;

    void recycle(int pid, long[] timeStamps) throws RemoteException;
}
