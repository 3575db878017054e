/*
 * The host builds a Reply for a Call, or the client builds one for a Callback, and RemoteChannel
 * reads it from the result Bundle under "reply". Only the failure's code, message and extra data
 * cross the process boundary. The receiving side builds a fresh IPCException from them.
 */
package com.solmevia.skyranger.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.solmevia.skyranger.constant.Constants;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;
import com.solmevia.skyranger.exception.IPCException;

/**
 * The answer to a Call or a Callback: the result or the failure (code, message, extra), and the
 * new contents of array arguments the other side changed (flow parameters, null where unchanged).
 */
public class Reply implements Parcelable {
    private Object result;
    private IPCException ipcException;
    private ParameterWrapper[] flowParameterWrappers;
    private int protocolVersion = Constants.PROTOCOL_VERSION;

    /**
     * Always returns a fresh Reply, and nothing is pooled.
     */
    public static Reply obtain() {
        return new Reply();
    }

    public Reply setResult(Object result) {
        this.result = result;
        return this;
    }

    public Reply setIPCException(IPCException ipcException) {
        this.ipcException = ipcException;
        return this;
    }

    public Reply setFlowParameterWrappers(ParameterWrapper[] flowParameterWrappers) {
        this.flowParameterWrappers = flowParameterWrappers;
        return this;
    }

    public Reply setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public Object getResult() {
        return result;
    }

    public IPCException getIPCException() {
        return ipcException;
    }

    public ParameterWrapper[] getFlowParameterWrappers() {
        return flowParameterWrappers;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(protocolVersion);
        // A 0 or 1 flag tells the reader whether the three failure fields follow.
        dest.writeInt(ipcException == null ? 0 : 1);
        if (ipcException != null) {
            dest.writeInt(ipcException.getErrorCode());
            dest.writeString(ipcException.getMessage());
            dest.writeString(ipcException.getExtraErrorData());
        }
        // writeValue accepts only types that Parcel knows, such as primitives, strings,
        // Parcelables and Serializables, and anything else throws at write time.
        dest.writeValue(result);
        dest.writeTypedArray(flowParameterWrappers, flags);
    }

    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel source) {
            Reply reply = new Reply().setProtocolVersion(source.readInt());
            if (source.readInt() != 0) {
                // Rebuilt from the code, message and extra data, in the order they were written.
                reply.ipcException = new IPCException(source.readInt(), source.readString(), source.readString());
            }
            // Parcelable results are rebuilt with the library's class loader.
            reply.result = source.readValue(Reply.class.getClassLoader());
            // A null array reads back as null, and null elements stay null.
            reply.flowParameterWrappers = source.createTypedArray(ParameterWrapper.CREATOR);
            return reply;
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };
}
