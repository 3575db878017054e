/*
 * Base for client binders that adds to ServiceBinder an abstract call sending a Callback and
 * returning its Reply.
 */
package ipc.client;

import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.core.entity.Reply;

import ipc.base.ServiceBinder;

public abstract class ClientServiceStub implements ServiceBinder {

    public abstract Reply call(Callback callback);

}
