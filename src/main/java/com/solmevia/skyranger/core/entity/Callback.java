/*
 * The host fills a Callback with the time stamp of the client's callback object, the method and
 * its arguments, and the client rebuilds it through CREATOR. Unlike Call, the parcel has no length
 * prefix, so both sides must use the same field layout. isOneway reports whether the method
 * expects no reply.
 */
package com.solmevia.skyranger.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.solmevia.skyranger.constant.Constants;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;

/**
 * A call from the host back into a client's callback object, which the client keeps under the
 * time stamp.
 */
public class Callback implements Parcelable {
    /**
     * The key the client uses to look up its callback object, and 0 until set.
     */
    private long timeStamp;
    private MethodWrapper methodWrapper;
    private ParameterWrapper[] parameterWrappers;
    /**
     * Carried as a plain string, and a null value survives the round trip as null.
     */
    private String callerProcessName;
    private int protocolVersion = Constants.PROTOCOL_VERSION;

    public static Callback obtain() {
        return new Callback();
    }

    public Callback setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public Callback setMethodWrapper(MethodWrapper methodWrapper) {
        this.methodWrapper = methodWrapper;
        return this;
    }

    public Callback setParameterWrappers(ParameterWrapper[] parameterWrappers) {
        this.parameterWrappers = parameterWrappers;
        return this;
    }

    public Callback setCallerProcessName(String callerProcessName) {
        this.callerProcessName = callerProcessName;
        return this;
    }

    public Callback setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public MethodWrapper getMethodWrapper() {
        return methodWrapper;
    }

    public ParameterWrapper[] getParameterWrappers() {
        return parameterWrappers;
    }

    public String getCallerProcessName() {
        return callerProcessName;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * False when no method is set, so a bare Callback from obtain() counts as two-way.
     */
    public boolean isOneway() {
        return methodWrapper != null && methodWrapper.isOneway();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: version, time stamp, method, parameter array, caller process name.
        dest.writeInt(protocolVersion);
        dest.writeLong(timeStamp);
        dest.writeTypedObject(methodWrapper, flags);
        dest.writeTypedArray(parameterWrappers, flags);
        dest.writeString(callerProcessName);
    }

    public static final Creator<Callback> CREATOR = new Creator<Callback>() {
        @Override
        public Callback createFromParcel(Parcel source) {
            // The version and time stamp come first, in the order they were written.
            Callback callback = new Callback().setProtocolVersion(source.readInt()).setTimeStamp(source.readLong());
            callback.methodWrapper = source.readTypedObject(MethodWrapper.CREATOR);
            // A null parameter array is written as a marker and comes back as null.
            callback.parameterWrappers = source.createTypedArray(ParameterWrapper.CREATOR);
            return callback.setCallerProcessName(source.readString());
        }

        @Override
        public Callback[] newArray(int size) {
            return new Callback[size];
        }
    };
}
