/*
 * A client builds a Call with chained setters, RemoteChannel puts it in a Bundle under "call", and
 * the host rebuilds it through CREATOR. protocolInvalidFlag is set only by CREATOR. callerData is
 * never written to the parcel, so it exists only on the side that set it.
 */
package com.solmevia.skyranger.core.entity;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.solmevia.skyranger.constant.Constants;
import com.solmevia.skyranger.core.entity.ext.CallerData;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ServiceWrapper;

/**
 * A call from a client to a host service: service, method, arguments, the target component and the
 * client's callback binder. In a parcel the body follows the protocol version and its own length,
 * so a host that meets a newer version skips the body and flags the call instead of misreading it.
 */
public class Call implements Parcelable {
    private ServiceWrapper serviceWrapper;
    private MethodWrapper methodWrapper;
    private ParameterWrapper[] parameterWrappers;
    private ComponentName remoteComponentName;
    private IBinder clientBinder;
    /**
     * Defaults to this side's version, so a host built with a lower PROTOCOL_VERSION sees the call
     * as newer.
     */
    private int protocolVersion = Constants.PROTOCOL_VERSION;
    /**
     * True only after createFromParcel met a newer version, and then the wrappers, component and
     * binder are all null.
     */
    private boolean protocolInvalidFlag;
    private CallerData callerData;

    /**
     * Always returns a fresh Call, and nothing is pooled.
     */
    public static Call obtain() {
        return new Call();
    }

    public Call setServiceWrapper(ServiceWrapper serviceWrapper) {
        this.serviceWrapper = serviceWrapper;
        return this;
    }

    public Call setMethodWrapper(MethodWrapper methodWrapper) {
        this.methodWrapper = methodWrapper;
        return this;
    }

    public Call setParameterWrappers(ParameterWrapper[] parameterWrappers) {
        this.parameterWrappers = parameterWrappers;
        return this;
    }

    public Call setRemoteComponentName(ComponentName remoteComponentName) {
        this.remoteComponentName = remoteComponentName;
        return this;
    }

    public Call setClientBinder(IBinder clientBinder) {
        this.clientBinder = clientBinder;
        return this;
    }

    public Call setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public Call setCallerData(CallerData callerData) {
        this.callerData = callerData;
        return this;
    }

    public ServiceWrapper getServiceWrapper() {
        return serviceWrapper;
    }

    public MethodWrapper getMethodWrapper() {
        return methodWrapper;
    }

    public ParameterWrapper[] getParameterWrappers() {
        return parameterWrappers;
    }

    public ComponentName getRemoteComponentName() {
        return remoteComponentName;
    }

    public IBinder getClientBinder() {
        return clientBinder;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public boolean isProtocolInvalidFlag() {
        return protocolInvalidFlag;
    }

    public CallerData getCallerData() {
        return callerData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(protocolVersion);
        // Reserves a length slot: the body is written first and its size is then stored back here.
        // Example: with the version at position p and the slot at p+4, a body running from p+8 to
        // p+128 gives a length of 120.
        int lengthPosition = dest.dataPosition();
        dest.writeInt(0);
        int start = dest.dataPosition();
        dest.writeTypedObject(serviceWrapper, flags);
        dest.writeTypedObject(methodWrapper, flags);
        dest.writeTypedArray(parameterWrappers, flags);
        // The static form writes a null marker, so a missing component reads back as null.
        ComponentName.writeToParcel(remoteComponentName, dest);
        // The host receives a proxy to this binder, through which it reaches the client.
        dest.writeStrongBinder(clientBinder);
        int end = dest.dataPosition();
        dest.setDataPosition(lengthPosition);
        dest.writeInt(end - start);
        // Moving back to the end after patching the slot is required, or later writes to the same
        // parcel, such as other Bundle entries, would overwrite the body.
        dest.setDataPosition(end);
    }

    public static final Creator<Call> CREATOR = new Creator<Call>() {
        @Override
        public Call createFromParcel(Parcel source) {
            Call call = new Call();
            call.protocolVersion = source.readInt();
            int length = source.readInt();
            // Example: a client speaking version 3 reaches a host whose PROTOCOL_VERSION is 2, and
            // the call is flagged and returned with no body read.
            if (call.protocolVersion > Constants.PROTOCOL_VERSION) {
                call.protocolInvalidFlag = true;
                // Skips exactly length bytes, so whatever follows the Call in the parcel is read
                // from the right place.
                source.setDataPosition(source.dataPosition() + length);
                return call;
            }
            // Reads in the write order: service, method, parameters, component, binder.
            call.serviceWrapper = source.readTypedObject(ServiceWrapper.CREATOR);
            call.methodWrapper = source.readTypedObject(MethodWrapper.CREATOR);
            call.parameterWrappers = source.createTypedArray(ParameterWrapper.CREATOR);
            call.remoteComponentName = ComponentName.readFromParcel(source);
            call.clientBinder = source.readStrongBinder();
            return call;
        }

        @Override
        public Call[] newArray(int size) {
            return new Call[size];
        }
    };
}
