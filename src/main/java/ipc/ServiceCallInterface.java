/*
 * Client-side view of the host; unlike the client interface, none of its methods declares
 * RemoteException, so callers need no catch for it.
 */
package ipc;

import android.os.IInterface;

import com.solmevia.skyranger.core.entity.Call;
import com.solmevia.skyranger.core.entity.Reply;

/**
 * The host's endpoint as a client sees it: run a Call, drop services by time stamp, connect.
 */
public interface ServiceCallInterface extends IInterface {
    void connect();

    void disconnect();

    void recycle(int pid, long[] timeStamps);

    Reply sendCall(Call call);

    boolean isRemote();
}
