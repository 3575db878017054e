/*
 * The client fills it with chained setters, and it travels inside a Call or a Callback. Booleans
 * go over the wire as the ints 1 or 0, and any nonzero value reads back as true.
 */
package com.solmevia.skyranger.core.entity.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The method of a call: its name, its return type (null for the call that creates the service),
 * and whether it is void or one-way. A one-way call carries the caller's pid.
 */
public class MethodWrapper extends BaseWrapper implements Parcelable {
    private boolean isVoid;
    private String returnType;
    private boolean oneway;
    /**
     * Always written, but 0 unless setPid was called.
     */
    private int pid;

    public static MethodWrapper obtain() {
        return new MethodWrapper();
    }

    /**
     * Stores into the inherited name field, which getName returns.
     */
    public MethodWrapper setMethodName(String methodName) {
        this.name = methodName;
        return this;
    }

    public MethodWrapper setVoid(boolean isVoid) {
        this.isVoid = isVoid;
        return this;
    }

    public MethodWrapper setReturnType(String returnType) {
        this.returnType = returnType;
        return this;
    }

    public MethodWrapper setOneway(boolean oneway) {
        this.oneway = oneway;
        return this;
    }

    public MethodWrapper setPid(int pid) {
        this.pid = pid;
        return this;
    }

    public boolean isVoid() {
        return isVoid;
    }

    public String getReturnType() {
        return returnType;
    }

    public boolean isOneway() {
        return oneway;
    }

    public int getPid() {
        return pid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: name, void flag, return type, one-way flag, pid.
        dest.writeString(name);
        dest.writeInt(isVoid ? 1 : 0);
        dest.writeString(returnType);
        dest.writeInt(oneway ? 1 : 0);
        dest.writeInt(pid);
    }

    public static final Creator<MethodWrapper> CREATOR = new Creator<MethodWrapper>() {
        @Override
        public MethodWrapper createFromParcel(Parcel source) {
            // The name and void flag come first, then the return type, the one-way flag and the
            // pid. A null return type reads back as null.
            MethodWrapper wrapper = new MethodWrapper().setMethodName(source.readString()).setVoid(source.readInt() != 0);
            return wrapper.setReturnType(source.readString()).setOneway(source.readInt() != 0).setPid(source.readInt());
        }

        @Override
        public MethodWrapper[] newArray(int size) {
            return new MethodWrapper[size];
        }
    };
}
